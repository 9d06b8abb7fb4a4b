package privevia;

import branevio.DeviceInfo;
import branevio.DevicesDistributionGroupInfo;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.UserAccountPrivileges;

import garnetro.GarneTroAppController;
import garnetro.GarneTroDataBaseController;

import java.io.BufferedOutputStream;
import java.net.Socket;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class GV500MSpecificDeviceWebController extends GenericDeviceWebController{

	public GV500MDBMethods modelDBMethods;
	public GV500MDBMethods_Results resultsDB;
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;  
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroDataBaseController dataBaseController;
	GV500MSpecificMessageBuilder messageBuilder;
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GV500MSpecificDeviceWebController.class);
	
	public GV500MSpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController){
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		
		resultsDB = new GV500MDBMethods_Results();
		modelDBMethods = new GV500MDBMethods(dataBaseController);
		messageBuilder = new GV500MSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}
	
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo){
		try{
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		}
		catch(Exception e){}
	}

	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId){
		int specificAction;
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			switch(specificAction){
				case 1:
					return(getXMLEditIgnitionAlarmConfig(request));
				case 2:
					return(getXMLEditMotorDisableConfig(request, session));
				case 20:
					return(getXMLEditPanicButtonAlarmConfig(request));
				case 30:
					return(getXMLEditLongStopEventConfig(request));
				case 40:
					return(getXMLEditCallConfig(request));
				case 45:
					return(getXMLEditAutoAnswerCallConfig(request));
				case 50:
					return(getXMLEditTrackingConfig(request));
				case 60:
					return(getXMLEditSpeedAlertConfig(request));
				case 70:
					return(getXMLEditDistanceMeterConfig(request));
				case 100:
					return(getXMLInsertNewDeviceEventNotificationConfig(request, session));
				case 101:
					return(getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session));
				case 102:
					return(getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session));
				case 103:
					return(getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session));
				case 105:
					return(getXMLInsertNewDistanceEventNotificationConfig(request, session));
				case 109:
					return(getXMLEditDeviceOTHEREventNotificationConfig(request));
				case 110:
					return(getXMLEditDeviceEventNotificationConfig(request));
				case 111:
					return(getXMLEditDeviceDigitalInputEventNotificationConfig(request));

				case 112:
					return(getXMLEditDeviceDigitalInputEvent(request));
				case 113:
					return(getXMLEditDeviceAnalogInputEventNotificationConfig(request));
				case 115:
					return(getXMLEditDistanceEventNotificationConfig(request));
				case 119:
					return(getXMLDeleteDeviceOTHEREventNotificationConfig(request));
				case 120:
					return(getXMLDeleteDeviceEventNotificationConfig(request));
				case 121:
					return(getXMLDeleteDeviceDigitalInputEventNotificationConfig(request));
				case 123:
					return(getXMLDeleteDeviceAnalogInputEventNotificationConfig(request));
				case 125:
					return(getXMLDeleteDistanceNotificationConfig(request));
				case 127:
					return(getXMLDeleteResetPartialDistanceNotification(request));
				case 140:
					return(getXMLEditDigitalOutputConfig(request));

			}
		}	
		catch (Exception e)	{
			return(null);
		}
		return(null);
	}
	
	@Override
	public void releaseResources(){
		try{
			closeConnection();
			resultsDB.desconectar();
		}
		catch (Exception e) {
		}

	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId){
		int specificAction;
		try{
			specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			switch(specificAction){
				/** Device **/
				case 0:
					return(getXMLGetAllDeviceConfig(request, session));
				case 1:
					return(getXMLGetIgnitionAlarmConfig(request));
				case 2:
					return(getXMLGetMotorDisableConfig(request));
				case 3:
					return(getXMLGetIgnitionCommandsHistory(request));
				case 4:
					return(getXMLGetLastKeepalive(request));
				case 5:
					return(getXMLGetAllNotifs(request, session));
				case 10:
					return(getXMLGetMovementAlarmConfig(request));
				case 12:
					return(getXMLGetConnectionHealthHistory(request));
				case 20:
					return(null);
				case 30:
					return(getXMLGetIdleTimeAlarmConfig(request));
				case 40:
					return(getXMLGetCallConfig(request));
				case 45:
					return(getXMLGetAutoAnswerCallConfig(request));
				case 50:
					return(getXMLGetSpeedAlertConfig(request));
				case 60:
					return(getXMLGetTrackingConfig(request));
				case 70:
					return(getXMLGetDistanceMeterConfig(request));
				/** Notifications **/	
				case 100:
					return(getXMLGetNotificationConfig(request));
				case 101:
					return(getXMLGetDigitalInputNotificationConfig(request));
				case 102:
					return(getXMLGetDigitalInputEventConfig(request));
				case 103:
					return(getXMLGetAnalogInputNotificationConfig(request));
				case 104:
					return(getXMLGetOTHERNotificationConfig(request));
				case 105:
					return(getXMLGetDistanceNotificationConfig(request));

				case 110:
					return(getXMLAllNotificationsConfig(request, session));
				case 111:
					return(getXMLAllDigitalInputNotificationsConfig(request, session));

				case 112:
					return(getXMLAllDigitalInputEnabledEvents(request, session));
				case 113:
					return(getXMLAllAnalogInputNotificationsConfig(request, session));

				case 114:
					return(getXMLAllOTHERNotificationsFromASource(request, session));
				case 115:
					return(getXMLAllDistanceNotificationsConfig(request, session));

					
				case 140:
					return(getXMLGetDigitalOutputConfig(request));
				case 141:
					return(getXMLGetDigitalOutputsHistory(request));
					
				case 500:
					return(getXMLAllowedServices(request, session));
				case 700:
					return(getXMLGetLastAnalogFuelRead(request));
				case 701:
					return(getXMLFuelReadsWithinInterval(request));
				case 702:
					return(getXMLFuelAlertsWithinInterval(request));
					
			}
		}		
		catch (Exception e)	{
			return(null);
		}
		return(null);
	}


	

	
	public String getXMLEditAutoAnswerCallConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled, mode;
		String message = "", insertId = "null";
		String phones;
		StringBuffer XML;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			mode = Integer.parseInt(request.getParameter("mode"));
			phones = "";
			result = false;
			XML = new StringBuffer("<AdminResult>");

			result = editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	public String getXMLEditCallConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled;
		String message = "", insertId = "null";
		String phoneToCall;
		StringBuffer XML;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			phoneToCall = request.getParameter("phoneToCall");

			result = false;
			XML = new StringBuffer("<AdminResult>");

			result = editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	
	public String getXMLEditTrackingConfig(HttpServletRequest request){
		boolean result;
		int idDevice, mode, ignitionMode;
		String message = "", insertId = "null";
		StringBuffer XML;
		GV500MTrackingConfig trackingConfig;
		GV500MConfig basicConfig;
		ArrayList<GV500MDigitalInputEvent> usedDigitalInputs;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			mode = Integer.parseInt(request.getParameter("mode"));
			ignitionMode = Integer.parseInt(request.getParameter("ignitionMode"));
			result = false;
			trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			basicConfig = modelDBMethods.getBasicConfig(idDevice);
			trackingConfig.mode = mode;
			basicConfig.ignitionByMotion = ignitionMode;
			XML = new StringBuffer("<AdminResult>");
			usedDigitalInputs = modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			result = editDeviceTrackingProperties(idDevice, trackingConfig, basicConfig, usedDigitalInputs);
			GV500MStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV500MHarshDrivingConfig harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV500MCrashDetectionConfig crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			// Start/stop, harsh driving and crash detection follow the tracking mode
			if (mode > 0){
				startStopConfig.mode = 1;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				harshDrivingConfig.enabled = 1;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				crashDetectionConfig.enabled = 1;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);

			}else{
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				editDeviceStartStopProperties(idDevice,startStopConfig);
				harshDrivingConfig.enabled = 0;
				editDeviceHarshDrivingProperties(idDevice,harshDrivingConfig);
				crashDetectionConfig.enabled = 0;
				editDeviceCrashDetectionProperties(idDevice,crashDetectionConfig);
			}

			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}

	
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled,speed, speedToShow;
		String message = "", insertId = "null";
		StringBuffer XML;
		GV500MSpeedAlertConfig speedAlertConfig;
		String speedText, unitsToShow;
		String[] speedSplit;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			speedText = request.getParameter("speed");
			speedSplit = speedText.split("-");
			speedToShow = Integer.parseInt(speedSplit[0]);
			unitsToShow = speedSplit[1];
			speed = getSpeedInKMH(speedToShow, unitsToShow);

			speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			result = false;
			XML = new StringBuffer("<AdminResult>");

			result = editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	

	
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request){
		boolean result;
		int idDevice, enabled;
		String message = "", insertId = "null";
		StringBuffer XML;
		
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));

			result = false;
			XML = new StringBuffer("<AdminResult>");

			result = editDeviceIgnitionProperties(idDevice, enabled);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session){
		boolean result;
		int idDevice, enabled;
		String message = "", insertId = "null";
		StringBuffer XML;
		GarneTroUserInfo userInfo;
		GarneTroUserInfo userCompleteInfo;
		String userName;
		
		try{
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			enabled = Integer.parseInt(request.getParameter("enabled"));
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			
			userName = userCompleteInfo.login;
			if(userInfo.adminLoggedAsUser){
				userName = "admin";
			}
			result = false;
			XML = new StringBuffer("<AdminResult>");

			result = editDeviceMotorDisableConfig(idDevice, enabled, userName);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}

			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}
			else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}

	
	public String getXMLEditDigitalOutputConfig(HttpServletRequest request){
		boolean result;
		int deviceId, outputNumber, outputValue;
		String message = "", insertId = "null";
		StringBuffer XML;
		
		try{
			deviceId = Integer.parseInt(request.getParameter("deviceId"));
			outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			outputValue = Integer.parseInt(request.getParameter("outputValue"));
			
			result = false;
			XML = new StringBuffer("<AdminResult>");
			
			result = editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			if(result){
				message = "OK";
			}
			else{
				message = "ERROR";
			}
			
			XML.append("<Message>" + message + "</Message>");
			XML.append("<InsertId>" + insertId + "</InsertId>");
			if(result){
				XML.append("<OperationResult>true</OperationResult>");
			}else{
				XML.append("<OperationResult>false</OperationResult>");
			}
			XML.append("</AdminResult>");
			return(XML.toString());
		}
		catch(Exception e){
			return(null);
		}
	}
	
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session){
		StringBuffer XML;
		int idDevice;
		StringBuffer auxXML;
		GarneTroUserInfo userInfo;
		UserAccountPrivileges privilegesInfo;
		DeviceInfo deviceInfo;

		try{
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			privilegesInfo = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			XML = new StringBuffer("<AllInfo>");
			XML.append("<DeviceConfig>");
			auxXML = null;		
			if(privilegesInfo.viewBasicConfig){
				auxXML = getXMLSpeedAlertConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetTrackingConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetLastKeepalive(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}

			}
			if(privilegesInfo.viewAdvancedConfig){
				auxXML = getXMLGetIgnitionAlarmConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetMotorDisableConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetCallConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetAutoAnswerCallConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetDistanceMeterConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetStartStopConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLGetMovementAlarmConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLAllDigitalInputEnabledEvents(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLAllAnalogInputEnabledEvents(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
				auxXML = getXMLAllDigitalOutputsConfig(idDevice);
				if(auxXML != null){
					XML.append(auxXML);
				}
			}
			if(privilegesInfo.reports){
				auxXML = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if(auxXML != null){
					XML.append(auxXML);
				}
			}

			XML.append("</DeviceConfig>");
			XML.append(getXMLAllowedServices(idDevice));

			XML.append(getXMLGetAllNotifs(idDevice,userInfo.userId));

			XML.append("</AllInfo>");
		
			return(XML.toString());
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
	}
	
	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session){
		StringBuffer XML;
		int idDevice;
		GarneTroUserInfo userInfo;

		try{
			userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
			
			idDevice = Integer.parseInt(request.getParameter("deviceId"));
			
			XML = getXMLGetAllNotifs(idDevice,userInfo.userId);
		
			return(XML.toString());
		}
		catch(Exception e){
			logger.error("Exception",e);
			return(null);
		}
	}
	
}
