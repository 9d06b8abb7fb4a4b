package mivanex;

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

/*
 * Handles web requests for GL200 devices: routes each specific action to the
 * XML builder that reads or edits the device configuration.
 */
public class GL200SpecificDeviceWebController extends GenericDeviceWebController{

	Logger logger = Logger.getLogger(GL200SpecificDeviceWebController.class);	
	
	 
	public GL200DBMethods modelDBMethods;
	public GL200DBMethods_Results resultsDB;
	GL200SpecificMessageBuilder messageBuilder;
	
	/** Conexion al terminal */
	public Socket conexionAlTerminal = new Socket();
    public BufferedOutputStream streamOutput = null;
	GarneTroAppController appManager;
	GarneTroDataBaseController dataBaseController;
	
	DevicesDistributionGroupInfo distributionGroupInfo;
	
	
	public GL200SpecificDeviceWebController(GarneTroAppController theAppManager, GarneTroDataBaseController theDataBaseController) {
		super();
		appManager = theAppManager;
		dataBaseController = theDataBaseController;
		
		this.resultsDB = new GL200DBMethods_Results();
		this.modelDBMethods = new GL200DBMethods(theDataBaseController);
		this.messageBuilder = new GL200SpecificMessageBuilder(theDataBaseController, modelDBMethods,appManager.serverName);
	}
   
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceObject){
		try{
			distributionGroupInfo = this.dataBaseController.getDistributionGroupInfo(deviceObject.messageDistributor);
		}	
		catch(Exception e){
			
		}
	}

	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session,int deviceId) {
		
		try {

			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			switch(specificAction) {
				case 1:	return getXMLEditIgnitionAlarmConfig(request);
				case 2:	return getXMLEditMotorDisableConfig(request);
				case 10:return getXMLEditMovementAlarmConfig(request);
				case 20:return getXMLEditPanicButtonAlarmConfig(request);
				case 30:return null;
				case 40:return getXMLEditCallConfig(request);
				case 45:return getXMLEditAutoAnswerCallConfig(request);
				case 50:return getXMLEditTrackingConfig(request);
				case 60:return getXMLEditSpeedAlertConfig(request);
				case 70:return getXMLEditDistanceMeterConfig(request);
				case 100:			  return getXMLInsertNewDeviceEventNotificationConfig(request, session);				
				case 101:			  return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				case 102:			  return getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				case 103:			  return getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				case 105:			  return getXMLInsertNewDistanceEventNotificationConfig(request, session);
				case 109: 		  return getXMLEditDeviceOTHEREventNotificationConfig(request);
				case 110: 		  return getXMLEditDeviceEventNotificationConfig(request);
				case 111: 		  return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				case 112: 		  return getXMLEditDeviceDigitalInputEvent(request);
				case 113: 		  return getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				case 115: 		  return getXMLEditDistanceEventNotificationConfig(request);
				case 119:		return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				case 120:		return getXMLDeleteDeviceEventNotificationConfig(request);
				case 121:		return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				case 123:		return getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				case 125:		return getXMLDeleteDistanceNotificationConfig(request);
				case 127:		return getXMLDeleteResetPartialDistanceNotification(request);	
				default: return null;
			}	
		}
		catch (Exception e) {
			return null;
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
		catch (Exception e) 
		{
		}
	}
	
	
	

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session,int deviceId) {
		
		try {

			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch(specificAction) {
				case 0: return getXMLGetAllDeviceConfig(request, session);
				case 1:	return getXMLGetIgnitionAlarmConfig(request);
				case 2:	return getXMLGetMotorDisableConfig(request);
				case 3:	return getXMLGetIgnitionCommandsHistory(request);				
				case 10:	return getXMLGetMovementAlarmConfig(request);
				case 20:return null;
				case 4:return getXMLGetLastKeepalive(request);
				case 30:return getXMLGetIdleTimeAlarmConfig(request);
				case 40:return getXMLGetCallConfig(request);
				case 45:return getXMLGetAutoAnswerCallConfig(request);
				case 50:return getXMLGetSpeedAlertConfig(request);
				case 60:return getXMLGetTrackingConfig(request);
				case 70:return getXMLGetDistanceMeterConfig(request);
				case 100:			  return getXMLGetNotificationConfig(request);
				case 101:			  return getXMLGetDigitalInputNotificationConfig(request);
				case 102:			  return getXMLGetDigitalInputEventConfig(request);
				case 103:			  return getXMLGetAnalogInputNotificationConfig(request);
				case 104:			  return getXMLGetOTHERNotificationConfig(request);
				case 105:			  return getXMLGetDistanceNotificationConfig(request);
				case 110:		return getXMLAllNotificationsConfig(request, session);
				case 111:		return getXMLAllDigitalInputNotificationsConfig(request, session);
				case 112: return getXMLAllDigitalInputEnabledEvents(request, session);
				case 113:		return getXMLAllAnalogInputNotificationsConfig(request, session);
				case 114:		return getXMLAllOTHERNotificationsFromASource(request, session);
				case 115:		return getXMLAllDistanceNotificationsConfig(request, session);
				case 12:return getXMLGetConnectionHealthHistory(request);
				case 5:	return getXMLGetAllNotifs(request,session);					
				case 500: return getXMLAllowedServices(request, session);
				
				case 700: return getXMLGetLastAnalogFuelRead(request);
				case 701: return getXMLFuelReadsWithinInterval(request);
				case 702: return getXMLFuelAlertsWithinInterval(request);
				default: return null;
			}	
		}
		catch (Exception e) {
			return null;
		}
	}
	
	
	

	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			int mode = Integer.parseInt(request.getParameter("mode"));
			
			String phones = "";
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	public String getXMLEditCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			String phoneToCall = request.getParameter("phoneToCall");
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			boolean result = false;
			
			GL200TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			
			trackingConfig.enabled = enabled;
			trackingConfig.reportMovement = enabled;
			trackingConfig.reportNonMovement = enabled;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 
			int gps_mode = 1;
			
			GL200SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			if(speedAlertConfig.enabled == 1)
				gps_mode = 2;
				
			trackingConfig.gpsMode = gps_mode;
				
			result = editDeviceTrackingProperties(idDevice,trackingConfig);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String speedText  = request.getParameter("speed");
			
			String speedSplit[] = speedText.split("-");
			
			int speedToShow  = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			
			int speed = getSpeedInKMH(speedToShow,unitsToShow);
			
			
			GL200SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed,speedAlertConfig,speedToShow,unitsToShow);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		try {
				
			GL200TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			
			
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>"); 
			
			//Base
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			
			
			
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceIgnitionProperties(idDevice, enabled);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
		
	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			 
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
						
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>"); 

			result = editDeviceMotorDisableConfig(idDevice, enabled);
			
			if(result) {
				message = "OK";
			}
			else {
				message = "ERROR";
			}

			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			if(result)
					xml.append("<OperationResult>" + "true" + "</OperationResult>");
			else {
				xml.append("<OperationResult>" + "false" + "</OperationResult>");
			}

			xml.append("</AdminResult>");
			
			return xml.toString();
		}
		catch (Exception e){
			return null;
		}
	}
	
	

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice   = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");  
			xml.append("<DeviceConfig>");
			
			StringBuffer aux = null;
			
		
			
			if(privileges.viewBasicConfig){
				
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
			

			if(privileges.viewAdvancedConfig){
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
								
				
				aux= getXMLGetMovementAlarmConfig(idDevice);
				if(aux != null)	
					xml.append(aux);
				
				aux = getXMLAllDigitalInputEnabledEvents(idDevice);
				if(aux != null)	
					xml.append(aux);
				
				aux = getXMLAllAnalogInputEnabledEvents(idDevice);
				if(aux != null)	
					xml.append(aux);
			}//end if viewAdvancedConfig
			
			if(privileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)	
					xml.append(aux);
			}
			
			xml.append("</DeviceConfig>");
			
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice,userInfo.userId));			
			
			xml.append("</AllInfo>");
						
			return xml.toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	

	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) 
	{
		try 
		{
			GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");

			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));	

			return getXMLGetAllNotifs(idDevice,userInfo.userId).toString();
		}
		catch(Exception e) 
		{
			logger.error("Exception", e);
		}
		return null;
	}

	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try {
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
		
			StringBuffer aux = null;
			
				
			//-----------
			//Basic
			//----------
			if(privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif){
				
				xml.append("<Basic>");
				
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	
					xml.append(aux);
				
				xml.append("</Basic>");
					
				
			//-----------
			//Digital
			//----------	
				xml.append("<DigitalInputs>");
				
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	
					xml.append(aux);
				
				xml.append("</DigitalInputs>");
			
			//-----------
			//Analog
			//----------	
				xml.append("<AnalogInputs>");
				
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if(aux != null)	
					xml.append(aux);
				
				xml.append("</AnalogInputs>");
				
			//-----------
			//Reminders
			//----------	
				
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
				
			}
			
			//-----------
			//Distance
			//----------	
			if(privileges.configDistanceNotif){
				xml.append("<Distance>");
				
				xml.append("<Partial>");										
					aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
					if(aux != null)	
						xml.append(aux);
				xml.append("</Partial>");
				
				xml.append("<Total>");										
					aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
					if(aux != null)	
						xml.append(aux);
				xml.append("</Total>");
				
				xml.append("</Distance>");
			}
				
			//-----------
			//Zones and routes
			//----------	
			if(privileges.configZoneNotif){
				xml.append("<Zones>");
				aux = getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if(aux != null)	
					xml.append(aux);
				xml.append("</Zones>");
				xml.append("<Routes>");
				aux = getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if(aux != null)	
					xml.append(aux);
				xml.append("</Routes>");
			}
				
			xml.append("</DeviceNotitications>");
			
			return xml;
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
	
	
	public String getXMLGetIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			
			int idDevice  = Integer.parseInt(request.getParameter("deviceId"));
			
			return getXMLGetIgnitionAlarmConfig(idDevice).toString();
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
		
	}

	public StringBuffer getXMLGetIgnitionAlarmConfig(int idDevice) {
		try {
			GL200IgnitionSensorConfig config = modelDBMethods.getIgnitionAlertConfig(idDevice);
			
			if(config == null){
				logger.debug("CONFIG IGNITION ES NULL");
				return null;
			}
			
			return makeXMLIgnitionAlarmConfig(config);
		}
		catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}	
		
	}
	
}
