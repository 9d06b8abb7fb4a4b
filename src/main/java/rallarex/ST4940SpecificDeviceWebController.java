package rallarex;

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

public class ST4940SpecificDeviceWebController extends GenericDeviceWebController{
	
	public ST4940DBMethods modelDBMethods;
	public ST4940DBMethods_Results resultsDB;
	ST4940SpecificMessageBuilder messageBuilder;
	Logger logger = Logger.getLogger(ST4940SpecificDeviceWebController.class);
	public Socket conexionAlTerminal = new Socket();    
    public BufferedOutputStream streamOutput= null;
	
    DevicesDistributionGroupInfo distributionGroupInfo;
    GarneTroDataBaseController dataBaseController;
    GarneTroAppController appManager;
	
	
	public ST4940SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController){
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;		
		this.resultsDB = new	ST4940DBMethods_Results();
		this.modelDBMethods = new ST4940DBMethods(dataBaseController);
		this.messageBuilder = new ST4940SpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
		
	}

	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}catch(Exception ex){
			
		}
	}
	
	
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int idDevice){
		String toReturn = null;

		try{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS "+specificAction);
			
			switch(specificAction){
				//Configuracion general
				case 1: toReturn = getXMLEditIgnitionAlarmConfig(request);	break;
				case 2: toReturn = getXMLEditMotorDisableConfig(request, session); break;

				case 20: toReturn = getXMLEditPanicButtonAlarmConfig(request); break;
																				
				case 50: toReturn = getXMLEditTrackingConfig(request); break;				
				case 60: toReturn = getXMLEditSpeedAlertConfig(request); break;
				case 70: toReturn = getXMLEditDistanceMeterConfig(request); break;

				case 100: toReturn = getXMLInsertNewDeviceEventNotificationConfig(request, session); break;
				case 101: toReturn = getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session); break;
				case 102: toReturn = getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session); break;
				case 103: toReturn = getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session); break;
				case 105: toReturn = getXMLInsertNewDistanceEventNotificationConfig(request, session); break;

				case 109: toReturn = getXMLEditDeviceOTHEREventNotificationConfig(request); break;
				case 110: toReturn = getXMLEditDeviceEventNotificationConfig(request); break;
				case 111: toReturn = getXMLEditDeviceDigitalInputEventNotificationConfig(request); break;
				case 112: toReturn = getXMLEditDeviceDigitalInputEvent(request); break;
				case 113: toReturn = getXMLEditDeviceAnalogInputEventNotificationConfig(request); break;
				case 115: toReturn = getXMLEditDistanceEventNotificationConfig(request); break;

				case 119: toReturn = getXMLDeleteDeviceOTHEREventNotificationConfig(request); break;
				case 120: toReturn = getXMLDeleteDeviceEventNotificationConfig(request); break;
				case 121: toReturn = getXMLDeleteDeviceDigitalInputEventNotificationConfig(request); break;
				case 123: toReturn = getXMLDeleteDeviceAnalogInputEventNotificationConfig(request); break;
				case 125: toReturn = getXMLDeleteDistanceNotificationConfig(request); break;
				case 127: toReturn = getXMLDeleteResetPartialDistanceNotification(request); break;
								
				case 40: toReturn = getXMLEditCallConfig(request); 	break;				
				case 45: toReturn = getXMLEditAutoAnswerCallConfig(request); 	break;
				
				case 140: toReturn = getXMLEditDigitalOutputConfig(request); break;
				
			}
			return toReturn;
		}catch(Exception ex){
			return null;
		}
	}

	@Override
	public void releaseResources(){
		try{
			closeConnection();
			this.resultsDB.desconectar();
		}catch(Exception ex){

		}
	}
	
	
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int idDevice){
		String toReturn = null;
		
		try{
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);

			switch(specificAction){

			case 0: toReturn = getXMLGetAllDeviceConfig(request, session); break;

			//Configuracion general
			case 1: toReturn = getXMLGetIgnitionAlarmConfig(request); break;			
			case 2: toReturn = getXMLGetMotorDisableConfig(request); break;
			case 3: toReturn = getXMLGetIgnitionCommandsHistory(request); break;
			
			case 4: toReturn = getXMLGetLastKeepalive(request); break;
			case 5: toReturn = getXMLGetAllNotifs(request, session); break;

			case 700: toReturn = getXMLGetLastAnalogFuelRead(request); break;
			case 701: toReturn = getXMLFuelReadsWithinInterval(request); break;
			case 702: toReturn = getXMLFuelAlertsWithinInterval(request); break;

			case 500: toReturn = getXMLAllowedServices(request, session); break;

			case 10: toReturn = getXMLGetMovementAlarmConfig(request); 	break;
			case 12: toReturn = getXMLGetConnectionHealthHistory(request); 	break;

			case 20: toReturn = null; break;
			
			case 110: toReturn = getXMLAllNotificationsConfig(request, session); break;
			case 100: toReturn = getXMLGetNotificationConfig(request); break;

			case 111: toReturn = getXMLAllDigitalInputNotificationsConfig(request, session); break;
			case 101: toReturn = getXMLGetDigitalInputNotificationConfig(request); break;
			case 112: toReturn = getXMLAllDigitalInputEnabledEvents(request, session); break;
			case 102: toReturn = getXMLGetDigitalInputEventConfig(request); break;
			
			case 113: toReturn = getXMLAllAnalogInputNotificationsConfig(request, session); break;
			case 103: toReturn = getXMLGetAnalogInputNotificationConfig(request); break;

			case 114: toReturn = getXMLAllOTHERNotificationsFromASource(request, session); break;
			case 104: toReturn = getXMLGetOTHERNotificationConfig(request); break;

			case 115: toReturn = getXMLAllDistanceNotificationsConfig(request, session); break;
			case 105: toReturn = getXMLGetDistanceNotificationConfig(request); break;
						
			case 40: toReturn = getXMLGetCallConfig(request); 	break;
			case 45: toReturn = getXMLGetAutoAnswerCallConfig(request); 	break;
			
			//extra device configuration
			case 30: toReturn = getXMLGetIdleTimeAlarmConfig(request); 	break;
			case 50: toReturn = getXMLGetSpeedAlertConfig(request); 	break;
			case 60: toReturn = getXMLGetTrackingConfig(request); 	break;
			case 70: toReturn = getXMLGetDistanceMeterConfig(request); 	break;
			
			case 140: toReturn = getXMLGetDigitalOutputConfig(request); 	break;
			case 141: toReturn = getXMLGetDigitalOutputsHistory(request); 	break;
			
			}

			return toReturn;
		}catch(Exception ex){
			return null;
		}
	}
		
	
	
	
	// AUTO ANSWER CALL ===============================================================-
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			String phones = ""; 
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
	
			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);

		
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	xml.append("<OperationResult>false</OperationResult>");
	
			xml.append("</AdminResult>");

			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	// CALL ===============================================================
	public String getXMLEditCallConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;


			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");

			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	

	public String getXMLEditTrackingConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
						
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
												
			ST4940TrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;
						
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			Vector usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			ST4940SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			
			result = editDeviceTrackingProperties(idDevice, trackingConfig, speedAlertConfig, usedDigitalInputs);
			modelDBMethods.getHarshDrivingConfig(idDevice);
			modelDBMethods.getCrashDetectionConfig(idDevice);

			if(result){
				message = "OK";
			}else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	

	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// expected format: "<speed>-<units>"
			String speedText = request.getParameter("speed");
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow, unitsToShow);

			ST4940SpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
		
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");
	
			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
	
		
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	// GET TRACKING CONFIG
	public String getXMLDeviceGENERICTrackingConfig(int idDevice){
		try{
			ST4940TrackingConfig track = modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");

			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	
	


	// IGNITION ALARM CONFIG ======================================================
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
		
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = editDeviceIgnitionProperties(idDevice, enabled);
					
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
		}catch(Exception ex){
			return null;
		}
	}


	// MOTOR DISABLE CONFIG
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session){
		try{
			String message = "";
			String insertId = "null";
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;

			if(userInfo.adminLoggedAsUser)
				userName = "admin";
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceMotorDisableConfig(idDevice, enabled, userName);						
						
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				xml.append("<OperationResult>true</OperationResult>");
			}else	
				xml.append("<OperationResult>false</OperationResult>");

			xml.append("</AdminResult>");
			
			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}		
	
	// DIGITAL OUTPUTS CONFIG
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
		try{
			String message = "";
			String insertId = "null";
			
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));
			boolean result = false;
			
			StringBuffer xml = new StringBuffer("<AdminResult>");
			
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
					
			if(result)
				message = "OK";
			else
				message = "ERROR";
			
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");
			if(result)
				xml.append("<OperationResult>true</OperationResult>");
			else	xml.append("<OperationResult>false</OperationResult>");
		
			xml.append("</AdminResult>");

			return xml.toString();
		}catch(Exception ex){
			return null;
		}
	}
	


	// GET ALL DEVICE CONFIG
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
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

			if(privileges.reports){
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(aux != null)
					xml.append(aux);
			}
			
			xml.append("</DeviceConfig>");
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			
			return xml.toString();
		}catch(Exception ex){
			logger.error("Exception", ex);
			return null;
		}
	}
	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		}catch(Exception ex){
			logger.error("Exception", ex);
			return null;
		}
	}
	
}
