/*
 * Serves web and API requests for one device family: getConfig and editDeviceParameter read an
 * integer specificAction and pass the request to a handler. A read handler loads settings through
 * modelDBMethods and renders XML. A write handler stores settings and queues a command for the
 * device. Many edits save a row, reread it, set a pending flag, build a TransactionInfo with
 * messageBuilder, queue it through sendTransactionToDevice and record its send time and id.
 * Histories, positions and the command queue live in the results database, opened from
 * distributionGroupInfo, so setDeviceDistributionGroup must run first. Request handlers catch
 * their own exceptions and return null.
 */
package zaltebex;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

// This class represents a group of methods that are going to be executed when requested by the web client
public class ST300SpecificDeviceWebController extends GenericDeviceWebController
{
	/**
	 * Shared with messageBuilder, which the constructor hands this same instance, so stored
	 * settings and the commands built from them go through one object. It serves device
	 * communication parameters, per-function settings and every kind of notification row.
	 */
	public ST300DBMethods modelDBMethods;
	/**
	 * Owns a separate connection that the constructor does not open. validateAndConnectToResultsDB
	 * opens it when first needed and releaseResources closes it. Methods that read histories,
	 * positions or fuel data, or that queue commands, check it before use.
	 */
	public ST300DBMethods_Results resultsDB;

	/**
	 * Starts as a fresh, unconnected socket, so validateSocketConnection reports it unusable until
	 * connectToDeviceMessagesServer replaces it. closeConnection swaps in a new unconnected socket
	 * after every close, so this field is not left null by those methods.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Stays null until a connection to the commands server succeeds. sendMessageNOW writes to it
	 * only after the socket has been validated or reopened.
	 */
	public BufferedOutputStream streamOutput = null;

	/**
	 * Null until setDeviceDistributionGroup succeeds. It supplies the results database URL, user
	 * and password and the commands server address and port; while it is null those lookups throw
	 * inside their try blocks and the callers report failure.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;

	/**
	 * Main database controller: pending-function flags, zone and route relations, SIM cards, SMS
	 * history and basic device records go through it.
	 */
	GarneTroDataBaseController dataBaseController;

	/**
	 * Built in the constructor; it turns stored settings, zones and routes into TransactionInfo
	 * objects that the send methods below queue.
	 */
	ST300SpecificMessageBuilder messageBuilder;

	/**
	 * Gives access to the main database controller, device administration (zones, routes,
	 * reminders) and the server name handed to messageBuilder.
	 */
	GarneTroAppController appManager;

	Logger logger = Logger.getLogger(ST300SpecificDeviceWebController.class);

	/**
	 * modelDBMethods is created before messageBuilder because the builder receives it. No database
	 * connection or socket is opened here; both wait for first use.
	 */
	public ST300SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		this.resultsDB = new ST300DBMethods_Results();
		this.modelDBMethods = new ST300DBMethods(dataBaseController);
		messageBuilder = new ST300SpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}

	/**
	 * Looks up the group by the device's messageDistributor value. Any failure is swallowed and
	 * leaves the previous value in place, which on a new instance is null.
	 */
	@Override public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		try
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e)
		{}
	}

	// Dispatches an edit request to the handler selected by the "specificAction" parameter
	@Override public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId)
	{
		// A missing or non-numeric specificAction throws NumberFormatException, which the catch
		// turns into null, the same answer an unknown code gives. Each handler reads the device id
		// again from the request parameters.
		try
		{
			String xml;
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));

			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);

			// Codes group by action: 1 to 70 edit one function's settings, 100 to 105 insert a
			// notification, 109 to 115 edit one, 119 to 127 delete or reset one, and 140 sets a
			// digital output. getConfig has its own table, so a code can mean something else
			// there.
			switch(specificAction)
			{

				case 1:
						xml=getXMLEditIgnitionAlarmConfig(request);
				break;

				case 2:
						xml=getXMLEditMotorDisableConfig(request,session);
				break;

				case 20:
						xml=getXMLEditPanicButtonAlarmConfig(request);
				break;

				case 30:
						xml=getXMLEditLongStopEventConfig(request);
				break;

				case 40:
						xml=getXMLEditCallConfig(request);
				break;

				case 45:
						xml=getXMLEditAutoAnswerCallConfig(request);
				break;

				case 50:
						xml=getXMLEditTrackingConfig(request);
				break;

				
				case 60:
					xml=getXMLEditSpeedAlertConfig(request);
				break;

				case 70:
					xml=getXMLEditDistanceMeterConfig(request);
				break;

				case 100:
						xml=getXMLInsertNewDeviceEventNotificationConfig(request,session);
				break;

				case 101:
						xml=getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				break;

				case 102:
						xml=getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				break;

				case 103:
						xml=getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session);
				break;

				case 105:
						xml=getXMLInsertNewDistanceEventNotificationConfig(request,session);
				break;

				case 109:
						xml=getXMLEditDeviceOTHEREventNotificationConfig(request);
				break;

				case 110:
						xml=getXMLEditDeviceEventNotificationConfig(request);
				break;

				case 111:
						xml=getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				break;

				case 112:
						xml=getXMLEditDeviceDigitalInputEvent(request);
				break;

				case 113:
						xml=getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				break;

				case 115:
						xml=getXMLEditDistanceEventNotificationConfig(request);
				break;

				case 119:
						xml=getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				break;

				case 120:
						xml=getXMLDeleteDeviceEventNotificationConfig(request);
				break;

				case 121:
						xml=getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				break;

				case 123:
						xml=getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				break;

				case 125:
						xml=getXMLDeleteDistanceNotificationConfig(request);
				break;

				case 127:
						xml=getXMLDeleteResetPartialDistanceNotification(request);
				break;

				case 140:
						xml=getXMLEditDigitalOutputConfig(request);
				break;

				
				default:
					xml=null;
			}
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * closeConnection catches its own errors, so the socket teardown cannot stop the results
	 * database disconnect; an error from desconectar is swallowed here.
	 */
	@Override public void releaseResources()
	{
		try
		{
			closeConnection();
			resultsDB.desconectar();
		}
		catch(Exception e)
		{}
	}

	// Dispatches a query request to the handler selected by the "specificAction" parameter
	@Override public String getConfig(HttpServletRequest request,HttpSession session,int deviceId)
	{
		// Same dispatch pattern as editDeviceParameter with its own code table: 0 returns the full
		// device document and the others return one section. Unknown codes and code 20 return
		// null; a missing or non-numeric code also ends in null through the catch.
		try
		{
			String xml;
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));

			logger.debug("SPECIFIC ACTION ES "+specificAction);

			// Case labels are not in numeric order (70 comes before 60). Switch matching does not
			// depend on order, so a new code can go anywhere as long as it is not already used.
			switch(specificAction)
			{
				case 0:
					xml=getXMLGetAllDeviceConfig(request,session);
				break;

				case 1:
						xml=getXMLGetIgnitionAlarmConfig(request);
				break;

				case 2:
						xml=getXMLGetMotorDisableConfig(request);
				break;


				case 3:
						xml=getXMLGetIgnitionCommandsHistory(request);
				break;

				case 4:
						xml=getXMLGetLastKeepalive(request);
				break;

				case 5:
						xml=getXMLGetAllNotifs(request,session);
				break;

				case 10:
						xml=getXMLGetMovementAlarmConfig(request);
				break;

				case 12:
					xml=getXMLGetConnectionHealthHistory(request);
				break;

				case 20:
						xml=null;
				break;

				case 30:
						xml=getXMLGetIdleTimeAlarmConfig(request);
				break;

				case 40:
						xml=getXMLGetCallConfig(request);
				break;

				case 45:
						xml=getXMLGetAutoAnswerCallConfig(request);
				break;

				
				case 50:
					xml=getXMLGetSpeedAlertConfig(request);
				break;

				case 70:
					xml=getXMLGetDistanceMeterConfig(request);
				break;

				
				case 60:
					xml=getXMLGetTrackingConfig(request);
				break;

				case 100:
					xml=getXMLGetNotificationConfig(request);
				break;

				case 101:
					xml=getXMLGetDigitalInputNotificationConfig(request);
				break;

				case 102:
					xml=getXMLGetDigitalInputEventConfig(request);
				break;

				case 103:
					xml=getXMLGetAnalogInputNotificationConfig(request);
				break;

				case 104:
					xml=getXMLGetOTHERNotificationConfig(request);
				break;


				case 105:
					xml=getXMLGetDistanceNotificationConfig(request);
				break;

				case 110:
					xml=getXMLAllNotificationsConfig(request,session);
				break;

				case 111:
					xml=getXMLAllDigitalInputNotificationsConfig(request,session);
				break;

				case 112:
					xml=getXMLAllDigitalInputEnabledEvents(request,session);
				break;

				case 113:
					xml=getXMLAllAnalogInputNotificationsConfig(request,session);
				break;

				case 114:
					xml=getXMLAllOTHERNotificationsFromASource(request,session);
				break;

				case 115:
					xml=getXMLAllDistanceNotificationsConfig(request,session);
				break;

				case 140:
					xml=getXMLGetDigitalOutputConfig(request);
				break;
				
 				case 141:
					xml=getXMLGetDigitalOutputsHistory(request);
				break;

				case 500:
					xml=getXMLAllowedServices(request,session);
				break;

				case 700:
					xml=getXMLGetLastAnalogFuelRead(request);
				break;

				case 701:
					xml=getXMLFuelReadsWithinInterval(request);
				break;

				case 702:
					xml=getXMLFuelAlertsWithinInterval(request);
				break;

				default:
					xml=null;
			}
			return xml;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Parses deviceId, enabled and mode; a missing or non-numeric value throws and the method
	 * returns null instead of an AdminResult document.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int mode=Integer.parseInt(request.getParameter("mode"));

			// No phone list is read from the request; the empty string set here is what reaches
			// the auto-answer edit.
			String phones="";


			boolean result=false;

			// The AdminResult envelope holds Message (OK or ERROR here), InsertId, which stays the
			// literal text null, and OperationResult as true or false. Only a thrown exception
			// produces null instead of this document.
			StringBuffer xml=new StringBuffer("<AdminResult>");

				result=editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);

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
		}
		catch(Exception e)
		{return null;}
	}


	/**
	 * phoneToCall is passed on as given; when the parameter is absent it is null and reaches
	 * editDeviceCallProperties unchanged.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall=request.getParameter("phoneToCall");

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

			// editDeviceCallProperties has no catch of its own, so an exception raised inside it
			// surfaces here and this method returns null rather than an ERROR envelope.
			result=editDeviceCallProperties(idDevice,enabled,phoneToCall);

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
		}
		catch(Exception e)
		{return null;}
	}

	/**
	 * Only the enabled flag changes; every other tracking setting comes from the stored row. When
	 * no row exists the assignment below throws and the method returns null.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			boolean result=false;
			ST300TrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);

			trackingConfig.enabled=enabled;	

			StringBuffer xml=new StringBuffer("<AdminResult>");

			// The device's allowed digital inputs are passed on so messageBuilder can include them
			// in the tracking command.
			Vector usedDigitalInputs=modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);

			result=editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs);

			modelDBMethods.getHarshDrivingConfig(idDevice);
			modelDBMethods.getCrashDetectionConfig(idDevice);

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
		}
		catch(Exception e)
		{return null;}
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String speedText=request.getParameter("speed");

			// speed arrives as "<value>-<units>"
			String []speedSplit=speedText.split("-");
			// For 80-mph, speedToShow is 80 and unitsToShow is mph. A value without a dash has no
			// index 1, throws here and ends in null.
			int speedToShow=Integer.parseInt(speedSplit[0]);
			String unitsToShow=speedSplit[1];

			// For 80 mph this yields 129 km/h (80 * 1.609344 = 128.75, rounded). Units other than
			// km/h and mph give null, whose unboxing into int throws, so nothing is saved and the
			// method returns null.
			int speed=getSpeedInKMH(speedToShow,unitsToShow);


			// The stored config object is handed to editDeviceSpeedAlertProperties, which writes
			// the new limit and flag into it before building the device command.
			ST300SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);


			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

			// Both the km/h limit and the display value with its units are stored, so
			// getXMLSpeedAlertConfig can show the figure the user typed next to the converted
			// limit.
			result=editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);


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
		}
		catch(Exception e)
		{return null;}
	}


	/**
	 * Renders only the device id and enabled flag under a TrackingConfiguration root, a different
	 * element name from the TrackingConfig written by makeXMLTrackingConfig. A missing row throws
	 * on the field access and returns null.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{
			ST300TrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);

			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");

			return xml.toString();	
		}
		catch(Exception e)
		{return null;}
	}



	/**
	 * Parses deviceId and enabled and hands them to editDeviceIgnitionProperties; the envelope has
	 * the same three elements as the other edit handlers.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");

			result=editDeviceIgnitionProperties(idDevice,enabled);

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
		}
		catch(Exception e)
		{return null;}
	}

	/**
	 * API entry for the engine cut command: the literal user name API is what the ignition command
	 * history records for these calls. The OperationResult comes straight from
	 * editDeviceMotorDisableConfig and is null only when that call throws.
	 */
	@Override public OperationResult API_requestRemoteEngineShutdown(int enable,int deviceId)
	{
		try
		{
			return editDeviceMotorDisableConfig(deviceId, enable, "API");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Needs a userInfo attribute in the session; without it the dereference throws and the method
	 * returns null. The resolved user name is stored with the command in the ignition history.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			String message="";
			String insertId="null";
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

			appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			String userName=userCompleteInfo.login;
			// When an administrator is acting as a user, the history records admin instead of that
			// user's login.
			if(userInfo.adminLoggedAsUser)
			{
					userName="admin";
			}

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));

			StringBuffer xml=new StringBuffer("<AdminResult>");

			// Unlike the boolean edits, this returns an OperationResult; only its result flag
			// decides the envelope, so the result code and log are not shown to the client.
			OperationResult result=editDeviceMotorDisableConfig(idDevice, enabled, userName);

			if(result.result)
				message="OK";
			else
				message="ERROR";

			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result.result)
				xml.append("<OperationResult>true</OperationResult>");
			else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}
		catch(Exception e)
		{return null;}
	}

	/**
	 * outputNumber picks the output and outputValue the requested state; both must parse as
	 * integers or the method returns null.
	 */
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{
			String message="";
			String insertId="null";
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber=Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue=Integer.parseInt(request.getParameter("outputValue"));

			boolean result=false;

			StringBuffer xml=new StringBuffer("<AdminResult>");

			result=editDeviceDigitalOutputConfig(deviceId,outputNumber,outputValue);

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
		}
		catch(Exception e)
		{return null;}
	}


	/**
	 * Builds one AllInfo document: a DeviceConfig block whose sections depend on the user's
	 * privileges, then the allowed services and the notification summary. Each section helper
	 * returns null on failure and that section is left out, so a partial failure still yields a
	 * document.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

			// viewBasicConfig adds speed, tracking and keepalive; viewAdvancedConfig adds
			// ignition, motor, call, auto-answer, distance meter, long stop, movement, inputs and
			// outputs; reports adds the customer's special reports.
			UserAccountPrivileges accountPrivileges=appManager.dataBaseController.getUserPrivileges(userInfo.userId);

			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			// deviceInfo supplies clientId and model for the special reports lookup; an unknown
			// device makes that branch throw and the whole method log the error and return null.
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer aux=null;

			StringBuffer xml=new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
	
			if(accountPrivileges.viewBasicConfig)
			{
				aux=getXMLSpeedAlertConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetTrackingConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetLastKeepalive(idDevice);
				if(aux!=null)
					xml.append(aux);
			}

			if(accountPrivileges.viewAdvancedConfig)
			{
				aux=getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetMotorDisableConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetCallConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetAutoAnswerCallConfig(idDevice);
				if(aux!=null)
					xml.append(aux);

				aux=getXMLGetDistanceMeterConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
				
				aux=getXMLGetStartStopConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLGetMovementAlarmConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
				aux=getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux!=null)
					xml.append(aux);

				aux=getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux!=null)
					xml.append(aux);

				aux=getXMLAllDigitalOutputsConfig(idDevice);
				if(aux!=null)
					xml.append(aux);
	
			}
	
			if(accountPrivileges.reports)
			{

				aux=getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux!=null)
					xml.append(aux);

			}

			xml.append("</DeviceConfig>");

			// Services and notifications are appended whatever the privileges; the notification
			// block applies its own privilege checks inside getXMLGetAllNotifs.
			xml.append(getXMLAllowedServices(idDevice));

			xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));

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
	 * Request form of getXMLGetAllNotifs: the device comes from the request and the user from the
	 * session. A null buffer from the lookup makes toString throw, which is logged and returns
	 * null.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}

	/**
	 * Sections depend on privileges: Basic, DigitalInputs, AnalogInputs and the user's event
	 * reminders need any of the status, limits or security rights; Distance with Partial and Total
	 * needs configDistanceNotif; Zones and Routes need configZoneNotif. With none of these, the
	 * result is an empty root element.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId)
	{
		try
		{
			// The complete user record is read before any section; if it is null, the first
			// section that reads its userId throws and the whole method returns null.
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges accountPrivileges=appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer aux;
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");

			if(accountPrivileges.configStatusNotif || accountPrivileges.configLimitsNotif || accountPrivileges.configSecurityNotif)
			{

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

				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,idDevice));

			}

			if(accountPrivileges.configDistanceNotif)
			{
				xml.append("<Distance>");

					xml.append("<Partial>");

						// Distance notifications are fetched twice, filtered by the type strings
						// PARTIAL and TOTAL, into separate child elements.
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
		
			if(accountPrivileges.configZoneNotif)
			{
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
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}





	
	/**
	 * Request wrapper: a missing or non-numeric deviceId, or a null buffer from the lookup, ends
	 * in a logged exception and null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Returns null when no ignition row exists; the debug line marks that case in the log so it
	 * can be told apart from an exception.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		try {
			// Get config object
			ST300IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLIgnitionAlarmConfig(config);
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Only the enabled flag is rendered; a null config throws, is logged and returns null.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(ST300IgnitionSensorConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");
			return xml;
		}
		catch(Exception e) { 
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Formats a UTC instant in a fixed offset given in hours by building a custom GMT zone id. For
	 * offset -3.5 the sign is -, 3 whole hours and 0.5 * 60 = 30 minutes give GMT-3:30, which
	 * TimeZone normalises to the id GMT-03:30. A null offset fails at unboxing and the method
	 * returns the text null, not a null reference.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours) {
		try {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			

			
			String timeZone = "";
			if(offsetInHours < 0) {
				timeZone += "-";
			} else {
				timeZone += "+";
			}
			
			offsetInHours = Math.abs(offsetInHours);
			int hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone += hoursInt;
			// The fractional hour becomes minutes by truncation: 5.75 gives 45 and 0.5 gives 30.
			// Whole-hour offsets give 0 and the text :00.
			int minutesInt = new Double((offsetInHours - Math.floor(offsetInHours)) * 60D).intValue();
			if(minutesInt == 0) {
				timeZone += ":00";
			}
			else {
				timeZone += ":" + minutesInt;
			}

			time.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
			
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero based, hence the +1.
			int month = time.get(Calendar.MONTH) + 1;
			int year = time.get(Calendar.YEAR);
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			// Minutes and seconds are padded to two digits (7 becomes 07); hour, day and month are
			// written without padding.
			String minutesString = "";
			if(minutes >= 10) {
				minutesString = minutes.toString();
			}
			else {
				minutesString = "0" + minutes;
			}
			
			String secondsString = "";
			if(seconds >= 10) {
				secondsString = seconds.toString();
			}
			else {
				secondsString = "0" + seconds;
			}
			
			// For hour 9, minute 5 and second 7 in offset -3.5 the text starts 9:05:07, then
			// day/month/year, then GMT-03:30 and the literal suffix DD/MM/AA.
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			logger.debug(fullText);
			return fullText;
		} catch (Exception e) {
			return "null";
		}
	}

	/**
	 * Request wrapper for the motor disable settings; any failure, including a null buffer, is
	 * logged and returns null.
	 */
	public String getXMLGetMotorDisableConfig (HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * outputNumber selects which output row is read; the rendering uses the configuration layout
	 * with the two value names and the type.
	 */
	public String getXMLGetDigitalOutputConfig (HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			
			return getXMLGetDigitalOutputConfig(idDevice, outputNumber).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetDigitalOutputConfig(int idDevice, int outputNumber) {
		try {
			// Get config object
			ST300DigitalOutputConfig config = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
			
			if(config == null) {
				return null;
			}
			return makeXMLDigitalOutputConfig(config, false);
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Adds a readable time for the last sent command, in the device's own offset, before
	 * rendering.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice) {
		try {
			// Get config object
			ST300MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			// The device's time offset comes from the basic device record in the main database,
			// not from modelDBMethods.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A stored time of 0 leaves the text empty instead of printing the epoch.
			if(config.lastSentCommandTimeMillis != 0L) {
				lastCommandTimeString = getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);							
			}
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config == null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Writes statusOfLastCommand, the readable time and the raw millis inside CDATA sections, so
	 * characters such as < and & in the status text need no escaping.
	 */
	public StringBuffer makeXMLMotorDisableConfig(ST300MotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");

			xml.append("</MotorDisableConfig>");
			return xml;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Lists ignition commands from the last 30 days: 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms,
	 * computed in long because of the 1000L factor; an int cannot hold that value. Returns null
	 * when the results database cannot be reached.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) {
				return null;
			}
			
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Get last 30 days in millis
			long compareTime = System.currentTimeMillis() - 1000L * 60L * 60L * 24L * 30L;

			// Make query
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);

			logger.debug(compareTime);
			
			// Make xml
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			// Each row is rendered in its own try, so a row of the wrong type or with a failing
			// field is dropped and the rest still appear.
			for(int i = 0; i < history.size(); i++) {
				try {
					// Get row
					ST300MotorDisableConfig info = (ST300MotorDisableConfig)history.elementAt(i);
					StringBuffer aux = getMotorConfigXML(info);
					if(aux != null) xml.append(aux);
				} catch (Exception e) {}
			}
			xml.append("</IgnitionCommandsHistory>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Same 30-day window as the ignition history, rendered through makeXMLHistoryDigitalOutputs
	 * with the history layout, which shows the value name instead of both names and the type.
	 */
	public String getXMLGetDigitalOutputsHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) {
				return null;
			}
			
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Get last 30 days in millis
			long compareTime = System.currentTimeMillis() - 1000L * 60L * 60L * 24L * 30L;

			// Make query
			Vector history = resultsDB.getDigitalOutputsHistory(idDevice, compareTime);

			logger.debug(compareTime);
			
			return makeXMLHistoryDigitalOutputs(history).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Seven days is 604,800,000 ms. The device info is loaded once and reused for every row, so
	 * each time is printed in the device's offset.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request) {
		try {
			if(!validateAndConnectToResultsDB()) {
				return null;
			}
			
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Get last 7 days in millis
			long compareTime = System.currentTimeMillis() - 1000L * 60L * 60L * 24L * 7L;

			// Get device information
			ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			
			// Make query
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);

			logger.debug(compareTime);
			
			// Make xml
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			for(int i = 0; i < history.size(); i++) {
				try {
					// Get row
					ST300ConnectionHealth info = (ST300ConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux != null) xml.append(aux);
					
				} catch (Exception e) {}
			}
			xml.append("</ConnectionHealthHistory>");
			
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * History row layout: unlike makeXMLMotorDisableConfig it writes statusString rather than
	 * statusOfLastCommand and adds the receive time and the user name that issued the command.
	 */
	public StringBuffer getMotorConfigXML(ST300MotorDisableConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");

			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");

			xml.append("<ReceiveTimeInMillis><![CDATA[" + config.receiveTimeMillis + "]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA[" + config.receiveTimeString + "]]></ReceiveTimeInText>");

			xml.append("<Username><![CDATA[" + config.username + "]]></Username>");
			
			xml.append("</MotorDisableConfig>");			
			return xml;
		}
		catch(Exception e) { 
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Rows with no positive time get an empty text time. A null deviceInfo only fails when a time
	 * has to be formatted; the catch then returns null and the caller drops the row.
	 */
	public StringBuffer getConnectionHealthXML(ST300ConnectionHealth info, ST300DeviceInfo deviceInfo) {
		try {
			String timeDate = "";
			if(info.time_millis > 0) {
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);							
			}

			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			xml.append("<Status><![CDATA[" + info.status + "]]></Status>");
			xml.append("<TimeInText><![CDATA[" + timeDate + "]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA[" + info.time_millis + "]]></TimeInMillis>");
			
			xml.append("</ConnectionHealthStatus>");			
			return xml;
		}
		catch(Exception e) { 
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	
	
	

	/**
	 * Request wrapper; any failure, including no stored movement config, returns null without
	 * logging.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice) {
		try {
			// Get config object
			ST300MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			
			if(config == null)
			{
				return null;
			}
			return makeXMLMovementAlarmConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Renders the enabled flag, the distance value and the on-alarm action exactly as stored,
	 * without unit conversion.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(ST300MoveAlarmConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}
	
	
	
	
	

	
	/**
	 * This serves the long stop section: it reads the start-stop config and renders it as
	 * LongStopAlarmConfig.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetStartStopConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetStartStopConfig(int idDevice) {
		try {
			// Get config object
			ST300StartStopConfig config = modelDBMethods.getStartStopConfig(idDevice);
			
			if(config == null) {
				return null;
			}
			return makeXMLLongStopConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Only the long stop part of the start-stop row is shown, its enabled flag and time; the mode
	 * field is not rendered.
	 */
	public StringBuffer makeXMLLongStopConfig(ST300StartStopConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<LongStopAlarmConfig>");
			xml.append("<Enabled>" + config.long_stop_enabled + "</Enabled>");
			xml.append("<LongStop>" + config.long_stop_time + "</LongStop>");
			xml.append("</LongStopAlarmConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}

	
	
	
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice) {
		try {
			// Get config object
			ST300DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			if(config == null) {
				return null;
			}
			return makeXMLDistanceMeterConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Renders totalDistance as stored, with no unit conversion.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(ST300DistanceMeterInfo config) {
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			xml.append("<TotalDistance>" + config.totalDistance + "</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}

	
	public String getXMLGetCallConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetCallConfig(int idDevice) {
		try {
			// Get config object
			ST300CallConfig config = modelDBMethods.getCallConfig(idDevice);
			
			if(config == null) {
				return null;
			}
			return makeXMLCallConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The phone number goes in CDATA so symbols such as + and spaces pass through unescaped.
	 */
	public StringBuffer makeXMLCallConfig(ST300CallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			xml.append("</CallConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}

		
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice) {
		try {
			// Get config object
			ST300AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			
			if(config == null) {
				return null;
			}
			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Turns the stored ring count back into the UI mode. With the mapping used when saving (mode 0
	 * stores 1 ring, mode 1 stores 3), 3 rings reads back as 1 and 1 ring as 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(ST300AutoAnswerCallConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			int mode = 0;
			// Any count above 1 reads as mode 1; 0 or 1 rings read as mode 0.
			if(config.numberOfRings > 1) {
				mode = 1;
			}
			xml.append("<Mode>" + mode + "</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}

	
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLSpeedAlertConfig(int idDevice) {
		try {
			// Get config object
			ST300SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config == null) {
				return null;
			}
			return makeXMLSpeedAlertConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Speed is the stored km/h limit; SpeedToShow and UnitsToShow hold what the user entered, e.g.
	 * 129 alongside 80 and mph.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(ST300SpeedAlertConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("<Speed><![CDATA[" + config.maxSpeed + "]]></Speed>");
			xml.append("<SpeedToShow><![CDATA[" + config.speedToShow + "]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA[" + config.unitsToShow + "]]></UnitsToShow>");
			xml.append("</SpeedAlertConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}

	
	
	public String getXMLGetTrackingConfig(HttpServletRequest request) {
		try {
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	public StringBuffer getXMLGetTrackingConfig(int idDevice) {
		try {
			// Get config object
			ST300TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config == null) {
				return null;
			}
			return makeXMLTrackingConfig(config);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Only the enabled flag is rendered.
	 */
	public StringBuffer makeXMLTrackingConfig(ST300TrackingConfig config) {
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</TrackingConfig>");
			return xml;
		}
		catch(Exception e) { 
			return null;
		}
	}	
		
	
	
	
	

	
	/**
	 * Saves and sends the long stop settings. enabled and longStop are required integers; a
	 * missing start-stop row throws on the first assignment and the method returns null.
	 */
	public String getXMLEditLongStopEventConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			
			// Parse parameters
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int longStopTime = Integer.parseInt(request.getParameter("longStop"));
			
			ST300StartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			startStopConfig.long_stop_enabled = enabled;
			startStopConfig.long_stop_time = longStopTime;
			// Enabling long stop also forces start-stop mode 1 and switches tracking on, sending
			// the tracking command first; that send's outcome does not affect the answer.
			// Disabling leaves mode and tracking as stored.
			if (enabled == 1) {
				startStopConfig.mode = 1;
				ST300TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
				trackingConfig.enabled = 1;
				Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
				editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);
			}
			
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// Only the start-stop save and send decide the reported result.
			result = editDeviceStartStopProperties(idDevice, startStopConfig);
			
			// Fill status fields
			if(result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			// Fill operation result
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");	
			}
			else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e) {
			return null;
		}
	}
	

	/**
	 * totalDistance must parse as a long; the boxed value is unboxed into the long parameter of
	 * setDeviceDistanceMeterOffset.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			
			// Parse parameters

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// That method only stores the offset and sets a flag, so OK here means the value was
			// stored, not that the device received anything.
			result = setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			// Fill status fields
			if(result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			// Fill operation result
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");	
			}
			else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Needs only deviceId. OK means the panic button setting was saved and could be read back;
	 * this path sends nothing to the device.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			
			// Parse parameters

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editPanicButtonAlertProperties(idDevice);
			
			// Fill status fields
			if(result) message = "OK";
			else message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			
			// Fill operation result
			if(result) {
				xml.append("<OperationResult>true</OperationResult>");	
			}
			else {
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch(Exception e) {
			return null;
		}
	}
	


	
	/**
	 * Shared formatter used by sendTransactionToDevice to label queued commands with a UTC time
	 * text.
	 */
	DateHandler dateHandler = new DateHandler();
	
	/**
	 * Order matters: save the setting, reread it, mark the function as needing configuration, send
	 * it to the device, then record send time and transaction id. Any failure before the send
	 * returns false and leaves the earlier steps in place.
	 */
	public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
	{
		
		 // An unknown device returns false before anything is written.
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall))
			 return false;
		 
		 ST300CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		 if(callConfig == null)
			 return false;
		 
		 // Sets the pending-config flag before sending, so an unsent change stays marked as
		 // needing configuration.
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_call", idDevice))
		 	return false;
		 
		 
		 // sendConfigCallRequestToDevice returns null when building or queueing throws; the next
		 // line then throws, and with no catch here the exception reaches the caller.
		 TransactionInfo notifTransaction = this.sendConfigCallRequestToDevice(callConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 // Whether the status update succeeds does not change the result; a sent command always
		 // returns true.
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}

/**
 * Same save, reread, flag, send and record sequence as editDeviceCallProperties, applied to the
 * auto-answer row and its own function key.
 */
public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
{
	
	 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
	 if(deviceInfo == null)
		 return false;
	 
	 int numberOfRings = 0;
	 // Maps the UI mode to a ring count: mode 0 gives 1 ring and mode 1 gives 3. Any other mode
	 // stores 0 rings.
	 if(mode == 0)
		 numberOfRings = 1;
	 else if(mode == 1)
		 numberOfRings = 3;
	 
	 if(!this.modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones,numberOfRings))
		 return false;
	 
	 ST300AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
	 if(callConfig == null)
		 return false;
	 
	 // The key passed here must match the one in the status update below, so both touch the same
	 // pending record.
	 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_autoanswercall", idDevice))
	 	return false;
	 
	 
	 TransactionInfo notifTransaction = this.sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
	 if(!notifTransaction.sendOK)
		 return false;
	 
	 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
	 return true;
	 
	 return true;

}

	/**
	 * The tracking sequence is wrapped in a catch, so any exception, including one from the send,
	 * becomes false rather than propagating.
	 */
	public boolean editDeviceTrackingProperties(int idDevice,ST300TrackingConfig trackingConfig,Vector usedDigitalInputs)
	{
		try
		{
			
		
			 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			 if(deviceInfo == null)
				 return false;
			 
			 // trackingConfig is dereferenced here, so a null config throws and the catch returns
			 // false. The later null check cannot trigger.
			 if(!this.modelDBMethods.editTrackingConfig(idDevice, trackingConfig.enabled))
				 return false;
			 
			
			 if(trackingConfig == null)
				 return false;
			 
			 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_tracking", idDevice))
			 	return false;
			 
			 
			 // usedDigitalInputs is forwarded unchanged to messageBuilder.
			 TransactionInfo notifTransaction = this.sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo,usedDigitalInputs);
			 if(!notifTransaction.sendOK)
				 return false;
			 
			 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			 return true;
			 
			 return true;
			 
		} 
		
		catch(Exception Ex)
		{
			return false;
		}

	}
	
	/**
	 * Same pattern as tracking for the harsh driving function: only enabled is saved, while the
	 * whole config object goes to messageBuilder, and exceptions become false.
	 */
	public boolean editDeviceHarshDrivingProperties(int idDevice,ST300HarshDrivingConfig config)
	{
		try
		{
			 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			 if(deviceInfo == null)
				 return false;
			 
			 // A null config throws at this dereference and is caught as false.
			 if(!this.modelDBMethods.editHarshDrivingConfig(idDevice, config.enabled))
				 return false;
			 
			
			 if(config == null)
				 return false;
			 
			 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_harsh_driving", idDevice))
			 	return false;
			 
			 
			 TransactionInfo notifTransaction = this.sendConfigHarshDrivingRequestToDevice(config, deviceInfo);
			 if(!notifTransaction.sendOK)
				 return false;
			 
			 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_harsh_driving", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			 return true;
			 
			 return true;
			 
		} 
		
		catch(Exception Ex)
		{
			return false;
		}

	}
		
	/**
	 * Same pattern for crash detection: only the enabled flag is stored, the full object is sent,
	 * and exceptions become false.
	 */
	public boolean editDeviceCrashDetectionProperties(int idDevice,ST300CrashDetectionConfig config)
	{
		try
		{
			 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			 if(deviceInfo == null)
				 return false;
			 
			 // A null config throws at this dereference and is caught as false.
			 if(!this.modelDBMethods.editCrashDetectionConfig(idDevice, config.enabled))
				 return false;
			 
			
			 if(config == null)
				 return false;
			 
			 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_crash_detection", idDevice))
			 	return false;
			 
			 
			 TransactionInfo notifTransaction = this.sendConfigCrashDetectionRequestToDevice(config, deviceInfo);
			 if(!notifTransaction.sendOK)
				 return false;
			 
			 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_crash_detection", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			 return true;
			 
			 return true;
			 
		} 
		
		catch(Exception Ex)
		{
			return false;
		}

	}
	
	/**
	 * maxSpeed is in km/h; speedToShow and unitToShow are stored beside it for display. The device
	 * command is built from the caller's config object after it has been updated in place.
	 */
	public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int maxSpeed,ST300SpeedAlertConfig speedAlertConfig,int speedToShow,String unitToShow)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 
		 // The caller's config is changed before the device lookup, so it holds the new values
		 // even when this method returns false. A null config throws here, before the later null
		 // check is reached.
		 speedAlertConfig.maxSpeed = maxSpeed;
		 speedAlertConfig.enabled = enabled;
		 
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.editSpeedAlertConfig(idDevice, enabled, maxSpeed,speedToShow,unitToShow))
			 return false;
		 
		
		 if(speedAlertConfig == null)
			 return false;
		 
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_speed", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}
	
	

	
/**
 * Sets one digital output. Unlike the config edits, it records each attempt in the output history
 * kept in the results database, so that database must be reachable first.
 */
public boolean editDeviceDigitalOutputConfig(int idDevice,int outputNumber,int outputValue)
{
	
		if(!this.validateAndConnectToResultsDB())
			return false;
		
		long now = System.currentTimeMillis();
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 // The history row carries both the raw millis and a text time in the device's offset,
		 // from the same instant.
		 String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		 
		 // The row is first stored as "NOT SENT" with zeroed transaction fields. It is rewritten
		 // as "SENT" with the real id only after the device accepts the command.
		 if(!this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"NOT SENT",0,0,0))
			 return false;
		 
		 // The row is reread so valueName and the message reflect what was stored, not the raw
		 // request values.
		 ST300DigitalOutputConfig outputConfig = modelDBMethods.getDigitalOutputConfig(idDevice, outputNumber);
		 if(outputConfig == null)
			 return false;
		 
		 String valueName = "";
		 
		 // Any value other than 0 is shown with value1Name, so the mapping is binary.
		 if(outputConfig.currentValue == 0)
		 {
			 valueName = outputConfig.value0Name;
		 }
		 else
		 {
			 valueName = outputConfig.value1Name;
		 }
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigDigitalOutputRequestToDevice(outputConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
		 {
			 // Failed sends are still logged as "NOT SENT" so the command history shows the
			 // attempt. A non-numeric transaction id throws NumberFormatException out of this
			 // method.
			 resultsDB.insertDigitalOutputCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "NOT SENT", now, nowInText,0,"");
			 return false;
		 }

		 // The same transaction id ties the history row to the stored output config.
		 long transactionId = Long.parseLong(notifTransaction.transactionId);
		 resultsDB.insertDigitalOutputCommandInfo(transactionId, deviceInfo.idDevice, outputConfig.outputNumber, outputConfig.currentValue, valueName, "SENT", now, nowInText,0,"");

		 // The result of this update is not checked. The method returns true once the send
		 // succeeded, whichever branch runs.
		 if(this.modelDBMethods.editDigitalOutputConfig(idDevice, outputNumber, outputValue,"SENT",transactionId,notifTransaction.sendTime,0))
			 return true;
		 
		 return true;

}
    /**
     * Returns Integer, not int: callers that unbox it get a NullPointerException for unsupported
     * units.
     */
    public Integer getSpeedInKMH(int value,String unitsToShow)
    {
		try
		{
			// Only "km/h" and "mph" are recognised. Any other unit returns null, and a null unit
			// string is caught and also returns null.
			if(unitsToShow.equals("km/h"))
			{
				// km/h values pass through unchanged, e.g. 90 stays 90.
				return (value);
			}
			else if(unitsToShow.equals("mph"))
			{
				// Converts miles per hour to km/h and rounds to the nearest integer, e.g. 60 mph
				// gives 96.56 and returns 97.
				Double kmh = (value*1.609344);
				return Math.round(kmh.floatValue());
			}
		}
		catch(Exception Ex)
		{
			return null;
		}
		return null;
    }
	
	/**
	 * Saves the ignition alarm flag, rereads it, flags the ignition function as pending, sends it
	 * and records the time and id. Failures before the send return false; after a successful send
	 * the result is true.
	 */
	public boolean editDeviceIgnitionProperties(int idDevice,int enabled)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
			 return false;
		 
		 ST300IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		 if(ignitionConfig == null)
			 return false;
		 
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_ignition", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}
	
	/**
	 * Engine cut command. It sets no pending flag before sending, writes each attempt to the
	 * ignition history with the acting user's name, and returns an OperationResult instead of a
	 * boolean.
	 */
	public OperationResult editDeviceMotorDisableConfig(int idDevice,int enabled,String username)
	{
		StringBuffer operationLog= new StringBuffer();
		OperationResult result = new OperationResult(operationLog,false, -1,-1);
		
	
		// Every early exit returns the preset failure result: result false and code -1.
		if(!this.validateAndConnectToResultsDB())
			return result;
		
		long now = System.currentTimeMillis();
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return result;
		 // Both history rows below use this one instant and its text in the device's offset.
		 String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		 
		 if(!this.modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled))
			 return result;
		 
		 ST300MotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		 if(motorDisableConfig == null)
			 return result;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		 if(!notifTransaction.sendOK)
		 {
			 // The transaction id is parsed even on a failed send. A non-numeric or null id throws
			 // here, and this method has no surrounding catch.
			 resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled,"NOT SENT", now, nowInText,0,"",username);
			 // The text cmd not sent is appended to the log buffer passed to the result when it
			 // was constructed.
			 operationLog.append("cmd not sent");
			 return result;
		 }
		 // Success is recorded as soon as the command is sent. The locate SMS and the flag update
		 // below cannot turn it back to failure.
		 result.result = true;
		 result.resultCode = 1;
		 // insertedId carries the transaction id string back to the caller; resultCode 1 marks
		 // success.
		 result.insertedId = notifTransaction.transactionId;
		 
		 long transactionId = Long.parseLong(notifTransaction.transactionId);
		 resultsDB.insertIgnitionCommandInfo(transactionId, deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText,0,"",username);
			
		 //----------------------Send second message
		 
	        //Make Locate message

	      	try
	      	{
		        // The locate SMS needs the SIM card tied to this device; without one the step is
		        // skipped with no log entry.
		        SIMCard card = dataBaseController.getSIMCardInfoFromDeviceId(idDevice);
		        if(card!=null)
		        {
			        
		        	 String imei = deviceInfo.IMEI;
		        	 int length = imei.length();
		        	 int number = length-10;
		        	 // Takes the 9 characters ending one before the last IMEI digit. For a
		        	 // 15-digit IMEI that is positions 5 to 13, dropping the final digit. An IMEI
		        	 // shorter than 10 characters makes the start negative and throws, which the
		        	 // surrounding catch absorbs, so no locate SMS is sent.
		        	 String suntechId = imei.substring(number, length-1);

		        	 // For the 15-character IMEI 123456789012345 the id is 678901234 and the text
		        	 // is ST300CMD;678901234;02;StatusReq.
		        	 String locateSMS = "ST300CMD;"+suntechId+";02;StatusReq";
			        
		        	 // ST640 units take the ST600 command prefix. Every other sub-model gets the
		        	 // ST300 prefix.
		        	 if(deviceInfo.subModel.equals("ST640"))
		        		 locateSMS = "ST600CMD;"+suntechId+";02;StatusReq";
			        
			         //Send Locate message
			          SMSController smsController = new SMSController();
			          // Sent with the card's ICCID, MSISDN and provider; only a message reported
			          // as sent is stored in the SMS history.
			          SMSResponse response = smsController.sendSMS(card.ICCID, card.MSISDN, card.provider, locateSMS);
			          if(response.sent == true)
			          {
						 //Save message to database
			        	  DateHandler dateHandler = new DateHandler();
			        	  // The SMS history uses a UTC time text, unlike the command history,
			        	  // which uses the device's offset.
			        	  String timeText = dateHandler.getTimeText(now, "UTC");
				            this.dataBaseController.addNewRegisterToSMSToDevices(idDevice,locateSMS,response.response,now,timeText,0);
			          }
		        }
	      	}
	      	catch(Exception ex)
	      	{
	      		ex.printStackTrace();
	      	}
		 
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return result;
		 
		 return result;

	}
	
	/**
	 * Sends the whole start-stop config: mode, long stop flag and time. The caller's object is
	 * used as given; the row is not reread after saving.
	 */
	public boolean editDeviceStartStopProperties(int idDevice,ST300StartStopConfig config)
	{
		
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 // config must not be null; it is used unguarded here and there is no catch in this
		 // method.
		 if(!this.modelDBMethods.editDeviceStartStopConfig(idDevice, config.mode,config.long_stop_enabled,config.long_stop_time))
			 return false;
		 

		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_start_stop", idDevice))
		 	return false;
		 
		 
		 TransactionInfo notifTransaction = this.sendConfigStartStopRequestToDevice(config, deviceInfo);
		 if(!notifTransaction.sendOK)
			 return false;
		 
		 if(dataBaseController.changeSendConfigFlagAndStatus("sp_zaltebex_functions_start_stop", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
		 return true;
		 
		 return true;

	}
		
	/**
	 * Only stores the offset and flags the distance-meter function. No device transaction is
	 * started in this method.
	 */
	public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
	{
		
		 // An unknown device returns false before the offset is stored.
		 ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		 if(deviceInfo == null)
			 return false;
		 
		 if(!this.modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
			 return false;
		 

		 // The trailing semicolon ends the if statement, so true is returned even when setting the
		 // flag fails. Nothing is sent to the device here.
		 if(!dataBaseController.putNeedConfigFlag("sp_zaltebex_functions_distance_meter", idDevice));
		 	return true;

	}
		
		/**
		 * Returns bare PositionResult elements with no enclosing root, in the order the results
		 * database gives them. A point that fails to render is skipped.
		 */
		@Override
		public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
		{
			try
			{
				StringBuffer xml = new StringBuffer();
				
				
				boolean ignoreEventsWithoutGPS = false;
				// Events without a GPS fix are included as well.
				ArrayList<ST300ResultPoint> points = this.getResultPointsWithinInterval(deviceId, startTime, endTime,ignoreEventsWithoutGPS);
				for(int i=0;i<points.size();i++)
				{
					try
					{
						ST300ResultPoint result = points.get(i);
						
						StringBuffer resultXML = getXMLResultPointInfo(result);
						if(resultXML!=null)
							xml.append(resultXML);
					}catch(Exception ex) {}
				}
				
				return xml;
			}
			catch(Exception Ex)
			{
				// Any failure while fetching returns null rather than an empty buffer.
				return null;
			}
		}
		
		/**
		 * Full layout for one point; HasCellPosition is always 0 and EventName comes from
		 * getEventTypeName.
		 */
		public StringBuffer getXMLResultPointInfo(ST300ResultPoint result)
		{
			try
			{		
				StringBuffer xml = new StringBuffer();
				
		        xml.append("<PositionResult>");
		            xml.append("<IdResult>"+result.resultId+"</IdResult>");
		            xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
		            // Calling toString on a null latitude or longitude throws, and the method then
		            // returns null for this point.
		            xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
		            xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
		            xml.append("<Time>"+result.time+"</Time>");
		            xml.append("<LocationType>"+result.locationType+"</LocationType>");
		            // The cell identity is MCC, MNC, LAC and CID joined by single spaces inside
		            // one element.
		            xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
		            xml.append("<HasCellPosition>0</HasCellPosition>");
		            // Battery appears here but not in the current-position documents built by
		            // getXMLLastKnownPosition and getXMLCheckIfCurrentPositionIsAvailable.
		            xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
		            xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
		            xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
		            xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");            
		            xml.append("<EventType><![CDATA["+ result.eventType+"]]></EventType>");
		            xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
		           
		            xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
		            xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory+"]]></ExternalEventCategory>");
		            xml.append("<ExternalEventName><![CDATA["+ result.externalEventName+"]]></ExternalEventName>");
		            xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource+"]]></ExternalEventSource>");
		            xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams+"]]></ExternalEventParams>");
		            xml.append("<OtherParams><![CDATA["+ result.otherParams+"]]></OtherParams>");
		            xml.append("<HasAnalog1><![CDATA["+ result.hasAnalog1+"]]></HasAnalog1>");
		            
		            // The value, category and event tags are written only when the matching Has
		            // flag is true. The Has tag itself is always present.
		            if(result.hasAnalog1)            
		            {
		            	xml.append("<Analog1><![CDATA["+ result.analog1+"]]></Analog1>");
		                xml.append("<CatAnalog1><![CDATA["+ result.catAnalog1+"]]></CatAnalog1>");
		                xml.append("<EvtAnalog1><![CDATA["+result.evtAnalog1+"]]></EvtAnalog1>");
		            }
		            xml.append("<HasAnalog2><![CDATA["+result.hasAnalog2+"]]></HasAnalog2>");
		            if(result.hasAnalog2)
		            {
		            	xml.append("<Analog2><![CDATA["+ result.analog2+"]]></Analog2>");
		                xml.append("<CatAnalog2><![CDATA["+result.catAnalog2+"]]></CatAnalog2>");
		                xml.append("<EvtAnalog2><![CDATA["+ result.evtAnalog2+"]]></EvtAnalog2>");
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
		              
			    return xml;
				
			}
			catch(Exception Ex)
			{
				return null;
			}
		}		


	

	/**
	 * Creates a mail-only digital input notification owned by the session user. type is the
	 * input's id in the allowed table; the schedule comes from allTime, days and an optional start
	 * and end time.
	 */
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(
														HttpServletRequest request,HttpSession session) {	
		try {
							
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
		
			// allTime true keeps the whole-day window 00:00:00 to 23:59:59 with overnight false,
			// and the request's start and end times are not read.
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));	
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) {
				
				// Times are expected as HH:MM; only the first two parts count and :00 is appended,
				// so 22:30 becomes 22:30:00. A value with seconds would end up as HH:MM:SS:00.
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				// Worked case: 22:00 to 06:00 gives 79200 and 21600 seconds, so the window is
				// overnight. Equal times, such as 08:00 to 08:00, also count as overnight.
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
				// A time window that ends at or before its start wraps past midnight
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
								
			// New notifications start with status active.
			String status = "active";
						
			boolean result =
				modelDBMethods.insertDeviceDigitalInputEventNotificationConfig(
										idDevice, eventTypeInAllowedTable,sendmail,mailA, mailB, 
										days,overnight,allTime,startTime,endTime,auxUser.userId,status);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}
	
	
	/**
	 * Analog counterpart of the digital input insert: same parameters and schedule rules, stored
	 * through the analog insert.
	 */
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(
			HttpServletRequest request,HttpSession session) {	
		try {
							
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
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
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
								
			String status = "active";
						
			boolean result =
				modelDBMethods.insertDeviceAnalogInputEventNotificationConfig(
										idDevice, eventTypeInAllowedTable,sendmail,mailA, mailB, 
										days,overnight,allTime,startTime,endTime,auxUser.userId,status);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}	
	
	
	/**
	 * Creates a basic event notification for the session user. type is passed as text; event1 and
	 * event2 pick which events trigger it, and each of the two contacts has a phone, an operator
	 * code and a mail address.
	 */
	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session) {	
		try {
							
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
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
			
			// days is an integer passed straight through; its encoding is handled by
			// modelDBMethods.
			int days = Integer.parseInt(request.getParameter("days"));
			
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				// Same overnight rule: a start at or after the end, e.g. 23:00 to 01:00 (82800
				// against 3600 seconds), wraps past midnight.
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
								
			String status = "active";
						
			boolean result =
				modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2,sendsms,sendmail,
											phoneA, operatorA,phoneB, operatorB, mailA, mailB,days,overnight,
											allTime,startTime,endTime,auxUser.userId,status);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}
	
	/**
	 * Creates a notification for an event named by source and name rather than by id, with SMS and
	 * mail options and the usual schedule.
	 */
	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session) {	
		try {
							
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			String message = "";
			String insertId = "null";
	
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");
			// The type parameter comes as "source:name"
			String []source_name = type.split(":");
			String source = source_name[0];
			// With an extra colon, as in a:b:c, only a and b are used; without a colon, index 1 is
			// missing and the method returns null.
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
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
								
			String status = "active";
						
			boolean result =
					modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source,name,
							sendsms,sendmail,phoneA, operatorA,phoneB, operatorB, mailA, mailB,days,
							overnight,allTime,startTime,endTime,auxUser.userId,status);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}
	
	
	
	/**
	 * Edits an existing digital input notification's mail and schedule settings; the input it
	 * watches is not changed here.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {	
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
			
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
						
			// The && short circuit runs the update only when getOwnDigitalInputNotification
			// returns the notification for the session user; otherwise the answer is ERROR and
			// nothing changes.
			boolean result =
				getOwnDigitalInputNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceDigitalInputEventNotificationConfig(notificationId,
													sendmail,mailA, mailB,days,overnight,allTime,
													startTime,endTime);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}
	
	
	/**
	 * Analog counterpart of the digital input notification edit, with the same ownership check
	 * before the update.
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
			
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
						
			boolean result =
				getOwnAnalogInputNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceAnalogInputEventNotificationConfig(notificationId,
													sendmail,mailA, mailB,days,overnight,allTime,
													startTime,endTime);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}	
	
	
	/**
	 * Renames a digital input event and switches it on or off. The stored event is read first to
	 * learn whether it may be switched off; a missing event throws and the method returns null.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {	
		try {
							
			String message = "";
			String insertId = "null";
	
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));
			
			ST300DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId, eventId);
			
			// Events that cannot be shut down always stay active
			if (!event.canBeShutDown)
				active = true;
			
			boolean result =				
				modelDBMethods.editDeviceDigitalInputEvent(deviceId,eventId,active,givenName);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}
	
	
	/**
	 * Edits a basic event notification's events, contacts and schedule; the owner check guards the
	 * update.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {	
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
			
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
						
			boolean result =
				getOwnEventNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2,sendsms,sendmail,
											phoneA, operatorA,phoneB, operatorB, mailA, mailB,days,overnight,
											allTime,startTime,endTime);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}	
	
	/**
	 * Edits a notification keyed by source and name; those two stay as stored, and only delivery
	 * and schedule change.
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
			
			if (!allTime) {
				
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				
				String []splittedStartTime = startTime.split(":");
				String []splittedEndTime = endTime.split(":");
				
				int secondsStartTime = 
					Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
					
				int secondsEndTime = 
						Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				
					startTime = startTime + ":00";
					endTime = endTime + ":00";
	
						
				if (secondsStartTime >= secondsEndTime) {					
	
					overnight = true;
				}
			}
						
			boolean result = 
					getOwnOTHERNotification(request, idDevice, notificationId) != null && modelDBMethods.editDeviceOTHEREventNotificationConfig( notificationId, sendsms,
							sendmail,phoneA, operatorA,phoneB, operatorB, mailA, mailB,days,overnight,
							allTime,startTime,endTime);
					
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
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
					
		} catch(Exception e) {
		
		   logger.error("Exception",e);

			return null;
		}
	}	
	




	//Funciones para borrar un evento configurado en un ST300
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request)
	{
		// Deletes only after the owner check; a notification that is missing or belongs to another
		// user gives ERROR and nothing is removed.
		try
 		{
			String message = "";
			String insertId = "null";

			//Getting device input info ;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));

			//Applying changes
			boolean result = getOwnDigitalInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceDigitalInputEventNotificationConfig(deviceId,notificationId);

			//Setting resultXML
			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {message = "OK";}
			else {message = "ERROR";}

			xml.append("<Message>" + message +"</Message>");
			xml.append("<InsertId>" + insertId +"</InsertId>");

			if (result){xml.append("<OperationResult>true</OperationResult>");}
			else {xml.append("<OperationResult>false</OperationResult>");}

			xml.append("</AdminResult>");

			//Returning XML Result info
			return xml.toString();
		}
		catch (Exception e) {logger.error("Exception",e); return null;}
	}

    public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request)
    {
        // Same ownership-guarded delete for analog input notifications.
        try
        {
            String message = "";
            String insertId = "null";

            //Getting device input info ;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            //Applying changes
            boolean result = getOwnAnalogInputNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceAnalogInputEventNotificationConfig(deviceId,notificationId);

            //Setting resultXML
            StringBuffer xml = new StringBuffer("<AdminResult>");

            if (result) {message = "OK";}
            else {message = "ERROR";}

            xml.append("<Message>" + message +"</Message>");
            xml.append("<InsertId>" + insertId +"</InsertId>");

            if (result){xml.append("<OperationResult>true</OperationResult>");}
            else {xml.append("<OperationResult>false</OperationResult>");}

            xml.append("</AdminResult>");

            //Returning XML Result info
            return xml.toString();
        }
        catch (Exception e) {logger.error("Exception",e); return null;}
    }

    public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request)
    {
    	// Same ownership-guarded delete for basic event notifications.
    	try
        {
        	String message = "";
        	String insertId = "null";

        	//Getting device input info ;
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));

        	//Applying changes
        	boolean result = getOwnEventNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceEventNotificationConfig(deviceId,notificationId);

        	//Setting resultXML
        	StringBuffer xml = new StringBuffer("<AdminResult>");

        	if (result) {message = "OK";}
        	else {message = "ERROR";}

        	xml.append("<Message>" + message +"</Message>");
        	xml.append("<InsertId>" + insertId +"</InsertId>");

        	if (result){xml.append("<OperationResult>true</OperationResult>");}
        	else {xml.append("<OperationResult>false</OperationResult>");}

        	xml.append("</AdminResult>");

        	//Returning XML Result info
        	return xml.toString();
        }
        catch (Exception e) {logger.error("Exception",e); return null;}
    }
    

    public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request)
    {
    	// Same ownership-guarded delete for source and name notifications.
    	try
        {
        	String message = "";
        	String insertId = "null";

        	//Getting device input info ;
        	int deviceId = Integer.parseInt(request.getParameter("deviceId"));
        	int notificationId = Integer.parseInt(request.getParameter("notificationId"));

        	//Applying changes
        	boolean result = getOwnOTHERNotification(request, deviceId, notificationId) != null && modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId,notificationId);

        	//Setting resultXML
        	StringBuffer xml = new StringBuffer("<AdminResult>");

        	if (result) {message = "OK";}
        	else {message = "ERROR";}

        	xml.append("<Message>" + message +"</Message>");
        	xml.append("<InsertId>" + insertId +"</InsertId>");

        	if (result){xml.append("<OperationResult>true</OperationResult>");}
        	else {xml.append("<OperationResult>false</OperationResult>");}

        	xml.append("</AdminResult>");

        	//Returning XML Result info
        	return xml.toString();
        }
        catch (Exception e) {logger.error("Exception",e); return null;}
    }


    //Funciones que devuelven todos los inputs digitales que puede utilizar un usuario para un dispositivo (para el alta de eventos)
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs)
	{
		// Wraps the inputs in an Inputs element. An item that is not an ST300DigitalInputEvent
		// fails the cast and is skipped; a null vector throws and returns null.
		try
		{
            StringBuffer xml = new StringBuffer();
            xml.append("<Inputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    ST300DigitalInputEvent input = (ST300DigitalInputEvent) inputs.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalInputEvent(input);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Inputs>");
            return xml;
		}
		catch (Exception e){return null;}
	}

    /**
     * A null outputs list fails at size() inside makeXMLDigitalOutputs and yields null.
     */
    public StringBuffer getXMLAllDigitalOutputsConfig(int deviceId)
    {
        try
        {
           Vector outputs = modelDBMethods.getDigitalOutputsConfig(deviceId);
           return makeXMLDigitalOutputs(outputs);
        }
        catch (Exception e){return null;}
    }


    /**
     * Uses the configuration layout (isHistory false), so each output lists its two value names
     * and its type.
     */
    public StringBuffer makeXMLDigitalOutputs(Vector outputs)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputs>");
            for (int i = 0; i < outputs.size(); i++)
            {
                try
                {
                    ST300DigitalOutputConfig output = (ST300DigitalOutputConfig) outputs.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalOutputConfig(output,false);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</DigitalOutputs>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    /**
     * isHistory chooses the layout: false adds Output0Name, Output1Name and Type; true adds only
     * CurrentValueName. Command status, transaction id and both times are written in either case.
     */
    public StringBuffer makeXMLDigitalOutputConfig(ST300DigitalOutputConfig output, boolean isHistory)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<Output>");
            xml.append("<Id>" + output.id + "</Id>");
            xml.append("<DeviceId>" + output.deviceId + "</DeviceId>");
            xml.append("<OutputNumber>" + output.outputNumber + "</OutputNumber>");
            xml.append("<CurrentValue>" + output.currentValue + "</CurrentValue>");

            if (!isHistory)
            {
                xml.append("<Output0Name><![CDATA[" + output.value0Name + "]]></Output0Name>");
                xml.append("<Output1Name><![CDATA[" + output.value1Name + "]]></Output1Name>");
                xml.append("<Type><![CDATA[" + output.type + "]]></Type>");
            }
            else
            {
               xml.append("<CurrentValueName>" + output.currentValueName + "</CurrentValueName>");
            }

            xml.append("<CommandStatus><![CDATA[" + output.commandStatus + "]]></CommandStatus>");
            xml.append("<TransactionId>" + output.transactionId + "</TransactionId>");
            xml.append("<SendTime>" + output.sendTimeMillis + "</SendTime>");
            xml.append("<ReceiveTime>" + output.receiveTimeMillis + "</ReceiveTime>");
            xml.append("</Output>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    /**
     * Produces the same elements as makeXMLDigitalOutputConfig with isHistory true.
     */
    public StringBuffer makeXMLDigitalHistoryOutputConfig(ST300DigitalOutputConfig output)
    {
        try
        {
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
        }
        catch (Exception e){return null;}
    }

    /**
     * History rows use the history layout; a row that fails is skipped.
     */
    public StringBuffer makeXMLHistoryDigitalOutputs(Vector history)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<DigitalOutputsHistory>");
            for (int i = 0; i < history.size(); i++)
            {
                try
                {
                    ST300DigitalOutputConfig output = (ST300DigitalOutputConfig) history.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalOutputConfig(output,true);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</DigitalOutputsHistory>");
            return xml;
        }
        catch (Exception e){return null;}
    }

    /**
     * Analog inputs get an AnalogInputs root; each Input lists the alert flag, event name and
     * category, input number and the min and max values.
     */
    public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{
		try
		{
		    StringBuffer xml = new StringBuffer();
            xml.append("<AnalogInputs>");
            for (int i = 0; i < inputs.size(); i++)
            {
                try
                {
                    ST300AnalogInputConfig input = (ST300AnalogInputConfig) inputs.elementAt(i);
                    StringBuffer resultXML = makeXMLAnalogInputEvent(input);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</AnalogInputs>");
            return xml;
		}
		catch (Exception e){return null;}
	}

	/**
	 * Lists the digital inputs this device allows, the set offered when a user creates a
	 * notification.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{
		try
		{
		   Vector inputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(deviceId);
		   return makeXMLAllDigitalInputEnabledEvents(inputs);
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{
		try
		{
		   Vector inputs = modelDBMethods.getAllDeviceAllowedAnalogInputs(deviceId);
		   return makeXMLAllAnalogInputEnabledEvents(inputs);
		}
		catch (Exception e){return null;}
	}

	/**
	 * A null buffer from the lookup fails at toString and returns null.
	 */
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{
		try
		{
			//Getting information from the request
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
		}
		catch (Exception e){return null;}
	}

	/**
	 * CanBeShutDown tells the client whether Active may be turned off;
	 * getXMLEditDeviceDigitalInputEvent keeps Active on when it is false.
	 */
	public StringBuffer makeXMLDigitalInputEvent(ST300DigitalInputEvent input)
	{
		try
		{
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
		catch (Exception e){return null;}
	}

    public StringBuffer makeXMLAnalogInputEvent(ST300AnalogInputConfig input)
    {
        try
        {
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
        catch (Exception e){return null;}
    }

    //Funciones que devuelven todos los eventos configurados que puede utilizar un usuario para un dispositivo (para obtener las configuraciones de las notificaciones)
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Requires a results database connection before answering, although the rows come from
		// modelDBMethods; when it cannot connect, the answer is null.
		try
		{
		   //Validating and connectig to results DB
		   if (!validateAndConnectToResultsDB()) return null;

		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Returning info
		   return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch (Exception e){return null;}
	}

   public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Same connection requirement and flow for analog input notifications.
		try
		{
		   //Validating and connectig to results DB
		   if (!validateAndConnectToResultsDB()) return null;

		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Returning info
		   return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId)
    {
        // Only that user's notifications on the device are listed; each is rendered separately, so
        // one bad row does not drop the rest.
        try
        {
            //Result XML
            StringBuffer xml = new StringBuffer();
            //Getting notifications config
            Vector notifications = modelDBMethods.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    ST300DigitalInputNotificationConfig notif = (ST300DigitalInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Notifications>");
            //Returning info
            return xml;
        }
        catch (Exception e) {return null;}
    }

    public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId, int userId)
    {
        // Analog counterpart with the same per-row isolation and Notifications root.
        try
        {
            //Result XML
            StringBuffer xml = new StringBuffer();
            //Getting notifications config
            Vector notifications = modelDBMethods.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    ST300AnalogInputNotificationConfig notif = (ST300AnalogInputNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = makeXMLAnalogInputNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Notifications>");
            //Returning info
            return xml;
        }
        catch (Exception e) {return null;}
    }
    public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{
		// Needs a session userInfo; the list is limited to that user's notifications on the
		// requested device.
		try
		{
		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Returning results
		   return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
		}
		catch (Exception e){return null;}
	}

    public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            //Result XML
            StringBuffer xml = new StringBuffer();
            //Getting notifications config
            Vector notifications = modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    ST300NotificationConfigInfo notif = (ST300NotificationConfigInfo) notifications.elementAt(i);
                    StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e){}
            }
            xml.append("</Notifications>");
            //Returning info
            return xml;
        }
        catch (Exception e) {return null;}
    }

    public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{
		// source is read as given; when absent, null is passed to the lookup. Each row is rendered
		// in its own try.
		try
		{
		   //Getting user info
		   GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
		   //Getting information from the request
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   String source  = request.getParameter("source");
		   //Result XML
		   StringBuffer xml = new StringBuffer();
		   //Getting notifications config
		   Vector notifications = modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
		   xml.append("<Notifications>");
		   for (int i = 0; i < notifications.size(); i++)
		   {
			  try
			  {
				  ST300OtherEventsNotificationInfo notif = (ST300OtherEventsNotificationInfo) notifications.elementAt(i);
				  StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
				  if (resultXML != null) xml.append(resultXML);
			  }
			  catch (Exception e){}
		   }
		   xml.append("</Notifications>");
		   //Returning info
		  return xml.toString();
		}
		catch (Exception e) {return null;}
	}

	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{
		// Returns one digital input event; a missing event makes makeXMLDigitalInputEvent return
		// null, whose toString throws, and the answer is null.
		try
		{
		   //Getting ids
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   int eventId = Integer.parseInt(request.getParameter("eventId"));
		   //Getting event info
		   ST300DigitalInputEvent event = modelDBMethods.getDeviceDigitalInputConfig(deviceId,eventId);
		   //return info
		   return makeXMLDigitalInputEvent(event).toString();
		}
		catch (Exception e) {return null;}
	}

    public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
     {
         // A notification that is not the session user's comes back null; the renderer catches its
         // own error and returns null, and toString on that null ends the method with null.
         try
         {
            //Getting ids
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //Getting notification info
            ST300DigitalInputNotificationConfig notif = getOwnDigitalInputNotification(request, deviceId, notificationId);
            //return info
            return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
         }
         catch (Exception e) {return null;}
     }

    private ST300DigitalInputNotificationConfig getOwnDigitalInputNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        // The notification is returned only when its userId equals the session user's.
        // getSession(false) does not create a session, so a request without one throws and the
        // callers return null.
        ST300DigitalInputNotificationConfig notif = modelDBMethods.getDigitalInputNotificationConfig(deviceId, notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.userId == auxUser.userId) ? notif : null;
    }

    public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
     {
         try
         {
            //Getting ids
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            //Getting notification info
            ST300AnalogInputNotificationConfig notif = getOwnAnalogInputNotification(request, deviceId, notificationId);
            //return info
            return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
         }
         catch (Exception e) {return null;}
     }

    private ST300AnalogInputNotificationConfig getOwnAnalogInputNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        // Same owner rule as the digital input lookup, for analog notifications.
        ST300AnalogInputNotificationConfig notif = modelDBMethods.getAnalogInputNotificationConfig(deviceId, notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.userId == auxUser.userId) ? notif : null;
    }

    public String getXMLGetNotificationConfig(HttpServletRequest request)
    {
        try
        {
           //Getting ids
           int notificationId = Integer.parseInt(request.getParameter("notificationId"));
           int deviceId = Integer.parseInt(request.getParameter("deviceId"));
           //Getting notification info
           ST300NotificationConfigInfo notif = getOwnEventNotification(request, deviceId, notificationId);
           //return info
           return getXMLNotificationConfigInfo(notif).toString();
        }
        catch (Exception e) {return null;}
    }

    private ST300NotificationConfigInfo getOwnEventNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        // Same owner rule for basic event notifications.
        ST300NotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.userId == auxUser.userId) ? notif : null;
    }

    public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{
		try
		{
		   //Getting ids
		   int notificationId = Integer.parseInt(request.getParameter("notificationId"));
		   int deviceId = Integer.parseInt(request.getParameter("deviceId"));
		   //Getting notification info
		   ST300OtherEventsNotificationInfo notif = getOwnOTHERNotification(request, deviceId, notificationId);
		   //return info
		   return getXMLOTHERNotificationConfigInfo(notif).toString();
		}
		catch (Exception e) {return null;}
	}

    private ST300OtherEventsNotificationInfo getOwnOTHERNotification(HttpServletRequest request, int deviceId, int notificationId)
    {
        // Same owner rule for source and name notifications.
        ST300OtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.userId == auxUser.userId) ? notif : null;
    }

    /**
     * Basic notification layout: type, both contacts, the schedule and the two event flags;
     * contact and schedule values sit in CDATA.
     */
    public StringBuffer getXMLNotificationConfigInfo(ST300NotificationConfigInfo notif)
    {
        try
        {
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
        catch (Exception e){return null;}
    }




    /**
     * Like getXMLNotificationConfigInfo, but with Source and Name in place of Type and the event
     * flags.
     */
    public StringBuffer getXMLOTHERNotificationConfigInfo(ST300OtherEventsNotificationInfo notif) {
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
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Digital input notifications carry only mail contacts, so no phone or operator fields appear.
     */
    public StringBuffer makeXMLDigitalInputNotificationConfigInfo(ST300DigitalInputNotificationConfig notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            //Atributos
            xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
            xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
            xml.append("<SourceName><![CDATA[" + notif.sourceName + "]]></SourceName>");
            xml.append("<GivenName><![CDATA[" + notif.givenName + "]]></GivenName>");
            xml.append("<Category><![CDATA[" + notif.category + "]]></Category>");
            //Envio de datos
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            //Horario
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
     * The analog layout adds the input number and the min and max values the notification watches.
     */
    public StringBuffer makeXMLAnalogInputNotificationConfigInfo(ST300AnalogInputNotificationConfig notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            //Atributos
            xml.append("<EventIdInAllowedTable>" + notif.eventIdInAllowedTable + "</EventIdInAllowedTable>");
            xml.append("<DeviceId>" + notif.deviceId + "</DeviceId>");
            xml.append("<EventName><![CDATA[" + notif.eventName + "]]></EventName>");
            xml.append("<EventCategory><![CDATA[" + notif.eventCategory + "]]></EventCategory>");
            xml.append("<InputNumber><![CDATA[" + notif.input + "]]></InputNumber>");
            xml.append("<MinValue><![CDATA[" + notif.minValue + "]]></MinValue>");
            xml.append("<MaxValue><![CDATA[" + notif.maxValue + "]]></MaxValue>");
            //Envio de datos
            xml.append("<SendMail>" + notif.sendmail + "</SendMail>");
            xml.append("<MailA><![CDATA[" + notif.mailA + "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB + "]]></MailB>");
            //Horario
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
     * minutesAgo sets how far back a position counts; minutesAgo * 60 is computed in int before
     * the long factor, so 10 gives now minus 600,000 ms.
     */
    @Override
    public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
        try{
            //Se define el tiempo limite a buscar.
            long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
            ST300ResultPoint result = null;
            result = getLastKnownExactPosition(deviceId, selectedInterval);
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            xml.append("<DeviceId>" + deviceId + "</DeviceId>");
            // WAIT means no position since the cut-off time; the client is expected to ask again.
            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            } else {
                xml.append("<Status>READY</Status>");
                // Location types outside 0 to 3 give READY with no PositionResult element.
                if (result.locationType == 0
                        || result.locationType == 1 || result.locationType == 2
                        || result.locationType == 3) {
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA["+ result.MCC +" "+ result.MNC+ " " + result.LAC + " " + result.CID +"]]></CellId>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
                    xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                    xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                    xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");

                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams + "]]></ExternalEventParams>");

                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");


                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    if(result.hasAnalog1){
                        xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                        xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                        xml.append("<EvtAnalog1><![CDATA["+ result.evtAnalog1 + "]]></EvtAnalog1>");
                    }

                    xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                    if(result.hasAnalog2){
                        xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                        xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                        xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                    }

                    xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                    if(result.hasDigital1){
                        xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                        xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                        xml.append("<EvtDigital1><![CDATA["+ result.evtDigital1 + "]]></EvtDigital1>");
                    }

                    xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                    if(result.hasDigital2){
                        xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                        xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                        xml.append("<EvtDigital2><![CDATA["+ result.evtDigital2 + "]]></EvtDigital2>");
                    }

                    
                    xml.append("</PositionResult>");
                }
            }
            xml.append("</CurrentPositionRequestStatus>");
            return xml.toString();
        }catch(Exception e){
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * compareTime comes from the request as millis; the lookup tries an exact position first and
     * then a fallback query. Unlike getXMLLastKnownPosition, the answer carries no DeviceId
     * element.
     */
    @Override
    public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String compareTime = request.getParameter("compareTime");
            ST300ResultPoint result = null;
            result = checkIfCurrentPositionIsAvailable(deviceId, Long.parseLong(compareTime));
            StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
            if (result == null) {
                xml.append("<Status>WAIT</Status>");
            } else {
                xml.append("<Status>READY</Status>");
                if (result.locationType == 0
                        || result.locationType == 1 || result.locationType == 2
                        || result.locationType == 3) {
                    xml.append("<PositionResult>");
                    xml.append("<IdResult>" + result.resultId + "</IdResult>");
                    xml.append("<IdDevice>" + result.deviceId + "</IdDevice>");
                    xml.append("<Latitude><![CDATA[" + result.latitude.toString() + "]]></Latitude>");
                    xml.append("<Longitude><![CDATA[" + result.longitude.toString() + "]]></Longitude>");
                    xml.append("<Time>" + result.time + "</Time>");
                    xml.append("<LocationType>" + result.locationType + "</LocationType>");
                    xml.append("<CellId><![CDATA["+ result.MCC +" "+ result.MNC+ " " + result.LAC + " " + result.CID +"]]></CellId>");
                    xml.append("<HasCellPosition>0</HasCellPosition>");
                    xml.append("<Speed><![CDATA[" + result.speed + "]]></Speed>");
                    xml.append("<Bearing><![CDATA[" + result.bearing + "]]></Bearing>");
                    xml.append("<Ignition><![CDATA[" + result.ignition + "]]></Ignition>");
                    xml.append("<EventType><![CDATA[" + result.eventType + "]]></EventType>");
                    xml.append("<EventName><![CDATA[" + this.getEventTypeName(result.eventType) + "]]></EventName>");
                    xml.append("<ExternalEventId>" + result.externalEventId + "</ExternalEventId>");
                    xml.append("<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>");
                    xml.append("<ExternalEventName><![CDATA[" + result.externalEventName + "]]></ExternalEventName>");
                    xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource + "]]></ExternalEventSource>");
                    xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams + "]]></ExternalEventParams>");

                    xml.append("<OtherParams><![CDATA[" + result.otherParams + "]]></OtherParams>");


                    xml.append("<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>");
                    if(result.hasAnalog1){
                        xml.append("<Analog1><![CDATA[" + result.analog1 + "]]></Analog1>");
                        xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 + "]]></CatAnalog1>");
                        xml.append("<EvtAnalog1><![CDATA["+ result.evtAnalog1 + "]]></EvtAnalog1>");
                    }

                    xml.append("<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>");
                    if(result.hasAnalog2){
                        xml.append("<Analog2><![CDATA[" + result.analog2 + "]]></Analog2>");
                        xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 + "]]></CatAnalog2>");
                        xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 + "]]></EvtAnalog2>");
                    }

                    xml.append("<HasDigital1><![CDATA[" + result.hasDigital1 + "]]></HasDigital1>");
                    if(result.hasDigital1){
                        xml.append("<Digital1><![CDATA[" + result.digital1 + "]]></Digital1>");
                        xml.append("<CatDigital1><![CDATA[" + result.catDigital1 + "]]></CatDigital1>");
                        xml.append("<EvtDigital1><![CDATA["+ result.evtDigital1 + "]]></EvtDigital1>");
                    }

                    xml.append("<HasDigital2><![CDATA[" + result.hasDigital2 + "]]></HasDigital2>");
                    if(result.hasDigital2){
                        xml.append("<Digital2><![CDATA[" + result.digital2 + "]]></Digital2>");
                        xml.append("<CatDigital2><![CDATA[" + result.catDigital2 + "]]></CatDigital2>");
                        xml.append("<EvtDigital2><![CDATA["+ result.evtDigital2 + "]]></EvtDigital2>");
                    }
                    xml.append("</PositionResult>");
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
     * ZoneIsRoute and Type are both filled from zoneInfo.type; a notification without zone info
     * fails here and the caller leaves it out.
     */
    public StringBuffer getXMLZoneNotificationConfigInfo(ST300ZoneNotificationConfig notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<UserId>" + notif.userId + "</UserId>");
            xml.append("<ZoneId>" + notif.zoneInfo.idZone + "</ZoneId>");
            xml.append("<ZoneName><![CDATA[" + notif.zoneInfo.name + "]]></ZoneName>");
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
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lists only active zone notifications of the session user for the device.
     */
    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request,HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) {
        try {
            Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
            for (int i = 0; i < notifications.size(); i++) {
                try {
                    ST300ZoneNotificationConfig notif = (ST300ZoneNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }
            xml.append("</ZoneNotificationsConfigs>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request){
        try{
            // The notification must belong to the requested device
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            ST300ZoneNotificationConfig notif = getOwnZoneNotification(request, deviceId, notificationId);
            if (notif == null) {
                return null;
            }
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Unlike the other owner lookups, the notification is fetched by id alone, so both its
     * deviceId and its userId are compared here.
     */
    private ST300ZoneNotificationConfig getOwnZoneNotification(HttpServletRequest request, int deviceId, int notificationId) {
        ST300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
    }
    
    /**
     * Parses arrive, leave, contacts and schedule; the schedule follows the same HH:MM and
     * overnight rules as the other notification forms.
     */
    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request){
        try {
            String message = "";
            String insertId = "null";
            //Parameters
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            //Trigger de zonas
            boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
            //Envio
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA = Integer.parseInt(request.getParameter("operatorA"));
            int operatorB = Integer.parseInt(request.getParameter("operatorB"));
            String phoneA = request.getParameter("phoneA");
            String phoneB = request.getParameter("phoneB");
            String mailA = request.getParameter("mailA");
            String mailB = request.getParameter("mailB");
            //Horario
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false;
            String startTime = "00:00:00";
            String endTime = "23:59:59";
            int days = Integer.parseInt(request.getParameter("days"));
            if(!allTime) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
                int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
                startTime = startTime + ":00";
                endTime = endTime + ":00";

                //Definir overnight
                if(secondsStartTime >= secondsEndTime)  {
                    overnight = true;
                }
            }
            //Datos inicializados, editar.
            boolean result = getOwnZoneNotification(request, deviceId, notificationId) != null && editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result) {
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
	 * Creates a zone notification from request parameters and returns its new id.
	 * insertZoneNotificationConfig also queues the zone and the combined notification config for
	 * the device, so OK requires that config command to have been queued.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification (HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			
			String message = "";
			boolean result = false;
			// InsertId starts empty rather than the literal null used by other handlers; on
			// success it holds the new notification id.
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
			if(allTime == false)
			{
				startTime = request.getParameter ("startTime");
				endTime = request.getParameter ("endTime");
				
				String[] splittedStartTime = startTime.split (":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime += ":00";
				endTime += ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
	
	/**
	 * Route counterpart: insertRouteNotificationConfig stores the notification and queues the
	 * route and its notification config for the device.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification (HttpServletRequest request, HttpSession session)
	{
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
			if(allTime == false)
			{
				startTime = request.getParameter ("startTime");
				endTime = request.getParameter ("endTime");
				
				String[] splittedStartTime = startTime.split (":");
				String[] splittedEndTime = endTime.split(":");
				
				int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
				
				startTime += ":00";
				endTime += ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, 
					phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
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
	
	/**
	 * The zone notification is deleted only when it belongs to the session user and this device;
	 * deleteZoneNotification may then also remove the zone from the device.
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

			modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
			ST300ZoneNotificationConfig notif = getOwnZoneNotification(request, deviceId, idNotification);
			if(notif != null)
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
	 * Reuses a live connection; otherwise connects with the MySQL JDBC driver using the group's
	 * URL, user and password. A null group throws and gives false.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			if(resultsDB.validateIfIsConnectedToDB())
				return true;
			return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, 
				distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Queues one command or several. All messages of one transaction share its id and timestamp
	 * and are queued in order; the first failure stops the loop and leaves earlier ones queued.
	 */
	public boolean sendTransactionToDevice(int deviceId, TransactionInfo transactionInfo, boolean urgent, int retry)
	{
		try
		{
			if(validateAndConnectToResultsDB() == false)
				return false;
			long now = System.currentTimeMillis();
			String timeTextNow = dateHandler.getTimeText(now, "UTC");
			
			// transactionId must parse as a long; otherwise the catch returns false and nothing is
			// queued.
			long externalId = Long.parseLong(transactionInfo.transactionId);
		
			if(transactionInfo.hasMultiple == false)
			{
				return sendSingleCommand(deviceId, externalId, transactionInfo.messageInFormat, urgent, now, timeTextNow, retry);
			}
			else
			{
				for(int i = 0;i < transactionInfo.multipleMessages.size(); ++i)
				{
					String msg = transactionInfo.multipleMessages.get(i);
					boolean sent = sendSingleCommand(deviceId, externalId, msg, urgent, now, timeTextNow, retry);
					if(sent == false)
						return false;
				}
				return true;
			}			
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Non-urgent commands are only inserted with status pending, and whether the insert returned
	 * an id decides the result. Urgent ones are inserted as accepted, their retry count is
	 * increased and the text is written to the commands socket at once.
	 */
	public boolean sendSingleCommand(int deviceId, long externalId, String command, boolean urgent, long now, String timeTextNow, int retry)
	{
		try
		{
			if(urgent == false)
			{
				Integer cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "pending", "", now, now, 0L, timeTextNow, timeTextNow);
				if(cmdId == null)
					return false;
				return true;
			}
			else
			{
				// cmdId is unboxed to int; a null id throws and the catch returns false.
				int cmdId = resultsDB.insertCommandToSend(deviceId, externalId, command, retry, 0, "accepted", "", now, now, 0L, timeTextNow, timeTextNow);
				resultsDB.incrementCommandRetries(cmdId, now);
				String retryFlag = "retry=false";
				if(retry == 1)
					retryFlag = "retry=true";
				// The socket message appends the queue row id and the retry flag: command X with
				// row 57 and retry 1 becomes X transactionId=57 retry=true.
				String fullMessage = command + " transactionId=" + cmdId + " "+retryFlag;
				return sendMessageNOW(fullMessage);
			}
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * Reconnects when the socket is not usable, then writes the text followed by a newline and
	 * flushes so the buffered bytes leave at once.
	 */
	public boolean sendMessageNOW(String textoAEnviar)
	{
		try
		{
			if(validateSocketConnection() == false)
			{
				boolean connected = connectToDeviceMessagesServer ();
				if(connected == false)
					return false;
			}
			// write(int) keeps only the low 8 bits of each char, so the text goes out one byte per
			// character.
			for (int i = 0; i < textoAEnviar.length(); i++) {
				streamOutput.write( textoAEnviar.charAt( i ) );
			}
			// Byte 10 is a newline; it ends the message on the commands server's side.
			streamOutput.write( 10 );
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
	 * Each close has its own catch, so a null stream before any connection does not stop the
	 * socket close.
	 */
	public void closeConnection ()
	{
		try
		{
			try
			{
				streamOutput.close();
			}
			catch (Exception e) {}
			try
			{
				conexionAlTerminal.close();
			}
			catch(Exception e) {}
			// The fresh socket left behind is unconnected, which validateSocketConnection treats
			// as closed.
			conexionAlTerminal = new Socket ();
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	
	/**
	 * Always tears down the old connection first. On any failure the connection is closed again so
	 * no half-open state remains.
	 */
	public boolean connectToDeviceMessagesServer ()
	{
		try
		{
			logger.debug ("ENTRO AL METODO DE CONECTAR");
			try
			{
				closeConnection ();
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				SocketAddress socketAddress = new InetSocketAddress(inet,distributionGroupInfo.commandsPort);
				logger.debug (System.currentTimeMillis()+" VA A PEDIR CNX");
				
				conexionAlTerminal = new Socket ();
				// The connect waits at most 7000 ms; reads then time out after 60000 ms.
				conexionAlTerminal.connect(socketAddress,7000);
				logger.debug (System.currentTimeMillis()+" LISTA LA CNX");
				conexionAlTerminal.setSoTimeout (60000);
				streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
				return true;
			}
			catch(Exception e)
			{
				logger.error("Exception", e);
	 	    	closeConnection ();
				return false;
			}
		}
		catch(Exception x)
		{
			logger.debug ("EX CREANDO CONEX EN CLASE INFORMACION SOCKET"+x);
			return false;
		}
	}
	
	public boolean validateSocketConnection()
	{
		try
		{
			logger.debug ("VA A VALIDAR SOCKET CONNECTION");
			if(conexionAlTerminal == null)
			{
				logger.debug ("CONEXION AL TERMINAL ES NULL");
				return false;
			}

			// Any of four states counts as unusable: output shut down, not connected, closed or
			// not bound. The socket is then closed and replaced.
			if(conexionAlTerminal.isOutputShutdown() || conexionAlTerminal.isConnected()==false || conexionAlTerminal.isClosed()==true || conexionAlTerminal.isBound()==false)
			{
				logger.debug ("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
				closeConnection ();
				return false;				
			}
			logger.debug ("SOCKET ESTA OK");
			return true;
		}
		catch(Exception e)
		{
			closeConnection ();
			return false;
		}
	}
	
	/**
	 * Saves and rereads the panic button setting only; it returns true when the reread finds a row
	 * and sends nothing to the device.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		//DEVICE INFO
		ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo == null)
			return false;
		
		if(modelDBMethods.editDevicePanicButtonConfig(idDevice) == false)
			return false;
		
		//LEEMOS LA CONFIG PARA VERIFICAR QUE QUEDO GUARDADA
		ST300PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		if(panicButtonAlarmConfig == null)
			return false;
		
		return true;
		
	}
	
	
	/**
	 * Builds the call command and queues it with retry 1. On success sendTime is the queueing
	 * time, not a device acknowledgement. Returns null when building or queueing throws.
	 */
	public TransactionInfo sendConfigCallRequestToDevice (ST300CallConfig callConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			// sendOK and sendTime are reset first, so a failed queue reads as not sent with time
			// 0.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same build-and-queue pattern for the auto-answer command.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice (ST300AutoAnswerCallConfig callConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern; the allowed digital inputs become part of the tracking message.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice (ST300TrackingConfig trackingConfig, ST300DeviceInfo deviceInfo, Vector usedDigitalInputs)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo, usedDigitalInputs);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern for a digital output command; its transaction id becomes the history row id in
	 * editDeviceDigitalOutputConfig.
	 */
	public TransactionInfo sendConfigDigitalOutputRequestToDevice (ST300DigitalOutputConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigDigitalOutputMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern for harsh driving.
	 */
	public TransactionInfo sendConfigHarshDrivingRequestToDevice (ST300HarshDrivingConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigHarshDrivingMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern for crash detection.
	 */
	public TransactionInfo sendConfigCrashDetectionRequestToDevice (ST300CrashDetectionConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigCrashDetectionMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern; the message uses the speed config after the caller has updated its limit and
	 * enabled flag.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice (ST300SpeedAlertConfig speedAlertConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern for the ignition alarm.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice (ST300IgnitionSensorConfig ignitionAlarmConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Same pattern, with retry 0 stored on the queued row.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice (ST300MotorDisableConfig motorDisableConfig, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO (SIN REINTENTO)
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 0);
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
	 * Same pattern for start-stop.
	 */
	public TransactionInfo sendConfigStartStopRequestToDevice (ST300StartStopConfig config, ST300DeviceInfo deviceInfo)
	{
		try
		{
			
			//EL MENSAJE
			TransactionInfo transactionInfo = messageBuilder.makeConfigStartStopMessage(config, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0L;
		
			//ENVIAMOS EL COMANDO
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
	 * Returns null when the results database is unreachable; callers treat null as failure.
	 */
	public ArrayList<ST300ResultPoint> getResultPointsWithinInterval (int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS)
	{
		try
		{
			if(validateAndConnectToResultsDB() == false)
				return null;
			
			return resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public String getEventTypeName(int eventType)
	{
	
		return "";
	}
	
	/**
	 * An exact position newer than compareTime wins; only when none exists is the fallback query
	 * used.
	 */
	@Override
	public ST300ResultPoint checkIfCurrentPositionIsAvailable (int deviceId, long compareTime)
	{
		try
		{
			if(validateAndConnectToResultsDB() == false)
				return null;
			
			ST300ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, compareTime);
			if(result != null)
				return result;
				
			return resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Every failure, including a database connection that cannot be made, returns null rather than
	 * throwing.
	 */
	@Override
	public ST300ResultPoint getLastKnownExactPosition(int deviceId, long compareTime){
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			return resultsDB.getLastKnownExactPosition(deviceId, compareTime);			
		}
		catch (Exception e) {
			return null;
		}		
	}

	/**
	 * Asks for the last exact position with compareTime 0 and converts it to the generic type.
	 */
	@Override
	public GenericLocationInfo getMostRecentGenericLocation(int deviceId) {
		try {
			logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
			if (!validateAndConnectToResultsDB()) {
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());
			ST300ResultPoint result = resultsDB.getLastKnownExactPosition(deviceId, 0);
			// If no position is stored, result is null. The NullPointerException this causes is
			// caught below and returns null.
			return result.toGenericLocation();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts every point in the interval to GenericLocationInfo, keeping their order; a null
	 * list from the results database throws and returns null.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinInterval(
			int deviceId, long startTime, long endTime, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST300ResultPoint> results = resultsDB
					.getResultPointsWithinInterval(deviceId, startTime, endTime, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST300ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}		
	}
	
	@Override
	public ArrayList<GenericLocationInfo> getGenericLocationsWithinIntervalFilteringByEventTypes(
			int deviceId, long startTime, long endTime, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			// An empty event list returns null rather than an empty list. The same happens when
			// none of the names map to codes, so callers cannot tell "no filter" from "no match".
			if (eventTypes.isEmpty()) {
				return null;
			}
			ArrayList<Integer> eventIds = parseEventNamesToEventIds(eventTypes);
			if (eventIds.isEmpty()) {
				return null;
			}
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST300ResultPoint> results = resultsDB
				.getResultPointsWithinIntervalFilteringByEventTypes(
						deviceId, startTime, endTime, eventIds, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST300ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;
		}
		catch (Exception e) {
			return null;
		}	
	}
	
	/**
	 * Names with no codes, or whose lookup throws, are skipped silently. The result can therefore
	 * be empty even when names is not, and an id may appear more than once if names overlap.
	 */
	public ArrayList<Integer> parseEventNamesToEventIds(ArrayList<String> names) {
		// getEventCodes is a static lookup on ST300ResultPoint; its lists are appended in the
		// order of the names.
		try {
			ArrayList<Integer> eventIds = new ArrayList<Integer>();
			for (int i = 0; i < names.size(); i++) {
				try {
					ArrayList<Integer> aux = ST300ResultPoint.getEventCodes(names.get(i));
					if (aux != null) {
						eventIds.addAll(aux);
					}
				}
				catch(Exception e) {
					
				}
			}
			return eventIds;
		}
		catch (Exception e) {
			return null;
		}			
	}	

	/**
	 * speed is passed to the results database as the threshold; matching points are converted in
	 * order.
	 */
	@Override
	public ArrayList<GenericLocationInfo> getOverspeedGenericLocationsWithinInterval(
			int deviceId, long startTime, long endTime, 
			float speed, boolean ignoreEventsWithoutGPS) {
		try {
			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			
			ArrayList<GenericLocationInfo> genericResults = new ArrayList<GenericLocationInfo>();
			ArrayList<ST300ResultPoint> results = resultsDB
					.getOverspeedResultPointsWithinInterval(
							deviceId, startTime, endTime, speed, ignoreEventsWithoutGPS);
			for (int i = 0; i < results.size(); i++) {
				ST300ResultPoint resultPoint = results.get(i);
				genericResults.add(resultPoint.toGenericLocation());
			}
			return genericResults;	
		}
		catch (Exception e) {
			return null;
		}		
	}	
	
	/**
	 * Wraps the odometer increase between from and to in a GenericOdometerInfo.
	 */
	@Override
	public GenericOdometerInfo getGenericOdometerInfo(int deviceId, long from, long to) {
		try {

			if (!validateAndConnectToResultsDB()) {
				return null;
			}
			
			// A null odometer value from the database is passed on as a null result, not as zero.
			Float odometer = resultsDB.getOdometerIncreaseWithinInterval(deviceId, from, to);
			if (odometer == null) {
				return null;
			}
			// The method label readByDevice tells callers the value came from the device's own
			// odometer readings.
			String method = "readByDevice";
			return new GenericOdometerInfo(odometer, method);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Saves the edited fields first; if that fails, nothing else runs. The rest rebuilds the
	 * device side of the zone from all notifications that share it.
	 */
	public boolean editZoneNotificationConfig(int notificationId, 
			boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, 
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB) {
		
		if (!modelDBMethods.editZoneEventNotificationConfig(notificationId, arrive, leave, sendsms,
				sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, 
				days, overnight, allTime, startTime, endTime)) {
			return false;
		}
		
		ST300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if (notif == null) {
			return false;
		}
		// The arrive and leave flags are recomputed across all notifications for this zone and
		// device, not taken from the edited one. The device then gets the combined setting of
		// every notification sharing the zone.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);
		if (!dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId)) {
			return false;
		}
		// This step inserts the device config row only if it is missing, and the next step
		// overwrites it. Together they keep exactly one up-to-date row whatever existed before.
		if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		if (!modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent)) {
			return false;
		}
		
		// The device lookup comes after all database writes, so an unknown device leaves those
		// writes in place and returns false.
		ST300DeviceInfo deviceBasicInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
		if (deviceBasicInfo == null) {
			return false;
		}
		
		// The zone geometry is sent before the notification config, and putNeedZoneNotifConfig
		// marks the config as pending before its own send. The return value of sendZoneToDevice is
		// ignored, so a failed zone send does not stop the notification send.
		GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
		sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
		if (!modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice)) {
			return false;
		}
		
		// The command carries the combined flags, not only those of the edited notification.
		TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
				notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
		if (!notifTransaction.sendOK) {
			return false;
		}
		// The return value here does not change the outcome. Both branches return true, so a
		// failure to record the sent flag still reports success once the device send has gone out.
		if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1,
				notifTransaction.sendTime, notifTransaction.transactionId)) {
			return true;
		}
		return true;
	}
	
	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, 
			boolean arrive, boolean leave, ST300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			transactionInfo = messageBuilder
					.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// Flags start as not sent with time 0. They only become true plus the current time
			// when sendTransactionToDevice reports success, so callers can rely on sendOK alone.
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}
	
	/**
	 * This method is synchronized so that concurrent inserts for the same device do not interleave
	 * the combined arrive/leave computation with the device sends.
	 */
	public synchronized Integer insertZoneNotificationConfig(
			int deviceId, int zoneId, boolean arrive, boolean leave, 
			boolean sendsms, boolean sendmail,
			int days, boolean overnight, boolean allTime, 
			String startTime, String endTime, 
			String phoneA, int operatorA, String phoneB, int operatorB,
			String mailA, String mailB, int userId) {
		// Order: load device and zone, insert the notification, ensure the device-zone relation,
		// recompute the combined arrive and leave flags, ensure then update the device row, send
		// the zone, send the notification config and record status. Returns the new id once the
		// notification config was queued.
		try {
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// The device info is not null-checked. An unknown deviceId only fails at
			// sendZoneToDevice below, after the notification and relation rows have already been
			// written, and the catch then returns null.
			ST300DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods
					.getST300DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo = appManager.devicesAdministration.getZoneInfo(zoneId, true);
			// A missing zone returns null before any row is written.
			if (zoneInfo == null) {
				return null;
			}
			String status = "active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(
					deviceId, zoneId, arrive, leave, sendsms, sendmail,
					phoneA, operatorA, phoneB, operatorB,
					mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			if (notificationId == null) {
				return null;
			}
			
			// insertedNotif is not null-checked. If it is null, the code throws at the flag
			// lookups and the catch returns null, with the notification row already inserted.
			ST300ZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);

			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if (!dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId)) {
				return null;
			}
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
			if (!modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			if (!modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent)) {
				return null;
			}
			
			// The zone send result is not checked; only the notification config send decides the
			// outcome.
			sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
					insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);
			if (!notifTransaction.sendOK) {
				return null;
			}
			// Both branches return notificationId. A failed flag update after a successful send
			// still yields the new id.
			if (!modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1,
					notifTransaction.sendTime, notifTransaction.transactionId)) {
				return notificationId;
			}
			return notificationId;
		}
		catch (Exception e) {
			return null;
		}		
	}	

	/**
	 * deviceInfo is used without a null check and there is no catch, so an unknown device throws
	 * to the caller.
	 */
	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId) {
		ST300DeviceInfo deviceInfo = modelDBMethods
				.getST300DeviceInfoWithCommunicationParameters(deviceId);
		// The zone is marked as needing configuration before the send is tried. If the send fails,
		// the method returns false before the status-1 update, so the record stays in that pending
		// state.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);
		TransactionInfo transactionInfo = sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);
		if (!transactionInfo.sendOK) {
			return false;
		}
		// Status 1 and the transaction id are recorded only after a successful queue.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1,
				transactionInfo.sendTime, transactionInfo.transactionId);
		return true;
	}
	
	/**
	 * Special zones go out as polygons; all others go out as circles built from latitude,
	 * longitude and radius. A null builder result returns null.
	 */
	public TransactionInfo sendConfigZoneRequestToDevice(
			GarneTroUserZone zoneInfo, ST300DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			if (zoneInfo.isSpecialZone) {
				// The polygon string is rewritten in two passes, and the order matters. First
				// every comma becomes a colon, then every space becomes a comma. Example: "1,2
				// 3,4" becomes "1:2 3:4" and then "1:2,3:4". Swapping the passes would turn the
				// new commas into colons as well.
				String polygon = zoneInfo.polygon.replace(",", ":");
				polygon = polygon.replace(" ", ",");

				transactionInfo = messageBuilder
						.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
				if (transactionInfo == null) {
					return null;
				}
			}
			else {
				// Latitude, longitude and radius are passed as their toString text; a null value
				// throws and the method returns null.
				transactionInfo = messageBuilder
						.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude
								.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
				if (transactionInfo == null) {
					return null;
				}
			}
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			//se envia el paquete de configuracion al device
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			if (sent) {
				transactionInfo.sendOK = true;
				transactionInfo.sendTime = System.currentTimeMillis();
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}

	/**
	 * Removing a zone from a device also removes every notification on it.
	 */
	@Override
	public boolean deleteZoneFromDevice(int deviceId, int idZone) {
		return deleteZoneAndNotificationFromDevice(deviceId, idZone);
	}
	
	/**
	 * Same for routes: the route and its notifications go together.
	 */
	@Override
	public boolean deleteRouteFromDevice(int deviceId, int routeId) {
		return deleteRouteAndNotificationFromDevice(deviceId, routeId);
	}

	
	public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone) {
		ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
		if (deviceInfo == null) {
			return false;
		}
		// The zone info fetched here is discarded; only the call itself is made.
		appManager.devicesAdministration.getZoneInfo(idZone, true);
		// Database rows are removed first: notifications, then the notification relation, then the
		// device-zone relation. After that the device is told to drop the notification and then
		// the zone. The results of these calls are ignored, and the method returns true once
		// device info is found.
		modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
		dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);
		deleteZoneNotificationFromDevice(idZone, deviceInfo);
		// sendDeleteZoneRequestToDevice returns null on an exception. That would throw on the next
		// line, and nothing in this method catches it.
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(idZone, deviceInfo);
		// Status 5 marks a delete request, in contrast to 1 used after configuration sends. It is
		// recorded even when sendOK is false, in which case sendTime stays 0.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5,
				transactionInfo.sendTime, transactionInfo.transactionId);
		return true;		
	}
	
	/**
	 * Tells the device to drop the zone's notification config; status 5 is recorded only when the
	 * request was queued.
	 */
	public boolean deleteZoneNotificationFromDevice(int zoneId, 
			ST300DeviceInfo deviceInfo) {
		try {
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
			TransactionInfo transactionInfo = sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
			if (transactionInfo == null) {
				return false;
			}
			if (!transactionInfo.sendOK) {
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5,
					transactionInfo.sendTime, transactionInfo.transactionId);
			return true;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}		
	}
	
	/**
	 * Returns null when messageBuilder cannot build the message, which the caller turns into
	 * false.
	 */
	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, ST300DeviceInfo deviceInfo) {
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
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}		
	}
	
	/**
	 * Unlike the notification variant, a null message from messageBuilder throws at the next line
	 * and the method returns null.
	 */
	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, ST300DeviceInfo deviceInfo) {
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
			return null;
		}		
	}
	
	public boolean deleteZoneNotification(int notificationId) {
		try {
			// The notification is read before it is deleted, because its deviceId and zoneId are
			// needed afterwards. A null result is caught by the outer catch, which returns false.
			ST300ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if (!modelDBMethods.deleteZoneNotification(notificationId)) {
				return false;
			}
			ST300DeviceInfo deviceInfo = modelDBMethods
					.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
			Vector notifications = 
				modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);
			// The zone is only removed from the device when no other notification still uses it.
			// The relation deletes here repeat those inside deleteZoneAndNotificationFromDevice.
			if (notifications.size() == 0) {
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);
				deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
			}			
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Resends every zone the device uses, one by one.
	 */
	public synchronized void sendAllZonesADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			// The device info lookup result is unused. sendZoneToDevice fetches its own.
			modelDBMethods.getST300DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					// Each zone is handled in its own try, so one failing zone is logged and does
					// not stop the rest from being sent.
					int idZone = ((Integer) zonesIds.elementAt(i)).intValue();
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
	 * Resends the combined arrive and leave config for every zone the device uses.
	 */
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice) {
		try {
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			ST300DeviceInfo deviceInfo = modelDBMethods
					.getST300DeviceInfoWithCommunicationParameters(idDevice);
			for (int i = 0; i < zonesIds.size(); i++) {
				try {
					int idZone = ((Integer) zonesIds.elementAt(i)).intValue();
					// Flags are recomputed from all notifications on the zone, as in the edit and
					// insert paths.
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);
					TransactionInfo notifTransaction = sendConfigNotifRequestToDevice(
							idZone, arriveEvent, leaveEvent, deviceInfo);
					// The flag is only updated when the send succeeded. A null transaction throws
					// into the per-zone catch and is logged.
					if (notifTransaction.sendOK) {
						modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1,
								notifTransaction.sendTime, notifTransaction.transactionId);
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
	
	@Override
	public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = 
					messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			// The last argument is 0 here but 1 for the zone and notification sends.
			boolean sent = sendTransactionToDevice(
					deviceInfo.idDevice, transactionInfo, false, 0);
			if (sent) {
				transactionInfo.sendOK = true;
				// Sent time is backdated by 40000 ms (40 s), unlike the other send methods.
				// Example: sent at 1000000 ms, recorded as 960000. Any later comparison against
				// this time, such as passing it as compareTime to getLastKnownExactPosition, will
				// accept points up to 40 s older than the actual send.
				transactionInfo.sendTime = System.currentTimeMillis() - 40000;
			}
			return transactionInfo;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
	}	
	
	
	

	
    //DISTANCE NOTIFICATIONS FUNCS
    public StringBuffer makeDistanceNotificationConfigXML(ST300DistanceNotificationConfig notif){
    	// AlertDistance is stored in meters and shown divided by 1000, so 5000 m appears as 5.0;
    	// AlertToShow and UnitsToShow keep what the user typed. A null alertDistance throws and
    	// the row is dropped.
    	try{
    		StringBuffer xml=new StringBuffer();
    		xml.append("<Notification>");
    		xml.append("<Id>"+"<![CDATA["+notif.id+"]]>"+"</Id>");
    		xml.append("<DeviceId>"+"<![CDATA["+notif.idDevice+"]]>"+"</DeviceId>");
    		xml.append("<Type>"+"<![CDATA["+notif.type+"]]>"+"</Type>");
    		xml.append("<PartialDistance>"+"<![CDATA["+notif.partialDistance+"]]>"+"</PartialDistance>");
    		xml.append("<AlertDistance>"+"<![CDATA["+((notif.alertDistance.floatValue())/1000.0)+"]]>"+"</AlertDistance>");
    		xml.append("<ZeroDate>"+"<![CDATA["+notif.zeroDate+"]]>"+"</ZeroDate>");
    		xml.append("<SentMail>"+"<![CDATA["+notif.sentMail+"]]>"+"</SentMail>");
    		xml.append("<Name>"+"<![CDATA["+notif.name+"]]>"+"</Name>");
    		xml.append("<Mail1>"+"<![CDATA["+notif.mail1+"]]>"+"</Mail1>");
    		xml.append("<Mail2>"+"<![CDATA["+notif.mail2+"]]>"+"</Mail2>");
    		xml.append("<AlertToShow>"+"<![CDATA["+notif.alertToShow+"]]>"+"</AlertToShow>");
    		xml.append("<UnitsToShow>"+"<![CDATA["+notif.unitsToShow+"]]>"+"</UnitsToShow>");
    		xml.append("</Notification>");
    		
        	return xml;
    	}catch (Exception e){
    		return null;
    	}
    }
    /**
     * type selects the distance notification kind; the user comes from the session.
     */
    public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session) {
		try{
			GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			String type=request.getParameter("type");
			return this.getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
			
			
    	}catch (Exception e){
    		return null;
    	}
    }
    /**
     * Only active notifications for the user and type are listed; getXMLGetAllNotifs passes
     * PARTIAL and TOTAL.
     */
    public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId,int userId,String type){
       	try{
       		StringBuffer xml=new StringBuffer();
       		Vector notifications=modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
       		xml.append("<Notifications>");
       		for(int i=0;i<notifications.size();i++){
       			try{
       				ST300DistanceNotificationConfig notif=(ST300DistanceNotificationConfig)notifications.elementAt(i);
       				StringBuffer resultXML=makeDistanceNotificationConfigXML(notif);
       				if(resultXML!=null){
       					xml.append(resultXML);
       				}
       			}catch (Exception e){
       				
       			}
       		}
       		xml.append("</Notifications>");
        	return xml;
       	
       	}catch (Exception e){
       		return null;
       	}	
    }
    /**
     * A notification the user does not own becomes null; the renderer returns null and toString
     * ends the method with null.
     */
    public String getXMLGetDistanceNotificationConfig(HttpServletRequest request){
    	try{
    		int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		int deviceId=Integer.parseInt(request.getParameter("deviceId"));
    		
    		
    		ST300DistanceNotificationConfig notif=getOwnDistanceNotification(request, deviceId, notificationId);
    		return this.makeDistanceNotificationConfigXML(notif).toString();
    	}catch (Exception e){
    		return null;
    	}
    }
    /**
     * Owner rule as for the other notification kinds: the row must carry the session user's id.
     */
    private ST300DistanceNotificationConfig getOwnDistanceNotification(HttpServletRequest request, int deviceId, int notificationId){
    	ST300DistanceNotificationConfig notif=modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
    	GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
    	return (notif!=null && notif.userId==auxUser.userId)?notif:null;
    }
    /**
     * Converts to meters: 10 mi gives 16093.44, 5 km gives 5000, 100 yd gives 91.44, and m is
     * unchanged. Other units return null, and a null unit string is caught and also returns null.
     */
    public Float getDistanceInMeters(float value, String unitsToShow){
    	try{
    		if (unitsToShow.equals("mi")) { // if the user selects mi
				Double valueInMeters = value*1609.344;
				return valueInMeters.floatValue();
			} else if (unitsToShow.equals("m")) {
				return value;
			} else if (unitsToShow.equals("km")) {
				Double valueInMeters = value*1000.;
				return valueInMeters.floatValue();
			} else if (unitsToShow.equals("yd")) {
				Double valueInMeters = value*.9144;
				return valueInMeters.floatValue();
			} else {
				return null;
			}
    	}catch (Exception e){
    		return null;
    	}
    }
    /**
     * alertDistance arrives as value-units, e.g. 10-mi: 10 is kept for display and 16093.44 m is
     * stored. A new notification starts with partial distance 0, no mail sent, reach time 0 and
     * start time now.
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
       	  	
       	  	String alertDistanceString = request.getParameter("alertDistance");
       	  	String[] alertDistanceSplit = alertDistanceString.split("-");
       	  	String unitsToShow = alertDistanceSplit[1];
       	  	Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
       	  	// Unknown units make alertDistance null, which is stored as is.
       	  	Float alertDistance =  getDistanceInMeters(distanceToShow, unitsToShow);
       	  	
       	  	String time=request.getParameter("time");
       	  	
       	  	Float partialDistance=new Float(0);
       	  	boolean sentMail=false;
       	  	long reachTimeMillis=0;
       	  	long startTimeMillis=System.currentTimeMillis();
       	  	String status="active";
       	  	
       	  	// The new id decides OK or ERROR but is not copied into InsertId, which stays the text
       	  	// null.
       	  	Integer resultId=modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistance, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, distanceToShow, unitsToShow);
       	  	
       	  	StringBuffer xml=new StringBuffer("<AdminResult>");
			if(resultId!=null){
				message="OK";
			}else{
				message="ERROR";
			}
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(resultId!=null){
				xml.append("<OperationResult>true</OperationResult>");
			}else{
				xml.append("<OperationResult>false</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();
			
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    /**
     * Edits name, mails and alert distance after the owner check.
     */
    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	int deviceId=Integer.parseInt(request.getParameter("deviceId"));
    		
    		int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		String name=request.getParameter("name");
    		String mail1=request.getParameter("mail1");
    		String mail2=request.getParameter("mail2");
    		
    		String alertDistanceString = request.getParameter("alertDistance");
       	  	String[] alertDistanceSplit = alertDistanceString.split("-");
       	  	String unitsToShow = alertDistanceSplit[1];
       	  	Float distanceToShow = Float.parseFloat(alertDistanceSplit[0]);
       	  	Float alertDistance =  getDistanceInMeters(distanceToShow, unitsToShow);
    		
    		// sentMail is reset to false with every edit.
    		boolean sentMail=false;
    		
    		boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistance, sentMail, mail1, mail2, name, distanceToShow, unitsToShow);
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    /**
     * Deletes after the owner check; no device command is involved.
     */
    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	int deviceId=Integer.parseInt(request.getParameter("deviceId"));
       	  	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
    		
    		boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
    		
    		StringBuffer xml=new StringBuffer("<AdminResult>");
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
    		
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    /**
     * Resets the partial distance after the owner check, passing the time parameter and the
     * current millis.
     */
    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request){
    	try{
    		String message="";
       	  	String insertId="null";
    		
       	  	int deviceId=Integer.parseInt(request.getParameter("deviceId"));
       	  	int notificationId=Integer.parseInt(request.getParameter("notificationId"));
       	  	String time=request.getParameter("time");
    		
    		boolean result=getOwnDistanceNotification(request, deviceId, notificationId)!=null && modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());
    		
    		StringBuffer xml=new StringBuffer("<AdminResult>");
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
    		
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}
    }
    //GENERAL ROUTE FUNCS

	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo,int deviceId) {
		// Mirrors sendZoneToDevice: the route is marked pending, queued, and given status 1 only
		// after a successful queue; an unknown device throws to the caller.
		ST300DeviceInfo deviceInfo=modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId,deviceInfo.idDevice);//grabar el config route
		
		TransactionInfo transactionInfo=sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(!transactionInfo.sendOK){
			return false;
		}
		
		modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);//grabar el needConfig status=1
		return true;
	}
	
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo,ST300DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			// Same two-pass rewrite as polygons: commas become colons, then spaces become commas,
			// so 1,2 3,4 becomes 1:2,3:4.
			String line=routeInfo.lineCoordinates.replace(",", ":");
			line=line.replace(" ", ",");
			transactionInfo=messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
			if (transactionInfo==null) {
				return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch (Exception e){
			logger.error("Exception",e);
			
			return null;
		}
	}
	
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId){
		// Same order as insertZoneNotificationConfig, but not synchronized. A missing route
		// returns null before any write; later failures return null with the notification row
		// kept.
		try{
			
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			ST300DeviceInfo deviceBasicInfo=messageBuilder.modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);
			if(routeInfo==null){
				return null;
			}
			
			String status="active";
			Integer notificationId=modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);
			
			if(notificationId==null){
				return null;
			}
			
			
			ST300RouteNotificationConfig insertedNotif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
			
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			boolean result4=dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId);
			if(!result4){
				return null;
			}
			
			boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
			
			boolean resultConfig = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent);
			if(!resultConfig){
				return null;
			}
			boolean editConfigResult = modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent); 
			if(!editConfigResult){
				return null;
			}
			
			// The route send result is ignored; the notification config send decides the outcome.
			sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
			
			TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
			if(!notifTransaction.sendOK){
				return null;
			}
			
			boolean flagResult=modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1, notifTransaction.sendTime, notifTransaction.transactionId);
			if(!flagResult){
				return notificationId;
			}
			return notificationId;
			
		}catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Same build-and-queue pattern for the route notification config.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, ST300DeviceInfo deviceInfo){
		try{
			TransactionInfo transactionInfo=null;
			transactionInfo=messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = sendTransactionToDevice(deviceInfo.idDevice, transactionInfo, false, 1);
			
			if(sent){
				transactionInfo.sendOK=true;
				transactionInfo.sendTime=System.currentTimeMillis();
			}
			return transactionInfo;
		}catch (Exception e){
			logger.error("Exception",e);
			return null;
		}
	}
	/**
	 * Parses the route notification form; the schedule follows the HH:MM and overnight rules, and
	 * the edit runs only after the owner check.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request){
    	try{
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
    		
    		boolean overnight = false;
    		String startTime="00:00:00";
    		String endTime="23:59:59";
    		int days = Integer.parseInt(request.getParameter("days"));
			if (!allTime) { // if the range of time is limited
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
    		boolean result=getOwnRouteNotification(request, deviceId, notificationId)!=null && editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			
			StringBuffer xml=new StringBuffer("<AdminResult>");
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
    	}catch (Exception e){
    		logger.error("Exception",e);
    		return null;
    	}  	
	}
	
	/**
	 * Route counterpart of editZoneNotificationConfig: save, reread, recompute combined flags,
	 * ensure relation and device row, then send the route and the notification config.
	 */
	public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB){
		boolean result=modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);
		if (!result){
			return false;
		}
		ST300RouteNotificationConfig notif=modelDBMethods.getRouteNotificationDBInfo(notificationId);
		if(notif==null){
			return false;
		}
		boolean arriveEvent=modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
		boolean leaveEvent=modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);
		result=dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId);
		if(!result){
			return false;
		}
		result = modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if(!result){
			return false;
		}
		result = modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent);
		if(!result){
			return false;
		}
		ST300DeviceInfo deviceBasicInfo=modelDBMethods.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null){
			return false;
		}
		GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
		

		// The route send's result is overwritten by the next assignment, so only the pending-flag
		// step can stop the method here.
		result=sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
		result=modelDBMethods.putNeedRouteNotifConfig(notif.routeId,deviceBasicInfo.idDevice);
		if(!result){
			return false;
		}
		TransactionInfo notifTransaction=sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);
		if(!notifTransaction.sendOK){
			return false;
		}
		result=modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1,notifTransaction.sendTime, notifTransaction.transactionId);
		if(result){
			return true;
		}
		return true;
	}

	/**
	 * Deletion requires the notification to match this device and the session user;
	 * deleteRouteNotification may remove the whole route from the device.
	 */
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request) {
		try{			
			String message="";
			String insertId="null";
			boolean result = false;

			StringBuffer xml=new StringBuffer("<AdminResult>");
			
			int idNotification=Integer.parseInt(request.getParameter("notificationId"));
			int deviceId=Integer.parseInt(request.getParameter("deviceId"));
			modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);				
			result=getOwnRouteNotification(request, deviceId, idNotification)!=null && deleteRouteNotification(idNotification);
			
			if(result){
				message="Notificacion eliminada";
			}else{
				message="Error eliminando la notificacion";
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
		}catch (Exception e){
			return null;
		}	
	}


    public boolean deleteRouteNotification(int notificationId) {
        try {
            //1. SE OBTIENE LA NOTIFICACION DE LA BASE DE DE MODEL DEVICE Y SE LA BORRA DE ESA BASE.
            ST300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            if (!modelDBMethods.deleteRouteNotification(notificationId)) {
                return false;
            }
            ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(notif.deviceId);
            //2. SE VERIFICA SI QUEDA ALGUNA NOTIFICACIN QUE UTILICE LA RUTA.
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
            if (notifications.size() == 0) { //EN CASO NEGATIVO SE BORRA LA RUTA Y SU RELACION EN LA BASE.
                modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
                dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);

                deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Elimina una ruta y sus notificaciones tanto de la base de datos de model
     * device como del dispositivo.
     *
     * @param deviceId
     * @param routeId
     * @return false si no se encuentra el dispositivo
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
        ST300DeviceInfo deviceInfo = modelDBMethods.getST300DeviceInfoWithCommunicationParameters(deviceId);

        if (deviceInfo == null) {
            return false;
        }
        //1. OBTENGO LA INFORMACION DE LA RUTA
        appManager.devicesAdministration.getRouteInfo(routeId, true);
        // Database rows go first, then the device is told to drop the notification config and the
        // route, as in the zone variant.
        modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);

        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

        deleteRouteNotificationFromDevice(routeId, deviceInfo);
        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);

        // Status 5 marks the route delete request and is recorded whether or not the queue
        // succeeded.
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    /**
     * Returns false when the message could not be built or queued.
     */
    public boolean deleteRouteNotificationFromDevice(int routeId, ST300DeviceInfo deviceInfo) {
        try {

            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
            TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if (transactionInfo == null) {
                return false;
            }
            //SOLO SE ACTUALIZA EL ESTADO SI EL PEDIDO DE BORRADO SE ENVIO CORRECTAMENTE (sendOK EN TRUE).
            if (!transactionInfo.sendOK) {
                return false;
            }

            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5,
                    transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * A null message returns null; otherwise sendOK and sendTime are reset and updated as in the
     * other send methods.
     */
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, ST300DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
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
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * The built message is not null-checked; a null makes the next line throw and the method
     * return null.
     */
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, ST300DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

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
     * A missing session user, a bad deviceId or a failed lookup all end in null.
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        } catch (Exception e) {

        }
        return null;

    }

    /**
     * Only active route notifications of the user on this device are listed.
     */
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId) {
        try {

            Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);

            StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");
            for (int i = 0; i < notifications.size(); i++) {
                try {
                    ST300RouteNotificationConfig notif = ((ST300RouteNotificationConfig) notifications.elementAt(i));
                    StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);

                    if (resultXML != null) {
                        xml.append(resultXML);
                    }

                } catch (Exception e) {
                }
            }

            xml.append("</RouteNotificationsConfigs>");
            return xml;

        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Route name and color come from the embedded routeInfo; a notification without it fails here
     * and the caller skips it.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(ST300RouteNotificationConfig notif) {
        try {
            StringBuffer xml = new StringBuffer();

            xml.append("<RouteNotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<UserId>" + notif.userId + "</UserId>");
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
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Not owned or not found gives a null notif; the renderer returns null and toString ends the
     * method with null.
     */
    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            ST300RouteNotificationConfig notif = getOwnRouteNotification(request, deviceId, notificationId);
            StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Fetched by id alone, so device and user are both compared, as for zone notifications.
     */
    private ST300RouteNotificationConfig getOwnRouteNotification(HttpServletRequest request, int deviceId, int notificationId) {
        ST300RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession(false).getAttribute("userInfo");
        return (notif != null && notif.deviceId == deviceId && notif.userId == auxUser.userId) ? notif : null;
    }

    public String getXMLGetLastKeepalive(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLGetLastKeepalive(idDevice).toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }

    /**
     * OK needs a keepalive less than 60 minutes plus 100000 ms ago, i.e. under 3,700,000 ms; a
     * difference of 3,800,000 ms gives FAIL.
     */
    public StringBuffer getXMLGetLastKeepalive(int idDevice) {

        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            long now = System.currentTimeMillis();
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
            String status = "FAIL";
            String dateString = "";
            long timeDifference = now - lastKeepAlive;
            // A non-positive lastKeepAlive leaves status FAIL and the text empty; the difference
            // is still computed from it.
            if (lastKeepAlive > 0) {
                dateString = getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
                //Si la diferencia es menor a 60 min (mas un margen)
                if (timeDifference < (60 * 60 * 1000) + 100000) {
                    status = "OK";
                }
            }
            return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * All four values go in CDATA; timeDifference is in millis.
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
        }
        return null;
    }

    public StringBuffer makeServiceXML(ST300Service service) {
        try {
            StringBuffer xml = new StringBuffer();

            xml.append("<Service>");
            xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
            xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
            xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
            xml.append("</Service>");
            return xml;

        } catch (Exception e) {
        }
        return null;
    }

    public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Lists the services this device is allowed; a row of another type is skipped.
     */
    public StringBuffer getXMLAllowedServices(int deviceId) {
        try {

            Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);
            StringBuffer xml = new StringBuffer();
            xml.append("<Services>");
            for (int i = 0; i < allowedServices.size(); i++) {
                try {
                    ST300Service service = ((ST300Service) allowedServices.elementAt(i));
                    StringBuffer resultXML = makeServiceXML(service);

                    if (resultXML != null) {
                        xml.append(resultXML);
                    }

                } catch (Exception e) {
                }
            }

            xml.append("</Services>");
            return xml;

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Renders one fuel reading with position, speed and the change it represents; every value
     * except DeviceId sits in CDATA.
     */
    public StringBuffer makeXMLAnalogFuelRead(ST300AnalogFuel fuelRead) {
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
        }
        return null;
    }

    /**
     * No reading in the window gives null rather than an empty document.
     */
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // 3 * 24 * 3600 * 1000 = 259,200,000 ms, which still fits in an int.
            long minTime = System.currentTimeMillis() - (3 * 24 * 3600 * 1000);
            ST300AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
            if (analogFuelRead == null) {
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
     * interval is in minutes. A row that fails the cast is not isolated, so it makes the whole
     * answer null.
     */
    public String getXMLFuelReadsWithinInterval(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            // interval is a long, so the product is long: 60 minutes gives from = to minus
            // 3,600,000 ms.
            long from = to - (interval * 60 * 1000);
            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");

            for (int i = 0; i < reads.size(); i++) {
                ST300AnalogFuel read = ((ST300AnalogFuel) reads.elementAt(i));
                StringBuffer aux = makeXMLAnalogFuelRead(read);

                if (aux != null) {
                    xml.append(aux);
                }
            }

            xml.append("</FuelReads>");
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same interval rule as the fuel reads, but for alerts; the root element is also FuelReads.
     */
    public String getXMLFuelAlertsWithinInterval(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            long from = to - (interval * 60 * 1000);
            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);
            StringBuffer xml = new StringBuffer("<FuelReads>");

            for (int i = 0; i < reads.size(); i++) {
                ST300AnalogFuel read = ((ST300AnalogFuel) reads.elementAt(i));
                StringBuffer aux = makeXMLAnalogFuelRead(read);

                if (aux != null) {
                    xml.append(aux);
                }
            }

            xml.append("</FuelReads>");
            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Special reports are chosen by customer and model id from the main database.
     */
    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId) {
        try {
            Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return makeXMLAllSpecialReports(specialReports);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Each report is rendered in its own try, so one failing report does not drop the list.
     */
    public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReports>");

            for (int i = 0; i < specialReports.size(); i++) {
                try {
                    SpecialReport report = ((SpecialReport) specialReports.elementAt(i));
                    StringBuffer resultXML = makeXMLSpecialReport(report);

                    if (resultXML != null) {
                        xml.append(resultXML);
                    }
                } catch (Exception e) {
                }
            }

            xml.append("</SpecialReports>");
            return xml;

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Description is written without CDATA, unlike the two names.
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
        }
        return null;
    }

    /**
     * Inserta una notificacion de zona (solo por mail) con las propiedades
     * pedidas y devuelve el resultado en XML.
     *
     * @param userId
     * @param idDevice
     * @param zoneId
     * @return
     */
    @Override
    public String getXMLInfoStoreMassiveZoneNotification(
            int userId,
            Integer idDevice,
            Integer zoneId,
            boolean arrive,
            boolean leave,
            String mailA,
            String mailB,
            boolean allTime,
            String startTime,
            String endTime, int days) {

        // Mass variant of the zone notification insert: mail only, no SMS, empty phones and
        // operator 0. A limited window goes through the same HH:MM and overnight rules; allTime
        // replaces the given times with the whole day.
        try {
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

            if (!allTime) {

                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
                int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);
                startTime = startTime + ":00";
                endTime = endTime + ":00";

                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            } else {
                startTime = "00:00:00";
                endTime = "23:59:59";
            }

            // insertZoneNotificationConfig also sends the zone and notification config, so OK
            // requires that config command to have been queued.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms,
                    sendmail, days, overnight, allTime,
                    startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);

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
        }
        return null;
    }

}
