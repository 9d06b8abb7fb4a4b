package mitaro;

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

public class GV500SpecificDeviceWebController extends GenericDeviceWebController {
	public GV500DBMethods modelDBMethods;
	public GV500DBMethods_Results resultsDB;
	// Connection members.
	public Socket conexionAlTerminal = new Socket();
	public BufferedOutputStream streamOutput = null;
	// Device distribution group info.
	DevicesDistributionGroupInfo distributionGroupInfo;
	// Db controller.
	GarneTroDataBaseController dataBaseController;
	// Device commands message manager.
	GV500SpecificMessageBuilder messageBuilder;
	// App controller.
	GarneTroAppController appManager;
	Logger logger = Logger.getLogger(GV500SpecificDeviceWebController.class);

	/**
	 * Constructor.
	 *
	 * @param appManager
	 * @param dataBaseController
	 */
	public GV500SpecificDeviceWebController(GarneTroAppController appManager, GarneTroDataBaseController dataBaseController) {
		this.appManager = appManager;
		this.dataBaseController = dataBaseController;

		this.resultsDB = new GV500DBMethods_Results();
		this.modelDBMethods = new GV500DBMethods(dataBaseController);
		this.messageBuilder = new GV500SpecificMessageBuilder(this.dataBaseController, this.modelDBMethods, appManager.serverName);
	}

	/**
	 * Loads the distribution group info for a given device.
	 *
	 * @param deviceInfo
	 */
	@Override
	public void setDeviceDistributionGroup(DeviceInfo deviceInfo) {
		try {
			distributionGroupInfo = dataBaseController.getDistributionGroupInfo(deviceInfo.messageDistributor);
		} catch (Exception e) {
		}
	}

	/**
	 * EDIT DEVICE PARAMETERS.
	 * 
	 * @param request
	 * @param session
	 * @param deviceId
	 * @return
	 */
	@Override
	public String editDeviceParameter(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			String xmlAnswer = null;
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION EN EDIT PARAMETERS " + specificAction);
			switch (specificAction) {
			// BASIC CONFIG.
			case 1:
				xmlAnswer = this.getXMLEditIgnitionAlarmConfig(request);
				break;
			case 2:
				xmlAnswer = this.getXMLEditMotorDisableConfig(request);
				break;
			case 10:
				xmlAnswer = this.getXMLEditMovementAlarmConfig(request);
				break;
			case 20:
				xmlAnswer = this.getXMLEditPanicButtonAlarmConfig(request);
				break;
			case 30:
				xmlAnswer = this.getXMLEditLongStopEventConfig(request);
				break;
			case 40:
				xmlAnswer = this.getXMLEditCallConfig(request);
				break;
			case 45:
				xmlAnswer = this.getXMLEditAutoAnswerCallConfig(request);
				break;
			case 50:
				xmlAnswer = this.getXMLEditTrackingConfig(request);
				break;
			case 60:
				xmlAnswer = this.getXMLEditSpeedAlertConfig(request);
				break;
			case 70:
				xmlAnswer = this.getXMLEditDistanceMeterConfig(request);
				break;

			// EVENT NOTIFICATIONS.
			case 100:
				xmlAnswer = this.getXMLInsertNewDeviceEventNotificationConfig(request, session);
				break;
			case 101:
				xmlAnswer = this.getXMLInsertNewDeviceDigitalInputEventNotificationConfig(request, session);
				break;
			case 102:
				xmlAnswer = this.getXMLInsertNewDeviceOTHEREventNotificationConfig(request, session);
				break;
			case 103:
				xmlAnswer = this.getXMLInsertNewDeviceAnalogInputEventNotificationConfig(request, session);
				break;
			case 105:
				xmlAnswer = this.getXMLInsertNewDistanceEventNotificationConfig(request, session);
				break;
			case 109:
				xmlAnswer = this.getXMLEditDeviceOTHEREventNotificationConfig(request);
				break;
			case 110:
				xmlAnswer = this.getXMLEditDeviceEventNotificationConfig(request);
				break;
			case 111:
				xmlAnswer = this.getXMLEditDeviceDigitalInputEventNotificationConfig(request);
				break;
			case 112:
				xmlAnswer = this.getXMLEditDeviceDigitalInputEvent(request);
				break;
			case 113:
				xmlAnswer = this.getXMLEditDeviceAnalogInputEventNotificationConfig(request);
				break;
			case 115:
				xmlAnswer = this.getXMLEditDistanceEventNotificationConfig(request);
				break;
			case 119:
				xmlAnswer = this.getXMLDeleteDeviceOTHEREventNotificationConfig(request);
				break;
			case 120:
				xmlAnswer = this.getXMLDeleteDeviceEventNotificationConfig(request);
				break;
			case 121:
				xmlAnswer = this.getXMLDeleteDeviceDigitalInputEventNotificationConfig(request);
				break;
			case 123:
				xmlAnswer = this.getXMLDeleteDeviceAnalogInputEventNotificationConfig(request);
				break;
			case 125:
				xmlAnswer = this.getXMLDeleteDistanceNotificationConfig(request);
				break;
			case 127:
				xmlAnswer = this.getXMLDeleteResetPartialDistanceNotification(request);
				break;
			}
			return xmlAnswer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Cierra la conexión actual y de la db conections.
	 */
	@Override
	public void releaseResources() {
		try {
			this.closeConnection();
			this.resultsDB.desconectar();
		} catch (Exception e) {
		}
	}

	/**
	 * GET DEVICE PARAMETERS.
	 * 
	 * @param request
	 * @param session
	 * @param deviceId
	 * @return
	 */
	@Override
	public String getConfig(HttpServletRequest request, HttpSession session, int deviceId) {
		try {
			String xmlAnswer = null;
			int specificAction = Integer.parseInt(request.getParameter("specificAction"));
			logger.debug("SPECIFIC ACTION ES " + specificAction);
			switch (specificAction) {
			// ALL INFO FOR DEVICE.
			case 0:
				xmlAnswer = this.getXMLGetAllDeviceConfig(request, session);
				break;
			// BASIC CONFIG.
			case 1:
				xmlAnswer = this.getXMLGetIgnitionAlarmConfig(request);
				break;
			case 2:
				xmlAnswer = this.getXMLGetMotorDisableConfig(request);
				break;
			case 3:
				xmlAnswer = this.getXMLGetIgnitionCommandsHistory(request);
				break;
			case 4:
				xmlAnswer = this.getXMLGetLastKeepalive(request);
				break;
			case 5:
				xmlAnswer = this.getXMLGetAllNotifs(request, session);
				break;
			case 10:
				xmlAnswer = this.getXMLGetMovementAlarmConfig(request);
				break;
			case 12:
				xmlAnswer = this.getXMLGetConnectionHealthHistory(request);
				break;
			case 20:
				xmlAnswer = null;
				break;
			case 30:
				xmlAnswer = this.getXMLGetIdleTimeAlarmConfig(request);
				break;
			case 40:
				xmlAnswer = this.getXMLGetCallConfig(request);
				break;
			case 45:
				xmlAnswer = this.getXMLGetAutoAnswerCallConfig(request);
				break;
			case 50:
				xmlAnswer = this.getXMLGetSpeedAlertConfig(request);
				break;
			case 60:
				xmlAnswer = this.getXMLGetTrackingConfig(request);
				break;
			case 70:
				xmlAnswer = this.getXMLGetDistanceMeterConfig(request);
				break;

			// EVENT NOTIFICATIONS.
			case 100:
				xmlAnswer = this.getXMLGetNotificationConfig(request);
				break;
			case 101:
				xmlAnswer = this.getXMLGetDigitalInputNotificationConfig(request);
				break;
			case 102:
				xmlAnswer = this.getXMLGetDigitalInputEventConfig(request);
				break;
			case 103:
				xmlAnswer = this.getXMLGetAnalogInputNotificationConfig(request);
				break;
			case 104:
				xmlAnswer = this.getXMLGetOTHERNotificationConfig(request);
				break;
			case 105:
				xmlAnswer = this.getXMLGetDistanceNotificationConfig(request);
				break;

			case 110:
				xmlAnswer = this.getXMLAllNotificationsConfig(request, session);
				break;
			case 111:
				xmlAnswer = this.getXMLAllDigitalInputNotificationsConfig(request, session);
				break;
			case 112:
				xmlAnswer = this.getXMLAllDigitalInputEnabledEvents(request, session);
				break;
			case 113:
				xmlAnswer = this.getXMLAllAnalogInputNotificationsConfig(request, session);
				break;
			case 114:
				xmlAnswer = this.getXMLAllOTHERNotificationsFromASource(request, session);
				break;
			case 115:
				xmlAnswer = this.getXMLAllDistanceNotificationsConfig(request, session);
				break;

			// ADMINISTRATION.
			case 500:
				xmlAnswer = this.getXMLAllowedServices(request, session);
				break;

			// FUEL CONTROL.
			case 700:
				xmlAnswer = this.getXMLGetLastAnalogFuelRead(request);
				break;
			case 701:
				xmlAnswer = this.getXMLFuelReadsWithinInterval(request);
				break;
			case 702:
				xmlAnswer = this.getXMLFuelAlertsWithinInterval(request);
				break;

			}
			return xmlAnswer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE AUTO AUTOANSWER CALL.
	 * 
	 * @param request
	 * @return
	 */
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

			// Llama a la funcional de modificación de autoanswer call.
			result = this.editDeviceAutoAnswerCallProperties(idDevice, enabled, phones, mode);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE CALL.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditCallConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			String phoneToCall = request.getParameter("phoneToCall");
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Llama a la funcional de modificación de call.
			result = this.editDeviceCallProperties(idDevice, enabled, phoneToCall);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE TRACKING.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditTrackingConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;

			GV500TrackingConfig trackingConfig = this.modelDBMethods.getTrackingConfig(idDevice);
			trackingConfig.enabled = enabled;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			Vector usedDigitalInputs = this.modelDBMethods.getAllDeviceAllowedDigitalInputs(idDevice);
			result = this.editDeviceTrackingProperties(idDevice, trackingConfig, usedDigitalInputs);

			// The other modes follow the tracking state.
			GV500StartStopConfig startStopConfig = this.modelDBMethods.getStartStopConfig(idDevice);

			GV500HarshDrivingConfig harshDrivingConfig = this.modelDBMethods.getHarshDrivingConfig(idDevice);
			GV500CrashDetectionConfig crashDetectionConfig = this.modelDBMethods.getCrashDetectionConfig(idDevice);

			if (enabled==1) {
				//Modificar todos los modos: stop and go, harsh driving y crash detection.
				startStopConfig.mode = 1;
				this.editDeviceStartStopProperties(idDevice, startStopConfig);

				harshDrivingConfig.enabled = 1;
				this.editDeviceHarshDrivingProperties(idDevice, harshDrivingConfig);

				crashDetectionConfig.enabled = 1;
				this.editDeviceCrashDetectionProperties(idDevice, crashDetectionConfig);

			} else {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE ALERTA DE VELOCIDAD.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditSpeedAlertConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));

			// Request speed comes in format: speed-units, e.g. 80-KMH.
			String speedText = request.getParameter("speed");
			String[] speedSplit = speedText.split("-");
			int speedToShow = Integer.parseInt(speedSplit[0]);
			String unitsToShow = speedSplit[1];
			int speed = this.getSpeedInKMH(speedToShow, unitsToShow);

			GV500SpeedAlertConfig speedAlertConfig = this.modelDBMethods.getSpeedAlertConfig(idDevice);
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Call to modify the speed alert.
			result = this.editDeviceSpeedAlertProperties(idDevice, enabled, speed, speedAlertConfig, speedToShow, unitsToShow);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * GET TRACKING.
	 * 
	 * @param idDevice
	 * @return
	 */
	public String getXMLDeviceGENERICTrackingConfig(int idDevice) {
		try {
			GV500TrackingConfig track = this.modelDBMethods.getTrackingConfig(idDevice);
			StringBuffer xml = new StringBuffer("<TrackingConfiguration>");
			xml.append("<IdDevice>" + track.idDevice + "</IdDevice>");
			xml.append("<Enabled>" + track.enabled + "</Enabled>");
			xml.append("</TrackingConfiguration>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE IGNITION CONFIG.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditIgnitionAlarmConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Call to modify the enable and other values for the ignition alarm.
			result = this.editDeviceIgnitionProperties(idDevice, enabled);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * MODIFICACIÓN DE MOTOR DISABLE CONFIG.
	 * 
	 * @param request
	 * @return
	 */
	public String getXMLEditMotorDisableConfig(HttpServletRequest request) {
		try {
			String message = "";
			String insertId = "null";
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			int enabled = Integer.parseInt(request.getParameter("enabled"));
			boolean result = false;

			StringBuffer xml = new StringBuffer("<AdminResult>");

			// Call to modify the enable option and other values for the motor disable.
			result = this.editDeviceMotorDisableConfig(idDevice, enabled);

			if (result == true) {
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
			return null;
		}
	}

	/**
	 * GET ALL CONFIG.
	 * 
	 * Returns the following modules: 1- Device config. 2- Services. 3- Basic
	 * notifications. 4- Zone notifications. 5- Route notifications. 6- Distance
	 * notifications. 7- Event reminders. 8- Digital input reminders.
	 * 
	 * @param request
	 * @param session
	 * @return
	 */
	public String getXMLGetAllDeviceConfig(HttpServletRequest request, HttpSession session) {
		try {
			// User.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
			// Device and return string.
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(idDevice);
			StringBuffer xml = new StringBuffer("<AllInfo>");
			StringBuffer aux = null;

			// 1- Device config.
			xml.append("<DeviceConfig>");
			if (privileges.viewBasicConfig) {
				aux = this.getXMLSpeedAlertConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetTrackingConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetLastKeepalive(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
			}

			if (privileges.viewAdvancedConfig) {
				aux = this.getXMLGetIgnitionAlarmConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetMotorDisableConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetCallConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetAutoAnswerCallConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetDistanceMeterConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetStartStopConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLGetMovementAlarmConfig(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLAllDigitalInputEnabledEvents(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
				aux = this.getXMLAllAnalogInputEnabledEvents(idDevice);
				if (aux != null) {
					xml.append(aux);
				}
			}

			if (privileges.reports) {
				aux = this.getXMLExtraReportsForThisCustomer(deviceInfo.clientId, deviceInfo.model);
				if (aux != null) {
					xml.append(aux);
				}
			}
			xml.append("</DeviceConfig>");

			// 2- Services.
			xml.append(this.getXMLAllowedServices(idDevice));

			// 3- 4- 5- 6- 7- Notifications and reminders.
			xml.append(this.getXMLGetAllNotifs(idDevice, userInfo.userId));
			xml.append("</AllInfo>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * GET ALL NOTIFICATIONS AND REMINDERS.
	 * 
	 * @param request
	 * @param session
	 * @return
	 */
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

	/**
	 * GET ALL NOTIFICATIONS AND REMINDERS.
	 * 
	 * @param idDevice
	 * @param userId
	 * @return
	 */
	public StringBuffer getXMLGetAllNotifs(int idDevice, int userId) {
		try {
			// User.
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userId);
			UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userId);
			StringBuffer xml = new StringBuffer("<DeviceNotitications>");
			StringBuffer aux = null;

			if (privileges.configStatusNotif || privileges.configLimitsNotif || privileges.configSecurityNotif) {
				// Basic notifications.
				xml.append("<Basic>");
				aux = this.getXMLAllNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Basic>");
				// Digital input notifications.
				xml.append("<DigitalInputs>");
				aux = this.getXMLAllDigitalInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</DigitalInputs>");
				// Analog input notifications.
				xml.append("<AnalogInputs>");
				aux = this.getXMLAllAnalogInputNotificationsConfig(idDevice, userCompleteInfo.userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</AnalogInputs>");
				// Event reminders.
				xml.append(appManager.devicesAdministration.makeXMLUserEventRemindersForADevice(userCompleteInfo.userId, idDevice));
			}

			if (privileges.configDistanceNotif) {
				// Distance notifications.
				xml.append("<Distance>");
				xml.append("<Partial>");
				aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "PARTIAL");
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Partial>");

				xml.append("<Total>");
				aux = this.getXMLAllDistanceNotificationsConfig(idDevice, userId, "TOTAL");
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Total>");
				xml.append("</Distance>");
			}

			if (privileges.configZoneNotif) {
				// Zone notifications.
				xml.append("<Zones>");
				aux = this.getXMLGetAllZoneDeviceNotificationsConfig(idDevice, userId);
				if (aux != null) {
					xml.append(aux);
				}
				xml.append("</Zones>");

				// Route notifications.
				xml.append("<Routes>");
				aux = this.getXMLGetAllRouteDeviceNotificationsConfig(idDevice, userId);
				if (aux != null) {
					xml.append(aux);
				}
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
