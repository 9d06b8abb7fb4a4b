package torlevik;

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
import ralmevel.CellInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import branevio.GarneTroUserZone;
import branevio.GarneTroUserRoute;
import branevio.SpecialReport;

public class TT8750PLUSSpecificDeviceWebController extends GenericDeviceWebController {

	/**
	 * Log4j logger for this class. Many catch blocks below return null without logging, so a null
	 * response is not always traced here.
	 */
	Logger logger=Logger.getLogger(TT8750PLUSSpecificDeviceWebController.class);
	
	/**
	 * Handle to the results database, which holds history, input rules, positions, keepalives and
	 * fuel reads. It is connected lazily, and every method here that queries or writes it first
	 * calls validateAndConnectToResultsDB. releaseResources disconnects it.
	 */
	public TT8750PLUSDBMethods_Results resultsDB;
	/**
	 * Model-specific reads and writes on the main database, such as device settings, basic, other,
	 * zone, route and distance rules, and the need-config and send-status flags.
	 */
	public TT8750PLUSDBMethods modelDBMethods;
	/**
	 * Application controller that supplies serverName to the message builder, its own
	 * dataBaseController for user and device lookups, and devicesAdministration for zone, route
	 * and reminder data.
	 */
	GarneTroAppController appManager;
	GarneTroDataBaseController dataBaseController;
	/**
	 * Set only by setDeviceDistributionGroup. It supplies the results database URL, user and
	 * password and the commands server IP and port. While it is null, every connect attempt throws
	 * inside a try and the caller reports failure.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Builds the device command text and its transaction id for each kind of setting, zone and
	 * route. Each send helper below reads messageInFormat and transactionId from the
	 * TransactionInfo it returns.
	 */
	TT8750PLUSSpecificMessageBuilder messageBuilder;
	
	/**
	 * Socket to the commands server, shared by every send helper. It starts unconnected, so the
	 * first sendMessage fails validation and opens a real connection. closeConnection later
	 * replaces it with another unconnected Socket.
	 */
	public Socket conexionAlTerminal=new Socket();
	/**
	 * Buffered output over the socket. It stays null until the first successful connect, and
	 * sendMessage flushes it after each message so the bytes are not held in the buffer.
	 */
	public BufferedOutputStream streamOutput=null;
	
	public TT8750PLUSSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController)
	{
		this.appManager=appManager;
		this.dataBaseController=dataBaseController;
		// The results handle is created but not connected here. The first method that needs it
		// connects through validateAndConnectToResultsDB, which needs distributionGroupInfo to be
		// set.
		resultsDB=new TT8750PLUSDBMethods_Results();
		modelDBMethods=new TT8750PLUSDBMethods(dataBaseController);
		// modelDBMethods must be built before this line, because the message builder is
		// constructed with it, with the main database controller and with the application's
		// serverName.
		messageBuilder=new TT8750PLUSSpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);	
	}
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo)
	{
		// Looks up the group named by the device's messageDistributor. Any failure is swallowed
		// and leaves distributionGroupInfo unchanged, so it can stay null or keep the group of a
		// device set earlier.
		try{
			distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}catch(Exception e){}
	}
	
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) 
	{
		String result=null;
		try{
			// specificAction selects the edit. A missing or non-numeric value throws here, and the
			// method then returns null, the same as an unknown code in the default branch.
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
	
			// Edit codes do not all match the read codes in getConfig: here 50 edits tracking and
			// 60 edits the speed alert, while getConfig reads the speed alert at 50 and tracking
			// at 60. Codes from 100 to 105 insert rules, codes from 109 to 115 edit rules or a
			// digital input, and codes from 119 to 127 delete rules or reset a partial distance.
			switch(specificAction)
			{
			case 1:
			{
				result=getXMLEditIgnitionAlarmConfig(request);
				break;
			}
			case 2:
			{
				result=getXMLEditMotorDisableConfig(request);
				break;
			}
			case 10:
			{
				result=getXMLEditMovementAlarmConfig(request);
				break;
			}
			case 20:
			{
				result=getXMLEditPanicButtonAlarmConfig(request);
				break;
			}
			case 30:
			{
				result=getXMLEditIdleTimeAlarmConfig(request);
				break;
			}
			case 40:
			{
				result=getXMLEditCallConfig(request);
				break;
			}
			case 45:
			{
				result=getXMLEditAutoAnswerCallConfig(request);
				break;
			}
			case 50:
			{
				result=getXMLEditTrackingConfig(request);
				break;
			}
			case 60:
			{
				result=getXMLEditSpeedAlertConfig(request);
				break;
			}
			case 70:
			{
				result=getXMLEditDistanceMeterConfig(request);
				break;
			}
			case 100:
			{
				result=getXMLInsertNewDeviceEventNotificationConfig(request, session);
				break;
			}
			case 101:
			{
				result=getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				break;
			}
			case 102:
			{
				result=getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				break;
			}
			case 103:
			{
				result=getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				break;
			}
			case 105:
			{
				result=getXMLInsertNewDistanceEventNotificationConfig(request, session);
				break;
			}
			case 109:
			{
				result=getXMLEditDeviceOTHEREventNotificationConfig(request);
				break;
			}
			case 110:
			{
				result=getXMLEditDeviceEventNotificationConfig(request);
				break;
			}
			case 111:
			{
				result=getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				break;
			}
			case 112:
			{
				result=getXMLEditDeviceDigitalInputEvent(request);
				break;
			}
			case 113:
			{
				result=getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				break;
			}
			case 115:
			{
				result=getXMLEditDistanceEventNotificationConfig(request);
				break;
			}
			case 119:
			{
				result=getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				break;
			}
			case 120:
			{
				result=getXMLDeleteDeviceEventNotificationConfig(request);
				break;
			}
			case 121:
			{
				result=getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				break;
			}
			case 123:
			{
				result=getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				break;
			}
			case 125:
			{
				result=getXMLDeleteDistanceNotificationConfig(request);
				break;
			}
			case 127:
			{
				result=getXMLDeleteResetPartialDistanceNotification(request);
				break;
			}
			default:return null;
			}	
		}
		catch(Exception e){return null;}
		return result;
	}

	@Override
	public void releaseResources() {
		try
		{
			// Closes the command socket and then disconnects the results database. Both are
			// reopened on demand by sendMessage and validateAndConnectToResultsDB, so the
			// controller can still be used after this call.
			closeConnection();
			resultsDB.desconectar();
		}catch(Exception e){}	
	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) 
	{
		String result=null;
		try{
			// Same dispatch rule as editDeviceParameter: a missing or non-numeric specificAction
			// and any unlisted code give null.
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction)
			{
				// Code 0 builds the combined document of settings, services and rules, filtered by
				// the session user's privileges. The other codes each return one section.
				case 0:
				{
					result=getXMLGetAllDeviceConfig(request, session);
					break;
				}
				case 1:
				{
					result=getXMLGetIgnitionAlarmConfig(request);
					break;
				}
				case 2:
				{
					result=getXMLGetMotorDisableConfig(request);
					break;
				}
				case 3:
				{
					result=getXMLGetIgnitionCommandsHistory(request);
					break;
				}
				case 4:
				{
					result=getXMLGetLastKeepalive(request);
					break;
				}
				case 5:
				{
					result=getXMLGetAllNotifs(request, session);
					break;
				}
				case 10:
				{
					result=getXMLGetMovementAlarmConfig(request);
					break;
				}
				case 20:
				{
					// Code 20 is accepted, but it answers null in every case.
					result=null;
					break;
				}
				// Case order has no effect in a switch, so 12 matches only its own value even
				// though it is listed after 20.
				case 12:
				{
					result=getXMLGetConnectionHealthHistory(request);
					break;
				}
				case 30:
				{
					result=getXMLGetIdleTimeAlarmConfig(request);
					break;
				}
				case 40:
				{
					result=getXMLGetCallConfig(request);
					break;
				}
				case 45:
				{
					result=getXMLGetAutoAnswerCallConfig(request);
					break;
				}
				case 50:
				{
					result=getXMLGetSpeedAlertConfig(request);
					break;
				}
				case 60:
				{
					result=getXMLGetTrackingConfig(request);
					break;
				}
				case 70:
				{
					result=getXMLGetDistanceMeterConfig(request);
					break;
				}
				case 100:
				{
					result=getXMLGetNotificationConfig(request);
					break;
				}
				case 101:
				{
					result=getXMLGetDigitalInputNotificationConfig(request);
					break;
				}
				case 102:
				{
					result=getXMLGetDigitalInputEventConfig(request);
					break;
				}
				case 103:
				{
					result=getXMLGetAnalogInputNotificationConfig(request);
					break;
				}
				case 104:
				{
					result=getXMLGetOTHERNotificationConfig(request);
					break;
				}
				case 105:
				{
					result=getXMLGetDistanceNotificationConfig(request);
					break;
				}
				// Codes from 110 to 115 list every rule of one kind for the session user, while
				// codes from 100 to 105 read a single rule by notificationId.
				case 110:
				{
					result=getXMLAllNotificationsConfig(request, session);
					break;
				}
				case 111:
				{
					result=getXMLAllDigitalInputNotificationsConfig(request, session);
					break;
				}
				case 112:
				{
					result=getXMLAllDigitalInputEnabledEvents(request, session);
					break;
				}
				case 113:
				{
					result=getXMLAllAnalogInputNotificationsConfig(request, session);
					break;
				}
				case 114:
				{
					result=getXMLAllOTHERNotificationsFromASource(request, session);
					break;
				}
				case 115:
				{
					result=getXMLAllDistanceNotificationsConfig(request, session);
					break;
				}
				// Code 500 lists the services allowed for the device. Codes from 700 to 702 read
				// fuel data from the results database.
				case 500:
				{
					result=getXMLAllowedServices(request, session);
					break;
				}
				case 700:
				{
					result=getXMLGetLastAnalogFuelRead(request);
					break;
				}
				case 701:
				{
					result=getXMLFuelReadsWithinInterval(request);
					break;
				}
				case 702:
				{
					result=getXMLFuelAlertsWithinInterval(request);
					break;
				}
				default:return null;
			}
		}catch(Exception e){return null;}
		return result;
	}	// FIN DE GET CONFIG

	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try{	
			// InsertId is the literal text null because nothing is inserted. Clients read
			// OperationResult for the outcome.
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int mode=Integer.parseInt(request.getParameter("mode"));		
			// The phone list is always sent as an empty string. Only enabled and mode come from
			// the request, and editDeviceAutoAnswerCallProperties turns mode into a ring count.
			String phones="";
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
		
	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			// getParameter returns null when phoneToCall is absent, and that null is passed on
			// instead of failing here.
			String phoneToCall=request.getParameter("phoneToCall");
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));	
			// Only enabled comes from the request. The intervals start at 150 and 3600 and are
			// replaced by stored values that are nonzero, so an edit keeps existing intervals.
			// With a stored ON interval of 60 and an OFF interval of 0, the device gets 60 and
			// 3600.
			int ignitionONInterval=150;
			int ignitionOFFInterval=3600;
			boolean result=false;
			
			// A null config throws when its fields are read on the next line, and the method
			// returns null before anything is stored.
			TT8750PLUSTrackingConfig trackingConfig=modelDBMethods.getTrackingConfig(idDevice);
			if(trackingConfig.ignitionONInterval!=0)ignitionONInterval=trackingConfig.ignitionONInterval;
			if(trackingConfig.ignitionOFFInterval!=0)ignitionOFFInterval=trackingConfig.ignitionOFFInterval;
				
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceTrackingProperties(idDevice, enabled, ignitionONInterval, ignitionOFFInterval);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));					
			String speedText=request.getParameter("speed");
			
			// speed comes as value-units, for example 50-mph. That stores speedToShow 50 with
			// units mph, while getSpeedInKMH gives 80 for the speed sent to the device. A value
			// without a dash throws on the second element and gives null.
			String[] speedSplit=speedText.split("-");				
			int speedToShow=Integer.parseInt(speedSplit[0]);
			String unitsToShow=speedSplit[1];
			
			// getSpeedInKMH returns null for any unit other than km/h and mph. Unboxing that null
			// into the int throws, so the method returns null before anything is stored.
			int speed=this.getSpeedInKMH(speedToShow, unitsToShow);
			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedToShow, unitsToShow);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public Integer getSpeedInKMH(int value, String unitsToShow)
	{
		try
		{
			// Unit names are matched exactly and with case. km/h passes the value through, and mph
			// converts it and rounds to the nearest whole km/h, so 60 mph gives 96.56064 and then
			// 97. A null unit string throws and gives null.
			if(unitsToShow.equals("km/h"))
			{
				return value;
			}
			else if(unitsToShow.equals("mph"))
			{
				// 1 mile = 1.609344 km
				Double kmh=value*1.609344;
				// Math.round of a float returns an int, which is boxed to the Integer return type.
				return Math.round(kmh.floatValue());
			}
		}catch(Exception e){return null;}
		return null;
	}
	public String getXMLDeviceGENERICSpeedAlertConfig(int idDevice)
	{
		try{
			// Renders a smaller SpeedAlertConfiguration element than makeXMLSpeedAlertConfig: the
			// id, a normalized enabled flag and the stored km/h speed. A null config throws and
			// gives null.
			TT8750PLUSSpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);					
			StringBuffer xml=new StringBuffer("<SpeedAlertConfiguration>");
			xml.append("<IdDevice>"+speedAlertConfig.idDevice+"</IdDevice>");
			// Any enabled value other than 1 is written as 0, so a stored 2 reads back as
			// disabled.
			if(speedAlertConfig.enabled==1)xml.append("<Enabled>1</Enabled>");
			else xml.append("<Enabled>0</Enabled>");
			xml.append("<Speed><![CDATA["+speedAlertConfig.speed+"]]></Speed>");
			xml.append("</SpeedAlertConfiguration>");			
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try{	
			// Unlike makeXMLTrackingConfig, this element leaves out both intervals and writes
			// enabled exactly as stored.
			TT8750PLUSTrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");	
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			// Only the enabled flag is read. Storing it, reading it back, flagging it and sending
			// it to the device all happen in editDeviceIgnitionProperties.
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceIgnitionProperties(idDevice, enabled);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request)
	{
		try{	
			String message="",insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			// enabled goes to editDeviceMotorDisableConfig, which also logs the command in the
			// results database, both when it reaches the device and when it does not.
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			
			boolean result=false;
			StringBuffer xml=new StringBuffer("<AdminResult>");
			result=editDeviceMotorDisableConfig(idDevice, enabled);
			if(result)message="OK";
			else message="ERROR";
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			if(result)xml.append("<OperationResult>true</OperationResult>");
			else xml.append("<OperationResult>false</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){return null;}
	}
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session)
	{
		try{
			// The session must hold a userInfo attribute. Without it the value is null, reading
			// userId throws, and the whole response is null.
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			// Privileges decide which sections appear: viewBasicConfig adds speed, tracking and
			// keepalive, viewAdvancedConfig adds the other device settings and the input lists,
			// and reports adds the customer's special reports.
			UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			// deviceInfo is used only for the special reports lookup, which needs its clientId and
			// model.
			DeviceInfo deviceInfo=appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml=new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			// Each section helper returns null on failure or when nothing is stored, and such a
			// section is left out instead of failing the document.
			StringBuffer aux=null;
			if(privileges.viewBasicConfig)
			{
				aux=this.getXMLSpeedAlertConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetTrackingConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetLastKeepalive(idDevice);
				if(aux!=null)xml.append(aux);
			}
			if(privileges.viewAdvancedConfig)
			{
				aux=this.getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetMotorDisableConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetCallConfig(idDevice);
				if(aux!=null)xml.append(aux);
								
				aux=this.getXMLGetAutoAnswerCallConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetDistanceMeterConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetIdleTimeAlarmConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLGetMovementAlarmConfig(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux!=null)xml.append(aux);
				
				aux=this.getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux!=null)xml.append(aux);
			}
			if(privileges.reports)
			{
				aux=this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux!=null)xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			
			// Services and notification rules are added after DeviceConfig for every user, with no
			// privilege test in this method. getXMLGetAllNotifs applies its own privilege tests to
			// each group of rules.
			xml.append(getXMLAllowedServices(idDevice));
			
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
				
			xml.append("</AllInfo>");
			return xml.toString();
		}
		catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try{
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			// A null result from the int overload makes toString throw, and that is logged and
			// returned as null.
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception e){logger.error("Exception", e); return null;}
	}
	
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try{
			// User data and privileges are read again from the given user id, so a caller only
			// needs to pass ids.
			GarneTroUserInfo userCompleteInfo=appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges=appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");

			StringBuffer aux=null;
			// Basic, digital and analog rule lists and the event reminders appear when any one of
			// the status, limits or security notification privileges is set.
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				xml.append("<Basic>");
				aux=getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!=null)xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux=getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!=null)xml.append(aux);
				xml.append("</DigitalInputs>");
				
				xml.append("<AnalogInputs>");
				aux=getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux!=null)xml.append(aux);
				xml.append("</AnalogInputs>");
				
				// The reminders XML comes from devicesAdministration and is appended directly
				// after AnalogInputs, with no wrapper element of its own.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}
			if(privileges.configDistanceNotif)
			{
				xml.append("<Distance>");
				xml.append("<Partial>");
				// Distance rules are queried twice, once with the type text PARTIAL and once with
				// TOTAL, and each result goes into its own child element.
				aux=getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if(aux!=null)xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux=getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if(aux!=null)xml.append(aux);
				xml.append("</Total>");
				xml.append("</Distance>");
			}
			if(privileges.configZoneNotif)
			{
				// configZoneNotif controls both the zone rules and the route rules.
				xml.append("<Zones>");
				aux=getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if(aux!=null)xml.append(aux);
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				aux=getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux!=null)xml.append(aux);
				xml.append("</Routes>");
			}
			xml.append("</DeviceNotitications>");
			return xml;
		}catch(Exception e){logger.error("Exception", e); return null;}
	}


	
	/**Get the XML with the {@link TT8750PLUSIgnitionSensorConfig} for a device
	 * @param request
	 * @return The XML with the IgnitionSensorConfig properties of the device
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		// A missing or non-numeric deviceId, or a null result from the int overload, is caught,
		// logged and returned as null.
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSIgnitionSensorConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the IgnitionSensorConfig properties of the device
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice){
		try {
			// Returns null when no config is stored, so getXMLGetAllDeviceConfig can leave the
			// section out.
			TT8750PLUSIgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			else{
				return makeXMLIgnitionAlarmConfig(config);
			}
			
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Makexml for ignition alarm config*/
	public StringBuffer makeXMLIgnitionAlarmConfig(TT8750PLUSIgnitionSensorConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IgnitionAlarmConfig>");
			
			// enabled is written as stored, with no mapping to 0 or 1.
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			
			xml.append("</IgnitionAlarmConfig>");
			
			return xml;
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Get the time in text in the selected time zone
	 * */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC, Float offsetInHours){
		try {
			// Formats a UTC instant for a fixed offset. For example, 0 ms with an offset of -3.0
			// gives 21:00:00 on the previous day, and the zone text is GMT-03:00, the normalized
			// id of the built string GMT-3:00. A null offset throws on the comparison below, and
			// the caller then gets the text null instead of a null reference.
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timeInMillisUTC);
			
			// The sign is taken before the absolute value below, so a negative offset keeps its
			// "-" in the zone id.
			String timeZone = "";
			if(offsetInHours<0)
				timeZone += "-";
			else
				timeZone += "+";
			
			offsetInHours = Math.abs(offsetInHours);
			
			int hoursInt = (new Double(Math.floor(offsetInHours))).intValue();				
			timeZone += hoursInt;
			
			// Keeps only the whole minutes of the fractional hour, truncating any rest. For
			// example, 5.75 gives 5 hours and 45 minutes, so the zone string is "+5:45".
			int minutesInt = (new Double(((offsetInHours - Math.floor(offsetInHours))*60))).intValue();
			
			// A zero minute part is written as ":00" so the "GMT" id always has a minutes field. A
			// nonzero value is appended as is, so a single-digit minute gives a one-digit field
			// such as ":5".
			if(minutesInt==0){
				timeZone += ":00";
			}
			else{
				timeZone += ":" + minutesInt;
			}
			
			// The zone string is built as "GMT", a sign, hours, a colon and minutes, for example
			// "GMT-3:00". Changing its shape changes which zone TimeZone.getTimeZone resolves to,
			// and that zone sets every field read below.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));
			// The text shows the id of the zone actually applied, which may differ from the string
			// built above.
			String timeZoneId = time.getTimeZone().getID();
			
			int day = time.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so one is added to give 1 to 12.
			int month = time.get(Calendar.MONTH)+1;
			int year = time.get(Calendar.YEAR);
			
			
			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes = time.get(Calendar.MINUTE);
			Integer seconds = time.get(Calendar.SECOND);
			
			// Minutes and seconds are padded to two digits, so 7 becomes 07. Hour, day and month
			// are not padded, so nine o'clock prints as 9 and the third month as 3.
			String minutesString ="";
			if(minutes>=10){
				minutesString=minutes.toString();
			}
			else{
				minutesString = "0" + minutes;
			}
			
			String secondsString ="";
			if(seconds>=10){
				secondsString=seconds.toString();
			}
			else{
				secondsString = "0" + seconds;
			}
			
			// Day comes before month in this output, and the fixed "DD/MM/AA" suffix labels that
			// order for the reader.
			String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " DD/MM/AA";
			logger.debug(fullText);
			
			return fullText;
		} catch (Exception e) {
			// On failure the method returns the four-letter text null, which callers place in the
			// XML as if it were a formatted time.
			return "null";
		}
	}
	
	public String getXMLGetMotorDisableConfig(HttpServletRequest request){
		try {
			// Any failure, including a device with no stored config, is logged and returned as
			// null.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMotorDisableConfig(idDevice).toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * Returns the motor disable config of a device as XML, with the last command time shown in the
	 * device's own time offset. Any failure returns null.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice){
		try {
			TT8750PLUSMotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			// deviceInfo supplies timeOffset_hours. It is read only when a command time exists, so
			// a missing device fails only in that case.
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			String lastCommandTimeString = "";
			// A stored time of 0 means no command time, and it is left as an empty string instead
			// of being formatted as the epoch.
			if(config.lastSentCommandTimeMillis!=0){
				lastCommandTimeString=getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis, deviceInfo.timeOffset_hours);
			}
			// The formatted text is stored on the config before it is serialized, because
			// makeXMLMotorDisableConfig reads lastSentCommandTimeString.
			config.setStringLastCommand(lastCommandTimeString);
			
			// This test comes after config has already been dereferenced, so a null config is
			// caught by the catch block and gives null.
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			else{
				return makeXMLMotorDisableConfig(config);
			}
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**
	 * The status and time values are wrapped in CDATA so that text holding markup characters does
	 * not break the XML.
	 */
	public StringBuffer makeXMLMotorDisableConfig(TT8750PLUSMotorDisableConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			// enabled is written outside CDATA as stored. LastCommandTimeInText is empty when no
			// command was recorded, because getXMLGetMotorDisableConfig stores an empty string for
			// a time of 0.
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
	
	/**Get the XML with the ignition commands sent to a device in the last 30 days
	 * @param request
	 * @return The XML with the ignition commands history of the device
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request){
		// Returns the ignition commands of the last 30 days as a history XML. It returns null when
		// the results database cannot be validated or reached, or when deviceId is missing or not
		// a number.
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Thirty days in milliseconds, 2,592,000,000. This is more than the int range, so the
			// first factor is a long literal to keep the product from overflowing.
			long numberOfMilisecondsInTheMonth = 1000L*60*60*24*30;
			long compareTime = System.currentTimeMillis() - numberOfMilisecondsInTheMonth;
			// The results database returns plain Vector entries, and each one is cast to the motor
			// disable type inside the loop.
			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<IgnitionCommandsHistory>");
			TT8750PLUSMotorDisableConfig info;
			// Each entry is built in its own try, so an entry that fails to cast or serialize is
			// skipped silently and the rest of the history is still returned.
			for(int i=0;i<history.size();i++){
				try {
					info = (TT8750PLUSMotorDisableConfig)history.elementAt(i);
					// History entries use getMotorConfigXML instead of makeXMLMotorDisableConfig,
					// so each row also carries the receive time fields.
					StringBuffer aux = getMotorConfigXML(info);
					if(aux!=null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</IgnitionCommandsHistory>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	/**Get the XML with the connection health statuses of a device in the last 7 days
	 * @param request
	 * @return The XML with the connection health history of the device
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request){
		// Returns the connection health statuses of the last 7 days as XML. Each time is formatted
		// with the device's offset, which is read once before the loop.
		try {
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// Seven days in milliseconds, 604,800,000. This still fits in an int, but widening the
			// window past about 24 days would overflow unless the literal is made long.
			int numberOfMilisecondsInTheWeek = 1000*60*60*24*7;
			long compareTime = System.currentTimeMillis() - numberOfMilisecondsInTheWeek;
			// The device is read once so that every entry uses the same offset. An entry whose
			// serializer returns null is left out of the list.
			TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice); 
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);
			logger.debug(compareTime);
			StringBuffer xml = new StringBuffer("<ConnectionHealthHistory>");
			TT8750PLUSConnectionHealth info;
			for(int i=0;i<history.size();i++){
				try {
					info = (TT8750PLUSConnectionHealth)history.elementAt(i);
					StringBuffer aux = getConnectionHealthXML(info, deviceInfo);
					if(aux!=null){
						xml.append(aux);
					}
				} catch (Exception e) {}
			}
			xml.append("</ConnectionHealthHistory>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception",e);
			return null;
		}
	}
	
	
	
	/**
	 * Serializes one history entry. Unlike makeXMLMotorDisableConfig, it uses statusString for the
	 * status and adds the receive time fields.
	 */
	public StringBuffer getMotorConfigXML(TT8750PLUSMotorDisableConfig config){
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
			// Failures are printed to standard error instead of the logger, and the null result is
			// skipped by the history loop.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Serializes one connection health entry. A null deviceInfo only fails when the time is
	 * positive, and then the entry becomes null.
	 */
	public StringBuffer getConnectionHealthXML(TT8750PLUSConnectionHealth info, TT8750PLUSDeviceInfo deviceInfo){
		try {
			String timeDate="";
			// A nonpositive time is sent with empty text instead of a formatted date, while the
			// raw millis are still included.
			if(info.time_millis>0){
				timeDate=getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			}
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
			// Status is written as stored, in CDATA. TimeInText is empty for nonpositive times,
			// while TimeInMillis always carries the raw value.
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
	
	/**Get the XML with the {@link TT8750PLUSMoveAlarmConfig} for a device
	 * @param request
	 * @return The XML with the MovementAlarmConfig properties of the device
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request){
		try {
			// Any failure, including a null result from the overload when no config is stored,
			// returns null without logging.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetMovementAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSMoveAlarmConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the MovementAlarmConfig properties of the device
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice){
		try {
			// Returns null when nothing is stored, so the combined document leaves the section
			// out.
			TT8750PLUSMoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLMovementAlarmConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for movement alarm config*/
	public StringBuffer makeXMLMovementAlarmConfig(TT8750PLUSMoveAlarmConfig config){
		try {
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// Distance and the alarm action are written as stored. The edit handler always writes
			// a distance of 20 and an action of 0.
			xml.append("<Distance>"+config.distance+"</Distance>");
			xml.append("<OnAlarmAction>"+config.on_alarm_action+"</OnAlarmAction>");
			xml.append("</MovementAlarmConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSIdleTimeAlertConfig} for a device
	 * @param request
	 * @return The XML with the IdleTimeAlarmConfig properties of the device
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetIdleTimeAlarmConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSIdleTimeAlertConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the IdleTimeAlarmConfig properties of the device
	 */
	public StringBuffer getXMLGetIdleTimeAlarmConfig(int idDevice){
		try {
			// A stored config is required. A null one gives null, and any exception inside also
			// gives null without logging.
			TT8750PLUSIdleTimeAlertConfig config = modelDBMethods.getIdleTimeAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLIdleTimeAlarmConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for idle time alarm config*/
	public StringBuffer makeXMLIdleTimeAlarmConfig(TT8750PLUSIdleTimeAlertConfig config){
		try {
			StringBuffer xml = new StringBuffer("<IdleTimeAlarmConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// The idle time is written as stored, with no unit conversion.
			xml.append("<IdleTime>"+config.idle_time+"</IdleTime>");			
			xml.append("</IdleTimeAlarmConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**Get the XML with the {@link TT8750PLUSDistanceMeterInfo} for a device
	 * @param request
	 * @return The XML with the DistanceMeterConfig properties of the device
	 */
	public String getXMLGetDistanceMeterConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetDistanceMeterConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSDistanceMeterInfo} for a device
	 * @param idDevice The device id
	 * @return The XML with the DistanceMeterConfig properties of the device
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice){
		try {
			// Reads the meter config from the main database. Nothing here contacts the device.
			TT8750PLUSDistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLDistanceMeterConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for distance meter config*/
	public StringBuffer makeXMLDistanceMeterConfig(TT8750PLUSDistanceMeterInfo config){
		try {
			StringBuffer xml = new StringBuffer("<DistanceMeterConfig>");
			
			// totalDistance is written without unit conversion. It is the value stored through
			// setDeviceDistanceMeterOffset.
			xml.append("<TotalDistance>"+config.totalDistance+"</TotalDistance>");
			xml.append("</DistanceMeterConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSGuCallConfig} for a device
	 * @param request
	 * @return The XML with the CallConfig properties of the device
	 */
	public String getXMLGetCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSGuCallConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the CallConfig properties of the device
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice){
		try {
			// A null config gives null. That also makes the request overload fail on toString and
			// return null.
			TT8750PLUSGuCallConfig config = modelDBMethods.getCallConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLCallConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for call config*/
	public StringBuffer makeXMLCallConfig(TT8750PLUSGuCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<CallConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// The phone is wrapped in CDATA, so characters such as an ampersand in the stored text
			// do not break the XML.
			xml.append("<PhoneToCall><![CDATA["+config.phone_to_call+"]]></PhoneToCall>");
			xml.append("</CallConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSAutoAnswerCallConfig} for a device
	 * @param request
	 * @return The XML with the AutoAnswerCallConfig properties of the device
	 */
	public String getXMLGetAutoAnswerCallConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAutoAnswerCallConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSAutoAnswerCallConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the AutoAnswerCallConfig properties of the device
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice){
		try {
			// The auto-answer config holds a ring count, which makeXMLAutoAnswerCallConfig turns
			// back into the mode used by the edit request.
			TT8750PLUSAutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLAutoAnswerCallConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for auto answer call config*/
	public StringBuffer makeXMLAutoAnswerCallConfig(TT8750PLUSAutoAnswerCallConfig config){
		try {
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");
			
			// enabled is written as stored. The mode is derived from the ring count, so rings of 1
			// and 3 set by the edit path read back as modes 0 and 1.
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			int mode = 0;
			// The ring count is reduced to a two-state mode. One ring or fewer gives 0, and more
			// than one ring gives 1.
			if(config.numberOfRings>1){
				mode = 1;
			}

			xml.append("<Mode>"+mode+"</Mode>");
			xml.append("</AutoAnswerCallConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with all the {@link TT8750PLUSSpeedAlertConfig} for a device
	 * @param request
	 * @return The XML with the SpeedAlertConfig properties of the device
	 */
	public String getXMLGetSpeedAlertConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// This delegates to getXMLSpeedAlertConfig, which is named without "Get", unlike the
			// other int overloads.
			return this.getXMLSpeedAlertConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with all the {@link TT8750PLUSSpeedAlertConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the SpeedAlertConfig properties of the device
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice){
		try {
			// Reads the stored speed alert, which keeps both the km/h speed and the values the
			// user typed.
			TT8750PLUSSpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			if(config==null){
				return null;
			}
			StringBuffer xml = makeXMLSpeedAlertConfig(config);
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for speed alert config*/
	public StringBuffer makeXMLSpeedAlertConfig(TT8750PLUSSpeedAlertConfig config){
		try {
			StringBuffer xml = new StringBuffer("<SpeedAlertConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// Speed is the km/h value sent to the device, while SpeedToShow and UnitsToShow keep
			// what the user typed, so an entry of 50-mph reads back as 80, 50 and mph.
			xml.append("<Speed><![CDATA["+config.speed+"]]></Speed>");
			xml.append("<SpeedToShow><![CDATA["+config.speedToShow+"]]></SpeedToShow>");
			xml.append("<UnitsToShow><![CDATA["+config.unitsToShow+"]]></UnitsToShow>");

			xml.append("</SpeedAlertConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSTrackingConfig} for a device
	 * @param request
	 * @return The XML with the TrackingConfig properties of the device
	 */
	public String getXMLGetTrackingConfig(HttpServletRequest request){
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetTrackingConfig(idDevice).toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Get the XML with the {@link TT8750PLUSTrackingConfig} for a device
	 * @param idDevice The device id
	 * @return The XML with the TrackingConfig properties of the device
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice){
		try {
			// A stored config is required. Callers leave the tracking section out when this
			// returns null.
			TT8750PLUSTrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			if(config==null){
				return null;
			}
			else{
				return makeXMLTrackingConfig(config);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Makexml for tracking config*/
	public StringBuffer makeXMLTrackingConfig(TT8750PLUSTrackingConfig config){
		try {
			StringBuffer xml = new StringBuffer("<TrackingConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			// Intervals are written as stored. getXMLEditTrackingConfig reuses the nonzero ones
			// when only enabled changes.
			xml.append("<IgnitionONInterval>"+config.ignitionONInterval+"</IgnitionONInterval>");
			xml.append("<IgnitionOFFInterval>"+config.ignitionOFFInterval+"</IgnitionOFFInterval>");
			xml.append("</TrackingConfig>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Edits the idle time alert properties of a device
	 * @param request
	 * @return The XML with the result of the operation
	 */
	public String getXMLEditIdleTimeAlarmConfig(HttpServletRequest request){
		// Parses enabled and idleTime as ints. If either is missing or not a number, the method
		// returns null and no AdminResult is produced.
		try {
			String message = "";
			// No record is inserted here, so InsertId is always the literal text "null".
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int idle_time = Integer.parseInt(request.getParameter("idleTime"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The call passes idle time before enabled, the reverse of the order read above.
			// editDeviceIdleTimeAlertProperties hands them on to the model as enabled and then
			// idle time.
			result=this.editDeviceIdleTimeAlertProperties(idDevice, idle_time, enabled);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Sets the total distance of the distance meter of a device
	 * @param request
	 * @return The XML with the result of the operation
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// The distance is parsed as a long, so values beyond the int range are accepted.
			Long totalDistance = Long.parseLong(request.getParameter("totalDistance"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// OperationResult reflects only whether the offset was stored. The odometer request to
			// the device does not change it.
			result=this.setDeviceDistanceMeterOffset(idDevice, totalDistance);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**Enables or disables the movement alert of a device, with a fixed distance and action
	 * @param request
	 * @return The XML with the result of the operation
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// Only the enabled flag comes from the request. The distance is always 20 and the
			// alarm action is always 0.
			int distance = 20;
			int on_alarm_action = 0;
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// Arguments go as enabled, action and distance. Only enabled and the action reach the
			// model edit, and the device message is built from the config read back afterwards.
			result=this.editDeviceMovementAlertProperties(idDevice, enabled, on_alarm_action, distance);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Takes only deviceId and passes no other settings to editPanicButtonAlertProperties.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request){
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// The call stores and reads back the panic button config but sends nothing to the
			// device, so OK means only that the database steps succeeded.
			result=this.editPanicButtonAlertProperties(idDevice);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
						
			xml.append("<Message>"+message+"</Message>");
			xml.append("<InsertId>"+insertId+"</InsertId>");
			
			if(result){
				xml.append("<OperationResult>"+"true"+"</OperationResult>");
			}
			else{
				xml.append("<OperationResult>"+"false"+"</OperationResult>");
			}
			xml.append("</AdminResult>");
			
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}
	

	//*************************************************************************************************************
	//		ADMIN OPERATIONS
	//*************************************************************************************************************
	public boolean editDeviceCallProperties(int idDevice, int enabled, String phoneToCall){
		// Round trip shared by the setting edits: load the device's communication parameters,
		// store the new values, read them back so the message carries what the database holds, set
		// the need-config flag, send, and record status 1 with the send time and the transaction
		// id.
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled, phoneToCall)) return false;
		
		TT8750PLUSGuCallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
		if(callConfig==null) return false;
		
		// The need-config flag is set before the send and is not changed again here when the send
		// fails.
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_call", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigCallRequestToDevice(callConfig, deviceInfo);
		// A null transaction from the send helper makes this line throw. The exception leaves the
		// method, and the calling XML handler returns null. After a successful send the method
		// returns true whatever changeSendConfigFlagAndStatus reports.
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_call", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;		
	}
	public boolean editDeviceAutoAnswerCallProperties(int idDevice, int enabled, String phones, int mode){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		// Mode is stored as a ring count: 0 gives 1 ring, 1 gives 3 rings, and any other mode
		// gives 0 rings.
		int numberOfRings = 0;
		if(mode==0) numberOfRings = 1;
		else if(mode==1) numberOfRings = 3;
		// phones is stored as passed, and the request handler always passes an empty string.
		if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings)) return false;
		
		TT8750PLUSAutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
		if(callConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_autoanswercall", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_autoanswercall", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;
		
	}
	public boolean editDeviceTrackingProperties(int idDevice, int enabled, int ignitionONInterval, int ignitionOFFInterval){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		// Both intervals are stored with enabled. The request handler fills them from the stored
		// values or from the defaults.
		if(!modelDBMethods.editTrackingConfig(idDevice, enabled, ignitionONInterval, ignitionOFFInterval)) return false;
		
		TT8750PLUSTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
		if(trackingConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_tracking", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_tracking", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;	
	}
	public boolean editDeviceSpeedAlertProperties(int idDevice, int enabled, int speed, int speedToShow, String unitsToShow){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		// The km/h speed and the displayed value and units are stored together, so the display
		// form survives a later read.
		if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, speed, speedToShow, unitsToShow)) return false;
		
		TT8750PLUSSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		if(speedAlertConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_speed", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig, deviceInfo);
		// Same outcome rule as the other edits: false only when the device lookup, a database step
		// or the send fails.
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_speed", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;	
		
	}
	public boolean editDeviceIgnitionProperties(int idDevice, int enabled){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		// The ignition edit stores only the enabled flag, and the message is built from the config
		// read back afterwards.
		if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled)) return false;
		
		TT8750PLUSIgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
		if(ignitionConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_ignition", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_ignition", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;
		
	}
	public boolean editDeviceMotorDisableConfig(int idDevice, int enabled){
		// The results database is required before anything else, because the command is logged
		// there after the send attempt.
		if(!validateAndConnectToResultsDB()) return false;
		long now = System.currentTimeMillis();
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		// now is taken once and logged both as milliseconds and as text in the device's offset, so
		// both columns describe the same moment.
		String nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);
		if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice, enabled)) return false;
		
		TT8750PLUSMotorDisableConfig motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
		if(motorDisableConfig==null) return false;
		
		// No need-config flag is set for this setting, unlike the other edits. The outcome goes to
		// the results database as SENT or NOT SENT.
		TransactionInfo notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig, deviceInfo);
		if(!notifTransaction.sendOK){
			// transactionId is parsed with Long.parseLong, so a non-numeric id throws, and the
			// request handler returns null instead of an AdminResult.
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "NOT SENT", now, nowInText, 0L, "");
			return false;
		}
		else{
			resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId), deviceInfo.idDevice, motorDisableConfig.enabled, "SENT", now, nowInText, 0L, "");
			if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_motor_disable", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
				return true;
			else return true;
		}
		
	}
	public boolean editDeviceIdleTimeAlertProperties(int idDevice, int idle_time, int enabled){
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		if(!modelDBMethods.editDeviceIdleTimeAlarmConfig(idDevice, enabled, idle_time)) return false;
		
		TT8750PLUSIdleTimeAlertConfig idleTimeConfig = modelDBMethods.getIdleTimeAlertConfig(idDevice);
		if(idleTimeConfig==null) return false;
		
		if(!dataBaseController.putNeedConfigFlag("sp_torlevik_functions_idle_time", idDevice)) return false;
		TransactionInfo notifTransaction = sendConfigIdleTimeAlarmRequestToDevice(idleTimeConfig, deviceInfo);
		if(!notifTransaction.sendOK) return false;
		else if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_idle_time", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
			return true;
		else return true;
		
	}
	public boolean setDeviceDistanceMeterOffset(int idDevice, long totalDistance){		
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null) return false;
		// True means the offset was stored. The flag and the odometer request are tried
		// afterwards, and their results do not change the return value.
		if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance)){
			if(dataBaseController.putNeedConfigFlag("sp_torlevik_functions_distance_meter", idDevice)){
				TransactionInfo odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);
				dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_distance_meter", idDevice, 1, odometerTransaction.sendTime, odometerTransaction.transactionId);				
			}
			return true;
		}
		else return false;
	}
	
	//*************************************************************************************************************
	//		GETXML OPERATIONS
	//*************************************************************************************************************
	@Override
	public StringBuffer getXMLResultPointsWithinInterval(int deviceId, long startTime, long endTime){
		try{
			StringBuffer xml = new StringBuffer();
			// Builds one PositionResult per point with no wrapper element. If the results database
			// cannot be reached, points is null, size throws, and the method returns null.
			Vector points = getResultPointsWithinInterval(deviceId, startTime, endTime);
			TT8750PLUSResultPoint result;
			StringBuffer resultXML;
			for(int i=0;i<points.size();i++){
				try{
					result = ((TT8750PLUSResultPoint)points.elementAt(i));
					resultXML = getXMLResultPointInfo(result);
					if(resultXML!=null) xml.append(resultXML);					
				}catch(Exception e){}
			}
			return xml;
		}catch(Exception e){
			return null;
		}
	}
	public StringBuffer getXMLResultPointInfo(TT8750PLUSResultPoint result){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<PositionResult>");
			xml.append("<IdResult>"+result.resultId+"</IdResult>");
			xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
			// latitude and longitude are read with toString, so a point missing either one fails
			// to render and is skipped by the loop.
			xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
			xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
			xml.append("<Time>"+result.time+"</Time>");
			xml.append("<LocationType>"+result.locationType+"</LocationType>");
			// CellId joins the four cell fields with single spaces, for example 1 2 3 4.
			// HasCellPosition is 0 here because no cell lookup is made for interval points.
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
			// The Has flag is always written, and the analog value with its category and event
			// follows only when the flag is true.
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
			
			xml.append("</PositionResult>");
			return xml;
		}catch(Exception e){
			return null;
		}
		
	}
	public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			// Digital input rules live in the results database, so it must be reachable first, or
			// the request returns null.
			if(!validateAndConnectToResultsDB()) return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is parsed as an int and stored as the event id of the allowed input.
			int eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			// Boolean.parseBoolean gives false for a missing value or any text other than true in
			// any letter case, so an absent allTime means a limited window.
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;
			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));
			// For a limited window the times come as HH:MM. For 22:30 to 06:00 the seconds are
			// 81000 and 21600. Because start is not before end, overnight is true, and the stored
			// strings become 22:30:00 and 06:00:00. Equal times also count as overnight.
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime>=secondsEndTime) overnight = true;
			}
			String status = "active";
			// New rules are stored with status active and belong to the session user. The user's
			// id is read from the session userInfo attribute.
			boolean result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
				
			}
			else{
				message="ERROR";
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
			logger.error("Exception",e);
			return null;
		}
	}
	public String getXMLInsertNewDeviceAnalogInputEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			// Same parsing and time window as the digital insert, but the rule goes to the analog
			// table of the results database.
			if(!validateAndConnectToResultsDB()) return null;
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
			// days is parsed as an int and stored as given, with no range check here.
			int days = Integer.parseInt(request.getParameter("days"));
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
				startTime += ":00";
				endTime += ":00";
				if(secondsStartTime>=secondsEndTime) overnight = true;
			}
			String status = "active";
			boolean result = resultsDB.insertDeviceAnalogInputEventNotificationConfig(idDevice, eventTypeInAllowedTable, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
			
			
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			if(result){
				message = "OK";
				
			}
			else{
				message="ERROR";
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
			logger.error("Exception",e);
			return null;
		}
	}


	

	public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			// Event rules go to the main database through modelDBMethods, so no results database
			// connection is needed. Unlike input rules, they carry SMS settings: two phones, each
			// with an operator code.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			// type is kept as text, and event1 and event2 are booleans parsed from the request.
			String type = request.getParameter("type");			
			boolean event1 = Boolean.parseBoolean(request.getParameter("event1"));
			boolean event2 = Boolean.parseBoolean(request.getParameter("event2"));
			boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			// operatorA and operatorB must be numeric even when sendsms is false, or the request
			// fails with null.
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
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";


			boolean result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice, type, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

			String message = "";
			String insertId = "null";

			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			String type = request.getParameter("type");	
			// type holds a source and a name separated by a colon, so A:B gives source A and name
			// B. Without a colon the second element is missing and the request returns null. Parts
			// after a second colon are ignored.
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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			String status = "active";


			boolean result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice, source, name, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, auxUser.userId, status);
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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));			
			// getSession(false) does not create a session. Without one this line throws and the
			// request returns null.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT8750PLUSDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			// Only the owner of the rule may change it. A missing rule or another user's rule
			// gives null instead of an AdminResult.
			if (notif == null || notif.userId != auxUser.userId) return null;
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
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			// Only notificationId goes to the edit. The ownership check above is what ties the
			// rule to the device in the request.
			boolean result = resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));			
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Checks ownership against the results database copy of the analog rule, the same way
			// the digital edit does.
			TT8750PLUSAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;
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
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			// Delivery settings and the time window are replaced. The input, event and bounds of
			// the rule stay as stored.
			boolean result = resultsDB.editDeviceAnalogInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			// givenName is stored as sent, and a missing parameter passes null.
			String givenName = request.getParameter("givenName");
			boolean active = Boolean.parseBoolean(request.getParameter("active"));

			// inputs that cannot be shut down always stay active
			TT8750PLUSDigitalInputEvent event = resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			// A missing input makes this line throw, and the request returns null.
			if(!event.canBeShutDown)
				active=true;

			// The edit is keyed by device and event id, so the input is changed for that device
			// only.
			boolean result = resultsDB.editDeviceDigitalInputEvent(deviceId, eventId, active, givenName);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Ownership is checked against the main database copy of the rule, because event rules
			// are stored there.
			TT8750PLUSGuNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}
			
			// event1, event2, delivery settings and the time window are replaced. The rule's type
			// is not changed here.
			boolean result = modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Other-event rules are checked for ownership in the main database before any change.
			TT8750PLUSOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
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
			if(!allTime){
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");
				int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
				int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				if(secondsStartTime >= secondsEndTime){
					overnight = true;
				}
			}

			// Source and name cannot be changed here. Only delivery settings and the time window
			// are replaced.
			boolean result = modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT8750PLUSDigitalInputNotificationConfig notif = resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			// The delete is keyed by device and notification id after the owner check, so only the
			// session user's own rule is removed.
			boolean result = resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceAnalogInputEventNotificationConfig(HttpServletRequest request){
		try{
			if(!validateAndConnectToResultsDB()){
				return null;
			}
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT8750PLUSAnalogInputNotificationConfig notif = resultsDB.getAnalogInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			// Analog rules are deleted from the results database, again only after the owner
			// check.
			boolean result = resultsDB.deleteDeviceAnalogInputEventNotificationConfig(deviceId, notificationId);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT8750PLUSGuNotificationConfigInfo notif = modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			// Event rules are deleted from the main database, with no device message sent.
			boolean result = modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);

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
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT8750PLUSOtherEventsNotificationInfo notif = modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			// Other-event rules are deleted from the main database after the same owner check.
			boolean result = modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);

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
			logger.error("Exception", e);
			return null;
		}
	}
	
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs){
		try{
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");
			// A null list throws on size and gives null. Entries that fail are dropped, so an
			// empty Inputs element can mean no inputs or only failed entries.
			for(int i=0;i<inputs.size();i++){
				try{
					TT8750PLUSDigitalInputEvent input = (TT8750PLUSDigitalInputEvent)inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if(resultXML != null){
						xml.append(resultXML);						
					}
				}catch(Exception e){}
			}
			xml.append("</Inputs>");
			return xml;
		}catch(Exception e){
			return null;
		}
	}

	
	
	public StringBuffer makeXMLAllAnalogInputEnabledEvents(Vector inputs)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<AnalogInputs>");
	  // Same rule as the digital list: a failed entry is skipped, while a null list makes the
	  // method return null.
	  for(int i=0;i<inputs.size();i++)
	  {try
	   {TT8750PLUSAnalogInputConfig input=(TT8750PLUSAnalogInputConfig)inputs.elementAt(i);
		StringBuffer resultXML=makeXMLAnalogInputEvent(input);
		if(resultXML!=null)
		 xml.append(resultXML);
	   }
	   catch(Exception f)
	   {}
	  }
	  xml.append("</AnalogInputs>");
	  
	  
	  return xml;
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  Vector inputs=resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
	  return makeXMLAllDigitalInputEnabledEvents(inputs);
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public StringBuffer getXMLAllAnalogInputEnabledEvents(int deviceId)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  Vector inputs=resultsDB.getAllDeviceAllowedAnalogInputs(deviceId);
	  return makeXMLAllAnalogInputEnabledEvents(inputs);
	 }
	 catch(Exception e)
	 {return null;}	 
	}
	
	public String getXMLAllDigitalInputEnabledEvents(HttpServletRequest request,HttpSession session)
	{try
	 {int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  // A null result from the overload fails on toString and gives null.
	  return getXMLAllDigitalInputEnabledEvents(deviceId).toString();
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public StringBuffer makeXMLDigitalInputEvent(TT8750PLUSDigitalInputEvent input)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<Input>");
	  xml.append("<Id>"+input.id+"</Id>");
	  xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
	  xml.append("<Category><![CDATA["+input.category+"]]></Category>");
	  xml.append("<SourceName><![CDATA["+input.sourceName+"]]></SourceName>");
	  xml.append("<InputNumber>"+input.inputNumber+"</InputNumber>");
	  xml.append("<Value>"+input.value+"</Value>");
	  xml.append("<GivenName><![CDATA["+input.givenName+"]]></GivenName>");
	  xml.append("<Active>"+input.active+"</Active>");
	  // CanBeShutDown tells the client whether the Active toggle is kept, because
	  // getXMLEditDeviceDigitalInputEvent forces active to true for inputs that cannot be shut
	  // down.
	  xml.append("<CanBeShutDown>"+input.canBeShutDown+"</CanBeShutDown>");
	  xml.append("</Input>");
	  return xml;
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public StringBuffer makeXMLAnalogInputEvent(TT8750PLUSAnalogInputConfig input)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<Input>");
	  xml.append("<Id>"+input.id+"</Id>");
	  xml.append("<DeviceId>"+input.deviceId+"</DeviceId>");
	  // IsAlert and the min and max bounds are written in CDATA as Java's default text for the
	  // stored values.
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
	 {return null;}	 
	}

	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  return getXMLAllDigitalInputNotificationsConfig(deviceId,auxUser.userId).toString();
	 }
	 catch(Exception e)
	 {return null;}	 	
	}
	
	public String getXMLAllAnalogInputNotificationsConfig(HttpServletRequest request,HttpSession session)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  return getXMLAllAnalogInputNotificationsConfig(deviceId,auxUser.userId).toString();
	 }
	 catch(Exception e)
	 {return null;}	 	
	}

	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId,int userId)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  StringBuffer xml=new StringBuffer();
	  // Only rules of this device that belong to the given user are listed, and a failed entry is
	  // skipped.
	  Vector notifications=resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId,userId);
	  xml.append("<Notifications>");
	  for(int i=0;i<notifications.size();i++)
	  {try
	   {TT8750PLUSDigitalInputNotificationConfig notif=(TT8750PLUSDigitalInputNotificationConfig)notifications.elementAt(i);
		StringBuffer resultXML=makeXMLDigitalInputNotificationConfigInfo(notif);
		if(resultXML!=null) xml.append(resultXML);
	   }
	   catch(Exception f)
	   {}
	  }
	  xml.append("</Notifications>");
	  return xml;
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public StringBuffer getXMLAllAnalogInputNotificationsConfig(int deviceId,int userId)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  StringBuffer xml=new StringBuffer();
	  // Same as the digital list, read from the analog rules of the results database.
	  Vector notifications=resultsDB.getAllDeviceAnalogInputNotificationsConfigForAnUser(deviceId,userId);
	  xml.append("<Notifications>");
	  for(int i=0;i<notifications.size();i++)
	  {try
	   {TT8750PLUSAnalogInputNotificationConfig notif=(TT8750PLUSAnalogInputNotificationConfig)notifications.elementAt(i);
		StringBuffer resultXML=makeXMLAnalogInputNotificationConfigInfo(notif);
		if(resultXML!=null) xml.append(resultXML);
	   }
	   catch(Exception f)
	   {}
	  }
	  xml.append("</Notifications>");
	  return xml;
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public String getXMLAllNotificationsConfig(HttpServletRequest request,HttpSession session)
	{try
	 {GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  return getXMLAllNotificationsConfig(deviceId,auxUser.userId).toString();
	 }
	 catch(Exception e)
	 {return null;}
	}

	public StringBuffer getXMLAllNotificationsConfig(int deviceId,int userId)
	{try
	 {StringBuffer xml=new StringBuffer();
	  // Event rules come from the main database, so this list needs no results database
	  // connection.
	  Vector notifications=modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId,userId);
	  xml.append("<Notifications>");
	  for(int i=0;i<notifications.size();i++)
	  {try
	   {TT8750PLUSGuNotificationConfigInfo notif=(TT8750PLUSGuNotificationConfigInfo)notifications.elementAt(i);
		StringBuffer resultXML=getXMLNotificationConfigInfo(notif);
		if(resultXML!=null) xml.append(resultXML);
	   }
	   catch(Exception f)
	   {}
	  }
	  xml.append("</Notifications>");
	  return xml;
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request,HttpSession session)
	{try
	 {GarneTroUserInfo auxUser=(GarneTroUserInfo)session.getAttribute("userInfo");
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  String source=request.getParameter("source");
	  StringBuffer xml=new StringBuffer();
	  // source comes straight from the request and filters the rules. There is no int overload for
	  // other-event rules, so the query and loop live here.
	  Vector notifications=modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId,auxUser.userId,source);
	  xml.append("<Notifications>");
	  for(int i=0;i<notifications.size();i++)
	  {try
	   {TT8750PLUSOtherEventsNotificationInfo notif=(TT8750PLUSOtherEventsNotificationInfo)notifications.elementAt(i);
		StringBuffer resultXML=getXMLOTHERNotificationConfigInfo(notif);
		if(resultXML!=null) xml.append(resultXML);
	   }
	   catch(Exception f)
	   {}
	  }
	  xml.append("</Notifications>");
	  return xml.toString();
	 }
	 catch(Exception e)
	 {return null;}
	}

	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  int eventId=Integer.parseInt(request.getParameter("eventId"));
	  // A missing input makes makeXMLDigitalInputEvent return null, and toString then throws and
	  // gives null.
	  TT8750PLUSDigitalInputEvent event=resultsDB.getDeviceDigitalInputConfig(deviceId,eventId);
	  return makeXMLDigitalInputEvent(event).toString();
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  int notificationId=Integer.parseInt(request.getParameter("notificationId"));
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  TT8750PLUSDigitalInputNotificationConfig notif=resultsDB.getDigitalInputNotificationConfig(deviceId,notificationId);
	  GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	  // Owner check as in the edit handlers: null unless the rule exists and belongs to the
	  // session user.
	  if(notif==null || notif.userId!=auxUser.userId) return null;
	  return makeXMLDigitalInputNotificationConfigInfo(notif).toString();
	 }
	 catch(Exception e)
	 {return null;}	 	
	}

	public String getXMLGetAnalogInputNotificationConfig(HttpServletRequest request)
	{try
	 {if(!validateAndConnectToResultsDB()) return null;
	  int notificationId=Integer.parseInt(request.getParameter("notificationId"));
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  TT8750PLUSAnalogInputNotificationConfig notif=resultsDB.getAnalogInputNotificationConfig(deviceId,notificationId);
	  GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	  // Reads one analog rule with the same owner check.
	  if(notif==null || notif.userId!=auxUser.userId) return null;
	  return makeXMLAnalogInputNotificationConfigInfo(notif).toString();
	 }
	 catch(Exception e)
	 {return null;}	 	
	}
	
	public String getXMLGetNotificationConfig(HttpServletRequest request)
	{try
	 {int notificationId=Integer.parseInt(request.getParameter("notificationId"));
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  TT8750PLUSGuNotificationConfigInfo notif=modelDBMethods.getNotificationConfig(deviceId,notificationId);
	  GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	  // Reads one event rule from the main database with the same owner check.
	  if(notif==null || notif.userId!=auxUser.userId) return null;
	  return getXMLNotificationConfigInfo(notif).toString();
	 }
	 catch(Exception e)
	 {return null;}
	}
	
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request)
	{try
	 {int notificationId=Integer.parseInt(request.getParameter("notificationId"));
	  int deviceId=Integer.parseInt(request.getParameter("deviceId"));
	  TT8750PLUSOtherEventsNotificationInfo notif=modelDBMethods.getOTHERNotificationConfig(deviceId,notificationId);
	  GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	  // Reads one other-event rule with the same owner check.
	  if(notif==null || notif.userId!=auxUser.userId) return null;
	  return getXMLOTHERNotificationConfigInfo(notif).toString();
	 }
	 catch(Exception e)
	 {return null;}	
	}
	
	public StringBuffer getXMLNotificationConfigInfo(TT8750PLUSGuNotificationConfigInfo notif)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<NotificationConfig>");
	  xml.append("<Id>"+notif.notificationId+"</Id>");
	  xml.append("<Type>"+notif.type+"</Type>");
	  xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
	  // Booleans and numbers are written with Java's default text, so flags appear as true or
	  // false.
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
	 {return null;}	
	}
	
	public StringBuffer getXMLOTHERNotificationConfigInfo(TT8750PLUSOtherEventsNotificationInfo notif)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<NotificationConfig>");
	  xml.append("<Id>"+notif.notificationId+"</Id>");
	  // Source and Name are written without CDATA, unlike the phone and mail fields.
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
	 {return null;}	
	}

	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(TT8750PLUSDigitalInputNotificationConfig notif)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<NotificationConfig>");
	  xml.append("<Id>"+notif.notificationId+"</Id>");
	  // EventIdInAllowedTable links the rule to the input it watches, next to the input's source,
	  // given name and category.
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
	 {return null;}	
	}
	
	public StringBuffer makeXMLAnalogInputNotificationConfigInfo(TT8750PLUSAnalogInputNotificationConfig notif)
	{try
	 {StringBuffer xml=new StringBuffer();
	  xml.append("<NotificationConfig>");
	  xml.append("<Id>"+notif.notificationId+"</Id>");
	  xml.append("<EventIdInAllowedTable>"+notif.eventIdInAllowedTable+"</EventIdInAllowedTable>");
	  xml.append("<DeviceId>"+notif.deviceId+"</DeviceId>");
	  xml.append("<EventName><![CDATA["+notif.eventName+"]]></EventName>");
	  xml.append("<EventCategory><![CDATA["+notif.eventCategory+"]]></EventCategory>");
	  // The analog rule carries its input number and the min and max bounds along with its
	  // delivery settings.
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
	 {return null;}		
	}


	
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo){
		
		try {
			// The cutoff is minutesAgo before now, so 15 gives a time 900,000 ms ago.
			long selectedInterval 	= 	new Long(System.currentTimeMillis()-(minutesAgo*60*1000L));
			
			TT8750PLUSResultPoint result 	= 	null;
			
			// A null result, including when the results database cannot be reached, is reported as
			// WAIT instead of an error.
			result 				=	getLastKnownExactPosition(deviceId, selectedInterval);
			
			StringBuffer xml 	= 	new StringBuffer("<CurrentPositionRequestStatus>");
			
			xml.append(	  "<DeviceId>" + deviceId + "</DeviceId>" );
			
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			} else {
				xml.append("<Status>READY</Status>");
			
				// Types 0 and 1 carry their own coordinates. Type 2 needs a cell lookup. Any other
				// type gives READY with no PositionResult element.
				if(result.locationType==0 || result.locationType==1){

					xml.append(		"<PositionResult>" 									+

							"<IdResult>" + result.resultId + "</IdResult>" 		+
							"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

							"<Latitude><![CDATA[" + result.latitude.toString() +"]]></Latitude>"	+
							"<Longitude><![CDATA[" + result.longitude.toString() +"]]></Longitude>" +
							"<Time>" + result.time + "</Time>" +
							"<LocationType>"+result.locationType+"</LocationType>" +
							"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +
							"<HasCellPosition>0</HasCellPosition>" +

									"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
									"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
									"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



									"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
									"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


							"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
							"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
							"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
							"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

							"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
							"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

							"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
						}
					
					xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
						}
					xml.append( "</PositionResult>");

				}else if(result.locationType==2){
					// cell-based position: look the cell up in the database
					CellInfo cellInfo = null;
					try{
						// All four cell fields must be non-empty and numeric. A failed parse or
						// lookup leaves cellInfo null, and the reduced element is written.
						if(!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);

						}
					}catch(Exception e){
						cellInfo = null;
					}
					// With a known cell, the coordinates come from the cell table, HasCellPosition
					// is 1 and CellRadius is the fixed value 700.
					if(cellInfo!=null){
						xml.append(	"<PositionResult>" );
						xml.append(	"<LocationType>"+result.locationType+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

								"<Latitude>" + cellInfo.latitude.toString() +"</Latitude>"	+
								"<Longitude>" + cellInfo.longitude.toString() +"</Longitude>" +
								"<HasCellPosition>1</HasCellPosition>" +
								"<CellRadius>700</CellRadius>" +
								"<Time>" + result.time + "</Time>" +
								"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +



										"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
										"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
										"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



										"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
										"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");

					}else{
						xml.append(	"<PositionResult>" );

						// Without a cell position the element reports LocationType 3 and omits
						// coordinates, speed, bearing, ignition and event type. Ids, time,
						// external event data and analog values remain.
						xml.append(	"<LocationType>"+3+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+
								"<Time>" + result.time + "</Time>" +

								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");
					}

				}
			}


			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);

			return null;
		}


	}
	
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request) {

		try {
			int deviceId 			= 	Integer.parseInt(request.getParameter("deviceId"));
			// compareTime is passed through as milliseconds. A missing value throws in
			// Long.parseLong, and the request returns null.
			String compareTime 			= 	request.getParameter("compareTime") ;

			TT8750PLUSResultPoint result 			= 	null;

			result 				=	checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));


			// Builds the same PositionResult shapes as getXMLLastKnownPosition, but the status
			// wrapper has no DeviceId element.
			StringBuffer xml 	= 	new StringBuffer("<CurrentPositionRequestStatus>");
			if(result==null){
				xml.append("<Status>WAIT</Status>");
			}else{

				xml.append("<Status>READY</Status>");
				// Same split by location type: 0 and 1 are written directly, 2 goes through the
				// cell lookup, and any other type adds no position.
				if(result.locationType==0 || result.locationType==1){

					xml.append(		"<PositionResult>" 									+

							"<IdResult>" + result.resultId + "</IdResult>" 		+
							"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

							"<Latitude><![CDATA[" + result.latitude.toString() +"]]></Latitude>"	+
							"<Longitude><![CDATA[" + result.longitude.toString() +"]]></Longitude>" +
							"<Time>" + result.time + "</Time>" +
							"<LocationType>"+result.locationType+"</LocationType>" +
							"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +
							"<HasCellPosition>0</HasCellPosition>" +

									"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
									"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
									"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



									"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
									"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


							"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
							"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
							"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
							"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

							"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
							"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

							"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
						if(result.hasAnalog1){
							xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
							xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
							xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
						}
					
					xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
						if(result.hasAnalog2){
							xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
							xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
							xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
						}
					xml.append( "</PositionResult>");

				}else if(result.locationType==2){
					// cell-based position: look the cell up in the database
					CellInfo cellInfo = null;
					try{
						// The cell lookup needs all four fields as numbers. Otherwise the reduced
						// type 3 element is written.
						if(!result.MCC.equals("")&&!result.MNC.equals("")&&!result.LAC.equals("")&&!result.CID.equals("")){
							int MCC = Integer.parseInt(result.MCC);
							int MNC = Integer.parseInt(result.MNC);
							int LAC = Integer.parseInt(result.LAC);
							int CID = Integer.parseInt(result.CID);
							cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);

						}
					}catch(Exception e){
						cellInfo = null;
					}
					if(cellInfo!=null){
						xml.append(	"<PositionResult>" );
						xml.append(	"<LocationType>"+result.locationType+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+

								"<Latitude>" + cellInfo.latitude.toString() +"</Latitude>"	+
								"<Longitude>" + cellInfo.longitude.toString() +"</Longitude>" +
								"<HasCellPosition>1</HasCellPosition>" +
								"<CellRadius>700</CellRadius>" +
								"<Time>" + result.time + "</Time>" +
								"<CellId><![CDATA[" + result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID + "]]></CellId>" +



										"<Speed><![CDATA[" + result.speed + "]]></Speed>" +
										"<Bearing><![CDATA[" + result.bearing + "]]></Bearing>" +
										"<Ignition><![CDATA[" + result.ignition + "]]></Ignition>" +



										"<EventType><![CDATA[" + result.eventType +"]]></EventType>" +
										"<EventName><![CDATA[" + this.getEventTypeName(result.eventType) +"]]></EventName>" +


								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");

					}else{
						xml.append(	"<PositionResult>" );

						xml.append(	"<LocationType>"+3+"</LocationType>" +
								"<IdResult>" + result.resultId + "</IdResult>" 		+
								"<IdDevice>" + result.deviceId + "</IdDevice>" 		+
								"<Time>" + result.time + "</Time>" +

								"<ExternalEventId>" + result.externalEventId + "</ExternalEventId>" +
								"<ExternalEventCategory><![CDATA[" + result.externalEventCategory + "]]></ExternalEventCategory>" +
								"<ExternalEventName><![CDATA[" + result.externalEventName +"]]></ExternalEventName>" +
								"<ExternalEventSource><![CDATA[" + result.externalEventSource +"]]></ExternalEventSource>" +

								"<ExternalEventParams><![CDATA[" + result.externalEventParams +"]]></ExternalEventParams>" +
								"<OtherParams><![CDATA[" + result.otherParams +"]]></OtherParams>" +

								"<HasAnalog1><![CDATA[" + result.hasAnalog1 + "]]></HasAnalog1>" );
							if(result.hasAnalog1){
								xml.append("<Analog1><![CDATA[" + result.analog1 +"]]></Analog1>");
								xml.append("<CatAnalog1><![CDATA[" + result.catAnalog1 +"]]></CatAnalog1>");
								xml.append("<EvtAnalog1><![CDATA[" + result.evtAnalog1 +"]]></EvtAnalog1>");
							}
						xml.append(	"<HasAnalog2><![CDATA[" + result.hasAnalog2 + "]]></HasAnalog2>"  );
							if(result.hasAnalog2){
								xml.append("<Analog2><![CDATA[" + result.analog2 +"]]></Analog2>");
								xml.append("<CatAnalog2><![CDATA[" + result.catAnalog2 +"]]></CatAnalog2>");
								xml.append("<EvtAnalog2><![CDATA[" + result.evtAnalog2 +"]]></EvtAnalog2>");
							}
						xml.append( "</PositionResult>");
					}

				}


			}


			xml.append("</CurrentPositionRequestStatus>");
			
			return xml.toString();
			
		} catch (Exception e) {
			logger.error("Exception",e);
			
			return null;
		}
	}



    public StringBuffer getXMLZoneNotificationConfigInfo(TT8750PLUSZoneNotificationConfig notif) {
        try {
            StringBuffer xml = new StringBuffer();
            xml.append("<NotificationConfig>");
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<UserId>" + notif.userId + "</UserId>");
            // zoneInfo must be filled on the rule. If it is null this line throws and the entry is
            // dropped. ZoneIsRoute and Type both carry zoneInfo.type.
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

    @Override
    public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {

        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));

            // A missing userInfo or deviceId, or a null list from the overload, gives null.
            return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();

        } catch (Exception e) {
            return null;
        }

    }

    public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) {

        try {
            // Lists the rules returned by getAllActiveDeviceZoneNotificationsConfigForAnUser for
            // this device and user, inside a ZoneNotificationsConfigs wrapper.
            Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");

            for (int i = 0; i < notifications.size(); i++) {

                try {
                    TT8750PLUSZoneNotificationConfig notif = (TT8750PLUSZoneNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
                    if (resultXML != null)
                    xml.append(resultXML);

                } catch (Exception e) {
                    // skip notifications that cannot be rendered
                }
            }

            xml.append("</ZoneNotificationsConfigs>");
            return xml;

        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request) {

        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            // The rule is looked up by id alone, so both the device id from the request and the
            // session user are compared before it is shown.
            if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
            return resultXML.toString();

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getXMLEditZoneNotificationConfig(HttpServletRequest request) {

        try {

            String message = "", insertId = "null";

            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
            // Same check as the read: the rule must exist, belong to the requested device and
            // belong to the session user.
            if (notif == null || notif.deviceId != idDevice || notif.userId != auxUser.userId) return null;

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
            String startTime = "00:00:00", endTime = "23:59:59";

            int days = Integer.parseInt(request.getParameter("days"));

            if (allTime == false) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime;
                String[] splittedEndTime;

                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }

            // editZoneNotificationConfig stores the rule and then sends the zone and its combined
            // arrive and leave setting to the device again.
            boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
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

    @Override
    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session) {

        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            String message = "";
            boolean result = false;
            // InsertId starts empty and becomes the new rule id on success, so a failed insert
            // shows an empty InsertId instead of the text null.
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
            String startTime = "00:00:00", endTime = "23:59:59";

            int days = Integer.parseInt(request.getParameter("days"));

            if (allTime == false) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime;
                String[] splittedEndTime;

                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }

            // The insert also sends the zone and its notification config to the device, and a
            // failed send makes it return null.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);

            if (insertedId != null) {
                message = "OK";
                result = true;
                insertId = insertedId.toString();
            } else {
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


    @Override
    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session) {

        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            String message = "";
            boolean result = false;
            String insertId = "";
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // Route rules take routeId in place of zoneId but parse the same delivery settings and
            // time window.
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
            String startTime = "00:00:00", endTime = "23:59:59";

            int days = Integer.parseInt(request.getParameter("days"));

            if (allTime == false) {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");

                String[] splittedStartTime;
                String[] splittedEndTime;

                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;

                startTime = startTime + ":00";
                endTime = endTime + ":00";

                if (secondsStartTime >= secondsEndTime) {
                    overnight = true;
                }
            }

            // insertRouteNotificationConfig stores the rule and sends the route and its
            // notification config, and returns null when the config send fails.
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

    @Override
    public String getXMLDeleteZoneNotification(HttpServletRequest request) {

        try {
            String message = "", insertId = "null";
            boolean result = false;

            StringBuffer xml = new StringBuffer("<AdminResult>");

            int idNotification = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
            // The same device and owner checks as the zone edit run before anything is deleted.
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
            // deleteZoneNotification also removes the zone from the device when this was its last
            // rule.
            result = deleteZoneNotification(idNotification);

            if (result == true) {
                message = "Notificacion eliminada";
            } else {
                message = "Error eliminando la notificacion";
            }

            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");

            if (result == true) {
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

    public boolean validateAndConnectToResultsDB() {
        try {
            // Reuses an open connection. Otherwise it connects with the JDBC driver class named in
            // the call and the group's URL, user and password. A null distributionGroupInfo throws
            // and gives false.
            if (resultsDB.validateIfIsConnectedToDB()) {
                return true;
            } else {
                return resultsDB.conectar("com.mysql.jdbc.Driver", distributionGroupInfo.resultsDBURL, distributionGroupInfo.resultsDBUser, distributionGroupInfo.resultsDBPassword);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendMessage(String textoAEnviar) {
        try {
            // A connection is opened only when the current socket fails validation. If both fail,
            // nothing is written.
            if (!validateSocketConnection() && !connectToDeviceMessagesServer()) {
                return false;
            }

            // Each char goes through write(int), which keeps only its low eight bits, so the
            // message must be single-byte text. A newline ends the message, and flush sends the
            // buffered bytes.
            for (int i = 0; i < textoAEnviar.length(); i++) {
                streamOutput.write(textoAEnviar.charAt(i));
            }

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

    public void closeConnection() {
        System.out.println("ENTRO A CERRAR SOCKET");
        try {

            // Each close has its own try, so a null stream or a failing close does not stop the
            // socket from closing.
            try {
                streamOutput.close();
            } catch (Exception e) {
            }
            try {
                conexionAlTerminal.close();
            } catch (Exception e) {
            }

            // A new unconnected Socket takes the old one's place, so validateSocketConnection
            // later sees it as not connected and a reconnect follows.
            conexionAlTerminal = new Socket();
        } catch (Exception ex) {
            logger.error("Exception", ex);

        }
    }

    public boolean connectToDeviceMessagesServer() {
        try {
            logger.debug("ENTRO AL METODO DE CONECTAR");
            try {
                // Any old connection is closed first, so each call starts a new connection.
                closeConnection();
                InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
                SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
                logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");

                conexionAlTerminal = new Socket();
                // Connecting waits up to 7000 ms, and reads on the socket then time out after
                // 60000 ms.
                conexionAlTerminal.connect(socketAddress, 7000);
                logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
                conexionAlTerminal.setSoTimeout(60000);
                streamOutput = new BufferedOutputStream(conexionAlTerminal.getOutputStream());
                return true;

            } catch (Exception e) {
                logger.error("Exception", e);
                // A failed connect is cleaned up, so the next sendMessage starts again from an
                // unconnected socket.
                closeConnection();
                return false;
            }

        } catch (Exception x) {
            logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x);
            return false;
        }


    }

    public boolean validateSocketConnection() {
        try {
            logger.debug("VA A VALIDAR SOCKET CONNECTION");
            // The socket counts as usable only when bound, connected, not closed and with its
            // output open. These flags describe local state, and anything else closes it and
            // returns false so that sendMessage reconnects.
            if (conexionAlTerminal == null) {
                logger.debug("CONEXION AL TERMINAL ES NULL");
                return false;
            } else if (conexionAlTerminal.isOutputShutdown() ||
                    !conexionAlTerminal.isConnected() ||
                    conexionAlTerminal.isClosed() ||
                    !conexionAlTerminal.isBound()) {
                logger.debug("ESTA CERRAAAAAADOOOOOOOOOOOOOOOOOOOO");
                closeConnection();
                return false;
            }
            logger.debug("SOCKET ESTA OK");

            return true;
        } catch (Exception e) {
            closeConnection();
            return false;
        }
    }

    public boolean editPanicButtonAlertProperties(int idDevice) {
        TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
        if (deviceInfo == null) {
            return false;
        }

        if (modelDBMethods.editDevicePanicButtonConfig(idDevice) == false) {
            return false;
        }

        TT8750PLUSPanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
        if (panicButtonAlarmConfig == null) {
            return false;
        }

        // True once the stored config reads back. No message is built or sent.
        return true;
    }

    public TransactionInfo sendConfigCallRequestToDevice(
                                                        TT8750PLUSGuCallConfig callConfig,
                                                        TT8750PLUSDeviceInfo deviceInfo) {

        try {
            // The builder fills messageInFormat and transactionId. sendOK and sendTime are reset
            // so that success is reported only after sendMessage returns true. A failed send
            // returns the transaction with sendOK false and sendTime 0.
            TransactionInfo transactionInfo = messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);

            if (sent == true) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            // null only when building or sending throws, for example when the builder returns
            // null. Callers then fail when they read sendOK.
            return null;
        }
    }

    public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(
                                                        TT8750PLUSAutoAnswerCallConfig callConfig,
                                                        TT8750PLUSDeviceInfo deviceInfo) {

        try {
            // Same send pattern for the auto-answer config, built from the stored ring count.
            TransactionInfo transactionInfo = messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);

            if (sent == true) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigTrackingRequestToDevice(
            TT8750PLUSTrackingConfig trackingConfig,
            TT8750PLUSDeviceInfo deviceInfo) {

        try {
            // Same send pattern, with a message built from the stored tracking config and both
            // intervals.
            TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);

            if (sent == true) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    public TransactionInfo sendConfigSpeedRequestToDevice(
            TT8750PLUSSpeedAlertConfig speedAlertConfig,
            TT8750PLUSDeviceInfo deviceInfo) {

        try {
            // Same send pattern, with the km/h speed read back from the database.
            TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);

            if (sent == true) {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;

        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }



	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(TT8750PLUSIgnitionSensorConfig ignitionAlarmConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// Same send pattern for the ignition alarm setting.
			transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public TransactionInfo sendConfigMotorDisableRequestToDevice(TT8750PLUSMotorDisableConfig motorDisableConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// Same send pattern. Its caller logs the returned transaction id in the results
			// database.
			transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public TransactionInfo sendConfigIdleTimeAlarmRequestToDevice(TT8750PLUSIdleTimeAlertConfig idleTimeAlarmConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// Same send pattern for the idle time alert.
			transactionInfo = messageBuilder.makeConfigIdleTimeAlarmMessage(idleTimeAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public TransactionInfo sendOdoMeterRequestToDevice(TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// The odometer request is built from the device alone, and no setting is read.
			transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public boolean editDeviceMovementAlertProperties(int idDevice,int enabled,int on_alarm_action,int distance)
	{
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
		if(deviceInfo==null)return false;
		// The model edit receives enabled and the action only.
		if(modelDBMethods.editDeviceMoveAlarmConfig(idDevice,enabled,on_alarm_action)==false)
			return false;

		TT8750PLUSMoveAlarmConfig movementAlarmConfig=modelDBMethods.getMovementAlertConfig(idDevice);
		if(movementAlarmConfig==null)
			return false;
		if(dataBaseController.putNeedConfigFlag("sp_torlevik_functions_move_alarm",idDevice)==false)
			return false;
		TransactionInfo notifTransaction = sendConfigMovementAlarmRequestToDevice(movementAlarmConfig,deviceInfo);
		if(notifTransaction.sendOK==false)
			return false;
		// Once the message is sent, the method returns true whatever the flag update reports.
		if(dataBaseController.changeSendConfigFlagAndStatus("sp_torlevik_functions_move_alarm",idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigMovementAlarmRequestToDevice(TT8750PLUSMoveAlarmConfig movementAlarmConfig,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// Same send pattern for the movement alarm setting.
			transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig,deviceInfo);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
			if(sent)
			{	transactionInfo.sendOK=true;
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

	public Vector getResultPointsWithinInterval(int deviceId,long beginTime,long endTime)
	{
		try
		{
			// Returns null instead of an empty list when the results database cannot be reached.
			if(this.validateAndConnectToResultsDB()==false)return null;
			return this.resultsDB.getResultPointsWithinInterval(deviceId,beginTime,endTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String getEventTypeName(int typeCode)
	{
		return "";
	}

	@Override
	public TT8750PLUSResultPoint checkIfCurrentPositionIsAvailable(int deviceId,long maxAvailableTime)
	{
		try
		{
			// The results database decides whether a position newer than maxAvailableTime exists.
			// A connection failure also gives null, which callers show as WAIT.
			if(this.validateAndConnectToResultsDB()==false)return null;
			return this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId,maxAvailableTime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public TT8750PLUSResultPoint getLastKnownExactPosition(int deviceId,long untilDate)
	{
		try
		{
			logger.debug("CONECTANDO A BASE DATOS "+System.currentTimeMillis());
			// A connection failure returns null, so the caller reports WAIT instead of an error.
			if(this.validateAndConnectToResultsDB()==false)
			{
				logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
				return null;
			}
			logger.debug("CONECTANDO OK A BASE DATOS "+System.currentTimeMillis());
			return this.resultsDB.getLastKnownExactPosition(deviceId,untilDate);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public boolean editZoneNotificationConfig(int notificationId,boolean notifyArrivals,boolean notifyLeaves,boolean enviarSms,boolean enviarMail,int activeDays,boolean crossesMidnight,boolean allDay,String startTimeStr,String endTimeStr,String telefonoAEnviar,int operadorTelefono1,String telefonoAEnviar2,int operadorTelefono2,String mailAEnviar1,String mailAEnviar2)
	{
		// The rule is stored first. The device steps below use the stored rule, not the arguments.
		if(modelDBMethods.editZoneEventNotificationConfig(notificationId,notifyArrivals,notifyLeaves,enviarSms,enviarMail,telefonoAEnviar,operadorTelefono1,telefonoAEnviar2,operadorTelefono2,mailAEnviar1,mailAEnviar2,activeDays,crossesMidnight,allDay,startTimeStr,endTimeStr)==false)
		{
			return false;
		}

		TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
		if(notif==null){return false;}
		// The flags come from checkIfAnyNotifHasArriveEventsEnabled and its leave counterpart for
		// the zone and device, not from this rule's own values, so all rules on the zone share one
		// device setting.
		boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId,notif.deviceId);
		boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId,notif.deviceId);

		// The relation and the device config row are created if missing and then updated, so the
		// same steps serve a first rule and later edits.
		if(dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId,notif.zoneId)==false)
		{
			return false;
		}
		if(modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent)==false)
		{
			return false;
		}
		if(modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId,notif.zoneId,arriveEvent,leaveEvent)==false)
		{
			return false;
		}

		TT8750PLUSDeviceInfo deviceBasicInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(notif.deviceId);
		if(deviceBasicInfo==null)
		{
			return false;
		}

		GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(notif.zoneId,true);
		// The zone geometry is sent again before the notification config, and its result is
		// ignored.
		this.sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
		if(modelDBMethods.putNeedZoneNotifConfig(notif.zoneId,deviceBasicInfo.idDevice)==false)
		{
			return false;
		}

		TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
		if(notifTransaction.sendOK==false)
		{
			return false;
		}
		// Once the config is sent, the method returns true whatever the status update reports.
		if(modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId,notif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
		{
			return true;
		}

		return true;
	}

	public TransactionInfo sendConfigNotifRequestToDevice(int zoneId,boolean arriveEvent,boolean leaveEvent,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =null;
			// The message carries the zone id, the combined arrive and leave flags and the device
			// id.
			transactionInfo= messageBuilder.makeConfigNotificationMessage(zoneId,arriveEvent,leaveEvent,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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

	public synchronized Integer insertZoneNotificationConfig(int deviceId,int zoneId,boolean notifyArrivals,boolean notifyLeaves,boolean enviarSms,boolean enviarMail,int activeDays,boolean crossesMidnight,boolean allDay,String startTimeStr,String endTimeStr,String telefonoAEnviar,int operadorTelefono1,String telefonoAEnviar2,int operadorTelefono2,String mailAEnviar1,String mailAEnviar2,int userId)
	{

		try
		{
			// Synchronized on this controller, so concurrent inserts through one instance run one
			// at a time, including their socket writes.
			logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
			// Device info is read through the builder's modelDBMethods field. A missing device
			// throws later, when idDevice is read, and the method returns null.
			TT8750PLUSDeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
			GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(zoneId,true);
			if(zoneInfo==null)
				return null;
			String status="active";
			Integer notificationId = modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId,notifyArrivals,notifyLeaves,enviarSms,enviarMail,telefonoAEnviar,operadorTelefono1,telefonoAEnviar2,operadorTelefono2,mailAEnviar1,mailAEnviar2,activeDays,crossesMidnight,allDay,startTimeStr,endTimeStr,userId,status);
			if(notificationId==null)
				return null;
			// The inserted row is read back to get the zone and device ids used by the steps
			// below.
			TT8750PLUSZoneNotificationConfig insertedNotif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
			if(dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId,zoneId)==false)
				return null;
			// Arrive and leave are combined over all rules for this zone and device, so the new
			// rule joins any existing ones.
			boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId,insertedNotif.deviceId);
			if(modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent)==false)
				return null;
			if(modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId,insertedNotif.zoneId,arriveEvent,leaveEvent)==false)
				return null;
			this.sendZoneToDevice(zoneInfo,deviceBasicInfo.idDevice);
			TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId,arriveEvent,leaveEvent,deviceBasicInfo);
			// If the config is not sent, the method returns null although the rule row is already
			// inserted, and callers report failure.
			if(notifTransaction.sendOK==false)
				return null;
			if(modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId,insertedNotif.zoneId,1,notifTransaction.sendTime,notifTransaction.transactionId)==false)
				return notificationId;
			return notificationId;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	public boolean sendZoneToDevice(GarneTroUserZone zoneInfo,int deviceId)
	{
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
		// The need-zone-config mark comes before the send. Status 1 with time and id is recorded
		// only when the send succeeds. A missing device or a null transaction throws to the
		// caller.
		modelDBMethods.putNeedZoneConfig(zoneInfo.idZone,deviceInfo.idDevice);
		TransactionInfo transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo,deviceInfo);
		logger.debug("EL TRANSACTION ID QUE LLEGA ES "+transactionInfo.transactionId);
		if(transactionInfo.sendOK)
		{
			modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneInfo.idZone,1,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		return false;
	}

	public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =null;
			// isSpecialZone selects a polygon message. Other zones become a circle message with
			// latitude, longitude and radius as text.
			if(zoneInfo.isSpecialZone)
			{
				// Commas become colons first, and spaces become commas second, so the polygon
				// 1.5,2.5 3.5,4.5 becomes 1.5:2.5,3.5:4.5. Swapping the two steps would turn every
				// separator into a colon.
				String pointsCoord = zoneInfo.polygon.replace(",",":");
				pointsCoord = pointsCoord.replace(" ",",");
				transactionInfo= messageBuilder.makeConfigPolygonZoneMessage(deviceInfo,zoneInfo.idZone,pointsCoord);
				if(transactionInfo==null)return null;
			}
			else
			{
				
				// Circle values are converted with toString, so a null latitude, longitude or
				// radius throws and the method returns null.
				transactionInfo= messageBuilder.makeConfigCircleZoneMessage(deviceInfo,zoneInfo.idZone,zoneInfo.latitude.toString(),zoneInfo.longitude.toString(),zoneInfo.radius.toString());
				if(transactionInfo==null)return null;
			}
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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
	public boolean deleteZoneFromDevice(int deviceId,int zoneId)
	{
		// Removing a zone from a device always removes its rules too.
		return this.deleteZoneAndNotificationFromDevice(deviceId,zoneId);
	}

	@Override
	public boolean deleteRouteFromDevice(int deviceId,int routeId)
	{
		return this.deleteRouteAndNotificationFromDevice(deviceId,routeId);
	}

	public boolean deleteZoneAndNotificationFromDevice(int deviceId,int zoneId)
	{	
		// Returns false only when the device is missing. After that the method returns true
		// whatever the sends report.
		TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
		if(deviceInfo==null)return false;
		appManager.devicesAdministration.getZoneInfo(zoneId,true);
		// Database rows go first: rules, then the rule relation, then the device-zone relation.
		// The device is then told to drop the notification and the zone.
		modelDBMethods.deleteAllZoneNotifications(deviceId,zoneId);
		modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId,zoneId);
		dataBaseController.deleteDeviceZoneRelation(deviceId,zoneId);
		this.deleteZoneNotificationFromDevice(zoneId,deviceInfo);
		TransactionInfo transactionInfo = sendDeleteZoneRequestToDevice(zoneId,deviceInfo);
		// The zone status is set to 5 whether or not the delete message was sent. A null
		// transaction here throws to the caller.
		modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice,zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
		return true;
	}

	public boolean deleteZoneNotificationFromDevice(int zoneId,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			logger.debug("VA A BORRAR LA NOTIF DE LA ZONA"+zoneId);
			TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId,deviceInfo);
			if(transactionInfo==null)
			{
				return false;
			}
			// Status 5 is recorded for the zone notification only after a successful send.
			if(transactionInfo.sendOK==false)
			{
				return false;
			}
			modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice,zoneId,5,transactionInfo.sendTime,transactionInfo.transactionId);
			return true;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return false;
		}
	}

	public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo = null;
			// A null message from the builder gives a null transaction, which the caller treats as
			// a failed send.
			transactionInfo= messageBuilder.makeDeleteZoneNotificationMessage(zoneId,deviceInfo);
			if(transactionInfo==null)return null;
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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

	public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId,TT8750PLUSDeviceInfo deviceInfo)
	{
		try
		{
			TransactionInfo transactionInfo =null;
			// Same send pattern for deleting the zone itself, keyed by zone and device id.
			transactionInfo= messageBuilder.makeDeleteZoneMessage(zoneId,deviceInfo.idDevice);
			transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
			boolean sent = this.sendMessage(transactionInfo.messageInFormat);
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

	public boolean deleteZoneNotification(int notificationId)
	{
		try
		{
			// The rule is read before it is deleted, because its device and zone ids are needed
			// afterwards.
			TT8750PLUSZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			if(modelDBMethods.deleteZoneNotification(notificationId)==false)
			{
				return false;
			}
			TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(notif.deviceId);
			// When rules still use the zone, only the one rule row is removed and the device keeps
			// the zone.
			Vector notifications=modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId,notif.zoneId);
			// Once no notification uses the zone, the zone itself is removed from the device
			if(notifications.size()==0)
			{
				// deleteZoneAndNotificationFromDevice runs these two relation deletes again and
				// also removes any remaining rules, so the zone is cleared on both sides.
				modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId,notif.zoneId);
				dataBaseController.deleteDeviceZoneRelation(notif.deviceId,notif.zoneId);
				this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice,notif.zoneId);
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public synchronized void sendAllZonesADeviceMustHave(int idDevice)
	{
		try
		{
			// Sends every zone the device uses again. A failure on one zone is logged, and the
			// loop moves on to the next.
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone=(Integer)zonesIds.elementAt(i);
					GarneTroUserZone zoneInfo=appManager.devicesAdministration.getZoneInfo(idZone,true);
					this.sendZoneToDevice(zoneInfo,idDevice);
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
	
	public synchronized void sendAllZoneNotificationsADeviceMustHave(int idDevice)
	{
		try
		{
			Vector zonesIds = modelDBMethods.getZoneIdsUsedByDevice(idDevice);
			TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(idDevice);
			for(int i=0;i<zonesIds.size();i++)
			{
				try
				{
					int idZone=(Integer)zonesIds.elementAt(i);
					// Each zone is sent the combined arrive and leave flags of its rules. Zones
					// whose send fails are skipped, and their status is not updated.
					boolean arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone,idDevice);
					boolean leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone,idDevice);
					TransactionInfo notifTransaction = this.sendConfigNotifRequestToDevice(idZone,arriveEvent,leaveEvent,deviceInfo);
					if(notifTransaction.sendOK==false)
						continue;
					modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice,idZone,1,notifTransaction.sendTime,notifTransaction.transactionId);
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


    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
        {
        try
            {
            TransactionInfo transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);
            
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sentOK = sendMessage(transactionInfo.messageInFormat);

            if(sentOK == true)
                {
                transactionInfo.sendOK = true;
                // The recorded send time is 40,000 ms earlier than the actual send.
                transactionInfo.sendTime = System.currentTimeMillis() - 40000;
                }

            return transactionInfo;
            } 
        catch(Exception e)
            {
            logger.error("Exception", e);
            return null;
            }
        }

    public StringBuffer makeDistanceNotificationConfigXML(TT8750PLUSDistanceNotificationConfig notif)
        {
        try
            {
            StringBuffer xml = new StringBuffer();

            xml.append("<Notification>");
            xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
            xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
            xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
            xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
            // alertDistance is stored in meters and shown divided by 1000, so 1500 appears as 1.5.
            xml.append("<AlertDistance><![CDATA[" + notif.alertDistance.floatValue()/1000.0 + "]]></AlertDistance>");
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
        catch(Exception e)
            {
            return null;
            }
        }

    public String getXMLAllDistanceNotificationsConfig(HttpServletRequest request,HttpSession session)
        {
        try
            {
            GarneTroUserInfo  auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

            int     deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // type comes straight from the request. getXMLGetAllNotifs passes PARTIAL or TOTAL.
            String  type = request.getParameter("type");

            return getXMLAllDistanceNotificationsConfig(deviceId, auxUser.userId, type).toString();
            }
        catch(Exception e)
            {
            return null;
            }
        }

    public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type)
        {
        try
            {
            StringBuffer                                xml = new StringBuffer();
            // Lists the rules returned by getAllActiveDeviceDistanceNotificationsConfigForAnUser
            // for the device, type and user.
            Vector<TT8750PLUSDistanceNotificationConfig>   nots = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);

            xml.append("<Notifications>");

            for(int i = 0; i < nots.size(); i++)
                {
                try
                    {
                    TT8750PLUSDistanceNotificationConfig notif = nots.elementAt(i);
                    StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
                    
                    if(resultXML != null)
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

    public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
        {
        try
            {
            int     notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int     deviceId = Integer.parseInt(request.getParameter("deviceId"));

            TT8750PLUSDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            // Same owner check as the other rules: null unless the rule exists and belongs to the
            // session user.
            if (notif == null || notif.userId != auxUser.userId) return null;

            return makeDistanceNotificationConfigXML(notif).toString();
            }
        catch(Exception e)
            {
            return null;
            }
        }

    public Float getDistanceInMeters(float value, String unitsToShow)
        {
        try
            {
            // Unit names are matched exactly as mi, m, km and yd, and anything else gives null. 2
            // mi gives 3218.688 m and 100 yd gives 91.44 m, rounded to float precision.
            if(unitsToShow.equals("mi"))
                {
                Double valueInMeters = value * 1609.344;
                return valueInMeters.floatValue();
                }
            else if(unitsToShow.equals("m"))
                {
                return value;
                }
            else if(unitsToShow.equals("km"))
                {
                Double valueInMeters = value * 1000.0;
                return valueInMeters.floatValue();
                }
            else if(unitsToShow.equals("yd"))
                {
                Double valueInMeters = value * 0.9144;
                return valueInMeters.floatValue();
                }

            return null;            
            }
        catch(Exception e)
            {
            return null;
            }
        }
    
    public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
        {
        try
            {
            GarneTroUserInfo  auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
            String      message = "";
            String      insertId = "null";

            int    idDevice = Integer.parseInt(request.getParameter("deviceId"));
            String type = request.getParameter("type");
            String name = request.getParameter("name");
            String mail1 = request.getParameter("mail1");
            String mail2 = request.getParameter("mail2");
            
            String alertDistanceString = request.getParameter("alertDistance");

            // alertDistance comes as value-units, so 1.5-km stores 1500 m along with 1.5 and km
            // for display. An unknown unit passes null as the meters value.
            String alertDistanceSplit[] = alertDistanceString.split("-");

            String unitsToShow = alertDistanceSplit[1];
            Float alertDistanceInMeters = null;
            Float alertDistanceInUnitsToShow = Float.parseFloat(alertDistanceSplit[0]);
            alertDistanceInMeters = getDistanceInMeters(alertDistanceInUnitsToShow, unitsToShow);

            String time = request.getParameter("time");

            // A new rule starts with partial distance 0, mail not sent, reach time 0 and start
            // time now.
            Float partialDistance = new Float(0);
            boolean sentMail = false;
            long    reachTimeMillis = 0;
            long    startTimeMillis = System.currentTimeMillis();
            String  status = "active";

            Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice, type, partialDistance, alertDistanceInMeters, time, sentMail, name, mail1, mail2, startTimeMillis, reachTimeMillis, auxUser.userId, status, alertDistanceInUnitsToShow, unitsToShow);

            StringBuffer    xml = new StringBuffer("<AdminResult>");

            // InsertId stays the text null even on success. Only resultId decides OK.
            if(resultId != null)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");                

            if(resultId != null)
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

    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
        {
        try
            {
            String      message = "";
            String      insertId = "null";

            int    idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int    notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT8750PLUSDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;

            String name = request.getParameter("name");
            String mail1 = request.getParameter("mail1");
            String mail2 = request.getParameter("mail2");
            
            String alertDistanceString = request.getParameter("alertDistance");

            String alertDistanceSplit[] = alertDistanceString.split("-");

            String unitsToShow = alertDistanceSplit[1];
            Float alertDistanceInMeters = null;
            Float alertDistanceInUnitsToShow = Float.parseFloat(alertDistanceSplit[0]);
            alertDistanceInMeters = getDistanceInMeters(alertDistanceInUnitsToShow, unitsToShow);

            // Editing sets sentMail back to false. Type and partial distance are not changed here.
            boolean sentMail = false;

            boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId, alertDistanceInMeters, sentMail, mail1, mail2, name, alertDistanceInUnitsToShow, unitsToShow);

            StringBuffer    xml = new StringBuffer("<AdminResult>");

            if(result == true)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");                

            if(result == true)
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

    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
        {
        try
            {
            String      message = "";
            String      insertId = "null";

            int    idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int    notificationId = Integer.parseInt(request.getParameter("notificationId"));            
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT8750PLUSDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;

            // The delete is keyed by notification id alone, after the owner check against device
            // and user.
            boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);

            StringBuffer    xml = new StringBuffer("<AdminResult>");

            if(result == true)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");                

            if(result == true)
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

    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
        {
        try
            {
            String      message = "";
            String      insertId = "null";

            int    idDevice = Integer.parseInt(request.getParameter("deviceId"));
            int    notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT8750PLUSDistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(idDevice, notificationId);
            if (notif == null || notif.userId != auxUser.userId) return null;

            String time = request.getParameter("time");

            // The reset passes the request's time text as given and the current time in
            // milliseconds.
            boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId, time, System.currentTimeMillis());

            StringBuffer    xml = new StringBuffer("<AdminResult>");

            if(result == true)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");                

            if(result == true)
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
    public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
        {     
        // No null check on deviceInfo: a missing device throws when idDevice is read, and the
        // caller's catch handles it.
        TT8750PLUSDeviceInfo    deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);

        // PUT THE FLAG NEEDROUTECONFIG DE LA RUTA COMO TRUE!!!!!!!!!
        modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);

        TransactionInfo transactionInfo =  sendConfigRouteRequestToDevice(routeInfo, deviceInfo);

        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);

        // Status 1 with time and id is recorded only after a successful send.
        if(transactionInfo.sendOK == false)
            {
            return false;
            }

        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime, transactionInfo.transactionId);
        
        return true;
        }

    public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, TT8750PLUSDeviceInfo deviceInfo)
        {
        try
            {
            TransactionInfo transactionInfo = null;
            // Same separator change as zone polygons: commas become colons, then spaces become
            // commas. The route width goes along unchanged.
            String  line = routeInfo.lineCoordinates.replace(",",":");
            line = line.replace(" ",",");

            transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);

            if(transactionInfo == null)
                return null;

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sentOK = sendMessage(transactionInfo.messageInFormat);

            if(sentOK == true)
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

    public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB, int userId)
        {   
        try
            {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");

            // Unlike insertZoneNotificationConfig, this method is not synchronized.
            TT8750PLUSDeviceInfo    deviceBasicInfo = messageBuilder.modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);

            GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(routeId, true);

            if(routeInfo == null)
                {
                return null;
                }

            String status = "active";

            Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId, routeId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime, userId, status);

            if(notificationId == null)
                return null;

            TT8750PLUSRouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);

            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

            if(dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId) == false)
                {
                return null;
                }

            // Route flags combine all route rules for this device, as the zone version does.
            boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
            boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

            if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent) == false)
                {
                return null;
                }

            if(modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent) == false)
                {
                return null;
                }

            // The route is sent and its result ignored. Only the notification config send decides
            // the return value.
            sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

            TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);

            // A failed config send returns null, although the rule row is already stored.
            if(notifTransaction.sendOK == false)
                {
                return null;
                }

            if(modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId, 1,  notifTransaction.sendTime, notifTransaction.transactionId) == false)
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

    public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, TT8750PLUSDeviceInfo deviceInfo)
        {
        try
            {
            TransactionInfo transactionInfo = null;

            // The message carries the route id, the combined arrive and leave flags and the device
            // id.
            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sentOK = sendMessage(transactionInfo.messageInFormat);

            if(sentOK == true)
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
    public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
        {
        try
            {
            String      message = "";
            String      insertId = "null";

            int     deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int     notificationId = Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT8750PLUSRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            // The rule is loaded by id alone, so both the device and the session user are compared
            // before the edit.
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            boolean arrive = Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave = Boolean.parseBoolean(request.getParameter("leave"));
            boolean sendsms = Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
            int     operatorA = Integer.parseInt(request.getParameter("operatorA"));
            int     operatorB = Integer.parseInt(request.getParameter("operatorB"));
            String  phoneA = request.getParameter("phoneA");
            String  phoneB = request.getParameter("phoneB");
            String  mailA = request.getParameter("mailA");
            String  mailB = request.getParameter("mailB");
            boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight = false; 
            String  startTime = "00:00:00";
            String  endTime = "23:59:59";

            int     days = Integer.parseInt(request.getParameter("days"));

            if(allTime == false)
                {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                String  splittedStartTime[] = startTime.split(":");
                String  splittedEndTime[] = endTime.split(":");

                int startTimeSeconds = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int endTimeSeconds = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime = startTime+":00";
                endTime = endTime+":00";
                
                if(startTimeSeconds >= endTimeSeconds)
                    {
                    overnight = true;
                    }
                }           

            /*
            Parametros a editar en la DB
            */

            boolean result = editRouteNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);

            StringBuffer    xml = new StringBuffer("<AdminResult>");

            if(result == true)
                message = "OK";
            else
                message = "ERROR";

            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");

            if(result == true)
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

    public boolean editRouteNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA, String phoneB, int operatorB, String mailA, String mailB)
        {
        // The rule is stored first. The device steps then use the route and device ids read back
        // from the database.
        if(modelDBMethods.editRouteEventNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime) == false)
            {
            return false;
            }

        TT8750PLUSRouteNotificationConfig  notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
        boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
        boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);

        if(notif==null)
            {
            return false;
            }

        // The relation and the device config row are created if missing and then updated, so the
        // edit works for routes not yet linked to the device.
        if(dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId) == false)
            {
            return false;
            }

        if(modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent) == false)
            {
            return false;
            }

        if(modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent) == false)
            {
            return false;
            }

        TT8750PLUSDeviceInfo    deviceBasicInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(notif.deviceId);

        if(deviceBasicInfo==null)
            {
            return false;
            }

        GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);

        // The route is sent again before the notification is marked pending, and its result is
        // ignored.
        sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

        if(modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice) == false)
            {
            return false;
            }

        TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent, leaveEvent, deviceBasicInfo);

        if(notifTransaction.sendOK == false)
            {
            return false;
            }
        else
            {
            // Once sent, the method returns true whatever the status update reports.
            if(modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId, 1 , notifTransaction.sendTime, notifTransaction.transactionId) == false)
                {
                return true;
                }
            }

        return true;
        }

    
    
    
    @Override
    public String getXMLDeleteRouteNotification(HttpServletRequest request)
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
            TT8750PLUSRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
            // Same device and owner checks as the other route handlers.
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

            modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);

            // deleteRouteNotification also removes the route from the device when this was its
            // last rule.
            result = deleteRouteNotification(idNotification);

            if (result)
            {
                message = "Notificacion eliminada";
            }
            else
            {
                message = "Error eliminando la notificacion";
            }

            xml.append(
                    "<Message>" + message + "</Message>");
            xml.append(
                    "<InsertId>" + insertId + "</InsertId>");
            if (result)
            {
                xml.append(
                        "<OperationResult>true</OperationResult>");
            }
            else
            {
                xml.append(
                        "<OperationResult>false</OperationResult>");
            }
            xml.append(
                    "</AdminResult>");

            return xml.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    
    public boolean deleteRouteNotification(int notificationId)
    {
        try
        {
            // The rule is read before deletion because its device and route ids are needed
            // afterwards.
            TT8750PLUSRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);            
            if (!modelDBMethods.deleteRouteNotification(notificationId))
            {
                return false;
            }            
            TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(notif.deviceId);
                        
            Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);

            // Only when no rule still uses the route are the relations and the device's copy
            // removed.
            if (notifications.size() == 0)
            {
                modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
                dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
                deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
            }
            return true;
        }
        catch (Exception e)
        {
            // Failures are printed to standard error, not logged, and reported as false.
            e.printStackTrace();
            return false;
        }
    }
    
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId)
    {
        TT8750PLUSDeviceInfo deviceInfo = modelDBMethods.getTT8750PLUSDeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null)
        {
            return false;
        }

        appManager.devicesAdministration.getRouteInfo(routeId, true);//Bring it from database

        // Database rows go first, then the device is told to drop the notification and the route.
        modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);
        deleteRouteNotificationFromDevice(routeId, deviceInfo);

        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
        // Status 5 is recorded whether or not the delete message was sent, and the method returns
        // true once the device is found.
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }
    
    
    public boolean deleteRouteNotificationFromDevice(int routeId, TT8750PLUSDeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
            TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if (transactionInfo == null)
            {
                return false;
            }
            // Status 5 for the route notification is recorded only after a successful send.
            if (!transactionInfo.sendOK)
            {
                return false;
            }
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return false;
        }
    }

    
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, TT8750PLUSDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;
            // A null message from the builder gives a null transaction, which the caller treats as
            // a failed send.
            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if (transactionInfo == null)
            {
                return null;
            }
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);//returns a boolean cuz it just sends the message
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }
            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, TT8750PLUSDeviceInfo deviceInfo)
    {
        try
        {
            TransactionInfo transactionInfo = null;
            // Same send pattern for deleting the route itself.
            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            boolean sent = sendMessage(transactionInfo.messageInFormat);//returns a boolean cuz it just sends the message
            if (sent)
            {
                transactionInfo.sendOK = true;
                transactionInfo.sendTime = System.currentTimeMillis();
            }

            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session)
    {
        try
        {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // A missing userInfo or deviceId, or a null list from the overload, gives null.
            return getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId)
    {
        try
        {
            // Lists the rules returned by getAllActiveDeviceRouteNotificationsConfigForAnUser for
            // this device and user.
            Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);

            StringBuffer xml = new StringBuffer("<RouteNotificationsConfigs>");

            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    TT8750PLUSRouteNotificationConfig notif = (TT8750PLUSRouteNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);

                    if (resultXML != null)
                    {
                        xml.append(resultXML);
                    }
                }
                catch (Exception e)
                {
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
    
    
    public StringBuffer getXMLRouteNotificationConfigInfo(TT8750PLUSRouteNotificationConfig notif)
    {
        try
        {
            StringBuffer xml = new StringBuffer();

            xml.append("<RouteNotificationConfig>");            
            // Route rules use the RouteNotificationConfig tag and carry no Type or ZoneIsRoute
            // fields, unlike the zone version.
            xml.append("<Id>" + notif.notificationId + "</Id>");
            xml.append("<IdDevice>" + notif.deviceId + "</IdDevice>");
            xml.append("<UserId>" + notif.userId + "</UserId>");
            xml.append("<RouteId>" + notif.routeInfo.routeId + "</RouteId>");
            xml.append("<RouteName><![CDATA[" + notif.routeInfo.name + "]]></RouteName>");
            xml.append("<RouteColor>" + notif.routeInfo.color + "</RouteColor>");
            xml.append("<SendSMS>" + notif.sendsms+ "</SendSMS>");
            xml.append("<SendMail>" + notif.sendmail+ "</SendMail>");            
            xml.append("<PhoneA><![CDATA[" + notif.phoneA + "]]></PhoneA>");
            xml.append("<PhoneB><![CDATA[" + notif.phoneB + "]]></PhoneB>");
            xml.append("<OperatorA><![CDATA[" + notif.operatorA + "]]></OperatorA>");
            xml.append("<OperatorB><![CDATA[" + notif.operatorB + "]]></OperatorB>");
            xml.append("<MailA><![CDATA[" + notif.mailA+ "]]></MailA>");
            xml.append("<MailB><![CDATA[" + notif.mailB+ "]]></MailB>");
            xml.append("<Days><![CDATA[" + notif.days + "]]></Days>");
            xml.append("<Overnight><![CDATA[" + notif.overnight+ "]]></Overnight>");
            xml.append("<AllTime><![CDATA[" + notif.allTime + "]]></AllTime>");
            xml.append("<StartTime><![CDATA[" + notif.startTime+ "]]></StartTime>");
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
    
    
    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            TT8750PLUSRouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            // Same device and owner checks before the rule is shown.
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    
    public String getXMLGetLastKeepalive(HttpServletRequest request)
    {
        try
        {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            // A null result from the overload is logged and returned as null.
            return getXMLGetLastKeepalive(idDevice).toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
     public StringBuffer getXMLGetLastKeepalive(int idDevice)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }
            long now = System.currentTimeMillis();
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);
            String status = "FAIL";
            String dateString = "";
            // A keepalive younger than 650,000 ms gives OK, so one received 300,000 ms ago is OK
            // and one received 700,000 ms ago is FAIL. With no keepalive, lastKeepAlive is 0, the
            // text stays empty, status is FAIL and the difference equals now.
            long timeDifference = now - lastKeepAlive;
            if (lastKeepAlive > 0)
            {
                dateString = this.getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
                if (timeDifference < 650000L)
                {
                    status = "OK";
                }
            }
            return makeKeepaliveXML(lastKeepAlive, dateString, status, timeDifference);

        }
        catch (Exception e)
        {
            return null;
        }
    }
     
     
     public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status, long timeDifference)
    {
        try
        {
            StringBuffer xml = new StringBuffer("<LastKeepAlive>");
            // All four values go in CDATA, with the difference in milliseconds from the server's
            // current time.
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
     
     
     public StringBuffer makeServiceXML(TT8750PLUSService service)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<Service>");
            // Id, name and description are written as stored, each in CDATA.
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
    
    
    public String getXMLAllowedServices(HttpServletRequest request, HttpSession session)
    {
        try
        {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // A null list from the overload fails on toString and gives null.
            return getXMLAllowedServices(deviceId).toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public StringBuffer getXMLAllowedServices(int deviceId)
    {
        try
        {
            // Services come from the main database, so the results database is not needed.
            Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);

            StringBuffer xml = new StringBuffer();
            xml.append("<Services>");

            for (int i = 0; i < allowedServices.size(); i++)
            {
                try
                {
                    TT8750PLUSService service = (TT8750PLUSService) allowedServices.elementAt(i);
                    StringBuffer resultXML = makeServiceXML(service);

                    if (resultXML != null)
                    {
                        xml.append(resultXML);
                    }
                }
                catch (Exception e)
                {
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
    
    
    public StringBuffer makeXMLAnalogFuelRead(TT8750PLUSAnalogFuel fuelRead)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<FuelRead>");
            xml.append("<DeviceId>" + fuelRead.deviceId + "</DeviceId>");
            // Every field is written as stored in CDATA, with no unit conversion or rounding.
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
    
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long minTime = System.currentTimeMillis() - 259200000L;//Three days back

            // Returns null when no read exists after the cutoff, instead of an empty element.
            TT8750PLUSAnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);
            if (analogFuelRead == null)
            {
                return null;
            }
            StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
    
    
    public String getXMLFuelReadsWithinInterval(HttpServletRequest request)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            // interval is read as minutes, parsed as an int and widened to long, so 90 gives a
            // window of 5,400,000 ms ending now.
            long interval = Integer.parseInt(request.getParameter("interval"));//in minutes

            long to = System.currentTimeMillis();
            long from = to - (interval * 60 * 1000);//Converting to millis

            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer("<FuelReads>");
            // Unlike the other lists, this loop has no per-entry try, so one entry that fails to
            // cast makes the whole response null.
            for (int i = 0; i < reads.size(); i++)
            {
                TT8750PLUSAnalogFuel read = (TT8750PLUSAnalogFuel) reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if (aux != null)
                {
                    xml.append(aux);
                }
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
    

    public String getXMLFuelAlertsWithinInterval(HttpServletRequest request)
    {
        try
        {
            if (!validateAndConnectToResultsDB())
            {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            long interval = Integer.parseInt(request.getParameter("interval"));//in minutes

            long to = System.currentTimeMillis();
            long from = to - (interval * 60 * 1000);//Converting to millis

            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);

            // Alerts use the same FuelReads and FuelRead tags as plain reads, so clients parse
            // both the same way.
            StringBuffer xml = new StringBuffer("<FuelReads>");
            for (int i = 0; i < reads.size(); i++)
            {
                TT8750PLUSAnalogFuel read = (TT8750PLUSAnalogFuel) reads.elementAt(i);
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if (aux != null)
                {
                    xml.append(aux);
                }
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

    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId)
    {
        try
        {
            // Reports are chosen by customer and model. getXMLGetAllDeviceConfig passes the
            // device's clientId and model.
            Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);

            return makeXMLAllSpecialReports(specialReports);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public StringBuffer makeXMLAllSpecialReports(Vector specialReports)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReports>");

            // Entries that fail to cast or render are skipped.
            for (int i = 0; i < specialReports.size(); i++)
            {
                try
                {
                    SpecialReport report = (SpecialReport) specialReports.elementAt(i);
                    StringBuffer resultXML = makeXMLSpecialReport(report);

                    if (resultXML != null)
                    {
                        xml.append(resultXML);
                    }
                }
                catch (Exception e)
                {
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
            // Description is written without CDATA, unlike the two names.
            xml.append("<Description>" + report.description + "</Description>");
            xml.append("</SpecialReport>");

            return xml;
        }
        catch (Exception e)
        {
            return null;
        }

    }
    
    
    @Override
    public String getXMLInfoStoreMassiveZoneNotification(int userId,Integer idDevice,Integer zoneId,boolean arrive,boolean leave,String mailA,String mailB,boolean allTime,String startTime,String endTime,int days)
    {
        try
        {
            String message = "";
            boolean result = false;
            String insertId = "";

            // Bulk creation uses mail only: SMS is off, the phones are empty and both operators
            // are 0.
            boolean sendmail=true;
            boolean sendsms=false;
            int operatorA=0;
            int operatorB=0;
            String phoneA="";
            String phoneB="";
            
            boolean overnight=false;
            
            // Unlike the request handlers, the all-time branch replaces whatever times were passed
            // with 00:00:00 and 23:59:59.
            if (!allTime)//Limited time window
            {
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                
                int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600 + Integer.parseInt(splittedStartTime[1])*60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600 + Integer.parseInt(splittedEndTime[1])*60;
                
                startTime = startTime+":00";
                endTime = endTime+":00";
                
                if(secondsStartTime>=secondsEndTime)
                    overnight=true;
            }
            else//All time
            {
                startTime = "00:00:00";
                endTime = "23:59:59";
            }

            // Goes through the same synchronized insertZoneNotificationConfig as a single insert,
            // including sending the zone and its config to the device.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive,leave,sendsms,sendmail,days,overnight,allTime, startTime ,endTime ,phoneA,operatorA,phoneB,operatorB,mailA,mailB, userId);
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

            StringBuffer xml = new StringBuffer("<AdminResult>");

            xml.append(
                    "<Message>" + message + "</Message>");
            xml.append(
                    "<InsertId>" + insertId + "</InsertId>");
            if (result)
            {
                xml.append(
                        "<OperationResult>true</OperationResult>");
            }
            else
            {
                xml.append(
                        "<OperationResult>false</OperationResult>");
            }
            xml.append(
                    "</AdminResult>");

            return xml.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
