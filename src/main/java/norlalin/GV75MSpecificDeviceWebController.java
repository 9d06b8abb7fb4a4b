package norlalin;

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

public class GV75MSpecificDeviceWebController extends GenericDeviceWebController {

	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	Logger logger = Logger.getLogger(GV75MSpecificDeviceWebController.class);

	public GV75MDBMethods modelDBMethods;
	public GV75MDBMethods_Results resultsDB;
	GarneTroDataBaseController dataBaseController;
	GV75MSpecificMessageBuilder messageBuilder;
	DevicesDistributionGroupInfo distributionGroupInfo;
	GarneTroAppController appManager;

	public GV75MSpecificDeviceWebController(GarneTroAppController appManager,
			GarneTroDataBaseController dataBaseController) {
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;
		resultsDB = new GV75MDBMethods_Results();
		modelDBMethods = new GV75MDBMethods(dataBaseController);
		messageBuilder = new GV75MSpecificMessageBuilder(dataBaseController, modelDBMethods, appManager.serverName);
	}

	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try {
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception ex) {
		}
	}

	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			switch (specificAction) {
			case 140:
				return getXMLEditDigitalOutputConfig(request);
			case 1:
				return getXMLEditIgnitionAlarmConfig(request);
			case 2:
				return getXMLEditMotorDisableConfig(request, session);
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
			case 100:
				return getXMLInsertNewDeviceEventNotificationConfig(request, session);
			case 101:
				return getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
			case 102:
				return this.getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
			case 103:
				return this.getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
			case 105:
				return this.getXMLInsertNewDistanceEventNotificationConfig(request, session);
			case 109:
				return getXMLEditDeviceOTHEREventNotificationConfig(request);
			case 110:
				return getXMLEditDeviceEventNotificationConfig(request);
			case 111:
				return getXMLEditDeviceDigitalInputEventNotificationConfig(request);
			case 112:
				return getXMLEditDeviceDigitalInputEvent(request);
			case 113:
				return this.getXMLEditDeviceAnalogInputEventNotificationConfig(request);
			case 115:
				return this.getXMLEditDistanceEventNotificationConfig(request);				
			case 119:
				return getXMLDeleteDeviceOTHEREventNotificationConfig(request);
			case 120:
				return getXMLDeleteDeviceEventNotificationConfig(request);
			case 121:
				return getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
			case 123:
				return this.getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
			case 125:
				return this.getXMLDeleteDistanceNotificationConfig(request);
			case 127:
				return getXMLDeleteResetPartialDistanceNotification(request);
			default:
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public void releaseResources() {
		try {
			closeConnection();
			resultsDB.desconectar();
		} catch (Exception ex) {
		}
	}

	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES "+specificAction);
			switch (specificAction) {
			case 0:
				return this.getXMLGetAllDeviceConfig(request, session);			
			case 1:
				return getXMLGetIgnitionAlarmConfig(request);
			case 2:
				return getXMLGetMotorDisableConfig(request);
			case 3:
				return getXMLGetIgnitionCommandsHistory(request);
			case 4:
				return getXMLGetLastKeepalive(request);
			case 5:
				return this.getXMLGetAllNotifs(request, session);
			case 10:
				return getXMLGetMovementAlarmConfig(request);
			case 12:
				return getXMLGetConnectionHealthHistory(request);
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
				return this.getXMLGetNotificationConfig(request);
			case 101:
				return this.getXMLGetDigitalInputNotificationConfig(request);
			case 102:
				return this.getXMLGetDigitalInputEventConfig(request);
			case 103:
				return this.getXMLGetAnalogInputNotificationConfig(request);
			case 104:
				return this.getXMLGetOTHERNotificationConfig(request);
			case 105:
				return this.getXMLGetDistanceNotificationConfig(request);
			case 110:
				return this.getXMLAllNotificationsConfig(request, session);
			case 111:
				return this.getXMLAllDigitalInputNotificationsConfig(request, session);
			case 112:
				return this.getXMLAllDigitalInputEnabledEvents(request, session);
			case 113:
				return this.getXMLAllAnalogInputNotificationsConfig(request, session);
			case 114:
				return this.getXMLAllOTHERNotificationsFromASource(request, session);
			case 115:
				return this.getXMLAllDistanceNotificationsConfig(request, session);
			case 140:
				return this.getXMLGetDigitalOutputConfig(request);
			case 141:
				return this.getXMLGetDigitalOutputsHistory(request);
			case 500:
				return this.getXMLAllowedServices(request, session);
			case 700:
				return this.getXMLGetLastAnalogFuelRead(request);
			case 701:
				return this.getXMLFuelReadsWithinInterval(request);
			case 702:
				return this.getXMLFuelAlertsWithinInterval(request);
			default:
				return null;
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
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			String phones = "";
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceCallProperties(idDevice, enabled, phoneToCall);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int mode = Integer.parseInt(request.getParameter("mode"));
			int ignitionMode = Integer.parseInt(request.getParameter("ignitionMode"));
			boolean result = false;

			GV75MTrackingConfig trackingConfig = modelDBMethods.getTrackingConfig(idDevice);
			GV75MConfig basicConfig = modelDBMethods.getBasicConfig(idDevice);
			trackingConfig.mode = mode;
			basicConfig.ignitionByMotion = ignitionMode;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			ArrayList<GV75MDigitalInputEvent> usedDigitalInputs = modelDBMethods
					.getAllDeviceAllowedDigitalInputs(idDevice);

			result = this.editDeviceTrackingProperties(idDevice, trackingConfig, basicConfig, usedDigitalInputs);
			
			GV75MStartStopConfig startStopConfig = modelDBMethods.getStartStopConfig(idDevice);
			GV75MHarshDrivingConfig  harshDrivingConfig = modelDBMethods.getHarshDrivingConfig(idDevice);
			GV75MCrashDetectionConfig  crashDetectionConfig = modelDBMethods.getCrashDetectionConfig(idDevice);
			
			// Start/stop, harsh driving and crash detection follow the tracking mode
			if (mode > 0) {				
				startStopConfig.mode = 1;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);
				
				harshDrivingConfig.enabled = 1;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				crashDetectionConfig.enabled = 1;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			else {
				startStopConfig.long_stop_enabled = 0;
				startStopConfig.mode = 0;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);
				
				harshDrivingConfig.enabled = 0;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);
				
				crashDetectionConfig.enabled = 0;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);
			}
			
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			// Speed comes as "<value>-<units>"
			String speedText = request.getParameter("speed");
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = getSpeedInKMH(speedToShow, unitsToShow);
			GV75MSpeedAlertConfig speedAlertConfig = modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow,
					unitsToShow);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceIgnitionProperties(idDevice, enabled);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLEditMotorDisableConfig(HttpServletRequest request, HttpSession session) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");

			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			String userName = userCompleteInfo.login;
			if (userInfo.adminLoggedAsUser)
				userName = "admin";
			StringBuffer xml = new StringBuffer("<AdminResult>");
			OperationResult result = this.editDeviceMotorDisableConfig(idDevice, enabled, userName);
			if (result.result) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
			if (result.result) {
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

	public String getXMLEditDigitalOutputConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			int outputNumber = Integer.parseInt(request.getParameter("outputNumber"));
			int outputValue = Integer.parseInt(request.getParameter("outputValue"));
			boolean result = false;
			StringBuffer xml = new StringBuffer("<AdminResult>");
			result = this.editDeviceDigitalOutputConfig(deviceId, outputNumber, outputValue);
			if (result == true) {
				message = "OK";
			} else
				message = "ERROR";
			xml.append("<Message>" + message + "</Message>");
			xml.append("<InsertId>" + insertId + "</InsertId>");

			// Indicar si se completo la operacion o no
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

	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");
			xml.append("<DeviceConfig>");
			StringBuffer aux = null;
			if (userPrivileges.viewBasicConfig) {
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
			if (userPrivileges.viewAdvancedConfig) {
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
			if (userPrivileges.reports) {
				aux = getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null)
					xml.append(aux);
			}
			xml.append("</DeviceConfig>");
			xml.append(getXMLAllowedServices(idDevice));
			xml.append(getXMLGetAllNotifs(idDevice, userInfo.userId));

			xml.append("</AllInfo>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public String getXMLGetAllNotifs(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			return this.getXMLGetAllNotifs(idDevice, userInfo.userId).toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try {
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges userPrivileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;
			if (userPrivileges.configStatusNotif || userPrivileges.configLimitsNotif
					|| userPrivileges.configSecurityNotif) {
				xml.append("<Basic>");
				aux = getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Basic>");
				xml.append("<DigitalInputs>");
				aux = getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</DigitalInputs>");
				xml.append("<AnalogInputs>");
				aux = getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</AnalogInputs>");
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId,
						idDevice));
			}
			if (userPrivileges.configDistanceNotif) {
				xml.append("<Distance>");
				xml.append("<Partial>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if (aux != null)
					xml.append(aux);
				xml.append("</Partial>");
				xml.append("<Total>");
				aux = getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if (aux != null)
					xml.append(aux);
				xml.append("</Total>");
				xml.append("</Distance>");
			}

			if (userPrivileges.configZoneNotif) {
				xml.append("<Zones>");
				aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Zones>");
				xml.append("<Routes>");
				aux = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if (aux != null)
					xml.append(aux);
				xml.append("</Routes>");
			}

			xml.append("</DeviceNotitications>");
			return xml;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}
}
