package obvono;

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

public class ST4500SpecificDeviceWebController extends GenericDeviceWebController
{
	//local references
	public ST4500DBMethods modelDBMethods;
	public ST4500DBMethods_Results resultsDB;
	
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;		
	
	DevicesDistributionGroupInfo distributionGroupInfo; //The data base group which we must know when communicating to the device	
	GarneTroDataBaseController dataBaseController;
	ST4500SpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager; //local reference	
	Logger logger = Logger.getLogger(ST4500SpecificDeviceWebController.class);		
	
	public ST4500SpecificDeviceWebController(GarneTroAppController appManager,GarneTroDataBaseController dataBaseController)
	{
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new ST4500DBMethods_Results();
		modelDBMethods = new ST4500DBMethods(dataBaseController);
		messageBuilder = new ST4500SpecificMessageBuilder(dataBaseController,modelDBMethods,appManager.serverName);
	}
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) 
	{
		try
		{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e)
		{}
	}

	@Override
	public String editDeviceParameter(HttpServletRequest request,HttpSession session, int deviceId) 
	{
		try
		{			
			String answer = null;
			
			//First we get the specificActions 
			int specificAction =Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);					
			
			switch(specificAction)
			{
				//BASIC			
				case 60: answer = getXMLEditSpeedAlertConfig(request); break;
				case 50: answer = getXMLEditTrackingConfig(request); break;
				
				//ADVANCED
				case 1: answer = getXMLEditIgnitionAlarmConfig(request); break;
				case 40: answer = getXMLEditCallConfig(request); break;
				case 45: answer = getXMLEditAutoAnswerCallConfig(request); break;				
				case 2: answer = getXMLEditMotorDisableConfig(request,session); break;				
				case 20: answer = getXMLEditPanicButtonAlarmConfig(request); break;
				case 30: answer = getXMLEditLongStopEventConfig(request); break;
				case 70: answer = getXMLEditDistanceMeterConfig(request); break;
				case 140: answer = getXMLEditDigitalOutputConfig(request); break;				
				
				//NOTIFICATIONS
				case 110: answer = getXMLEditDeviceEventNotificationConfig(request); break;
				case 115: answer = getXMLEditDistanceEventNotificationConfig(request); break;
				case 111: answer = getXMLEditDeviceDigitalInputEventNotificationConfig(request); break;
				case 113: answer = getXMLEditDeviceAnalogInputEventNotificationConfig(request); break;
				case 109: answer = getXMLEditDeviceOTHEREventNotificationConfig(request); break;
				case 112: answer = getXMLEditDeviceDigitalInputEvent(request); break;				
				
				case 100: answer = getXMLInsertNewDeviceEventNotificationConfig(request,session); break;
				case 105: answer = getXMLInsertNewDistanceEventNotificationConfig(request,session); break;
				case 101: answer = getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request,session); break;
				case 103: answer = getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request,session); break;
				case 102: answer = getXMLInsertNewDeviceOTHEREventNotificationConfig(request,session); break;			
				
				case 125: answer = getXMLDeleteDistanceNotificationConfig(request); break;
				case 120: answer = getXMLDeleteDeviceEventNotificationConfig(request); break;
				case 121: answer = getXMLDeleteDeviceDigitalInputEventNotificationConfig(request); break;
				case 123: answer = getXMLDeleteDeviceAnalogInputEventNotificationConfig(request); break;
				case 119: answer = getXMLDeleteDeviceOTHEREventNotificationConfig(request); break;			
				case 127: answer = getXMLDeleteResetPartialDistanceNotification(request); break;				
					
				default:
					answer = null;
					break;
			}				
							
			return answer;
		}
		catch(Exception e)
		{			
			return null;
		}
		finally
		{
			
		}
	}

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
		
		finally
		{}
	} //End of releaseResources

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) 
	{
		try
		{
			String answer = null;
			
			//First we get the specificActions 
			int specificAction =Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
					
			switch(specificAction)
			{
				//GENERAL QUERYS
				case 0: answer = getXMLGetAllDeviceConfig(request,session); break;
				case 12: answer = getXMLGetConnectionHealthHistory(request); break;
				case 4: answer = getXMLGetLastKeepalive(request); break;				
				case 5: answer = getXMLGetAllNotifs(request,session); break;
				
				//BASIC QUERYS
				case 50: answer = getXMLGetSpeedAlertConfig(request); break;
				case 60: answer = getXMLGetTrackingConfig(request); break;
				case 500: answer = getXMLAllowedServices(request,session); break;	
				
				//ADVANCED QUERYS
				case 1: answer = getXMLGetIgnitionAlarmConfig(request); break;
				case 40: answer = getXMLGetCallConfig(request); break;
				case 45: answer = getXMLGetAutoAnswerCallConfig(request); break;				
				case 2: answer = getXMLGetMotorDisableConfig(request); break;
				case 30: answer = getXMLGetIdleTimeAlarmConfig(request); break;					
				case 10: answer = getXMLGetMovementAlarmConfig(request); break;
				case 20: answer = null; break;
				case 3: answer = getXMLGetIgnitionCommandsHistory(request); break;				
				case 70: answer = getXMLGetDistanceMeterConfig(request); break;
				case 140: answer = getXMLGetDigitalOutputConfig(request); break;					
				case 141: answer = getXMLGetDigitalOutputsHistory(request); break;				
				
				//Notifications				
				case 100: answer = getXMLGetNotificationConfig(request); break;
				case 101: answer = getXMLGetDigitalInputNotificationConfig(request); break;
				case 102: answer = getXMLGetDigitalInputEventConfig(request); break;				
				case 103: answer = getXMLGetAnalogInputNotificationConfig(request); break;
				case 104: answer = getXMLGetOTHERNotificationConfig(request); break;				
				case 105: answer = getXMLGetDistanceNotificationConfig(request); break;				
				
				case 110: answer = getXMLAllNotificationsConfig(request,session); break;
				case 111: answer = getXMLAllDigitalInputNotificationsConfig(request,session); break;
				case 112: answer = getXMLAllDigitalInputEnabledEvents(request,session); break;
				case 113: answer = getXMLAllAnalogInputNotificationsConfig(request,session); break;				
				case 114: answer = getXMLAllOTHERNotificationsFromASource(request,session); break;
				case 115: answer = getXMLAllDistanceNotificationsConfig(request,session); break;					
				
				case 700: answer = getXMLGetLastAnalogFuelRead(request); break;
				case 701: answer = getXMLFuelReadsWithinInterval(request); break;
				case 702: answer = getXMLFuelAlertsWithinInterval(request); break;				
				
				default:
					answer = null;
					break;
			}				
							
			return answer;
		}
		catch(Exception e)
		{			
			return null;
		}
		finally
		{
			
		}
	} //end of getConfig
			
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			int mode =Integer.parseInt(request.getParameter("mode"));
			String phones = "";
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			result = editDeviceAutoAnswerCallProperties(idDevice,enabled,phones,mode);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	public String getXMLEditCallConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			String phoneToCall = request.getParameter("phoneToCall");
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			result = editDeviceCallProperties(idDevice,enabled,phoneToCall);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	public String getXMLEditTrackingConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
		
			boolean result = false;

			//Get the stored configs of the device
			ST4500TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);			
			ST4500CrashDetectionConfig motionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			ST4500HarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			
			trackingConfig.enabled = enabled;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			//For ignition
			ST4500IgnitionSensorConfig ignitionConfig = modelDBMethods.getIgnitionAlertConfig(idDevice);
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			
			result = editDeviceTrackingProperties(idDevice,trackingConfig,usedDigitalInputs,ignitionConfig,motionConfig,harshDrivingConfig);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled"));
			String speedText = request.getParameter("speed");			
			
			//speed comes as "<value>-<units>"
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow,unitsToShow);		
			
			//First we get the actual config
			ST4500SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			result = editDeviceSpeedAlertProperties(idDevice,enabled,speed,speedAlertConfig,speedToShow,unitsToShow);
		
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	public String getXMLDeviceGENERICTrackingConfig(int idDevice)
	{
		try
		{	
			ST4500TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);	
			
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>"+track.idDevice+"</IdDevice>");
			xml.append("<Enabled>"+track.enabled+"</Enabled>");
			xml.append("</TrackingConfiguration>");		
			
			return xml.toString();			
		}
		catch(Exception e)
		{
			return null;
		}		
	}
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			result = editDeviceIgnitionProperties(idDevice,enabled);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);			
			
			String userName = userCompleteInfo.login;			
			//check if an admin is logged as user
			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			int enabled =Integer.parseInt(request.getParameter("enabled")); 
			
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			result = editDeviceMotorDisableConfig(idDevice,enabled,userName);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request)
	{
		try
		{			
			String message = "";
			String insertId = "null";
			
			int deviceId =Integer.parseInt(request.getParameter("deviceId")); 
			int outputNumber =Integer.parseInt(request.getParameter("outputNumber")); 
			int outputValue = Integer.parseInt(request.getParameter("outputValue")); 
	
			boolean result = false;
			
			//common from all generic-xml
			StringBuffer xml = new StringBuffer("<AdminResult>");			
			
			result = editDeviceDigitalOutputConfig(deviceId,outputNumber,outputValue);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
				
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
		finally
		{
			
		}
	}
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request,HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			
			StringBuffer aux;
			
			StringBuffer xml = new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			
			aux = null;
			if(privileges.viewBasicConfig)
			{
				aux = getXMLSpeedAlertConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetTrackingConfig(idDevice);
				if(aux != null)
					xml.append(aux);				
					
				aux = getXMLGetLastKeepalive(idDevice);
				if(aux != null)
					xml.append(aux);
			}
			
			if(privileges.viewAdvancedConfig)
			{
				aux = getXMLGetIgnitionAlarmConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetMotorDisableConfig(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLGetCallConfig(idDevice);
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
				
				aux = getXMLGetMovementAlarmConfig(idDevice);
				if(aux != null)
					xml.append(aux);		
	
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux != null)
					xml.append(aux);
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux != null)
					xml.append(aux);		
				
				aux = getXMLAllDigitalOutputsConfig(idDevice);
				if(aux != null)
					xml.append(aux);		
			}
			
			if(privileges.reports)
			{
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId,deviceInfo.model);
				if(aux != null)
					xml.append(aux);	
			}
			
			xml.append("</DeviceConfig>");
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
	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session)
	{
		try
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");			
			int idDevice =Integer.parseInt(request.getParameter("deviceId")); 
			
			return getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}
		catch(Exception e)
		{
			logger.error("Exception",e);
			return null;
		}
	}
	
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId)
	{
		try
		{
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);

			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			
			StringBuffer aux = null;
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif)
			{
				//Basic
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</Basic>");
				
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				
				
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice,userCompleteInfo.userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
							
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}										
				
			if(privileges.configDistanceNotif)
			{
				//Distance
				xml.append("<Distance>");
				
				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"PARTIAL");
				if(aux != null)
					xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");			
				aux = getXMLAllDistanceNotificationsConfig(idDevice,userId,"TOTAL");
				if(aux != null)
					xml.append(aux);
				xml.append("</Total>");
								
				xml.append("</Distance>");
			}
		
			if(privileges.configZoneNotif)
			{
				//Geocercas
				xml.append("<Zones>");				
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice,userId);
				if(aux != null)
					xml.append(aux);
				xml.append("</Zones>");
				
				//User Routes
				xml.append("<Routes>");				
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice,userId);
				if(aux != null)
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

}
