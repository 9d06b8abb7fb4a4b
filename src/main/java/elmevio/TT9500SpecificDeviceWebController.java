/*
 * Serves web requests for one terminal model. editDeviceParameter and getConfig read the numeric
 * specificAction parameter and dispatch to builders that return XML text, or null on any failure.
 * Edit paths save settings through modelDBMethods or resultsDB, set a need-config flag, have
 * messageBuilder turn the stored row into a command, write it over the TCP socket held in
 * conexionAlTerminal and streamOutput, then record status, send time and transaction id. resultsDB
 * and the command socket both depend on distributionGroupInfo, so setDeviceDistributionGroup must
 * run first. Zone and route notifications share one device-side config per zone or route, whose
 * arrive and leave flags are OR-ed over every matching notification.
 */
package elmevio;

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

/**
 * Device web controller for the TT9500 terminal: it routes specific edit and get requests to their
 * XML builders and writes the configuration and notification responses.
 */
public class TT9500SpecificDeviceWebController extends GenericDeviceWebController{
	
	/**
	 * Model table access. The constructor passes this same instance to messageBuilder, so the
	 * builder and this controller read the same data through one object.
	 */
	public TT9500DBMethods modelDBMethods;
	/**
	 * Separate results database holding positions, keepalives, fuel reads, digital inputs and the
	 * motor command log. conectar is called only from validateAndConnectToResultsDB, and
	 * desconectar only from releaseResources.
	 */
	public TT9500DBMethods_Results resultsDB; 
	/**
	 * Command socket shared by every send made through this instance. It starts as an unconnected
	 * Socket, so the first sendMessage fails validation and goes through
	 * connectToDeviceMessagesServer. closeConnection swaps in a fresh unconnected Socket instead
	 * of leaving it null.
	 */
	public Socket conexionAlTerminal = new Socket();
	/**
	 * Buffered stream over the socket's output. It stays null until the first successful connect,
	 * which is why closeConnection wraps its close in its own try.
	 */
	public BufferedOutputStream streamOutput = null;	
	/**
	 * Set only by setDeviceDistributionGroup. It holds the results DB URL and credentials and the
	 * commands host and port. While it is null, validateAndConnectToResultsDB returns false once
	 * it needs to reconnect, and connectToDeviceMessagesServer returns false through its catch.
	 */
	DevicesDistributionGroupInfo distributionGroupInfo;
	/**
	 * Controller passed to the constructor. It handles the need-config flags, send status,
	 * device-zone and device-route relations and cell lookups. User, privilege and device basic
	 * info are read through appManager.dataBaseController instead.
	 */
	GarneTroDataBaseController dataBaseController;
	/**
	 * Produces the TransactionInfo for every terminal command: its message text, transaction id
	 * and send fields. The send helpers here only overwrite sendOK and sendTime.
	 */
	TT9500SpecificMessageBuilder messageBuilder;
	/**
	 * Application controller. It supplies serverName at construction and devicesAdministration for
	 * zone, route and reminder lookups.
	 */
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(TT9500SpecificDeviceWebController.class);
	
	/**
	 * All collaborators are created here, so appManager must be non-null: its serverName is read
	 * for the message builder. The model DB methods and the builder share one dataBaseController.
	 * The results DB object is only constructed here; it gets a connection later, on demand.
	 */
	public TT9500SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController){				
		this.appManager   = appManager;
		this.dataBaseController = dataBaseController;
		this.resultsDB       = new TT9500DBMethods_Results();
		this.modelDBMethods = new TT9500DBMethods(dataBaseController);
		this.messageBuilder=new TT9500SpecificMessageBuilder(this.dataBaseController,this.modelDBMethods,appManager.serverName);		
	}
	
	/**
	 * Loads the group named by the device's messageDistributor. Any exception is swallowed and the
	 * field keeps whatever value it had before, so later DB and socket calls run against that
	 * earlier value or null.
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		
		try{
			distributionGroupInfo=dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);						
		}catch(Exception ex){}
		
	}
	
	/**
	 * Dispatches edits on specificAction. Codes under 100 change one device setting. 100 to 105
	 * insert notifications, 109 to 115 edit them or, for 112, a digital input. 119 to 125 delete
	 * them, and 127 resets a partial distance. A missing or non-numeric code, an unlisted code and
	 * an exception all return null, so the caller cannot tell these cases apart.
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session,int deviceId){
		
		try{			
			// parseInt throws on a null or non-numeric parameter, and the catch below turns that
			// into a null response.
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch(specificAction){
				
				// Each code under 100 calls a builder that saves the setting, pushes it to the
				// terminal and replies with the AdminResult envelope.
				case 1:					
					return getXMLEditIgnitionAlarmConfig(request);					
				case 2:
					return getXMLEditMotorDisableConfig(request);
				case 10:
					return getXMLEditMovementAlarmConfig(request);
				case 20:
					return getXMLEditPanicButtonAlarmConfig(request);
				case 30:
					return getXMLEditIdleTimeAlarmConfig(request);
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
				
				// Insert builders also take the session, because the new row is owned by the
				// session user's id.
				case 100:
					return getXMLInsertNewDeviceEventNotificationConfig(request,session);
				case 101:
					return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session);
				case 102:
					return getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session);
				case 105:
					return getXMLInsertNewDistanceEventNotificationConfig(request,session);
					
				// The notification edit and delete builders read the user from
				// request.getSession(false) and return null when the stored notification's userId
				// differs from the session user.
				case 109:
					return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 110:
					return getXMLEditDeviceEventNotificationConfig(request);
				case 111:
					return getXMLEditDeviceDigitalInputEventNotificationConfig(request);					
				case 112:
					return getXMLEditDeviceDigitalInputEvent(request);
				case 115:
					return getXMLEditDistanceEventNotificationConfig(request);
					
				case 119:
					return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				case 120:
					return getXMLDeleteDeviceEventNotificationConfig(request);
				case 121:
					return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				case 125:
					return getXMLDeleteDistanceNotificationConfig(request);	
				case 127:
					return getXMLDeleteResetPartialDistanceNotification(request);
			}
		}catch(Exception ex){
			return null;
		}
		
		// Reached for any specificAction not listed in the switch.
		return null;
		
	}	
	
	/**
	 * Closes the command socket first and then disconnects the results DB. closeConnection catches
	 * its own errors, so desconectar still runs after a socket failure. Anything thrown by
	 * desconectar is swallowed.
	 */
	@Override
	public void releaseResources(){		
		try{
			closeConnection();			
			resultsDB.desconectar();
		}catch(Exception ex){}
	}
	
	/**
	 * Dispatches read requests on specificAction, with null for unlisted codes and parse errors.
	 * The numbering does not mirror the edit side. Here 50 reads the speed alert and 60 the
	 * tracking config, while in editDeviceParameter 50 edits tracking and 60 edits the speed
	 * alert.
	 */
	@Override
	public String getConfig(HttpServletRequest request,HttpSession session,int deviceId){
		
		try{
			
			int specificAction=Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction){
			
				// Code 0 returns the combined page of settings, services and notifications,
				// filtered by the session user's privileges.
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
				// Read code 20 answers null whatever the request holds. On the edit side, 20 is
				// the panic button.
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
				case 100:
					return getXMLGetNotificationConfig(request);
				case 101:
					return getXMLGetDigitalInputNotificationConfig(request);
				case 102:
					return getXMLGetDigitalInputEventConfig(request);
				case 104:
					return getXMLGetOTHERNotificationConfig(request);
				case 105:
					return getXMLGetDistanceNotificationConfig(request);
					
				// Codes 110 to 115 return whole lists for the device, and for notifications only
				// the rows owned by the session user, rather than one item by id.
				case 110:
					return getXMLAllNotificationsConfig(request,session);
				case 111:
					return getXMLAllDigitalInputNotificationsConfig(request,session);
				case 112:
					return getXMLAllDigitalInputEnabledEvents(request,session);	
				case 114:
					return getXMLAllOTHERNotificationsFromASource(request,session);
				case 115:
					return getXMLAllDistanceNotificationsConfig(request,session);
								
				// The service list comes from modelDBMethods. The three fuel codes read the
				// results DB and return null when it cannot be reached.
				case 500:
					return getXMLAllowedServices(request,session);
				case 700:
					return getXMLGetLastAnalogFuelRead(request);
				case 701:
					return getXMLFuelReadsWithinInterval(request);
				case 702:
					return getXMLFuelAlertsWithinInterval(request);
			}
		
		}catch(Exception ex){
			return null;		
		}
		
		return null;
		
	}
	
	/**
	 * Reads deviceId, enabled and mode, then wraps the boolean result in the envelope shared by
	 * the edit builders: Message OK or ERROR, InsertId as the literal text null, and
	 * OperationResult true or false. A parse error returns null instead of an envelope.
	 */
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));		
			int mode=Integer.parseInt(request.getParameter("mode"));
			// No phone parameter is read from the request. The empty string is what
			// editDeviceAutoAnswerCallProperties stores as the phone list.
			String phones="";
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");					
			result=this.editDeviceAutoAnswerCallProperties(idDevice, enabled,phones,mode);
			
			if(result){
				message="OK";
			}
			else{
				message="ERROR";
			}
			
			// Edits create nothing new, so InsertId carries the four-character text null rather
			// than an id.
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
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	/**
	 * Same envelope as the auto-answer edit. phoneToCall is passed through unparsed, so a missing
	 * parameter reaches editDeviceCallProperties as null.
	 */
	public String getXMLEditCallConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall=request.getParameter("phoneToCall");			
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceCallProperties(idDevice, enabled,phoneToCall);
			
			if(result){
				message="OK";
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
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	/**
	 * Only enabled comes from the request. Both intervals are fixed values, so every edit
	 * overwrites whatever intervals the device had with 150 and 3600.
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int ignitionONInterval=150;
			int ignitionOFFInterval=3600;
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceTrackingProperties(idDevice, enabled, ignitionONInterval, ignitionOFFInterval);
			
			if(result){
				message="OK";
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
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	/**
	 * speed is parsed as an int, so a value such as 80.5 makes parseInt throw and the method
	 * returns null instead of an ERROR envelope.
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));
			int speed=Integer.parseInt(request.getParameter("speed"));							
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceSpeedAlertProperties(idDevice, enabled, speed);
			
			if(result){
				message="OK";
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
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	
	/**
	 * Builds a SpeedAlertConfiguration element keyed by device id. When no config can be read, the
	 * field access throws and the catch returns null.
	 */
	public String getXMLDeviceGENERICSpeedAlertConfig(int idDevice){
		
		try{
			
			TT9500SpeedAlertConfig speedAlertConfig=modelDBMethods.getSpeedAlertConfig(idDevice);
			
			StringBuffer xml=new StringBuffer("<SpeedAlertConfiguration>");
			
			xml.append("<IdDevice>"+speedAlertConfig.idDevice+"</IdDevice>");
			
			// Normalises enabled: only a stored 1 is written as 1, and any other value, such as 2
			// or -1, is written as 0.
			if(speedAlertConfig.enabled==1){
				xml.append("<Enabled>1</Enabled>");
			}else{
				xml.append("<Enabled>0</Enabled>");
			}
			
			xml.append("<Speed><![CDATA["+speedAlertConfig.speed+"]]></Speed>");
			
			
			xml.append("</SpeedAlertConfiguration>");
			
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
	}
	
	/**
	 * Writes only IdDevice and Enabled under TrackingConfiguration. makeXMLTrackingConfig uses a
	 * different element name, TrackingConfig, and also carries both intervals.
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		
		try{
			
			TT9500TrackingConfig track=modelDBMethods.getTrackingConfig(idDevice);
			
			StringBuffer xml=new StringBuffer("<TrackingConfiguration>");
				
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		
		}catch(Exception ex){
			return null;
		}
		
	}
	
	/**
	 * Same envelope as the other edits. enabled is passed on as parsed, with no range check, to
	 * editDeviceIgnitionProperties.
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceIgnitionProperties(idDevice, enabled);
			
			if(result){
				message="OK";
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
		
		}catch(Exception ex){
			return null;
		}
		
		
	}
	
	/**
	 * Same envelope over editDeviceMotorDisableConfig, which also needs the results DB and writes
	 * an attempt log row for each try that reaches the send.
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request){
		
		try{
			
			String message="";
			String insertId="null";
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			int enabled=Integer.parseInt(request.getParameter("enabled"));			
			boolean result=false;	
			StringBuffer xml=new StringBuffer("<AdminResult>");
					
			result=this.editDeviceMotorDisableConfig(idDevice, enabled);
			
			if(result){
				message="OK";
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
		
		}catch(Exception ex){
			return null;
		}
		
		
	}

	/**
	 * Builds one AllInfo document: a DeviceConfig section whose parts depend on the user's
	 * privileges, then allowed services and the user's notifications. A part helper that returns
	 * null is simply left out, so the page still renders with fewer sections. Only a failure in
	 * the lookups at the top, or in the device info used for reports, makes the whole result null.
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,
			HttpSession session) {
		
		try{
			
			// The session must hold a userInfo attribute. Without one, the cast yields null, the
			// userId access throws, and the whole response is null after logging.
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			this.appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges=this.appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			// The device id comes from the request, not the session. Privileges are checked per
			// user, not per device.
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo=this.appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml=new StringBuffer("<AllInfo>");

			//DEVICE CONFIG
			xml.append("<DeviceConfig>");//DEVICE CONFIG STARTING
			StringBuffer aux=null;
			
			// viewBasicConfig covers the speed alert, tracking and keepalive status.
			if(privileges.viewBasicConfig){								
				
				aux=this.getXMLSpeedAlertConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
								
				aux=this.getXMLGetTrackingConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetLastKeepalive(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
			}
						
			// viewAdvancedConfig adds ignition, motor disable, odometer, idle time, movement alarm
			// and the list of digital inputs.
			if(privileges.viewAdvancedConfig){
				
				aux=this.getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetMotorDisableConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetDistanceMeterConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetIdleTimeAlarmConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLGetMovementAlarmConfig(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
				aux=this.getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux!=null){
					xml.append(aux);
				}
				
			}
						
			// Extra reports are chosen by the device's client id and model, not by the user.
			if(privileges.reports){
				
				aux=this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if(aux!=null){
					xml.append(aux);
				}
				
			}
									
			
			// The services and notifications sections are appended without a null check.
			// StringBuffer.append writes the text null when given a null buffer.
			xml.append("</DeviceConfig>");//DEVICE CONFIG ENDING
			
			//ALLOWED SERVICES CONFIG									
			xml.append(this.getXMLAllowedServices(idDevice));			
								
			//USER NOTIFICATIONS
			xml.append(this.getXMLGetAllNotifs(idDevice,userInfo.userId));
										
			xml.append("</AllInfo>");
			
			
			return xml.toString();
			
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
		
		
	}
	
	/**
	 * Takes the user from the session attribute userInfo. Without it, the field access throws and
	 * null is returned after logging.
	 */
	public String getXMLGetAllNotifs(HttpServletRequest request,HttpSession session){
		
		try{
			
			GarneTroUserInfo userInfo=(GarneTroUserInfo)session.getAttribute("userInfo");
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));
		
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		
		
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
	}
	
	/**
	 * Wraps each section in the element DeviceNotitications, spelled that way, and readers must
	 * match it. Each section appears only when its privilege is set. Any of status, limits or
	 * security enables Basic, DigitalInputs and the event reminders. configDistanceNotif enables
	 * Distance, and configZoneNotif enables both Zones and Routes.
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice,int userId){
		
		try{
			
			GarneTroUserInfo userCompleteInfo=this.appManager.dataBaseController.getCompleteUserInfo(userId);			
			UserAccountPrivileges privileges=this.appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml=new StringBuffer("<DeviceNotitications>");
					
			
			//********BASIC NOTIF
			StringBuffer aux=null;
			
			// A single OR over three privileges gates all three basic blocks together; none of
			// them can be shown on its own.
			if(privileges.configStatusNotif||privileges.configLimitsNotif||privileges.configSecurityNotif){
				
				xml.append("<Basic>");
				
				aux=this.getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);				
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</Basic>");
				
				// DigitalInputs reads the results DB. If it cannot be reached, the helper returns
				// null and the element is written empty.
				xml.append("<DigitalInputs>");				
				aux=this.getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				
				// Reminders come from devicesAdministration, and whatever it returns is appended
				// as is, with no wrapping element.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
				
			}
			
			//*********DISTANCE NOTIF
			if(privileges.configDistanceNotif){
				
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				// The texts PARTIAL and TOTAL are passed to the distance query as its type filter,
				// giving two separate lists under one Distance element.
				aux=this.getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</Partial>");
				
				xml.append("<Total>");
				aux=this.getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux!=null){
					xml.append(aux);
				}				
				xml.append("</Total>");				
				xml.append("</Distance>");								
			}
			
			//********ZONE NOTIFICATIONS
			if(privileges.configZoneNotif){
								
				// Zones and Routes share the configZoneNotif privilege, so a user sees both or
				// neither.
				xml.append("<Zones>");
				
				aux=this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux!=null){
					xml.append(aux);
				}
				xml.append("</Zones>");
				
				xml.append("<Routes>");
				
				aux=this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);							
				if(aux!=null){
					xml.append(aux);
				}				
				xml.append("</Routes>");
				
			}
						
			
			xml.append("</DeviceNotitications>");
			
			return xml;
			
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
		
	}

	/**
	 * When no ignition config exists, the helper returns null. toString on it then throws, and the
	 * catch logs and returns null.
	 */
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request){
		
		try{
			
			int idDevice=Integer.parseInt(request.getParameter("deviceId"));		
			return this.getXMLGetIgnitionAlarmConfig(idDevice).toString();
		
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
	}
	
	/**
	 * Returns null both for a missing config row and for an exception in the query.
	 */
	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		
		try{
			
			TT9500IgnitionSensorConfig config=modelDBMethods.getIgnitionAlertConfig(idDevice);
		
			if(config==null){
				logger.debug("CONFIG IGNITION ES NULL");
					return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
		
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}		
	}

	/**
	 * Only the enabled field of the config goes into the element.
	 */
	public StringBuffer makeXMLIgnitionAlarmConfig(TT9500IgnitionSensorConfig config) {
		
		try{
			
			StringBuffer xml=new StringBuffer("<IgnitionAlarmConfig>");
			
			xml.append("<Enabled>" + config.enabled + "</Enabled>");
			xml.append("</IgnitionAlarmConfig>");	
			
			return xml;
			
		}catch(Exception ex){
			logger.error("Exception",ex);
			return null;
		}
		
		
	}
	


	/**
	 * Formats a UTC instant in a fixed-offset zone built from offsetInHours. The offset becomes a
	 * custom GMT ID: -4.5 gives the sign -, whole hours 4 and minutes 0.5*60=30, so GMT-4:30,
	 * which TimeZone reports as GMT-04:30. 3 gives GMT+3:00. The output reads H:MM:SS D/M/YYYY,
	 * then the zone ID, then the literal DD/MM/AA.
	 */
	public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours)
	{
		try
		{
			Calendar time= Calendar.getInstance();

			// The Calendar is first placed at the instant and then moved to the target zone.
			// setTimeZone keeps the instant and only changes how the fields read.
			time.setTimeInMillis(timeInMillisUTC);

			String timeZone = "";

			if(offsetInHours<0.0f)
				timeZone+="-";
			else
				timeZone+="+";

			// Taking the absolute value keeps floor right for negatives: floor(-4.5) is -5, while
			// floor(4.5) is 4 with the sign already written.
			offsetInHours = Math.abs(offsetInHours);	
			int  hoursInt = new Double(Math.floor(offsetInHours)).intValue();
			timeZone+=hoursInt;

			// The fractional hour is scaled to minutes and truncated, so 5.75 gives 45 and 5.5
			// gives 30. A whole offset gives 0, which is written as :00.
			int minutesInt = new Double((offsetInHours-Math.floor(offsetInHours))*60).intValue();
			if(minutesInt==0)
				timeZone+=":00";
			else
				timeZone+=":"+minutesInt;

			// TimeZone.getTimeZone returns GMT itself for an ID it cannot parse, so a bad offset
			// silently formats in GMT.
			time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

			// The normalised ID, such as GMT+03:00, is what appears in the text, not the string
			// built above.
			String timeZoneId = time.getTimeZone().getID(); 	

			int day=time.get(Calendar.DATE);
			// Calendar.MONTH is zero-based, hence the +1.
			int month= time.get(Calendar.MONTH)+1;
			int year=time.get(Calendar.YEAR);		

			int hour = time.get(Calendar.HOUR_OF_DAY);
			Integer minutes=time.get(Calendar.MINUTE);	
			Integer seconds = time.get(Calendar.SECOND);

			// Minutes and seconds are zero-padded to two digits. Hour, day and month are not, so
			// 9:05:07 1/2/... is a possible output.
			String minutesString = "";
			if(minutes>=10)
				minutesString=minutes.toString();
			else
				minutesString = "0" + minutes;

			String secondsString="";
			if(seconds>=10)
				secondsString = seconds.toString();
			else
				secondsString = "0" + seconds;

			// Fields are joined with spaces and slashes. The trailing DD/MM/AA is fixed text that
			// tells readers the date order.
			String fullText = 
				hour+":"+minutesString+":"+secondsString
				+" " 
				+day+"/"
				+month+"/"
				+year+" "
				+timeZoneId
				+" "+"DD/MM/AA";

			logger.debug(fullText);
			
			return fullText;
		}
		catch(Exception ex)
		{
			// Failure, including a null offset that fails to unbox, returns the text null. Callers
			// embed it directly into XML.
			return "null";
		}
	}	

	/**
	 * A missing config, or any failure in the StringBuffer helper, ends as null here.
	 */
	public String getXMLGetMotorDisableConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetMotorDisableConfig(idDevice).toString();
		}
		catch(Exception ex)
		{
			
			logger.error("Exception", ex);
			return null;
		}
	}	

	/**
	 * Loads the config and fills its text time from the last command time, formatted in the
	 * device's zone. A zero lastSentCommandTimeMillis means no command was ever recorded and
	 * leaves the text empty.
	 */
	public StringBuffer getXMLGetMotorDisableConfig(int idDevice)
	{
		try
		{		
			TT9500MotorDisableConfig config = modelDBMethods.getMotorDisableConfig(idDevice);
			
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			// The device basic info supplies only timeOffset_hours for formatting.
			String lastCommandTimeString = "";
			if(config.lastSentCommandTimeMillis!=0)
				lastCommandTimeString=getTimeInStringInSelectedTimeZone(config.lastSentCommandTimeMillis,deviceInfo.timeOffset_hours);
			
			config.setStringLastCommand(lastCommandTimeString);
			
			if(config==null)
			{
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLMotorDisableConfig(config);
		}
		catch(Exception ex)
		{
			
			logger.error("Exception", ex);
			return null;
		}
	}

	
	
	/**
	 * Emits enabled plus the status, text time and millisecond time of the last command. Status
	 * comes from statusOfLastCommand here, while getMotorConfigXML reads statusString for history
	 * rows.
	 */
	public StringBuffer makeXMLMotorDisableConfig(TT9500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusOfLastCommand + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis + "]]></LastCommandTimeInMillis>");
			
			xml.append("</MotorDisableConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Lists motor commands from the results DB newer than 30 days before now, each rendered by
	 * getMotorConfigXML. Rows that fail to cast or render are skipped, so one bad row does not
	 * drop the rest.
	 */
	public String getXMLGetIgnitionCommandsHistory(HttpServletRequest request)
	{
		try
		{			
			// The history lives in the results DB, so nothing is read without a connection and the
			// reply is null instead of an empty list.
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// 1000L makes the product a long. 30 days is 2,592,000,000 ms, above the int maximum
			// of 2,147,483,647, so plain int arithmetic would wrap.
			long compareTime = System.currentTimeMillis()-1000L*60*60*24*30;

			Vector history = resultsDB.getIgnitionCommandHistory(idDevice, compareTime);

				
			logger.debug(compareTime);
			
			StringBuffer xml =new StringBuffer("<IgnitionCommandsHistory>");
			
			// A null history from the query throws on size() and is caught by the outer handler as
			// a null response.
			for(int i=0;i<history.size();i++)
			{
				try{
					TT9500MotorDisableConfig info =((TT9500MotorDisableConfig)history.elementAt(i));
					
					StringBuffer aux = getMotorConfigXML(info);					
					if(aux!=null)
						xml.append(aux);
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
			
			logger.error("Exception", ex);

			return null;
		}

	}
	/**
	 * Lists connection health rows from the last seven days, with times formatted in the device's
	 * zone.
	 */
	public String getXMLGetConnectionHealthHistory(HttpServletRequest request)
	{
		try
		{			
			if(!validateAndConnectToResultsDB())
				return null;
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			// Seven days is 604,800,000 ms, which still fits in an int, so this int product is
			// exact before it widens to long.
			long compareTime = System.currentTimeMillis()-1000*60*60*24*7;

			
			// The TT9500 device info is read once and passed to every row, only for its time
			// offset.
			TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
			
			Vector history = resultsDB.getConnectionHealthHistory(idDevice, compareTime);

				
			logger.debug(compareTime);
			
			StringBuffer xml =new StringBuffer("<ConnectionHealthHistory>");
			
			// Each row is cast and rendered inside its own try, so a failing row is dropped and
			// the loop continues.
			for(int i=0;i<history.size();i++)
			{
				try
				{
					TT9500ConnectionHealth info =((TT9500ConnectionHealth)history.elementAt(i));
					
					StringBuffer aux = getConnectionHealthXML(info,deviceInfo);					
					if(aux!=null)
						xml.append(aux);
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
			
			logger.error("Exception", ex);

			return null;
		}

	}
	
	/**
	 * Like makeXMLMotorDisableConfig, with receive time fields added. Both text times are written
	 * as the history row stores them and are not reformatted here.
	 */
	public StringBuffer getMotorConfigXML(TT9500MotorDisableConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MotorDisableConfig>");
			
			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<LastCommandStatus><![CDATA[" + config.statusString + "]]></LastCommandStatus>");
			xml.append("<LastCommandTimeInText><![CDATA[" + config.lastSentCommandTimeString + "]]></LastCommandTimeInText>");
			xml.append("<LastCommandTimeInMillis><![CDATA[" + config.lastSentCommandTimeMillis  + "]]></LastCommandTimeInMillis>");
			xml.append("<ReceiveTimeInMillis><![CDATA["+ config.receiveTimeMillis +"]]></ReceiveTimeInMillis>");
			xml.append("<ReceiveTimeInText><![CDATA["+ config.receiveTimeString +"]]></ReceiveTimeInText>");
			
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
	 * The device info supplies the offset for the text time. Status and millisecond time are
	 * written as stored.
	 */
	public StringBuffer getConnectionHealthXML(TT9500ConnectionHealth info,TT9500DeviceInfo deviceInfo)
	{
		try
		{
			
			String timeDate ="";
			// A time_millis of 0 or less leaves TimeInText empty while TimeInMillis still shows
			// the raw value.
			if(info.time_millis>0)			
				timeDate = getTimeInStringInSelectedTimeZone(info.time_millis, deviceInfo.timeOffset_hours);
			
			
			StringBuffer xml = new StringBuffer("<ConnectionHealthStatus>");
		
			xml.append("<Status><![CDATA["+ info.status +"]]></Status>");
			xml.append("<TimeInText><![CDATA["+ timeDate +"]]></TimeInText>");
			xml.append("<TimeInMillis><![CDATA["+ info.time_millis  + "]]></TimeInMillis>");
			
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
	 * Any failure, including a missing config that leaves a null buffer, returns null without
	 * logging.
	 */
	public String getXMLGetMovementAlarmConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));

			return getXMLGetMovementAlarmConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	/**
	 * Null when no config row exists or the query throws.
	 */
	public StringBuffer getXMLGetMovementAlarmConfig(int idDevice)
	{
		try
		{			
			TT9500MoveAlarmConfig config = modelDBMethods.getMovementAlertConfig(idDevice);

			if(config==null)
				return null;
			
			return makeXMLMovementAlarmConfig(config);
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	/**
	 * Writes enabled, distance and on_alarm_action exactly as stored, without CDATA.
	 */
	public StringBuffer makeXMLMovementAlarmConfig(TT9500MoveAlarmConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<MovementAlarmConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<Distance>" + config.distance + "</Distance>");
			xml.append("<OnAlarmAction>" + config.on_alarm_action + "</OnAlarmAction>");
			
			
			xml.append("</MovementAlarmConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	
	
	/**
	 * Same request wrapper as the other single-config reads: parse deviceId, delegate, and turn
	 * any failure into null.
	 */
	public String getXMLGetIdleTimeAlarmConfig(HttpServletRequest request)
	{
		try
		{			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetIdleTimeAlarmConfig(idDevice).toString();
		}
		catch(Exception ex)
		{	
			return null;
		}
	}	
	
	/**
	 * Null when no idle time row exists or the query throws.
	 */
	public StringBuffer getXMLGetIdleTimeAlarmConfig(int idDevice)
	{
		try
		{			
			TT9500IdleTimeAlertConfig config = modelDBMethods.getIdleTimeAlertConfig(idDevice);
			if(config==null)
				return null;

			return makeXMLIdleTimeAlarmConfig(config);
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	/**
	 * idle_time is written as stored. The edit path saves the request's idleTime integer
	 * unchanged.
	 */
	public StringBuffer makeXMLIdleTimeAlarmConfig(TT9500IdleTimeAlertConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<IdleTimeAlarmConfig>");
			
			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<IdleTime>"+ config.idle_time + "</IdleTime>");
			
			xml.append("</IdleTimeAlarmConfig>");

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	
	
	/**
	 * Request wrapper for the odometer value. Any failure returns null without logging.
	 */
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
	 * Reads the stored odometer total and passes a scaled copy to the XML builder.
	 */
	public StringBuffer getXMLGetDistanceMeterConfig(int idDevice)
	{
		try
		{			
			TT9500DistanceMeterInfo config = modelDBMethods.getDistanceMeterConfig(idDevice);
			
			// totalDistance is divided by 1000 for display, so a stored 123456 shows as 123.456.
			// setDeviceDistanceMeterOffset does the reverse, multiplying its input by 1000.
			Double distance =new Double(config.totalDistance/1000.00);
			
			if(config==null)
				return null;
			
			return makeXMLDistanceMeterConfig(config,distance);
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	/**
	 * Writes the already scaled distance. Double.toString prints it, so whole values show a
	 * trailing .0.
	 */
	public StringBuffer makeXMLDistanceMeterConfig(TT9500DistanceMeterInfo config,Double distance)
	{
		try
		{
			StringBuffer xml=new StringBuffer("<DistanceMeterConfig>");
			
			xml.append("<TotalDistance>" + distance+"</TotalDistance>");
			
			xml.append("</DistanceMeterConfig>");
			

			return xml;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

		
	
	/**
	 * Parses deviceId and delegates. A missing call config ends as null.
	 */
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
	
	/**
	 * Null when no call config row exists or the query throws.
	 */
	public StringBuffer getXMLGetCallConfig(int idDevice)
	{
		try
		{			
			TT9500CallConfig config = modelDBMethods.getCallConfig(idDevice);

			if(config==null)
				return null;
			
			return makeXMLCallConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * The phone number goes in CDATA, so characters such as + or & need no escaping.
	 */
	public StringBuffer makeXMLCallConfig(TT9500CallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<CallConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");
			xml.append("<PhoneToCall><![CDATA[" + config.phone_to_call + "]]></PhoneToCall>");
			
			xml.append("</CallConfig>");
			

			return xml;
		}
		catch(Exception ex)
		{
			
			return null;
		}
	}

	/**
	 * Same wrapper pattern for the auto-answer config.
	 */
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

	/**
	 * Null when no auto-answer row exists or the query throws.
	 */
	public StringBuffer getXMLGetAutoAnswerCallConfig(int idDevice)
	{
		try
		{			
			TT9500AutoAnswerCallConfig config = modelDBMethods.getAutoAnswerCallConfig(idDevice);

			if(config==null)
				return null;

			return makeXMLAutoAnswerCallConfig(config);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Inverse of the mapping in editDeviceAutoAnswerCallProperties: mode 0 stores 1 ring and mode
	 * 1 stores 3, so reading back 3 rings gives mode 1. A stored 0, written when the edit's mode
	 * was neither 0 nor 1, reads back as mode 0.
	 */
	public StringBuffer makeXMLAutoAnswerCallConfig(TT9500AutoAnswerCallConfig config)
	{
		try
		{
			StringBuffer xml = new StringBuffer("<AutoAnswerCallConfig>");

			xml.append("<Enabled>"+ config.enabled + "</Enabled>");

			// mode is 1 when more than one ring is configured, otherwise 0
			int mode=0;
			
			if(config.numberOfRings>1)
			{
				mode=1;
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
	
	
	/**
	 * Goes through getXMLSpeedAlertConfig, whose element is SpeedAlertConfig, not the
	 * SpeedAlertConfiguration element of getXMLDeviceGENERICSpeedAlertConfig.
	 */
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
	 * Null when no speed alert row exists or the query throws.
	 */
	public StringBuffer getXMLSpeedAlertConfig(int idDevice)
	{
		try
		{			
			TT9500SpeedAlertConfig config = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(config==null)
				return null;

			StringBuffer xml =  makeXMLSpeedAlertConfig(config);
					
			return xml;
				
			
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	/**
	 * enabled is written as stored, without the 0 or 1 normalisation of the generic builder. speed
	 * goes in CDATA.
	 */
	public StringBuffer makeXMLSpeedAlertConfig(TT9500SpeedAlertConfig config)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<SpeedAlertConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<Speed><![CDATA["+config.speed+"]]></Speed>");
			
			
			xml.append("</SpeedAlertConfig>");
			
			return xml;			
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Parses deviceId and delegates. Any failure gives null.
	 */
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
	 * Null when no tracking row exists or the query throws.
	 */
	public StringBuffer getXMLGetTrackingConfig(int idDevice)
	{
		try
		{			
			TT9500TrackingConfig config = modelDBMethods.getTrackingConfig(idDevice);
			
			if(config==null)
				return null;

			return makeXMLTrackingConfig(config);
		}
		catch(Exception ex)
		{	
			return null;
		}
	}
	
	/**
	 * Writes enabled and both intervals as stored. After an edit through this controller, the
	 * intervals read back as 150 and 3600.
	 */
	public StringBuffer makeXMLTrackingConfig(TT9500TrackingConfig config)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<TrackingConfig>");
			
			xml.append("<Enabled>"+config.enabled+"</Enabled>");
			xml.append("<IgnitionONInterval>"+config.ignitionONInterval+"</IgnitionONInterval>");
			xml.append("<IgnitionOFFInterval>"+config.ignitionOFFInterval+"</IgnitionOFFInterval>");
			
			xml.append("</TrackingConfig>");
			
			return xml;			
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Reads idleTime and passes it before enabled, which matches the parameter order of
	 * editDeviceIdleTimeAlertProperties.
	 */
	public String getXMLEditIdleTimeAlarmConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));						
			int enabled =Integer.parseInt(request.getParameter("enabled"));
			// A missing or non-numeric idleTime makes parseInt throw, so the reply is null rather
			// than an ERROR envelope.
			int idle_time = Integer.parseInt(request.getParameter("idleTime"));
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceIdleTimeAlertProperties(idDevice,idle_time, enabled);
			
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
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * totalDistance is parsed as a long, so a value such as 12.5 fails parseLong and the method
	 * returns null. Whole values are scaled by 1000 downstream.
	 */
	public String getXMLEditDistanceMeterConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));	
			
			Long totalDistance =Long.parseLong(request.getParameter("totalDistance"));

			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			// The result reflects the database write only; see setDeviceDistanceMeterOffset.
			result = setDeviceDistanceMeterOffset(idDevice,totalDistance);
		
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
		catch(Exception ex)
		{
			return null;
		}
	}


	/**
	 * Only enabled comes from the request. The distance and alarm action are fixed at 20 and 0 for
	 * every edit.
	 */
	public String getXMLEditMovementAlarmConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";

			int idDevice= Integer.parseInt(request.getParameter("deviceId"));						
			
			int enabled =Integer.parseInt(request.getParameter("enabled"));
			
			int distance = 20;
			int on_alarm_action = 0;
			
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			result = editDeviceMovementAlertProperties(idDevice, enabled,on_alarm_action,distance);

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
		catch(Exception ex)
		{
			return null;
		}
	}

	/**
	 * Takes only the device id. The panic button edit writes and reads back its config row and
	 * sends nothing to the terminal.
	 */
	public String getXMLEditPanicButtonAlarmConfig(HttpServletRequest request)	
	{
		try{
			String message="";
			String insertId = "null";
			
			int idDevice= Integer.parseInt(request.getParameter("deviceId"));						
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editPanicButtonAlertProperties(idDevice);
			
			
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
		catch(Exception ex)
		{
			return null;
		}
	}
	


    /*Specific Device Operations*/

    public boolean editDeviceCallProperties(int idDevice,int enabled,String phoneToCall)
    {
        // Order matters. The device must exist, the new values are saved and read back, and the
        // device is flagged. Only then is the command sent, built from the stored row rather than
        // from the arguments. A failed send returns false with the new values saved and the flag
        // set. After a sent command, true is returned whatever the status update reports.
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        // Saving first means the terminal receives exactly what the database holds, including any
        // change the save itself makes.
        if(!modelDBMethods.editDeviceCallConfig(idDevice, enabled,phoneToCall))
            return false;

        TT9500CallConfig callConfig = modelDBMethods.getCallConfig(idDevice);
        if(callConfig == null)
            return false;

        // The flag key sp_elmevio_functions_call is also the key of the status update after the
        // send. Both calls must use the same text.
        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_call", idDevice))
            return false;

        // A null transaction, returned when building or sending throws, is not checked before
        // sendOK is read.
        notifTransaction = sendConfigCallRequestToDevice(callConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        // Status 1 is recorded with the actual send time and the builder's transaction id.
        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_call", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceAutoAnswerCallProperties(int idDevice,int enabled,String phones,int mode)
    {
        // Same save, read back, flag and send sequence as the call config, keyed by
        // sp_elmevio_functions_autoanswercall.
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;
        
        // mode 0 maps to 1 ring and mode 1 to 3. Any other mode leaves 0, which
        // makeXMLAutoAnswerCallConfig later reports as mode 0.
        int numberOfRings = 0;
        if(mode == 0)
            numberOfRings = 1;
        else if(mode == 1)
            numberOfRings = 3;
        
        // The phones argument is stored as given. From the web path it is the empty string.
        if(!modelDBMethods.editDeviceAutoAnswerCallConfig(idDevice, enabled, phones, numberOfRings))
            return false;

        TT9500AutoAnswerCallConfig callConfig = modelDBMethods.getAutoAnswerCallConfig(idDevice);
        if(callConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_autoanswercall", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigAutoAnswerCallRequestToDevice(callConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_autoanswercall", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceTrackingProperties(int idDevice,int enabled,int ignitionONInterval,int ignitionOFFInterval)
    {
        // Same sequence as the call config, keyed by sp_elmevio_functions_tracking. The intervals
        // in the command are the ones just stored.
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        // Returns false before any flag or send when the tracking row cannot be written.
        if(!modelDBMethods.editTrackingConfig(idDevice, enabled, ignitionONInterval, ignitionOFFInterval))
            return false;

        TT9500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
        if(trackingConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_tracking", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigTrackingRequestToDevice(trackingConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_tracking", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceSpeedAlertProperties(int idDevice,int enabled,int speed)
    {
        // Same sequence, keyed by sp_elmevio_functions_speed. The command carries the stored speed
        // and enabled values.
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        // A failed save stops here, and the device is neither flagged nor contacted.
        if(!modelDBMethods.editSpeedAlertConfig(idDevice, enabled, speed))
            return false;

        TT9500SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
        if(speedAlertConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_speed", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigSpeedRequestToDevice(speedAlertConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_speed", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceIgnitionProperties(int idDevice,int enabled)
    {
        // Same sequence, keyed by sp_elmevio_functions_ignition.
        TransactionInfo notifTransaction;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        if(!modelDBMethods.editDeviceIgnitionAlarmConfig(idDevice, enabled))
            return false;

        TT9500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
        if(ignitionConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_ignition", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigIgnitionAlarmRequestToDevice(ignitionConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_ignition", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceMotorDisableConfig(int idDevice,int enabled)
    {
        // Differs from the other edits: it needs the results DB, sets no need-config flag before
        // sending, and logs every attempt that reaches the send in the results DB as SENT or NOT
        // SENT. Each log row holds the time both in millis and as text in the device's zone.
        long                     now;

        String                   nowInText;
        TransactionInfo          notifTransaction;
        TT9500DeviceInfo        deviceInfo;
        TT9500MotorDisableConfig motorDisableConfig;

        // The results DB must be reachable before anything changes, since the attempt log lives
        // there.
        if(!validateAndConnectToResultsDB())
            return false;

        now         = System.currentTimeMillis();

        deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

        if(deviceInfo == null)
        {
            return false;
        }
        // The text time is computed before the send, so the log records the request moment rather
        // than the send time.
        nowInText = getTimeInStringInSelectedTimeZone(now, deviceInfo.timeOffset_hours);

        // The save uses the method named editDeviceMotorDeviceConfig. The row read back next is
        // what the command carries.
        if(!modelDBMethods.editDeviceMotorDeviceConfig(idDevice,enabled))
        {
            return false;
        }

        motorDisableConfig = modelDBMethods.getMotorDisableConfig(idDevice);
        if(motorDisableConfig == null)
        {
            return false;
        }

        // The message is built from the stored row, so the log's enabled value matches what was
        // sent.
        notifTransaction = sendConfigMotorDisableRequestToDevice(motorDisableConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            // transactionId is parsed as a long. A non-numeric id throws, and the calling XML
            // builder turns that into a null reply.
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"NOT SENT",now,nowInText,0,"");
            return false;
        }
        else
        {
            resultsDB.insertIgnitionCommandInfo(Long.parseLong(notifTransaction.transactionId),deviceInfo.idDevice,motorDisableConfig.enabled,"SENT",now,nowInText,0,"");
        }

        // The status is written only after a successful send and uses the key
        // sp_elmevio_functions_motor_disable.
        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_motor_disable", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean editDeviceIdleTimeAlertProperties(int idDevice,int idle_time,int enabled)
    {
        // Same sequence as the call config, keyed by sp_elmevio_functions_idle_time.
        TransactionInfo notifTransaction;
        TT9500IdleTimeAlertConfig idleTimeConfig;

        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
            return false;

        // The save takes enabled before idle_time, the reverse of this method's own parameter
        // order.
        if(!modelDBMethods.editDeviceIdleTimeAlarmConfig(idDevice, enabled,idle_time))
            return false;

        idleTimeConfig = modelDBMethods.getIdleTimeAlertConfig(idDevice);
        if(idleTimeConfig == null)
            return false;

        if(!dataBaseController.putNeedConfigFlag("sp_elmevio_functions_idle_time", idDevice))
        {
            return false;
        }

        notifTransaction = sendConfigIdleTimeAlarmRequestToDevice(idleTimeConfig,deviceInfo);
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        if(!dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_idle_time", idDevice,1,notifTransaction.sendTime,notifTransaction.transactionId))
        {
            return true;
        }

        return true;
    }

    public boolean setDeviceDistanceMeterOffset(int idDevice,long totalDistance)
    {
       // Input is scaled by 1000 before saving, so 250 becomes 250000. The return value reflects
       // only the database write: once the offset is stored, the method returns true even if the
       // flag or the odometer request fails.
       TT9500DeviceInfo     deviceInfo;
        TransactionInfo      odometerTransaction;

        // Long arithmetic. The product stays exact for any input below about 9.2e15.
        totalDistance = 1000*totalDistance;

        deviceInfo          = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
        if(deviceInfo == null)
        {
            return false;
        }
        
        // Flag, send and status run only after a successful save.
        if(modelDBMethods.setDeviceDistanceMeterOffset(idDevice, totalDistance))
        {
            if(dataBaseController.putNeedConfigFlag("sp_elmevio_functions_distance_meter", idDevice))
            {
                // The odometer request carries no stored setting. It is built from the device info
                // alone.
                odometerTransaction = sendOdoMeterRequestToDevice(deviceInfo);

                if(odometerTransaction != null && odometerTransaction.sendOK)
                    dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_distance_meter",idDevice,1,odometerTransaction.sendTime,odometerTransaction.transactionId);
            }

            // True here means only that the offset was saved.
            return true;
        }

        return false;
    }

    /*Get Info data's XML*/


    @Override
    public StringBuffer getXMLResultPointsWithinInterval(int deviceId,long startTime,long endTime)
    {
        // Concatenates one PositionResult per point with no wrapping element, so callers supply
        // the outer tag. A null vector throws on size() and yields null. A point that fails to
        // cast or render is skipped.
        try
        {
            StringBuffer xml = new StringBuffer();
            StringBuffer resultXML;
            TT9500ResultPoint result;
            Vector pResults;

            pResults = getResultPointsWithinInterval(deviceId, startTime, endTime);

            // Points are emitted in the order the results DB returns them.
            for(int i=0;i<pResults.size();i++)
            {
                try
                {
                    result = ((TT9500ResultPoint)pResults.elementAt(i));

                    resultXML = getXMLResultPointInfo(result);
                    if(resultXML != null)
                        xml.append(resultXML);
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
     * HasCellPosition is fixed at 0 here. Only the current-position builders resolve cell towers.
     * Latitude and longitude use toString, so a point with a null coordinate throws, returns null,
     * and is skipped by the caller's loop.
     */
    public StringBuffer getXMLResultPointInfo(TT9500ResultPoint result)
    {
        try
        {
            StringBuffer xml = new StringBuffer();

            /*Result properties*/
            xml.append("<PositionResult>");
            xml.append("<IdResult>"+result.resultId+"</IdResult>");
            xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
            xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
            xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
            xml.append("<Time>"+result.time+"</Time>");
            xml.append("<LocationType>"+result.locationType+"</LocationType>");
            // CellId joins MCC, MNC, LAC and CID with single spaces, for example 722 310 1234
            // 5678.
            xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
            xml.append("<HasCellPosition>0</HasCellPosition>");
            xml.append("<Battery><![CDATA["+result.batteryStatus+"]]></Battery>");
            xml.append("<Speed><![CDATA["+result.speed+"]]></Speed>");
            xml.append("<Bearing><![CDATA["+result.bearing+"]]></Bearing>");
            xml.append("<Ignition><![CDATA["+result.ignition+"]]></Ignition>");
            xml.append("<EventType><![CDATA["+result.eventType+"]]></EventType>");
            // The event name comes from getEventTypeName. Unlisted codes give an empty CDATA
            // section.
            xml.append("<EventName><![CDATA["+getEventTypeName(result.eventType)+"]]></EventName>");
            xml.append("<ExternalEventId>"+result.externalEventId+"</ExternalEventId>");
            xml.append("<ExternalEventCategory><![CDATA["+result.externalEventCategory+"]]></ExternalEventCategory>");
            xml.append("<ExternalEventName><![CDATA["+result.externalEventName+"]]></ExternalEventName>");
            xml.append("<ExternalEventSource><![CDATA["+result.externalEventSource+"]]></ExternalEventSource>");
            xml.append("<ExternalEventParams><![CDATA["+result.externalEventParams+"]]></ExternalEventParams>");
            xml.append("</PositionResult>");

            return xml;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /*Notification related actions*/

    public String getXMLInsertNewDeviceDigitalInputEventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        // Stores a digital input notification in the results DB for the session user. Only email
        // delivery exists for this kind; no SMS fields are read.
        try
        {
            String               message;
            String               insertId;

            String               mailA;
            String               mailB;

            String               startTime;
            String               endTime;
            String               status;
            String[]             splittedStartTime;
            String[]             splittedEndTime;
            
            int                  idDevice;
            int                  eventTypeInAllowedTable;
            int                  days;
            int                  secondsStartTime;
            int                  secondsEndTime;

            boolean              sendmail;
            boolean              allTime;
            boolean              overnight;
            boolean              result;

            GarneTroUserInfo   auxUser;

            // Checked before anything else because the row goes to the results DB, not the model
            // DB.
            if(!validateAndConnectToResultsDB())
                return null;

            // A missing userInfo attribute leaves auxUser null, and the insert call's
            // auxUser.userId then throws, giving null.
            auxUser                 = (GarneTroUserInfo)session.getAttribute("userInfo");

            message                 = "";
            insertId                = "null";
            idDevice                = Integer.parseInt(request.getParameter("deviceId"));
            eventTypeInAllowedTable = Integer.parseInt(request.getParameter("type"));
            // Boolean.parseBoolean treats anything but a case-insensitive true, including a
            // missing parameter, as false.
            sendmail                = Boolean.parseBoolean(request.getParameter("sendmail"));
            mailA                   = request.getParameter("mailA");
            mailB                   = request.getParameter("mailB");
            allTime                 = Boolean.parseBoolean(request.getParameter("allTime"));
            overnight               = false;
            // With allTime, the window stays 00:00:00 to 23:59:59 with overnight false, and the
            // startTime and endTime parameters are never read.
            startTime               = "00:00:00";
            endTime                 = "23:59:59";
            days                    = Integer.parseInt(request.getParameter("days"));

            // Times arrive as HH:MM. Seconds since midnight are compared to detect a window that
            // crosses midnight. 22:00 to 06:00 gives 79200 >= 21600, so overnight is true. Equal
            // start and end also count as overnight. A time without a colon makes the index throw
            // and the request returns null.
            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                // Only hours and minutes are read. Anything after a second colon is ignored in the
                // comparison but kept in the stored text.
                secondsStartTime = (((Integer.parseInt(splittedStartTime[0])) * 3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
                secondsEndTime = (((Integer.parseInt(splittedEndTime[0])) * 3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
                startTime = startTime+":00";
                endTime = endTime+":00";
                // The stored strings gain :00, so 22:00 is saved as 22:00:00, matching the all-day
                // defaults.
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            // Every new notification row starts with status active.
            status = "active";

            // The event type id is the row in the allowed inputs table, not an input number.
            result = resultsDB.insertDeviceDigitalInputEventNotificationConfig(idDevice,eventTypeInAllowedTable,sendmail,mailA,mailB,days,
                                                                               overnight,allTime,startTime,endTime,auxUser.userId,status);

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
                xml.append("<OperationResult>true"+"</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false"+"</OperationResult>");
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

    /*SkyPatrol notifications*/
    
    public String getXMLInsertNewDeviceEventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        // Same time-window handling as the digital input insert, plus SMS phones with their
        // operator codes and two event flags. The row goes to the model DB, so no results DB check
        // is made. type is passed on as received.
        try
        {
            String               message;
            String               insertId;

            String               type;
            String               phoneA;
            String               phoneB;
            String               mailA;
            String               mailB;

            String               startTime;
            String               endTime;
            String               status;
            String[]             splittedStartTime;
            String[]             splittedEndTime;
            
            int                  idDevice;
            int                  days;
            int                  secondsStartTime;
            int                  secondsEndTime;
            int                  operatorA;
            int                  operatorB;

            boolean              event1;
            boolean              event2;
            boolean              sendsms;
            boolean              sendmail;
            boolean              allTime;
            boolean              overnight;
            boolean              result;

            GarneTroUserInfo   auxUser;

            // No getSession(false) here. The session comes from the caller, so a missing userInfo
            // throws at the insert and returns null.
            auxUser                 = (GarneTroUserInfo)session.getAttribute("userInfo");

            message                 = "";
            insertId                = "null";
            idDevice                = Integer.parseInt(request.getParameter("deviceId"));
            type                    = request.getParameter("type");
            event1                  = Boolean.parseBoolean(request.getParameter("event1"));
            event2                  = Boolean.parseBoolean(request.getParameter("event2"));
            sendsms                 = Boolean.parseBoolean(request.getParameter("sendsms"));
            sendmail                = Boolean.parseBoolean(request.getParameter("sendmail"));
            // Operator codes must be integers even when SMS is off. A missing one makes parseInt
            // throw and rejects the whole insert.
            operatorA               = Integer.parseInt(request.getParameter("operatorA"));
            operatorB               = Integer.parseInt(request.getParameter("operatorB"));
            phoneA                  = request.getParameter("phoneA");
            phoneB                  = request.getParameter("phoneB");
            mailA                   = request.getParameter("mailA");
            mailB                   = request.getParameter("mailB");
            allTime                 = Boolean.parseBoolean(request.getParameter("allTime"));
            overnight               = false;
            startTime               = "00:00:00";
            endTime                 = "23:59:59";
            days                    = Integer.parseInt(request.getParameter("days"));

            // Window parsing identical to the digital input insert: HH:MM, with overnight when
            // start is at or after end.
            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                secondsStartTime = (((Integer.parseInt(splittedStartTime[0])) * 3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
                secondsEndTime = (((Integer.parseInt(splittedEndTime[0])) * 3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            status = "active";

            // The session user becomes the owner. Later edits and deletes compare against this
            // userId.
            result = modelDBMethods.insertDeviceEventNotificationConfig(idDevice,type,event1,event2,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,
                                                                        overnight,allTime,startTime,endTime,auxUser.userId,status);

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
                xml.append("<OperationResult>true"+"</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false"+"</OperationResult>");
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
     * Like the event notification insert, but for events named by a source and name pair taken
     * from the type parameter.
     */
    public String getXMLInsertNewDeviceOTHEREventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
            String               message;
            String               insertId;

            String               type;
            String[]             source_name;
            String               source;
            String               name;
            String               phoneA;
            String               phoneB;
            String               mailA;
            String               mailB;

            String               startTime;
            String               endTime;
            String               status;
            String[]             splittedStartTime;
            String[]             splittedEndTime;
            
            int                  idDevice;
            int                  days;
            int                  secondsStartTime;
            int                  secondsEndTime;
            int                  operatorA;
            int                  operatorB;

            boolean              sendsms;
            boolean              sendmail;
            boolean              allTime;
            boolean              overnight;
            boolean              result;

            GarneTroUserInfo   auxUser;

            auxUser                 = (GarneTroUserInfo)session.getAttribute("userInfo");

            message                 = "";
            insertId                = "null";
            idDevice                = Integer.parseInt(request.getParameter("deviceId"));
            type                    = request.getParameter("type");
            // type must be source:name. A value without a colon makes source_name[1] throw, and
            // the method returns null. Extra colons are ignored, so a:b:c stores source a and name
            // b.
            source_name             = type.split(":");
            source                  = source_name[0];
            name                    = source_name[1];
            sendsms                 = Boolean.parseBoolean(request.getParameter("sendsms"));
            sendmail                = Boolean.parseBoolean(request.getParameter("sendmail"));
            operatorA               = Integer.parseInt(request.getParameter("operatorA"));
            operatorB               = Integer.parseInt(request.getParameter("operatorB"));
            phoneA                  = request.getParameter("phoneA");
            phoneB                  = request.getParameter("phoneB");
            mailA                   = request.getParameter("mailA");
            mailB                   = request.getParameter("mailB");
            allTime                 = Boolean.parseBoolean(request.getParameter("allTime"));
            overnight               = false;
            startTime               = "00:00:00";
            endTime                 = "23:59:59";
            days                    = Integer.parseInt(request.getParameter("days"));

            // Same window parsing as the other inserts.
            if(!allTime)
            {
                startTime = request.getParameter("startTime");
                endTime = request.getParameter("endTime");
                splittedStartTime = startTime.split(":");
                splittedEndTime = endTime.split(":");

                secondsStartTime = (((Integer.parseInt(splittedStartTime[0])) * 3600) + ((Integer.parseInt(splittedStartTime[1]))*60));
                secondsEndTime = (((Integer.parseInt(splittedEndTime[0])) * 3600) + ((Integer.parseInt(splittedEndTime[1]))*60));
                startTime = startTime+":00";
                endTime = endTime+":00";
                if(secondsStartTime >= secondsEndTime)
                    overnight = true;
            }

            status = "active";

            // No event flags for this kind. The source and name select which events notify.
            result = modelDBMethods.insertDeviceOTHEREventNotificationConfig(idDevice,source,name,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,
                                                                        overnight,allTime,startTime,endTime,auxUser.userId,status);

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
                xml.append("<OperationResult>true"+"</OperationResult>");
            }
            else
            {
                xml.append("<OperationResult>false"+"</OperationResult>");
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
    
;

	/**
	 * Ownership is checked before any new value is read. The notification must be found for this
	 * device and belong to the session user, otherwise null comes back instead of an envelope.
	 * Without a session, getSession(false) returns null, the getAttribute call throws, and the
	 * error is logged.
	 */
	public String getXMLEditDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			// getSession(false) never creates a session, so an expired login cannot pass with an
			// empty user.
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500DigitalInputNotificationConfig notif = this.resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			// A mismatch and a missing row look the same to the caller: both return null.
			if (notif == null || notif.userId != auxUser.userId) return null;
			boolean sendmail = Boolean.parseBoolean(request.getParameter("sendmail"));
			String mailA = request.getParameter("mailA");
			String mailB = request.getParameter("mailB");
			boolean allTime = Boolean.parseBoolean(request.getParameter("allTime"));
			boolean overnight = false;

			String startTime = "00:00:00";
			String endTime = "23:59:59";
			int days = Integer.parseInt(request.getParameter("days"));

			// Window parsing as in the inserts. allTime again resets the window to the full day.
			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1])) * 60;

				startTime += ":00";
				endTime += ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// The update is keyed by notificationId only. deviceId served just the ownership
			// lookup above.
			boolean result = this.resultsDB.editDeviceDigitalInputEventNotificationConfig(notificationId, sendmail, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Changes the given name and the active state of one digital input on a device.
	 */
	public String getXMLEditDeviceDigitalInputEvent(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			String givenName = request.getParameter("givenName");
			boolean active =Boolean.parseBoolean(request.getParameter("active"));
			
			// A missing event makes the canBeShutDown access throw, which the catch logs and
			// returns null.
			TT9500DigitalInputEvent event = this.resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);

			// Events that cannot be shut down are forced to active. A request to deactivate one is
			// saved as active while its givenName still changes.
			if (!event.canBeShutDown)
				active=true;
			
			// deviceId and eventId together select the row to update.
			boolean result = this.resultsDB.editDeviceDigitalInputEvent(deviceId, eventId,active,givenName);
			
			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
	}
	
	/**
	 * Same ownership check and window parsing as the digital input edit, against the model DB and
	 * with the SMS and event flag fields.
	 */
	public String getXMLEditDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
			// The row must belong to both the device and the session user before it is changed.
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

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1])) * 60;

				startTime += ":00";
				endTime += ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// The update is keyed by notificationId alone. The ownership lookup above is what
			// binds it to the device.
			boolean result = this.modelDBMethods.editDeviceEventNotificationConfig(notificationId, event1, event2, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Edits delivery and time fields only. Source and name cannot be changed here, so a different
	 * event needs a new notification.
	 */
	public String getXMLEditDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500OtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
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

			if (!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String[] splittedStartTime = startTime.split(":");
				String[] splittedEndTime = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1])) * 60;
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1])) * 60;

				startTime += ":00";
				endTime += ":00";

				if (secondsStartTime >= secondsEndTime)
					overnight = true;
			}

			// Same keying as the other edits: notificationId only, after the ownership check.
			boolean result = this.modelDBMethods.editDeviceOTHEREventNotificationConfig(notificationId, sendsms, sendmail, phoneA, operatorA, phoneB, operatorB, mailA, mailB, days, overnight, allTime, startTime, endTime);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Deletion proceeds only after the same ownership check as the edits. The envelope reports the
	 * results DB's boolean.
	 */
	public String getXMLDeleteDeviceDigitalInputEventNotificationConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500DigitalInputNotificationConfig notif = this.resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			// Device and notification ids are both passed to the delete, unlike the edits, which
			// use the id alone.
			boolean result = this.resultsDB.deleteDeviceDigitalInputEventNotificationConfig(deviceId, notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	/**
	 * Model DB counterpart of the digital input delete, with the same ownership rule.
	 */
	public String getXMLDeleteDeviceEventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = this.modelDBMethods.deleteDeviceEventNotificationConfig(deviceId, notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Same delete pattern for source and name notifications.
	 */
	public String getXMLDeleteDeviceOTHEREventNotificationConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";

			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500OtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			if (notif == null || notif.userId != auxUser.userId) return null;

			boolean result = this.modelDBMethods.deleteDeviceOTHEREventNotificationConfig(deviceId, notificationId);

			StringBuffer xml = new StringBuffer("<AdminResult>");

			if (result) {
				message = "OK";
			} else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if (result) {
				xml.append("<OperationResult>" + "true" + "</OperationResult>");
			} else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}
			xml.append("</AdminResult>");
			return xml.toString();

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Wraps each event in Inputs. A null vector throws on size() and yields null, while a failing
	 * element is skipped.
	 */
	public StringBuffer makeXMLAllDigitalInputEnabledEvents(Vector inputs) {

		try {
			StringBuffer xml = new StringBuffer();
			xml.append("<Inputs>");

			// Each element renders in its own try, so the list keeps every input that could be
			// cast.
			for (int i = 0; i < inputs.size(); i++) {
				try {

					TT9500DigitalInputEvent input = (TT9500DigitalInputEvent) inputs.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputEvent(input);
					if (resultXML != null) {
						xml.append(resultXML);
					}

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
	 * The list comes from the results DB's allowed-inputs query. Without a connection the reply is
	 * null rather than an empty Inputs.
	 */
	public StringBuffer getXMLAllDigitalInputEnabledEvents(int deviceId) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;

			Vector inputs = this.resultsDB.getAllDeviceAllowedDigitalInputs(deviceId);
			return makeXMLAllDigitalInputEnabledEvents(inputs);

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * A null buffer from the delegate throws on toString and returns null.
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
	 * Free-text fields go in CDATA. Ids, numbers and flags are written bare, as Java prints them.
	 */
	public StringBuffer makeXMLDigitalInputEvent(TT9500DigitalInputEvent input) {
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
	 * Connects before delegating, and the delegate checks the connection again. The user comes
	 * from the passed session.
	 */
	public String getXMLAllDigitalInputNotificationsConfig(HttpServletRequest request, HttpSession session) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLAllDigitalInputNotificationsConfig(deviceId, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}
		
	/**
	 * Lists only the given user's digital input notifications for the device, each through
	 * makeXMLDigitalInputNotificationConfigInfo.
	 */
	public StringBuffer getXMLAllDigitalInputNotificationsConfig(int deviceId, int userId) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			StringBuffer xml = new StringBuffer();
			// A null vector throws on size() and returns null, which callers append as missing
			// content.
			Vector notifications = this.resultsDB.getAllDeviceDigitalInputNotificationsConfigForAnUser(deviceId, userId);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {

					TT9500DigitalInputNotificationConfig notif = (TT9500DigitalInputNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = makeXMLDigitalInputNotificationConfigInfo(notif);
					if (resultXML != null) {
						xml.append(resultXML);
					}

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
	 * The user comes from the passed session, not from getSession(false).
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
	 * Model DB list of the user's event notifications for the device. A failing row is skipped.
	 */
	public StringBuffer getXMLAllNotificationsConfig(int deviceId, int userId) {
		try {
			StringBuffer xml = new StringBuffer();
			// A null from the query throws on size() and gives null.
			Vector notifications = this.modelDBMethods.getAllDeviceNotificationsConfigForAnUser(deviceId, userId);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {

					TT9500NotificationConfigInfo notif = (TT9500NotificationConfigInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLNotificationConfigInfo(notif);
					if (resultXML != null) {
						xml.append(resultXML);
					}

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
	 * Filters source and name notifications by the source parameter for the session user. It
	 * returns the Notifications wrapper as a String and has no StringBuffer overload.
	 */
	public String getXMLAllOTHERNotificationsFromASource(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String source = request.getParameter("source");
			StringBuffer xml = new StringBuffer();
			// A missing source parameter is passed on as null. What the query does with null is up
			// to the model DB.
			Vector notifications = this.modelDBMethods.getAllDeviceOTHERNotificationsConfigFromASourceForAnUser(deviceId, auxUser.userId, source);

			xml.append("<Notifications>");

			for (int i = 0; i < notifications.size(); i++) {
				try {

					TT9500OtherEventsNotificationInfo notif = (TT9500OtherEventsNotificationInfo) notifications.elementAt(i);
					StringBuffer resultXML = getXMLOTHERNotificationConfigInfo(notif);
					if (resultXML != null) {
						xml.append(resultXML);

					}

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
	 * Returns one digital input event. A missing event makes the builder return null, toString
	 * throws, and the method returns null.
	 */
	public String getXMLGetDigitalInputEventConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int eventId = Integer.parseInt(request.getParameter("eventId"));
			
			TT9500DigitalInputEvent event = this.resultsDB.getDeviceDigitalInputConfig(deviceId, eventId);
			return makeXMLDigitalInputEvent(event).toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads the notification first and then the session user, rejecting the row unless its userId
	 * equals the session user's.
	 */
	public String getXMLGetDigitalInputNotificationConfig(HttpServletRequest request) {
		try {
			if (!this.validateAndConnectToResultsDB())
				return null;
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			
			TT9500DigitalInputNotificationConfig notif = this.resultsDB.getDigitalInputNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// A missing row and a foreign row both give null.
			if (notif == null || notif.userId != auxUser.userId) return null;
			return makeXMLDigitalInputNotificationConfigInfo(notif).toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Model DB read with the same owner rule as the digital input read.
	 */
	public String getXMLGetNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			TT9500NotificationConfigInfo notif = this.modelDBMethods.getNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLNotificationConfigInfo(notif).toString();

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same owner rule for source and name notifications.
	 */
	public String getXMLGetOTHERNotificationConfig(HttpServletRequest request) {
		try {
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			TT9500OtherEventsNotificationInfo notif = this.modelDBMethods.getOTHERNotificationConfig(deviceId, notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			if (notif == null || notif.userId != auxUser.userId) return null;
			return getXMLOTHERNotificationConfigInfo(notif).toString();

		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	

		
	/**
	 * Метод для создания XML-данных для объекта NotificationConfig.
	 */
	public StringBuffer getXMLNotificationConfigInfo(TT9500NotificationConfigInfo notif) {
		
		// Writes every stored field. Booleans and numbers appear as Java prints them, and contact
		// fields are wrapped in CDATA.
		try{		
			StringBuffer xml = new StringBuffer();
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+notif.notificationId+"</Id>");
		    xml.append("<Type>"+notif.type+"</Type>");
		    xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		    xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		    xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		    xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		    xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		    xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
		    xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
		    xml.append("<Event1><![CDATA["+ notif.event1 +"]]></Event1>");
		    xml.append("<Event2><![CDATA["+ notif.event2 +"]]></Event2>");
			xml.append("</NotificationConfig>");			
			
			return xml;
		}
		catch(Exception e){return null;}
	}
	
	
	/**
	 * Метод для создания XML-данных для объекта NotificationConfig.
	 */
	public StringBuffer getXMLOTHERNotificationConfigInfo(TT9500OtherEventsNotificationInfo notif) {
		
		// Source and Name are written without CDATA, unlike the phone and mail fields, so a value
		// containing < or & would break the document.
		try{		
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
		    xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
		    xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			xml.append("</NotificationConfig>");			
			
			return xml;
		}
		catch(Exception e){return null;}
	}
	
	
	/**
	 * Adds the input's source, given name and category from the allowed-inputs table, so the
	 * client can label the notification without another query.
	 */
	public StringBuffer makeXMLDigitalInputNotificationConfigInfo(TT9500DigitalInputNotificationConfig notif){
		
		try
		{
			StringBuffer xml = new StringBuffer(); 
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+ notif.notificationId +"</Id>");
		    xml.append("<EventIdInAllowedTable>"+ notif.eventIdInAllowedTable +"</EventIdInAllowedTable>");
		    xml.append("<DeviceId>"+ notif.deviceId +"</DeviceId>");
		    xml.append("<SourceName><![CDATA["+notif.sourceName+"]]></SourceName>");
		    xml.append("<GivenName><![CDATA["+notif.givenName+"]]></GivenName>");
		    xml.append("<Category><![CDATA["+notif.category+"]]></Category>");
		    xml.append("<SendMail>"+ notif.sendmail +"</SendMail>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");
			xml.append("</NotificationConfig>");			

			return xml;
		}
		catch(Exception e){
			return null;
			}
		
	}

	
	
	/**
	 * Вспомогательный метод для генерации XML-данных о местоположении устройства.
	 * 
	 * @param deviceId уникальный номер устройства
	 * @param minutesAgo время, заданное в минутах, на основе которого выполняется поиск последнего местоположения
	 */
	@Override
	public String getXMLLastKnownPosition(int deviceId, int minutesAgo)
	{
		// minutesAgo becomes a cutoff: 10 gives now minus 600000 ms. With no point since then, the
		// status is WAIT. Otherwise READY plus a PositionResult chosen by locationType: 0 or 1 use
		// the device's coordinates, and 2 looks up the cell tower, falling back to a result
		// reported as type 3. Any other type gives READY with no PositionResult.
		try
		{
			// The L on 1000 moves the multiplication into long, but minutesAgo * 60 is still
			// computed in int first.
			long selectedInterval = new Long(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
			TT9500ResultPoint result = null;
						
			result = getLastKnownExactPosition(deviceId, selectedInterval);					
			
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			xml.append("<DeviceId>"+deviceId+"</DeviceId>");
			// WAIT tells the client to poll again. It is also the reply when the results DB cannot
			// be reached, since that path returns null too.
			if (result == null) {
				xml.append("<Status>WAIT</Status>");					
			} 
			else 
			{
				xml.append("<Status>READY</Status>");
				// GPS-type results carry their own coordinates, so no cell lookup is needed.
				if (result.locationType == 0 || result.locationType == 1){
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+ result.deviceId +"</IdDevice>");
					
					xml.append("<Latitude><![CDATA["+ result.latitude.toString() +"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+ result.longitude.toString() +"]]></Longitude>");
					xml.append("<Time>"+ result.time +"</Time>");
					xml.append("<LocationType>"+ result.locationType +"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					
					xml.append("<HasCellPosition>0</HasCellPosition>");
					
					xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
					xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
					xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
					xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
					xml.append("</PositionResult>");
				}
				else 
				{
					// Type 2 has only cell identifiers, which must be resolved through the cell
					// table.
					if (result.locationType == 2) 
					{
						CellInfo cellInfo = null;	
						try 
						{
							// All four cell parts must be non-empty and numeric. An empty part, or
							// a parse failure, leaves cellInfo null and selects the fallback.
							if (!result.MCC.equals(""))									
							if (!result.MNC.equals(""))
							if (!result.LAC.equals(""))
								if (!result.CID.equals(""))
								{									
									int MCC=Integer.parseInt(result.MCC);
									int MNC=Integer.parseInt(result.MNC);
									int LAC=Integer.parseInt(result.LAC);
									int CID=Integer.parseInt(result.CID);
									cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
								}
								
						}
						catch (Exception e) {
							cellInfo = null;
						}
									
						// A found cell gives approximate coordinates and sets HasCellPosition to
						// 1.
						if (cellInfo != null) 
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Latitude>"+ cellInfo.latitude.toString() +"</Latitude>");
							xml.append("<Longitude>"+cellInfo.longitude.toString()+"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							// Cell coordinates are written without CDATA, and CellRadius is the
							// fixed value 700.
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
							xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
							xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
							xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
							xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
							xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							
							xml.append("</PositionResult>");
						}
						else
						{
							// The fallback reports LocationType 3 with no coordinates, only the
							// time and external event fields, so clients must handle a position
							// without latitude.
							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							xml.append("</PositionResult>");
						}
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
		// Reached only after an exception. A completed document returns from inside the try.
		return null;
	}
	

	/**
	 * Вспомогательный метод для проверки наличия информации о местоположении 
	 * устройства с учетом переданного времени сравнения.
	 * 
	 * @param request запрос от веб-сервера, содержащий параметры deviceId и compareTime
	 */
	@Override
	public String getXMLCheckIfCurrentPositionIsAvailable(HttpServletRequest request)
	{
		// Same output shape as getXMLLastKnownPosition, but the cutoff is the caller's compareTime
		// in milliseconds, and the document has no DeviceId element. A missing compareTime makes
		// parseLong throw and returns null.
		try
		{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String compareTime = request.getParameter("compareTime");
			
			TT9500ResultPoint result = null;
			// compareTime is parsed into a long here. The results DB decides which point, if any,
			// is new enough.
			result = checkIfCurrentPositionIsAvailable(deviceId,Long.parseLong(compareTime));
				
			// Any null from the lookup, for no point, no connection or an error, becomes WAIT.
			StringBuffer xml = new StringBuffer("<CurrentPositionRequestStatus>");
			if(result == null)
				xml.append("<Status>WAIT</Status>");
			else 
			{
				xml.append("<Status>READY</Status>");				
				
				if (result.locationType == 0 || result.locationType == 1){
					xml.append("<PositionResult>");
					xml.append("<IdResult>"+result.resultId+"</IdResult>");
					xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
					xml.append("<Latitude><![CDATA["+result.latitude.toString()+"]]></Latitude>");
					xml.append("<Longitude><![CDATA["+result.longitude.toString()+"]]></Longitude>");
					xml.append("<Time>"+result.time+"</Time>");
					xml.append("<LocationType>"+result.locationType+"</LocationType>");
					xml.append("<CellId><![CDATA["+result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID+"]]></CellId>");
					xml.append("<HasCellPosition>0</HasCellPosition>");
					xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
					xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
					xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
					xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
					xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
					xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
					xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
					xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
					xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
					xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
					xml.append("</PositionResult>");
				}
				else 
				{
					if (result.locationType == 2) 
					{
						CellInfo cellInfo = null;						
						
						try {
							if (!result.MCC.equals(""))
							if (!result.MNC.equals(""))
							if (!result.LAC.equals(""))
							if (!result.CID.equals(""))
							{
								int MCC=Integer.parseInt(result.MCC);
								int MNC=Integer.parseInt(result.MNC);
								int LAC=Integer.parseInt(result.LAC);
								int CID=Integer.parseInt(result.CID);
								
								cellInfo = dataBaseController.getCellInfoFromDatabase(MCC, MNC, LAC, CID);
								
							}
						}
						catch (Exception e) {
							cellInfo = null;
						}
						
						if (cellInfo != null) 
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>"+result.locationType+"</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId + "</IdDevice>");
							xml.append("<Latitude>"+ cellInfo.latitude.toString() +"</Latitude>");
							xml.append("<Longitude>"+ cellInfo.longitude.toString() +"</Longitude>");
							xml.append("<HasCellPosition>1</HasCellPosition>");
							xml.append("<CellRadius>700</CellRadius>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<CellId><![CDATA["+ result.MCC+" "+result.MNC+" "+result.LAC+" "+result.CID +"]]></CellId>");
							xml.append("<Speed><![CDATA["+ result.speed +"]]></Speed>");
							xml.append("<Bearing><![CDATA["+ result.bearing +"]]></Bearing>");
							xml.append("<Ignition><![CDATA["+ result.ignition +"]]></Ignition>");
							xml.append("<EventType><![CDATA["+ result.eventType +"]]></EventType>");
							xml.append("<EventName><![CDATA["+ getEventTypeName(result.eventType) +"]]></EventName>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							xml.append("</PositionResult>");
						}
						else
						{
							xml.append("<PositionResult>");
							xml.append("<LocationType>3</LocationType>");
							xml.append("<IdResult>"+result.resultId +"</IdResult>");
							xml.append("<IdDevice>"+result.deviceId+"</IdDevice>");
							xml.append("<Time>"+ result.time +"</Time>");
							xml.append("<ExternalEventId>"+ result.externalEventId +"</ExternalEventId>");
							xml.append("<ExternalEventCategory><![CDATA["+ result.externalEventCategory +"]]></ExternalEventCategory>");
							xml.append("<ExternalEventName><![CDATA["+ result.externalEventName +"]]></ExternalEventName>");
							xml.append("<ExternalEventSource><![CDATA["+ result.externalEventSource +"]]></ExternalEventSource>");
							xml.append("<ExternalEventParams><![CDATA["+ result.externalEventParams +"]]></ExternalEventParams>");
							xml.append("</PositionResult>");
						}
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
	 * Метод для создания XML-данных для объекта NotificationConfig.
	 */
	public StringBuffer getXMLZoneNotificationConfigInfo(TT9500ZoneNotificationConfig notif) {
		
		// Zone name and color are written outside CDATA. ZoneIsRoute and Type both carry
		// zoneInfo.type. A notification without zoneInfo throws, and list callers skip the null.
		try{		
			StringBuffer xml = new StringBuffer();
			
		    xml.append("<NotificationConfig>");
		    xml.append("<Id>"+notif.notificationId+"</Id>");
		    xml.append("<IdDevice>"+notif.deviceId+"</IdDevice>");
		    xml.append("<UserId>"+notif.userId+"</UserId>");
		    // zoneInfo is the zone object attached to the notification. Its id, not notif.zoneId,
		    // is what the client receives.
		    xml.append("<ZoneId>"+notif.zoneInfo.idZone+"</ZoneId>");		    
		    xml.append("<ZoneName>"+notif.zoneInfo.name+"</ZoneName>");
		    xml.append("<ZoneColor>"+notif.zoneInfo.color+"</ZoneColor>");
		    xml.append("<ZoneIsRoute>"+notif.zoneInfo.type+"</ZoneIsRoute>");		    		    
		    xml.append("<SendSMS>"+notif.sendsms+"</SendSMS>");
		    xml.append("<SendMail>"+notif.sendmail+"</SendMail>");
		    xml.append("<PhoneA><![CDATA["+notif.phoneA+"]]></PhoneA>");
		    xml.append("<PhoneB><![CDATA["+notif.phoneB+"]]></PhoneB>");
		    xml.append("<OperatorA><![CDATA["+ notif.operatorA +"]]></OperatorA>");
		    xml.append("<OperatorB><![CDATA["+ notif.operatorB +"]]></OperatorB>");
		    xml.append("<MailA><![CDATA["+notif.mailA+"]]></MailA>");
		    xml.append("<MailB><![CDATA["+notif.mailB+"]]></MailB>");
		    xml.append("<Days><![CDATA["+ notif.days +"]]></Days>");
		    xml.append("<Overnight><![CDATA["+ notif.overnight +"]]></Overnight>");
		    xml.append("<AllTime><![CDATA["+ notif.allTime +"]]></AllTime>");
		    xml.append("<StartTime><![CDATA["+ notif.startTime +"]]></StartTime>");
		    xml.append("<EndTime><![CDATA["+ notif.endTime +"]]></EndTime>");		    
		    xml.append("<Arrive><![CDATA["+ notif.arrive +"]]></Arrive>");
		    xml.append("<Leave><![CDATA["+ notif.leave +"]]></Leave>");
		    xml.append("<Type>"+ notif.zoneInfo.type +"</Type>");
			xml.append("</NotificationConfig>");			
			
			return xml;
		}
		catch(Exception e){return null;}
	}	
	


	/**
	 * The user comes from the passed session. A missing userInfo throws and returns null.
	 */
	@Override
	public String getXMLGetAllZoneDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) 
	{
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return getXMLGetAllZoneDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public StringBuffer getXMLGetAllZoneDeviceNotificationsConfig(int deviceId, int userId) 
	{
		try {
			//OBTENEMOS EL CONFIG DE LA NOTIFICACION DE LA BASE DE DATOS
			Vector notifications = modelDBMethods.getAllActiveDeviceZoneNotificationsConfigForAnUser(deviceId, userId);

			//ARMAMOS EL XML DE IMPRESION
			StringBuffer xml = new StringBuffer("<ZoneNotificationsConfigs>");
			
			// Only active notifications of this device and user are listed, each rendered in its
			// own try.
			for(int i = 0; i < notifications.size(); i++) {
				try {
					TT9500ZoneNotificationConfig notif = 
														(TT9500ZoneNotificationConfig) notifications.elementAt(i);
					StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
					if(resultXML != null)
						xml.append(resultXML);
				} catch (Exception e) { }
			}

			xml.append("</ZoneNotificationsConfigs>");
			
			return xml;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Finds the row by notification id alone, then requires both the device id and the owner to
	 * match the request.
	 */
	@Override
	public String getXMLGetDeviceZoneNotificationConfig(HttpServletRequest request) 
	{
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			
			//OBTENEMOS EL CONFIG DE LA NOTIFICACION DE LA BASE DE DATOS
			TT9500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			// Checking deviceId here stops a notification of one device from being read through
			// another device's page.
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;

			//ARMAMOS EL XML DE IMPRESION
			StringBuffer resultXML = getXMLZoneNotificationConfigInfo(notif);
			
			return resultXML.toString();
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Verifies ownership, parses the same delivery and time-window fields as the inserts, and
	 * hands them to editZoneNotificationConfig, which also reconfigures the terminal.
	 */
	@Override
	public String getXMLEditZoneNotificationConfig(HttpServletRequest request) 
	{
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int notificationId = Integer.parseInt(request.getParameter("notificationId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(notificationId);
			// Same three-way check as the read: the row exists, belongs to this device, and
			// belongs to the session user.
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
			
			// Same HH:MM parsing and overnight rule as the notification inserts.
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				//ACOMODAMOS EL FORMATO HORARIO PARA LA BASE DE DATOS
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// A terminal send failure comes back as false and yields an ERROR envelope, even
			// though the new values are already saved.
			boolean result = editZoneNotificationConfig(notificationId, arrive, leave, sendsms, sendmail, days, overnight, allTime, 
												   startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB);
			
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
			logger.error("Exception", e);
			return null;
		}

	}

	/**
	 * On success, InsertId carries the new notification id. On failure it stays empty, unlike the
	 * literal null of the edit envelopes.
	 */
	@Override
	public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request, HttpSession session) 
	{
		try {
			// The owner is the session user. No ownership check applies, since the row is new.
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				//ACOMODAMOS EL FORMATO HORARIO PARA LA BASE DE DATOS
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// insertZoneNotificationConfig both stores the row and pushes the zone and its config
			// to the terminal. null means any step failed.
			Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, 
												  startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			// A non-null id is success even if the final status update failed, because
			// insertZoneNotificationConfig returns the id in both cases.
			if(insertedId != null) {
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
	 * Route counterpart of the zone insert, with the same fields and window parsing and the new id
	 * in InsertId.
	 */
	@Override
	public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request, HttpSession session) 
	{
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
			
			if(!allTime) {
				startTime = request.getParameter("startTime");
				endTime = request.getParameter("endTime");
				String splittedStartTime[] = startTime.split(":");
				String splittedEndTime[] = endTime.split(":");

				int secondsStartTime = (Integer.parseInt(splittedStartTime[0]) * 3600) + (Integer.parseInt(splittedStartTime[1]) * 60);
				int secondsEndTime = (Integer.parseInt(splittedEndTime[0]) * 3600) + (Integer.parseInt(splittedEndTime[1]) * 60);

				//ACOMODAMOS EL FORMATO HORARIO PARA LA BASE DE DATOS
				startTime = startTime + ":00";
				endTime = endTime + ":00";
				
				if(secondsStartTime >= secondsEndTime)
					overnight = true;
			}
			
			// insertRouteNotificationConfig returns the id after the notification config is sent,
			// null otherwise.
			Integer insertedId = insertRouteNotificationConfig(idDevice, routeId, arrive, leave, sendsms, sendmail, days, overnight, allTime, 
												  startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, auxUser.userId);
			if(insertedId != null) {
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
	 * After the ownership check, deleteZoneNotification removes the row. If no notification of
	 * this device still uses the zone, it also removes the zone from the terminal. The messages
	 * are fixed Spanish text rather than OK or ERROR.
	 */
	@Override
	public String getXMLDeleteZoneNotification(HttpServletRequest request) 
	{
		try {
			String message = "";
			String insertId = "null";
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
			TT9500ZoneNotificationConfig notif = modelDBMethods.getZoneNotificationDBInfo(idNotification);
			// Same three-way check as the zone edit: existence, device and owner.
			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
			
			modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
						
			// The delete works from the stored row's device and zone, not from the request's
			// deviceId.
			result = deleteZoneNotification(idNotification);
			
			// Clients must read OperationResult. Message is human text here.
			if(result)
				message = "Notificacion eliminada";
			else
				message = "Error eliminando la notificacion";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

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
	 * Reuses a live connection and otherwise reconnects with the JDBC driver class named below and
	 * the group's URL, user and password. Any exception, including a null distributionGroupInfo,
	 * gives false, and callers then return null or false without touching the DB.
	 */
	public boolean validateAndConnectToResultsDB()
	{
		try
		{
			//VALIDAMOS SI EXISTE CONEXION A LA BASE DE DATOS DE RESULTADOS
			if (resultsDB.validateIfIsConnectedToDB())
			{
				return true;
			}
			else
			{
				// The boolean from conectar is returned as is, so a refused login gives false
				// rather than an exception.
				return resultsDB.conectar("com.mysql.jdbc.Driver",
							distributionGroupInfo.resultsDBURL, 
							distributionGroupInfo.resultsDBUser, 
							distributionGroupInfo.resultsDBPassword);
			}
		} catch (Exception e) { return false; }
	}

	/**
	 * Writes the text one char at a time as single bytes, then a newline, and flushes. write(int)
	 * keeps only the low eight bits, so only characters up to 255 go through unchanged. A write
	 * failure is logged and returns false, and the next call's validation decides whether to
	 * reconnect.
	 */
	public boolean sendMessage(String textoAEnviar)
	{
		try
		{
			//VALIDAMOS LA CONEXION AL SOCKET DE COMANDOS SI AUN SE ENCUENTRA LIBRE
			if (!validateSocketConnection())
			{
				//SI NO ESTA LIBRE, ENTONCES TENEMOS QUE VOLVER A CONECTAR EL SOCKET DE COMANDOS
				if (!connectToDeviceMessagesServer())
				return false;
			}
			
			// Characters are written one by one through the buffer, so the flush below is what
			// actually sends them.
			for(int i=0; i<textoAEnviar.length(); i++) 
			{			
				streamOutput.write(textoAEnviar.charAt(i));
			}
			
			// The newline ends the command. Each message is one line.
			streamOutput.write('\n');	
			// Without the flush, the bytes could stay in BufferedOutputStream and true would be
			// returned before anything left the host.
			streamOutput.flush();
			
			logger.debug("ESCRITO EL MENSAJE " + textoAEnviar); 		
			
			return true;
		} catch (Exception e) { 
			logger.error("Exception", e);
			return false; 
		}	
	}
	
	/**
	 * Closes the stream, then the socket, ignoring errors from each, and installs a fresh
	 * unconnected Socket so validateSocketConnection reports it as not connected. streamOutput
	 * keeps pointing at the closed stream until the next connect replaces it.
	 */
	public void closeConnection()
	{
		System.out.println("ENTRO A CERRAR SOCKET");

		try
		{
			// Closing the buffered stream flushes it first. A failure there is ignored so the
			// socket still gets closed.
			try { streamOutput.close(); } catch (Exception e) {}
			try { conexionAlTerminal.close(); } catch (Exception e) {}
			
			// A new unconnected Socket, rather than null, keeps later field accesses on
			// conexionAlTerminal from throwing.
			conexionAlTerminal = new Socket();
		} 
		catch (Exception ex)
		{
			logger.error("Exception", ex);
		}
	}
	
	/**
	 * Starts from a clean state by closing any existing socket, resolves the commands host,
	 * connects, and wraps the output in a buffer. On any failure the half-open socket is closed
	 * again and false is returned.
	 */
	public boolean connectToDeviceMessagesServer()
	{
		try
		{
			logger.debug("ENTRO AL METODO DE CONECTAR"); 

			try
			{
				//CERRAMOS EL SOCKET ACTUAL SI ES QUE EXISTE Y ESTA ABIERTO
				closeConnection();
				
				//CREAMOS LA DIRECCION IP A CONECTARNOS
				InetAddress inet = InetAddress.getByName(distributionGroupInfo.commandsIp);
				
				//CREAMOS LA CONEXION DEL SOCKET AL TERMINAL POR EL PUERTO CORRESPONDIENTE
				SocketAddress socketAddress = new InetSocketAddress(inet, distributionGroupInfo.commandsPort);
				
				// The timestamps around connect make slow connections visible in the debug log.
				logger.debug(System.currentTimeMillis() + " VA A PEDIR CNX");
				
				//CONEXION AL SOCKET DE TT9500
 				conexionAlTerminal = new Socket();
				
				// Connect gives up after 7000 ms instead of waiting for the system TCP timeout.
				conexionAlTerminal.connect(socketAddress, 7000);
				
				logger.debug(System.currentTimeMillis() + " LISTA LA CNX");
	        	
	        	// The 60000 ms timeout applies only to reads, and this class only writes to the
	        	// socket.
	        	conexionAlTerminal.setSoTimeout(60000);
				
				//STREAM DE ESCRITURA DE MENSAJES TCP/IP				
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
		catch (Exception x) 
		{ 
			logger.debug("EX CREANDO CONEX EN CLASE INFORMACION SOCKET" + x); 
			return false; 
		}
	}

	/**
	 * Treats the socket as usable only if it is bound, connected, not closed, and its output is
	 * not shut down. These flags reflect local calls only, so a peer that dropped the connection
	 * still passes until a write or flush fails.
	 */
	public boolean validateSocketConnection()
	{
		try
		{	
			logger.debug("VA A VALIDAR SOCKET CONNECTION");			
			// No assignment in this class sets the field to null, but it is public, so other code
			// could.
			if (conexionAlTerminal == null)
			{
				logger.debug("CONEXION AL TERMINAL ES NULL");
				return false;
			}
			
			// Any failing check closes the connection first, so the caller's reconnect starts from
			// a fresh socket.
			if (conexionAlTerminal.isOutputShutdown() || 
				!conexionAlTerminal.isConnected() || 
				conexionAlTerminal.isClosed() ||
				!conexionAlTerminal.isBound())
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
			
		} catch (Exception e)
		{ 
			closeConnection();
			return false; 
		}
	}
	
	/**
	 * Writes and reads back the panic button config. No need-config flag is set and no message is
	 * sent to the terminal.
	 */
	public boolean editPanicButtonAlertProperties(int idDevice)
	{
		TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);
		
		if(deviceInfo == null)
			return false;
		
		// The edit takes only the device id. Whatever values it writes are decided in the model DB
		// layer.
		if(modelDBMethods.editDevicePanicButtonConfig(idDevice) == false)
			return false;
		
		TT9500PanicButtonAlarmConfig panicButtonAlarmConfig = modelDBMethods.getPanicButtonAlertConfig(idDevice);
		
		if(panicButtonAlarmConfig == null)
			return false;

		return true;
	}
	
	/**
	 * Each send helper follows the same steps: build the transaction, reset sendOK and sendTime,
	 * send, and on success set sendOK and stamp sendTime with the current time. Null is returned
	 * only when building or sending throws, including a null from the builder.
	 */
	public TransactionInfo sendConfigCallRequestToDevice(TT9500CallConfig callConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo= messageBuilder.makeConfigCallMessage(callConfig, deviceInfo);
			// The reset guarantees that a failed send reports false and 0 whatever the builder put
			// there.
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			// sendMessage reconnects on its own when needed, so callers never open the socket
			// themselves.
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
	 * Same pattern as the call request, building the message from the stored auto-answer row.
	 */
	public TransactionInfo sendConfigAutoAnswerCallRequestToDevice(TT9500AutoAnswerCallConfig callConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo= messageBuilder.makeConfigAutoAnswerCallMessage(callConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
	 * Same pattern for the tracking config.
	 */
	public TransactionInfo sendConfigTrackingRequestToDevice(TT9500TrackingConfig trackingConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigTrackingMessage(trackingConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
	 * Same pattern for the speed alert config.
	 */
	public TransactionInfo sendConfigSpeedRequestToDevice(TT9500SpeedAlertConfig speedAlertConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigSpeedAlertMessage(speedAlertConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
	 * Same pattern for the ignition alarm config.
	 */
	public TransactionInfo sendConfigIgnitionAlarmRequestToDevice(TT9500IgnitionSensorConfig ignitionAlarmConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIgnitionAlarmMessage(ignitionAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
	 * Same pattern for the motor disable config. Its transaction id is also the key of the attempt
	 * log row.
	 */
	public TransactionInfo sendConfigMotorDisableRequestToDevice(TT9500MotorDisableConfig motorDisableConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigMotorDisableConfigMessage(motorDisableConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
	 * Same pattern for the idle time config.
	 */
	public TransactionInfo sendConfigIdleTimeAlarmRequestToDevice(TT9500IdleTimeAlertConfig idleTimeAlarmConfig, TT9500DeviceInfo deviceInfo) 
	{
		try
		{
			TransactionInfo transactionInfo = messageBuilder.makeConfigIdleTimeAlarmMessage(idleTimeAlarmConfig, deviceInfo);
			transactionInfo.sendOK = false;
			transactionInfo.sendTime = 0;
			
			boolean sent = sendMessage(transactionInfo.messageInFormat);
			if(sent) {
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
    * Returns a TransactionInfo with sendOK and sendTime filled in (sendTime 0 when not sent), or
    * null if building or sending threw.
    */
   public TransactionInfo sendOdoMeterRequestToDevice(TT9500DeviceInfo deviceInfo)
   {
       TransactionInfo transactionInfo;
       boolean sent;

       try
       {

           // The builder needs only the device info. No stored setting is part of the request.
           transactionInfo = messageBuilder.makeOdometerRequestMessage(deviceInfo);

           // Reset before sending so that a failed send always reports sendOK false and sendTime
           // 0, whatever the builder put there.
           transactionInfo.sendOK = false;
           transactionInfo.sendTime = 0;

           sent = this.sendMessage(transactionInfo.messageInFormat);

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
     * Saves the movement alarm settings, marks the device as needing that config, then pushes it.
     * Returns false if any DB step fails or the message was not sent; the DB is left with the new
     * settings in that case.
     */
    public boolean editDeviceMovementAlertProperties(int idDevice, int enabled, int on_alarm_action, int distance) {
        // The device must exist before anything is written. Without it the method stops with
        // nothing changed.
        TT9500DeviceInfo deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

        if (deviceInfo == null){
            return false;
        }

        if(!this.modelDBMethods.editDeviceMoveAlarmConfig(idDevice, enabled, on_alarm_action)){

            return false;
        }

        TT9500MoveAlarmConfig movementAlarmConfig = this.modelDBMethods.getMovementAlertConfig(idDevice);

        if (movementAlarmConfig == null){
            return false;
        }

        // The flag key sp_elmevio_functions_move_alarm is reused for the status update after the
        // send.
        if (!this.dataBaseController.putNeedConfigFlag("sp_elmevio_functions_move_alarm", idDevice)){
            return false;
        }

        TransactionInfo notifTransaction = this.sendConfigMovementAlarmRequestToDevice(movementAlarmConfig, deviceInfo);

        // A null from sendConfigMovementAlarmRequestToDevice (exception in building or sending)
        // would throw here rather than return false.
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        // Both branches return true, so once the message is sent the result of the flag and status
        // update does not change what the caller sees.
        if(dataBaseController.changeSendConfigFlagAndStatus("sp_elmevio_functions_move_alarm", idDevice, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
            return true;
        }
        else {
            return true;
        }
    }


    /**
     * Same send pattern as the odometer request: null on exception, sendOK false and sendTime 0
     * when the message could not be sent.
     */
    public TransactionInfo sendConfigMovementAlarmRequestToDevice(TT9500MoveAlarmConfig movementAlarmConfig, TT9500DeviceInfo deviceInfo){
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {

            // The message comes from the stored row read just before, not from the method's
            // arguments.
            transactionInfo = messageBuilder.makeConfigMovementAlarmMessage(movementAlarmConfig, deviceInfo);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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
    * Returns null both when the results DB can't be reached and when the query throws, so callers
    * can't tell an error from other null results.
    */
   public Vector getResultPointsWithinInterval(int deviceId, long startTime, long endTime)
   {
       Vector result;
       try
       {
           if (!this.validateAndConnectToResultsDB())
           {
               return null;
           }
           result = this.resultsDB.getResultPointsWithinInterval(deviceId, startTime, endTime);
           return result;
       }
       catch (Exception e)
       {
           return null;
       }

   }

   /**
    * Maps event codes to Spanish display names; unlisted codes such as 4 give an empty string,
    * never null.
    */
   public String getEventTypeName(int eventType)
   {
        switch (eventType){
            case 0:
                return "Posicion";
            case 1:
                return "Seguimiento Automatico";
            case 2:
                return "Ingreso a Zona";
            case 3:
                return "Salida de Zona";
            case 5:
                return "Alerta Velocidad";
            case 10:
                return "Encendido de Motor.";
            case 11:
                return "Apagado de Motor";
            case 20:
                return "Alarma de Movimiento";
            case 30:
                return "Alarma de Tiempo Detenido";
            case 40:
                return "Boton de Emergencia";
            case 52:
                return "Ingreso a Ruta";
            case 53:
                return "Salida de Ruta";
            default:
                return "";
        }
   }



   /**
    * Any exception is silently swallowed and reported as null, the same as "no point available".
    */
   @Override
   public TT9500ResultPoint checkIfCurrentPositionIsAvailable(int deviceId, long compareTime)
   {
       try
       {

           // A missing connection returns null without touching the query.
           if (!this.validateAndConnectToResultsDB())
           {
               return null;
           }

           TT9500ResultPoint newestPoint = this.resultsDB.checkIfCurrentPositionIsAvailable(deviceId, compareTime);

           return newestPoint;
       }
       catch (Exception e)
       {
       }


       return null;
   }


   /**
    * Like checkIfCurrentPositionIsAvailable, it returns null both when the DB cannot be reached
    * and when the query fails. Only the connection case is logged, at debug level.
    */
   @Override
   public TT9500ResultPoint getLastKnownExactPosition(int deviceId, long compareTime)
   {
        try
        {

            logger.debug("CONECTANDO A BASE DATOS " + System.currentTimeMillis());
            // The connection is checked on each call, so a dropped results DB connection is
            // reopened here.
            if (!this.validateAndConnectToResultsDB())
            {
                logger.debug("NO SE PUEDE CONECTAR A BASEDATOS!!!!!!!!!!!!!!!11");
                return null;
            }

            logger.debug("CONECTANDO OK A BASE DATOS " + System.currentTimeMillis());

            TT9500ResultPoint chosen = this.resultsDB.getLastKnownExactPosition(deviceId, compareTime);

            return chosen;
        }
        catch (Exception e)
        {
        }

        return null;
   }

    /**
     * Edits an existing notification and reapplies the combined zone config to the device. Returns
     * false on the first failing step; earlier DB changes stay in place.
     */
    public boolean editZoneNotificationConfig(int notificationId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
	 	 int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
	 	 String phoneB, int operatorB, String mailA, String mailB) {


        TT9500ZoneNotificationConfig notif;
        TT9500DeviceInfo deviceBasicInfo;
        GarneTroUserZone zoneInfo;
        TransactionInfo notifTransaction;
        boolean arriveEvent;
	    boolean leaveEvent;


        // The notification row is edited first. Everything after it derives the device-side state
        // from the stored rows.
        if(!this.modelDBMethods.editZoneEventNotificationConfig(notificationId,arrive, leave,sendsms,sendmail,phoneA, operatorA,
		 		  phoneB, operatorB,mailA,mailB, days, overnight,allTime,startTime,endTime))
        {
	     return false;
	    }

        // Read back for its zone and device ids, which the edit call does not return.
        notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);

        if (notif == null)
        {
            return false;
        }

        // Aggregated across all notifications for this zone and device, since one device-side
        // config serves all of them.
        arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(notif.zoneId, notif.deviceId);
        leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(notif.zoneId, notif.deviceId);


        /*Que el producto cartesiano deviceID vs zonaID exista en la relacion se aprovecha aqui.
        Por que se esta presumiendo que al editarse la notificacion siempre ya existe la zona*/

        if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(notif.deviceId, notif.zoneId))
        {
            return false;
        }

        // Two calls write the device-side config for this zone, the insert call first and then the
        // edit call, both with the aggregated flags.
        if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
        {
            return false;
        }


        // A false from the edit call stops the method before the terminal is contacted.
        if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(notif.deviceId, notif.zoneId, arriveEvent, leaveEvent))
        {
            return false;
        }


        deviceBasicInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);

        if (deviceBasicInfo == null)
        {
            return false;
        }

        zoneInfo = this.appManager.devicesAdministration.getZoneInfo(notif.zoneId, true);
        // The zone is resent before the notification config; its boolean result is ignored.
        this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

        // The zone notification is marked as needing configuration before the send, so a failed
        // send leaves it marked.
        if (!this.modelDBMethods.putNeedZoneNotifConfig(notif.zoneId, deviceBasicInfo.idDevice))
        {
            return false;
        }

        notifTransaction = this.sendConfigNotifRequestToDevice(notif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);


        // sendConfigNotifRequestToDevice returns null when an exception is caught, which would
        // throw here.
        if(!notifTransaction.sendOK)
        {
            return false;
        }

        // As in editDeviceMovementAlertProperties, true is returned whatever the status update
        // returns, as long as the notification was sent.
        if(this.modelDBMethods.changeSendZoneNotifFlagAndStatus(notif.deviceId, notif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
        {
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * Builds from the zone id and the aggregated flags. Only the device id is taken from
     * deviceInfo.
     */
    public TransactionInfo sendConfigNotifRequestToDevice(int zoneId, boolean arrive, boolean leave, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {
            transactionInfo = null;
            // The assignment to null just above is immediately replaced by the builder's result.
            transactionInfo = messageBuilder.makeConfigNotificationMessage(zoneId, arrive, leave, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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
     * Synchronized on this controller, so only one insert, bulk zone send or bulk notification
     * send runs at a time. Returns the new notification id, or null on any failed step or
     * exception; DB changes made before the failing step are not undone.
     */
    synchronized public Integer insertZoneNotificationConfig(int deviceId, int zoneId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail,
			 int days, boolean overnight, boolean allTime, String startTime, String endTime, String phoneA, int operatorA,
			 String phoneB, int operatorB, String mailA, String mailB, int userId)
    {


        TT9500DeviceInfo deviceBasicInfo;
        GarneTroUserZone zoneInfo;
        Integer notificationId;
        String status;
        TT9500ZoneNotificationConfig insertedNotif;
        TransactionInfo notifTransaction;
        boolean arriveEvent;
	    boolean leaveEvent;

        try
        {
            logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
            // The device lookup goes through the message builder's DB methods, and its result is
            // not null-checked; a missing device throws later and the catch below turns that into
            // a null return after the notification row may already be inserted.
            deviceBasicInfo = this.messageBuilder.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);



            // A missing zone returns null before any row is written.
            zoneInfo = this.appManager.devicesAdministration.getZoneInfo(zoneId, true);

            if (zoneInfo == null)
            {
                return null;
            }

            status = "active";

            // A null id means the insert failed, and nothing else has been changed yet.
            notificationId = this.modelDBMethods.insertZoneEventNotificationConfig(deviceId,zoneId,arrive,leave,
			 	 sendsms,sendmail,phoneA,operatorA,
			 	 phoneB,operatorB,mailA,mailB, days,overnight,
			 	 allTime,startTime,endTime,userId, status);

            if (notificationId == null)
            {
                return null;
            }

            // Read back so the zone and device ids used below come from the stored row.
            insertedNotif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);
            logger.debug("INSERTO LA NOTIF EN LA DB!!!!");

            if (!this.dataBaseController.insertDeviceZoneRelationIfNotExists(deviceId, zoneId))
            {
                return null;
            }


            // The arrive and leave flags sent to the device are the OR over every notification of
            // this device and zone, not just the values of the one being inserted, because the
            // device holds a single config per zone.
            arriveEvent = this.modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);
            leaveEvent = this.modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(insertedNotif.zoneId, insertedNotif.deviceId);

            // Same pair of insert and edit calls for the device-side config as in
            // editZoneNotificationConfig, with the OR-ed flags.
            if (!this.modelDBMethods.insertConfigNotificationInDeviceNotExists(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
            {
                return null;
            }


            if (!this.modelDBMethods.editConfigInDeviceOfZoneNotification(insertedNotif.deviceId, insertedNotif.zoneId, arriveEvent, leaveEvent))
            {
                return null;
            }

            //Primero tengo que mandar la zona
            this.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);

            //Y ahora mandar la notificacion
            notifTransaction = this.sendConfigNotifRequestToDevice(insertedNotif.zoneId, arriveEvent, leaveEvent, deviceBasicInfo);


            if(!notifTransaction.sendOK)
            {
                return null;
            }

            //Sera muy peligroso recuperar de un error en este punto?
            if(!this.modelDBMethods.changeSendZoneNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.zoneId, 1, notifTransaction.sendTime, notifTransaction.transactionId))
            {
                return notificationId;
            }

            return notificationId;
        }
        catch (Exception e)
        {

        }
        return null;
    }


    @Override
    public boolean sendZoneToDevice(GarneTroUserZone zoneInfo, int deviceId)
    {
        // No null check on deviceInfo: an unknown deviceId makes the next line throw.
        TT9500DeviceInfo deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
        TransactionInfo transactionInfo;

        // The zone is flagged as needing configuration before the send is tried, so a failed send
        // leaves the flag set and the status is only moved to 1 after sendOK.
        this.modelDBMethods.putNeedZoneConfig(zoneInfo.idZone, deviceInfo.idDevice);

        transactionInfo = this.sendConfigZoneRequestToDevice(zoneInfo, deviceInfo);

        // transactionInfo is dereferenced here without a null check, so a null from
        // sendConfigZoneRequestToDevice (builder returned null or an exception was caught) throws
        // from this method.
        logger.debug("EL TRANSACTION ID QUE LLEGA ES " + transactionInfo.transactionId);

        if(!transactionInfo.sendOK)
        {
            return false;
        }

        // Status 1 is written only after sendOK, with the real send time and transaction id.
        this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, zoneInfo.idZone, 1, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }


    /**
     * Zones marked isSpecialZone go as polygons, all others as circles from latitude, longitude
     * and radius; a null latitude, longitude or radius throws and is caught, giving null.
     */
    public TransactionInfo sendConfigZoneRequestToDevice(GarneTroUserZone zoneInfo, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {

            transactionInfo = null;

            if(zoneInfo.isSpecialZone)
            {
                // Polygon text is rewritten in two passes, commas to colons first and then spaces
                // to commas, so "1,2 3,4" becomes "1:2,3:4"; swapping the order would turn every
                // separator into a colon.
                String polygon = zoneInfo.polygon.replace(",", ":");
                polygon = polygon.replace(" ", ",");

                transactionInfo = messageBuilder.makeConfigPolygonZoneMessage(deviceInfo, zoneInfo.idZone, polygon);
                if(transactionInfo == null )
                {
                    return null;
                }
            }
            else
            {
                transactionInfo = messageBuilder.makeConfigCircleZoneMessage(deviceInfo, zoneInfo.idZone, zoneInfo.latitude.toString(), zoneInfo.longitude.toString(), zoneInfo.radius.toString());
                if(transactionInfo == null )
                {
                    return null;
                }
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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
     * Both overrides remove the zone or route together with all its notifications for this device.
     */
    @Override
    public boolean deleteZoneFromDevice(int deviceId, int idZone) {
        return this.deleteZoneAndNotificationFromDevice(deviceId, idZone);
    }

    @Override
    public boolean deleteRouteFromDevice(int deviceId, int routeId) {
        return this.deleteRouteAndNotificationFromDevice(deviceId, routeId);
    }


    public boolean deleteZoneAndNotificationFromDevice(int deviceId, int idZone)
    {
        // The device must exist. Otherwise nothing is deleted and false is returned.
        TT9500DeviceInfo deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
        TransactionInfo transactionInfo;

        if (deviceInfo == null)
        {
            return false;
        }


        // The zone info returned here is discarded; the call is kept only for whatever effect
        // getZoneInfo has.
        this.appManager.devicesAdministration.getZoneInfo(idZone, true);
        // Local rows are removed before the device is told, so the DB reflects the deletion even
        // if the device messages fail.
        this.modelDBMethods.deleteAllZoneNotifications(deviceId, idZone);
        this.modelDBMethods.deleteDeviceZoneNotificationRelation(deviceId, idZone);
        this.dataBaseController.deleteDeviceZoneRelation(deviceId, idZone);

        // The notification delete is sent before the zone delete, the reverse of the creation
        // order, and its result is ignored.
        this.deleteZoneNotificationFromDevice(idZone, deviceInfo);
        transactionInfo = this.sendDeleteZoneRequestToDevice(idZone, deviceInfo);

        // Status 5 records a delete request; a null transactionInfo from
        // sendDeleteZoneRequestToDevice throws here. True is returned whether or not the device
        // message was actually sent.
        this.modelDBMethods.changeSendZoneFlagAndStatus(deviceInfo.idDevice, idZone, 5, transactionInfo.sendTime, transactionInfo.transactionId);

        return true;
    }


    /**
     * Returns false when the message couldn't be built, couldn't be sent, or an exception
     * occurred; the status is set to 5 only after a successful send.
     */
    public boolean deleteZoneNotificationFromDevice(int zoneId, TT9500DeviceInfo deviceInfo)
    {
        try
        {
            logger.debug("VA A BORRAR LA NOTIF DE LA ZONA" + zoneId);
            // deleteZoneNotificationFromDevice wraps this send and turns a null or unsent
            // transaction into false.
            TransactionInfo transactionInfo = this.sendDeleteNotifRequestToDevice(zoneId, deviceInfo);
            if(transactionInfo == null)
            {
                return false;
            }

            if(!transactionInfo.sendOK)
            {
                return false;
            }

            this.modelDBMethods.changeSendZoneNotifFlagAndStatus(deviceInfo.idDevice, zoneId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }

        return false;
    }

    /**
     * A null from the builder returns null directly, which deleteZoneNotificationFromDevice
     * reports as false.
     */
    public TransactionInfo sendDeleteNotifRequestToDevice(int zoneId, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {
            transactionInfo = null;
            // The builder receives the whole device info here, while the zone delete builder gets
            // only the id.
            transactionInfo = messageBuilder.makeDeleteZoneNotificationMessage(zoneId, deviceInfo);
            if(transactionInfo == null ){
                return null;
            }

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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

    public TransactionInfo sendDeleteZoneRequestToDevice(int zoneId, TT9500DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {
            transactionInfo = null;
            // No null check on the builder result here, unlike the notification delete; a null is
            // caught by the handler below and gives null.
            transactionInfo = messageBuilder.makeDeleteZoneMessage(zoneId, deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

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

            TT9500ZoneNotificationConfig notif;
            Vector notifications;
            TT9500DeviceInfo deviceInfo;


            // Read before the delete, because its device and zone ids are needed afterwards.
            notif = this.modelDBMethods.getZoneNotificationDBInfo(notificationId);

            // The notification is read before it is deleted, because its device and zone ids are
            // needed afterwards.
            if (!this.modelDBMethods.deleteZoneNotification(notificationId))
            {
                return false;
            }

            // Device info supplies the id for the terminal delete further down.
            deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);

            notifications = this.modelDBMethods.getNotificationsIdsThatUseAzone(notif.deviceId, notif.zoneId);

            // Only when no notification of this device still uses the zone are the relations
            // removed and the zone deleted from the device; otherwise the zone stays so the other
            // notifications keep working.
            if(notifications.size() == 0)
            {
                this.modelDBMethods.deleteDeviceZoneNotificationRelation(notif.deviceId, notif.zoneId);
                this.dataBaseController.deleteDeviceZoneRelation(notif.deviceId, notif.zoneId);

                // deleteZoneAndNotificationFromDevice deletes the same two relations again;
                // repeating those deletes is expected to be harmless.
                this.deleteZoneAndNotificationFromDevice(deviceInfo.idDevice, notif.zoneId);
            }

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Resends every zone the device uses, one by one. It is synchronized with the other bulk and
     * insert methods, so a zone insert on the same controller cannot interleave with this resend.
     */
    synchronized public void sendAllZonesADeviceMustHave(int idDevice)
    {
        try
        {
            Vector zonesIds;
            GarneTroUserZone zoneInfo;
            int idZone;

            // Zone ids come back as boxed Integers and are unboxed by the cast in the loop.
            zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            // The lookup result is discarded; sendZoneToDevice loads device info itself for each
            // zone.
            this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

            for(int i = 0; i < zonesIds.size(); i++)
            {
                // Each zone is sent inside its own try, so one failing zone is logged and the loop
                // continues with the next.
                try
                {
                    // An element that is not an Integer throws ClassCastException, which the
                    // per-zone catch logs before moving on.
                    idZone = (Integer) zonesIds.elementAt(i);
                    zoneInfo = this.appManager.devicesAdministration.getZoneInfo(idZone, true);
                    this.sendZoneToDevice(zoneInfo, idDevice);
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

    //Primero hay que asegurarse de mandar las zonas y luego las notificaciones.
    synchronized public void sendAllZoneNotificationsADeviceMustHave(int idDevice)
    {
        // Resends only the notification configs. For each zone the flags are recomputed from all
        // of the device's notifications for it, so the resend matches the current database rather
        // than what was last sent.
        try
        {
            Vector zonesIds;
            TT9500DeviceInfo deviceInfo;
            int idZone;
            TransactionInfo notifTransaction;
            boolean arriveEvent;
            boolean leaveEvent;

            zonesIds = this.modelDBMethods.getZoneIdsUsedByDevice(idDevice);
            // One device lookup serves all zones. If it yields null, every send throws inside its
            // own try and is logged.
            deviceInfo = this.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(idDevice);

            for(int i = 0; i < zonesIds.size(); i++)
            {
                try
                {
                    idZone = (Integer) zonesIds.elementAt(i);

                    // The same OR over notifications as in the insert and edit paths, so all three
                    // paths send identical flags for identical data.
                    arriveEvent = modelDBMethods.checkIfAnyNotifHasArriveEventsEnabled(idZone, idDevice);
                    leaveEvent = modelDBMethods.checkIfAnyNotifHasLeaveEventsEnabled(idZone, idDevice);

                    //Y ahora mandar la notificacion
                    notifTransaction = this.sendConfigNotifRequestToDevice(idZone, arriveEvent, leaveEvent, deviceInfo);

                    // Only successful sends are marked with status 1; failed ones keep their
                    // previous flags so a later run can retry them.
                    if(notifTransaction.sendOK)
                    {

                        this.modelDBMethods.changeSendZoneNotifFlagAndStatus(idDevice, idZone, 1, notifTransaction.sendTime, notifTransaction.transactionId);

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
    
    /**
     * Builds a position request for the device id and sends it over the command socket.
     */
    @Override
    public TransactionInfo sendPositionRequestToDevice(DeviceInfo deviceInfo)
    {
        TransactionInfo transactionInfo;
        boolean sent;

        try
        {

            transactionInfo = null;

            // Only the device id is used to build the request.
            transactionInfo = messageBuilder.makeGetPositionMessage(deviceInfo.idDevice);

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;

            sent = this.sendMessage(transactionInfo.messageInFormat);

            if(sent)
            {
                transactionInfo.sendOK = true;
                // On a successful send the recorded send time is moved back by 40000 ms (50000 -
                // 10000), so a send at t=1000000 is stored as 960000; code that compares positions
                // against this time sees the request as 40 seconds older than it is.
                transactionInfo.sendTime = System.currentTimeMillis() - (50000 - 10000);
            }

            return transactionInfo;

        }
        catch (Exception e)
        {
            logger.error("Exception", e);
        }
        return null;
    }





    //*****************************************************************************
	//*******************  NOTIFICACIONES DE DISTANCIA   **************************
	//*****************************************************************************
	public StringBuffer makeDistanceNotificationConfigXML(TT9500DistanceNotificationConfig notif)
    {
        // Every field, numbers included, is wrapped in CDATA.
        try
        		{
	            StringBuffer xml = new StringBuffer();
	
	            xml.append("<Notification>");
	            xml.append("<Id><![CDATA[" + notif.id + "]]></Id>");
	            xml.append("<DeviceId><![CDATA[" + notif.idDevice + "]]></DeviceId>");
	            xml.append("<Type><![CDATA[" + notif.type + "]]></Type>");
	            xml.append("<PartialDistance><![CDATA[" + notif.partialDistance + "]]></PartialDistance>");
	            // alertDistance is stored multiplied by 1000 and divided back here, so a stored
	            // 5000 shows as 5.0. partialDistance is written unscaled.
	            xml.append("<AlertDistance><![CDATA[" + (notif.alertDistance.floatValue() / 1000.0) + "]]></AlertDistance>");
	            xml.append("<ZeroDate><![CDATA[" + notif.zeroDate + "]]></ZeroDate>");
	            xml.append("<SentMail><![CDATA[" + notif.sentMail + "]]></SentMail>");
	            xml.append("<Name><![CDATA[" + notif.name + "]]></Name>");
	            xml.append("<Mail1><![CDATA[" + notif.mail1 + "]]></Mail1>");
	            xml.append("<Mail2><![CDATA[" + notif.mail2 + "]]></Mail2>");
	            xml.append("</Notification>");
            return xml;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * type selects which list is returned, as with the PARTIAL and TOTAL lists in
     * getXMLGetAllNotifs.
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
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Only active distance notifications of this device, type and user are listed, each rendered
     * in its own try.
     */
    public StringBuffer getXMLAllDistanceNotificationsConfig(int deviceId, int userId, String type)
    {
        try
        {
            StringBuffer xml = new StringBuffer();
            // The argument order here is device, type, user, unlike the method's own device, user,
            // type.
            Vector notifications = modelDBMethods.getAllActiveDeviceDistanceNotificationsConfigForAnUser(deviceId, type, userId);
            xml.append("<Notifications>");
            for (int i = 0; i < notifications.size(); i++)
            {
                try
                {
                    TT9500DistanceNotificationConfig notif = (TT9500DistanceNotificationConfig) notifications.elementAt(i);
                    StringBuffer resultXML = makeDistanceNotificationConfigXML(notif);
                    if (resultXML != null)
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
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Same owner rule as the other single-notification reads. A foreign or missing row gives null.
     */
    public String getXMLGetDistanceNotificationConfig(HttpServletRequest request)
    {
        try
        {
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
           	TT9500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
           	GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
           	// The device id filtered the lookup, so a row of another device is not found at all.
           	if (notif == null || notif.userId != auxUser.userId) return null;
           	return makeDistanceNotificationConfigXML(notif).toString();
            
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Creates a distance notification for the session user. alertDistance arrives in the display
     * unit and is stored times 1000. Other starting values are fixed: partial distance 0, no mail
     * sent, reach time 0 and start time now.
     */
    public String getXMLInsertNewDistanceEventNotificationConfig(HttpServletRequest request,HttpSession session)
    {
        try
        {
        	GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
        	String message="";
          String insertId="null";
          int idDevice = Integer.parseInt(request.getParameter("deviceId"));
          String type = request.getParameter("type");
          String name = request.getParameter("name");
          String mail1 = request.getParameter("mail1");
          String mail2 = request.getParameter("mail2");
          // The multiplication is done in double before narrowing to float, so 2.5 is stored as
          // 2500.0.
          Float alertDistance = new Double(Float.parseFloat(request.getParameter("alertDistance")) * 1000.0).floatValue();
          String time = request.getParameter("time");
          // Every new notification starts counting from zero.
          Float partialDistance=new Float(0);
          boolean sentMail=false;
          long reachTimeMillis=0;
          long startTimeMillis = System.currentTimeMillis();
          String status="active";
          // The returned id only decides success. InsertId stays the literal null, unlike the zone
          // and route inserts, which report the new id.
          Integer resultId = modelDBMethods.insertDeviceDistanceNotificationConfig(idDevice,type,partialDistance,alertDistance,time,sentMail,name,mail1,mail2,startTimeMillis,reachTimeMillis,auxUser.userId,status);
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (resultId != null)
          {
              message = "OK";
          }
          else
          {
              message = "ERROR";
          }
          xml.append("<Message>" + message + "</Message>");
          xml.append("<InsertId>" + insertId + "</InsertId>");
          if (resultId!=null)
              xml.append("<OperationResult>true</OperationResult>");
          else
              xml.append("<OperationResult>false</OperationResult>");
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
     * Edits name, contacts and the alert threshold after the owner check. Type and accumulated
     * distance are left as they are.
     */
    public String getXMLEditDistanceEventNotificationConfig(HttpServletRequest request)
    {
        try
        {
        	String message="";
          String insertId="null";
          int deviceId = Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
          TT9500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
          if (notif == null || notif.userId != auxUser.userId) return null;
          String name = request.getParameter("name");
          String mail1 = request.getParameter("mail1");
          String mail2 = request.getParameter("mail2");
          // Same scaling as the insert: the display value times 1000.
          Float alertDistance = new Double(Float.parseFloat(request.getParameter("alertDistance")) * 1000.0).floatValue(); 
          // Every edit writes sentMail false along with the new threshold and contacts.
          boolean sentMail=false;
          // Keyed by notification id only. The owner check above ties it to the device.
          boolean result = modelDBMethods.editDeviceDistanceNotificationConfig(notificationId,alertDistance,sentMail,mail1,mail2,name);
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (result)
          {
              message = "OK";
          }
          else
          {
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
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Deletes a distance notification after the same owner check as the edit.
     */
    public String getXMLDeleteDistanceNotificationConfig(HttpServletRequest request)
    {
        try
        {
        	String message="";
          String insertId="null";
          int deviceId = Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
          TT9500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
          if (notif == null || notif.userId != auxUser.userId) return null;
          // The envelope reports only the delete's boolean.
          boolean result = modelDBMethods.deleteDeviceDistanceNotificationConfig(notificationId);
          
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (result)
          {
              message = "OK";
          }
          else
          {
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
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }
    
    /**
     * Resets a partial distance notification after the owner check.
     */
    public String getXMLDeleteResetPartialDistanceNotification(HttpServletRequest request)
    {
        try
        {
        	String message="";
          String insertId="null";
          int deviceId = Integer.parseInt(request.getParameter("deviceId"));
          int notificationId = Integer.parseInt(request.getParameter("notificationId"));
          GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
          TT9500DistanceNotificationConfig notif = modelDBMethods.getDistanceNotificationConfig(deviceId, notificationId);
          if (notif == null || notif.userId != auxUser.userId) return null;
          String time = request.getParameter("time");
          // Passes the time parameter and the current time in milliseconds to the reset. How the
          // partial distance itself changes is decided in the model DB layer.
          boolean result = modelDBMethods.resetDevicePartialDistanceNotificationConfig(notificationId,time,System.currentTimeMillis());
          
          StringBuffer xml= new StringBuffer("<AdminResult>");
          if (result)
          {
              message = "OK";
          }
          else
          {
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
        }
        catch (Exception e)
        {
        	logger.error("Exception",e);
            return null;
        }
    }

    //***************************************************************************
	//**************************** RUTAS ****************************************
	//***************************************************************************
	@Override
	public boolean sendRouteToDevice(GarneTroUserRoute routeInfo, int deviceId)
    	{
		// Same sequence as sendZoneToDevice: mark the route as needing config, send, and set
		// status 1 only after a successful send.
		TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
		// The route is marked before the send, so a failed send leaves the mark in place.
		modelDBMethods.putNeedRouteConfig(routeInfo.routeId, deviceInfo.idDevice);
	        TransactionInfo transactionInfo = sendConfigRouteRequestToDevice(routeInfo, deviceInfo);
	        logger.debug("EL TRANSACTION ID QUE LLEGA ES "+ transactionInfo.transactionId);

	        // A false return leaves the route's status untouched.
	        if (!transactionInfo.sendOK)
	        {
	            return false;
	        }
	        else
	        {
	            modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeInfo.routeId, 1, transactionInfo.sendTime,transactionInfo.transactionId);
	            return true;
	        }

    	}
	
	/**
	 * Route coordinates get the same two-pass rewrite as polygon zones, so 1,2 3,4 becomes
	 * 1:2,3:4. The width is passed unchanged.
	 */
	public TransactionInfo sendConfigRouteRequestToDevice(GarneTroUserRoute routeInfo, TT9500DeviceInfo deviceInfo)
    {
        try
        {
        		TransactionInfo transactionInfo = null;
        		// Commas must become colons before spaces become commas. The reverse order would
        		// leave every separator as a colon.
        		String line = routeInfo.lineCoordinates.replace(",", ":");
        		line = line.replace(" ", ",");
        		
        	    // A null from the builder returns null before the send fields are touched.
        	    transactionInfo = messageBuilder.makeConfigRouteMessage(deviceInfo, routeInfo.routeId, line, routeInfo.width);
	            if (transactionInfo == null)
	            {
	            		return null;
	            }
	            transactionInfo.sendOK=false;
				transactionInfo.sendTime=0;
	            boolean sent = sendMessage(transactionInfo.messageInFormat);
	            if(sent)
	            {
		       		transactionInfo.sendOK=true;
		       		transactionInfo.sendTime=System.currentTimeMillis();    
	            }
	            else 
	            {
	            		return transactionInfo;        
	            }
	            return transactionInfo;
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            return null;
        }
    }
	
	//************************** NOTIFICACION DE RUTAS *****************************
	@Override
	public String getXMLDeleteRouteNotification(HttpServletRequest request)
    {
        // Mirrors getXMLDeleteZoneNotification for routes, with the same three-way ownership check
        // and Spanish result messages.
        try
        		{
        			String message="";
        			String insertId="null";
        			boolean result = false;
        			StringBuffer xml = new StringBuffer("<AdminResult>");
        			
	        			int idNotification = Integer.parseInt(request.getParameter("notificationId"));
	        			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
	        			GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
	        			TT9500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(idNotification);
	        			// The route row must exist, belong to this device, and belong to the
	        			// session user.
	        			if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
	        		
	        			modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
	        			result = deleteRouteNotification(idNotification);
	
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
        catch (Exception e)
        {
            return null;
        }
    }
	
	/**
	 * Route counterpart of insertZoneNotificationConfig, without synchronized. It saves the row,
	 * writes the device-route relation, and writes the device config with the OR of all route
	 * notifications' flags. Then it sends the route and the notification config. It returns the
	 * new id after a successful send, null otherwise.
	 */
	public Integer insertRouteNotificationConfig(int deviceId, int routeId, boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime,String startTime, String endTime, String phoneA,int operatorA, String phoneB,int operatorB, String mailA,String mailB,int userId )
	{
	   try
	   {
	   		logger.debug("VA A INSERTAR LA NOTIFICACION EN LA DB!!!!");
	
	   		// The device is read through the message builder's DB methods, the same instance as
	   		// modelDBMethods.
	   		TT9500DeviceInfo deviceBasicInfo = messageBuilder.modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
	    	 	GarneTroUserRoute routeInfo = appManager.devicesAdministration .getRouteInfo(routeId, true);
	    	 	if(routeInfo==null)return null;
	    	 	String status="active";
	    	 	Integer notificationId = modelDBMethods.insertRouteEventNotificationConfig(deviceId,routeId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime,userId,status);
	    	 	if(notificationId==null)return null;
	    	 	TT9500RouteNotificationConfig insertedNotif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    	 	
	    	 	logger.debug("INSERTO LA NOTIF EN LA DB!!!!");
	    	 	if(!dataBaseController.insertDeviceRouteRelationIfNotExists(deviceId, routeId))return null;
	    	 	
	    	 	// The flags sent are the OR over every route notification of this device and
	    	 	// route, because the terminal keeps one config per route.
	    	 	boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);
	    	 	boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(insertedNotif.routeId, insertedNotif.deviceId);

	    	 	if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(insertedNotif.deviceId, insertedNotif.routeId, arriveEvent, leaveEvent)) return null;
	    	 	if(!modelDBMethods.editConfigInDeviceOfRouteNotification(insertedNotif.deviceId, insertedNotif.routeId,arriveEvent, leaveEvent)) return null;
	    	 	
	    	 	// The route is sent before its notification config, and the route send's result
	    	 	// does not stop the method.
	    	 	sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
	    	 	
	    	 	TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(insertedNotif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
	
	    	 	// A failed notification send returns null even though the row and relations
	    	 	// already exist.
	    	 	if (!notifTransaction.sendOK) return null;
	    	 	else
	    	 	{
	    	 		if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(insertedNotif.deviceId, insertedNotif.routeId,1, notifTransaction.sendTime,notifTransaction.transactionId))
	    	 		{
	    	 			return notificationId;
	    	 		}
	    	 		else
	    	 		{
	    	 			return notificationId;
	    	 		}
	    	 	}
	
	    }catch (Exception e) {
		return null;
		}
	}
	
	/**
	 * Builds from the route id and flags, taking only the device id from deviceInfo, then follows
	 * the usual reset, send and stamp steps.
	 */
	public TransactionInfo sendConfigRouteNotifRequestToDevice(int routeId, boolean arrive, boolean leave, TT9500DeviceInfo deviceInfo)
    {
		try{
			TransactionInfo transactionInfo = null;
            transactionInfo = messageBuilder.makeConfigRouteNotificationMessage(routeId, arrive, leave, deviceInfo.idDevice);
            transactionInfo.sendOK=false;
			transactionInfo.sendTime=0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);
            if(sent)
            {
            		transactionInfo.sendOK=true;
            		transactionInfo.sendTime=System.currentTimeMillis();    
            }
            //HAY QUE VER QUE HACER EN CASO DE QUE FALLE EL ENVIO DE NOTIF DE RUTA.
            return transactionInfo;
		}    
		catch (Exception e)
      {
          logger.error("Exception", e);
          return null;
      }
    }

	
	/**
	 * Verifies the route notification belongs to this device and user, parses the fields as the
	 * zone edit does, and delegates to editRouteNotificationConfig.
	 */
	@Override
	public String getXMLEditRouteNotificationConfig(HttpServletRequest request)
    {
        try
        {
        	String message="";
            String insertId="null";
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId= Integer.parseInt(request.getParameter("notificationId"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            TT9500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            boolean arrive=Boolean.parseBoolean(request.getParameter("arrive"));
            boolean leave=Boolean.parseBoolean(request.getParameter("leave"));
            boolean sendsms=Boolean.parseBoolean(request.getParameter("sendsms"));
            boolean sendmail=Boolean.parseBoolean(request.getParameter("sendmail"));
            int operatorA= Integer.parseInt(request.getParameter("operatorA"));
            int operatorB= Integer.parseInt(request.getParameter("operatorB"));
            String phoneA= request.getParameter("phoneA");
            String phoneB= request.getParameter("phoneB");
            String mailA= request.getParameter("mailA");
            String mailB= request.getParameter("mailB");
            boolean allTime=Boolean.parseBoolean(request.getParameter("allTime"));
            boolean overnight=false;
	        String startTime="00:00:00";
	        String endTime="23:59:59";
	        
	        int days = Integer.parseInt(request.getParameter("days"));
	        
	        if(!allTime)
	        {
	        		startTime = request.getParameter("startTime");
		        endTime= request.getParameter("endTime");
		        String[] splittedStartTime = startTime.split(":");
		        String[] splittedEndTime = endTime.split(":");
		        int secondsStartTime = Integer.parseInt(splittedStartTime[0])*3600+Integer.parseInt(splittedStartTime[1])*60;
		        int secondsEndTime = Integer.parseInt(splittedEndTime[0])*3600+Integer.parseInt(splittedEndTime[1])*60;
		        startTime=startTime+":00";
		        endTime=endTime+":00";
		        if(secondsStartTime>=secondsEndTime)overnight=true;
	        }
            
           // editRouteNotificationConfig also resends the route and its config, so ERROR can mean
           // a terminal failure after the save.
           boolean result = editRouteNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,days,overnight,allTime,startTime,endTime,phoneA,operatorA,phoneB,operatorB,mailA,mailB);
            
           StringBuffer xml= new StringBuffer("<AdminResult>");
           if(result)
           {
               message="OK";
           }
           else
           {
               message="ERROR";
           }
           xml.append("<Message>" + message + "</Message>");
           xml.append("<InsertId>" + insertId + "</InsertId>");
           if(result)
               xml.append("<OperationResult>true</OperationResult>");
           else
               xml.append("<OperationResult>false</OperationResult>");
           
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
	 * Route counterpart of editZoneNotificationConfig. The flags are recomputed from every route
	 * notification of the device, and the route and its notification config are sent again.
	 */
	public boolean editRouteNotificationConfig(int notificationId,boolean arrive, boolean leave, boolean sendsms, boolean sendmail, int days, boolean overnight, boolean allTime,String startTime, String endTime, String phoneA,int operatorA, String phoneB,int operatorB, String mailA,String mailB)
	{
	   	if(!modelDBMethods.editRouteEventNotificationConfig(notificationId,arrive,leave,sendsms,sendmail,phoneA,operatorA,phoneB,operatorB,mailA,mailB,days,overnight,allTime,startTime,endTime))
	   		return false;
	    TT9500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
	    // The aggregated flags come from all route notifications of this device and route,
	    // including the one just edited.
	    boolean arriveEvent = modelDBMethods.checkIfAnyROUTENotifHasArriveEventsEnabled(notif.routeId, notif.deviceId);
	    boolean leaveEvent = modelDBMethods.checkIfAnyROUTENotifHasLeaveEventsEnabled(notif.routeId, notif.deviceId);

	    if (notif == null) return false;

	    if(!dataBaseController.insertDeviceRouteRelationIfNotExists(notif.deviceId, notif.routeId)) return false;
	    if(!modelDBMethods.insertConfigROUTENotificationInDeviceIfNotExists(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;
	    if(!modelDBMethods.editConfigInDeviceOfRouteNotification(notif.deviceId, notif.routeId, arriveEvent, leaveEvent)) return false;

	    		
	    TT9500DeviceInfo deviceBasicInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);
	
	    if (deviceBasicInfo == null) return false;

	    	 	// The route is resent before the config, and its result is ignored here.
	    	 	GarneTroUserRoute routeInfo = appManager.devicesAdministration.getRouteInfo(notif.routeId, true);
	    	 	sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);

	    	 	if(!modelDBMethods.putNeedRouteNotifConfig(notif.routeId, deviceBasicInfo.idDevice)) return false;
	    	 	TransactionInfo notifTransaction = sendConfigRouteNotifRequestToDevice(notif.routeId, arriveEvent,leaveEvent, deviceBasicInfo);
	    	 	if (!notifTransaction.sendOK) return false;
	    	 	else
	    	 	{
	    	 		if (!modelDBMethods.changeSendRouteNotifFlagAndStatus(notif.deviceId, notif.routeId,1, notifTransaction.sendTime,notifTransaction.transactionId))
	    	 		{
	    	 			return true;
	    	 		}
	    	 		else
	    	 		{
	    	 			return true;
	    	 		}
	    	 	}
	}
	
	
	
	
	
	


    /**
     * Reads the row first for its device and route ids, deletes it, and removes the route from the
     * terminal only when no other notification of the device still uses it.
     */
    public boolean deleteRouteNotification(int notificationId) {
        try {
            TT9500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            if (!modelDBMethods.deleteRouteNotification(notificationId)) {
                return false;
            }
            TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(notif.deviceId);

            Vector notifications = modelDBMethods.getNotificationsIdsThatUseARoute(notif.deviceId, notif.routeId);
            // An empty list means this was the last notification on the route for the device, so
            // the route itself goes too.
            if (notifications.size() == 0) {
                modelDBMethods.deleteDeviceRouteNotificationRelation(notif.deviceId, notif.routeId);
                dataBaseController.deleteDeviceRouteRelation(notif.deviceId, notif.routeId);
                deleteRouteAndNotificationFromDevice(deviceInfo.idDevice, notif.routeId);
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Database rows are removed first, then the notification delete and the route delete are sent.
     * Status 5 is recorded with whatever send time and id the route delete produced, with sendTime
     * 0 when it was not sent.
     */
    public boolean deleteRouteAndNotificationFromDevice(int deviceId, int routeId) {
        TT9500DeviceInfo deviceInfo = modelDBMethods.getTT9500DeviceInfoWithCommunicationParameters(deviceId);
        if (deviceInfo == null) {
            return false;
        }
        appManager.devicesAdministration.getRouteInfo(routeId, true);
        //luego borro toda la relacion de ruta-notif con este device y manda a borrar la ruta al device
        modelDBMethods.deleteAllRouteNotifications(deviceId, routeId);
        modelDBMethods.deleteDeviceRouteNotificationRelation(deviceId, routeId);
        dataBaseController.deleteDeviceRouteRelation(deviceId, routeId);

        deleteRouteNotificationFromDevice(routeId, deviceInfo);
        TransactionInfo transactionInfo = sendDeleteRouteRequestToDevice(routeId, deviceInfo);
        // The status write happens whether or not the delete reached the terminal, and the method
        // returns true either way.
        modelDBMethods.changeSendRouteFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
        return true;
    }

    /**
     * Returns false when the message could not be built or sent, and writes status 5 only after a
     * successful send.
     */
    public boolean deleteRouteNotificationFromDevice(int routeId, TT9500DeviceInfo deviceInfo) {

        try {
            logger.debug("VA A BORRAR LA NOTIF DE LA RUTA" + routeId);
            TransactionInfo transactionInfo = sendDeleteRouteNotifRequestToDevice(routeId, deviceInfo);
            if (transactionInfo == null) {
                return false;
            }
            if (transactionInfo.sendOK == false) {
                return false;
            }
            modelDBMethods.changeSendRouteNotifFlagAndStatus(deviceInfo.idDevice, routeId, 5, transactionInfo.sendTime, transactionInfo.transactionId);
            return true;
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Same pattern as the zone notification delete: a null builder result returns null, and
     * otherwise the usual reset, send and stamp.
     */
    public TransactionInfo sendDeleteRouteNotifRequestToDevice(int routeId, TT9500DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteRouteNotificationMessage(routeId, deviceInfo);
            if (transactionInfo == null) return null;

            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);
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
     * Builds the route delete from the route and device ids and sends it.
     */
    public TransactionInfo sendDeleteRouteRequestToDevice(int routeId, TT9500DeviceInfo deviceInfo) {
        try {
            TransactionInfo transactionInfo = null;

            transactionInfo = messageBuilder.makeDeleteRouteMessage(routeId, deviceInfo.idDevice);
            transactionInfo.sendOK = false;
            transactionInfo.sendTime = 0;
            boolean sent = sendMessage(transactionInfo.messageInFormat);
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
     * The user comes from the passed session. A missing userInfo throws and returns null.
     */
    @Override
    public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request, HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) (session.getAttribute("userInfo"));
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, auxUser.userId).toString();
        }
        catch (Exception e) {
            return null;
        }

    }

    /**
     * Lists active route notifications of this device and user under RouteNotificationsConfigs. A
     * failing row is skipped.
     */
    public StringBuffer getXMLGetAllRouteDeviceNotificationsConfig(int deviceId, int userId) {

        try {
            Vector notifications = modelDBMethods.getAllActiveDeviceRouteNotificationsConfigForAnUser(deviceId, userId);
            StringBuffer resultXML = null;
            StringBuffer xml = new StringBuffer();
            xml.append("<RouteNotificationsConfigs>");
            for (int i = 0; i < notifications.size(); i++) {
                try {
                    TT9500RouteNotificationConfig notif = ((TT9500RouteNotificationConfig) notifications.elementAt(i));
                    resultXML = getXMLRouteNotificationConfigInfo(notif);
                    if (resultXML != null) xml.append(resultXML);

                }
                catch (Exception e) {}

            }
            xml.append("</RouteNotificationsConfigs>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Route name and color are written outside CDATA, while the contact and window fields use it.
     */
    public StringBuffer getXMLRouteNotificationConfigInfo(TT9500RouteNotificationConfig notif) {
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
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Same three-way check as the zone read: the row exists, belongs to this device, and belongs
     * to the session user.
     */
    @Override
    public String getXMLGetDeviceRouteNotificationConfig(HttpServletRequest request) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            int notificationId = Integer.parseInt(request.getParameter("notificationId"));

            TT9500RouteNotificationConfig notif = modelDBMethods.getRouteNotificationDBInfo(notificationId);
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession(false).getAttribute("userInfo");
            if (notif == null || notif.deviceId != deviceId || notif.userId != auxUser.userId) return null;
            StringBuffer resultXML = getXMLRouteNotificationConfigInfo(notif);
            return resultXML.toString();
        }
        catch (Exception e) {
            return null;
        }

    }

    /**
     * Any failure, including a null buffer from the delegate, is logged and gives null.
     */
    public String getXMLGetLastKeepalive(HttpServletRequest request) {
        try {
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            return this.getXMLGetLastKeepalive(idDevice).toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Status is OK only when a keepalive exists and is under five minutes old, 300000 ms. One
     * received 4 minutes ago gives OK, one 6 minutes ago gives FAIL. With no keepalive the value
     * is 0 or less, the text stays empty, and the status is FAIL.
     */
    public StringBuffer getXMLGetLastKeepalive(int idDevice) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            long now = System.currentTimeMillis();

            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
            // The keepalive time comes from the results DB. The device basic info supplies only
            // the time offset.
            long lastKeepAlive = resultsDB.getLastKeepAlive(idDevice);


            String status = "FAIL";
            String dateString = "";
            if (lastKeepAlive > 0) {
                dateString = this.getTimeInStringInSelectedTimeZone(lastKeepAlive, deviceInfo.timeOffset_hours);
                // The comparison is strict, so a keepalive exactly 300000 ms old is already FAIL.
                if (now - lastKeepAlive < 5 * 60 * 1000) {
                    status = "OK";
                }

            }

            return makeKeepaliveXML(lastKeepAlive, dateString, status);
        }
        catch (Exception e) {
            return null;
        }

    }

    /**
     * The three values go in as given. The status rule lives in getXMLGetLastKeepalive.
     */
    public StringBuffer makeKeepaliveXML(long lastKeepAlive, String dateString, String status) {
        try {
            StringBuffer xml = new StringBuffer("<LastKeepAlive>");
            xml.append("<TimeInMillis><![CDATA[" + lastKeepAlive + "]]></TimeInMillis>");
            xml.append("<TimeInText><![CDATA[" + dateString + "]]></TimeInText>");
            xml.append("<Status><![CDATA[" + status + "]]></Status>");
            xml.append("</LastKeepAlive>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Id, name and description are all wrapped in CDATA.
     */
    public StringBuffer makeServiceXML(TT9500Service service) {
        try {
            StringBuffer xml = new StringBuffer();

            xml.append("<Service>");
            xml.append("<Id><![CDATA[" + service.id + "]]></Id>");
            xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
            xml.append("<Description><![CDATA[" + service.description + "]]></Description>");
            xml.append("</Service>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The session is not used. Services depend only on the device.
     */
    public String getXMLAllowedServices(HttpServletRequest request, HttpSession session) {
        try {
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            return getXMLAllowedServices(deviceId).toString();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Lists the device's allowed services under Services. A row that fails to cast is skipped.
     */
    public StringBuffer getXMLAllowedServices(int deviceId) {
        try {
            // A null from the query throws on size() and gives null, which
            // getXMLGetAllDeviceConfig appends as the text null.
            Vector allowedServices = modelDBMethods.getAllowedServices(deviceId);

            StringBuffer resultXML = null;
            StringBuffer xml = new StringBuffer();
            xml.append("<Services>");
            for (int i = 0; i < allowedServices.size(); i++) {
                try {
                    TT9500Service service = ((TT9500Service) allowedServices.elementAt(i));
                    resultXML = makeServiceXML(service);
                    if (resultXML != null) xml.append(resultXML);

                }
                catch (Exception e) {}

            }
            xml.append("</Services>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Every field except DeviceId is wrapped in CDATA and written as stored. The fuel reads and
     * fuel alerts lists share this element.
     */
    public StringBuffer makeXMLAnalogFuelRead(TT9500AnalogFuel fuelRead) {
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
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns only a reading from the last three days, 259,200,000 ms. With none, the result is
     * null rather than an empty element.
     */
    public String getXMLGetLastAnalogFuelRead(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // 259,200,000 fits in an int, so this int product is exact before widening.
            long minTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 3;
            TT9500AnalogFuel analogFuelRead = resultsDB.getLastFuelRead(deviceId, minTime);

            if (analogFuelRead == null) {
                return null;
            }

            StringBuffer xml = makeXMLAnalogFuelRead(analogFuelRead);
            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * interval is in minutes: 30 gives a window from 1,800,000 ms before now until now. Rows are
     * not guarded one by one, so a row that fails to cast aborts the whole list with null.
     */
    public String getXMLFuelReadsWithinInterval(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            // parseInt, then widening to long, so interval * 60 * 1000 is computed in long.
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            long from = to - interval * 60 * 1000;

            TT9500AnalogFuel read;
            Vector reads = resultsDB.getFuelReadsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer();
            xml.append("<FuelReads>");
            // Rows are rendered in the order the query returns them.
            for (int i = 0; i < reads.size(); i++) {
                read = ((TT9500AnalogFuel) reads.elementAt(i));
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</FuelReads>");

            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Same window and element names as the fuel reads, but taken from the alerts query. The
     * wrapper is still FuelReads.
     */
    public String getXMLFuelAlertsWithinInterval(HttpServletRequest request) {
        try {
            if (!validateAndConnectToResultsDB()) {
                return null;
            }
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long interval = Integer.parseInt(request.getParameter("interval"));
            long to = System.currentTimeMillis();
            long from = to - interval * 60 * 1000;

            TT9500AnalogFuel read;
            Vector reads = resultsDB.getFuelAlertsWithinInterval(deviceId, from, to);

            StringBuffer xml = new StringBuffer();
            xml.append("<FuelReads>");
            for (int i = 0; i < reads.size(); i++) {
                read = ((TT9500AnalogFuel) reads.elementAt(i));
                StringBuffer aux = makeXMLAnalogFuelRead(read);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</FuelReads>");

            return xml.toString();
        }
        catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }

    /**
     * Reports are looked up by customer and model, and any failure gives null.
     */
    public StringBuffer getXMLExtraReportsForThisCustomer(int customerId, int modelId) {
        try {
            Vector specialReports = appManager.dataBaseController.getCustomerSpecialReports(customerId, modelId);
            return makeXMLAllSpecialReports(specialReports);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps each report in SpecialReports. A failing report is skipped.
     */
    public StringBuffer makeXMLAllSpecialReports(Vector specialReports) {
        try {
            SpecialReport report;
            StringBuffer xml = new StringBuffer();
            xml.append("<SpecialReports>");
            for (int i = 0; i < specialReports.size(); i++) {
                try {
                    report = ((SpecialReport) specialReports.elementAt(i));
                    StringBuffer resultXML = makeXMLSpecialReport(report);
                    if (resultXML != null) xml.append(resultXML);
                }
                catch (Exception e) {}

            }
            xml.append("</SpecialReports>");
            return xml;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Description is written without CDATA, while both names use it.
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
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates an email-only zone notification for a given user without a request: SMS off, both
     * operators 0 and both phones empty. The time window is handled as in the request-based
     * inserts, and the row goes through insertZoneNotificationConfig, so the terminal is
     * configured too.
     */
    @Override
    public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive, boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
        try {
            String message = "";
            boolean result = false;
            String insertId = "";

            // Email is always on for this path, and the caller supplies the addresses.
            boolean sendmail = true;
            boolean sendsms = false;
            int operatorA = 0;
            int operatorB = 0;
            String phoneA = "";
            String phoneB = "";
            boolean overnight = false;

            // Expects HH:MM texts, the same as the request-based inserts. A missing colon throws
            // and returns null.
            if (!allTime) {
                String[] splittedStartTime = startTime.split(":");
                String[] splittedEndTime = endTime.split(":");
                int secondsStartTime = Integer.parseInt(splittedStartTime[0]) * 3600 + Integer.parseInt(splittedStartTime[1]) * 60;
                int secondsEndTime = Integer.parseInt(splittedEndTime[0]) * 3600 + Integer.parseInt(splittedEndTime[1]) * 60;
                startTime += ":00";
                endTime += ":00";
                // el intervalo cruza la medianoche
                if (secondsStartTime >= secondsEndTime) overnight = true;

            }
            else {
                startTime = "00:00:00";
                endTime = "23:59:59";
            }
            // Idevice and zoneId are boxed and unboxed here, so a null for either throws and
            // returns null.
            Integer insertedId = insertZoneNotificationConfig(idDevice, zoneId, arrive, leave, sendsms, sendmail, days, overnight, allTime, startTime, endTime, phoneA, operatorA, phoneB, operatorB, mailA, mailB, userId);
            if (insertedId != null) {
                // replace swaps double quotes for single quotes in the message. This fixed text
                // contains none, so it is unchanged.
                message = ("OK " + "Zona ingresada correctamente").replace('\"', '\'');
                result = true;
                insertId = insertedId.toString();
            }
            else {
                message = ("Error");
                result = false;
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) xml.append("<OperationResult>true</OperationResult>");
            else xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        }
        catch (Exception e) {
            return null;
        }
    }

}
