package garnetro;
import branevio.DeviceInfo;
import branevio.GarneTroResultPoint;
import branevio.GarneTroUserInfo;
import branevio.GarneTroUserZone;
import branevio.GenericDeviceWebController;
import branevio.TransactionInfo;
import branevio.TreeGroup;
import branevio.UserAccountPrivileges;
import java.util.ArrayList;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.log4j.Logger;

public class GarneTroAdminDevices {

	/**
	 * GarneTroAppController is used to get access to the dataBaseController
	 * and postgisDBController.
	 */
	GarneTroAppController appManager;

	/**
	 * Class logger for printing debug messages.
	 */
	Logger logger = Logger.getLogger(GarneTroAdminDevices.class);

	/**
	 * Constructor that saves the appManager.
	 * 
	 * @param appManager
	 *            .
	 */
	public GarneTroAdminDevices(GarneTroAppController appManager) {
		this.appManager = appManager;
	}

	/**
	 * Get the basic information of the device from the database.
	 * 
	 * @param deviceId
	 *            .
	 * @return DeviceInfo.
	 */
	public DeviceInfo getDeviceBasicInfo(int deviceId) {
		return appManager.dataBaseController.getDeviceBasicInfo(deviceId);
	}

	/**
	 * Responsible for getting a XML with the request status and time of a
	 * current position request.
	 * 
	 * @param request
	 *            : Contains the request parameter deviceId
	 * @return XML with the request status and time.
	 */
	public String getXMLRequestFindCurrentPosition(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			StringBuffer xml = new StringBuffer(
					"<CurrentPositionRequestStatus>");
			Long compareTime = null;
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			GarneTroResultPoint result = null;
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			result = deviceController.checkIfCurrentPositionIsAvailable(
					deviceId, System.currentTimeMillis() - /* 90 sec */90000L);
			deviceController.releaseResources();
			if (result != null) {
				compareTime = result.time - 1000L;
			} else {
				compareTime = sendGetPositionRequestToDevice(deviceBasicInfo);
			}

			if (compareTime != null) {
				xml.append("<Status>WAIT</Status>");
				xml.append("<TimeSend>" + compareTime + "</TimeSend>");
			} else
				xml.append("<Status>FAIL</Status>");
			xml.append("</CurrentPositionRequestStatus>");
			return xml.toString();
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Responsible for get the answer of the deviceController editDeviceParameter to
	 * modify the attributes of the device.
	 * 
	 * @param request
	 *            : Contains the request parameter deviceId
	 * @param session
	 * @return The answer of the device controller.
	 */
	public String getXMLEditDeviceSpecificConfig(HttpServletRequest request,
			HttpSession session) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			String answer = deviceController.editDeviceParameter(request,
					session, deviceId);
			deviceController.releaseResources();
			return answer;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Responsible for get the answer of the deviceController getConfig to get the
	 * information attributes of the device.
	 * 
	 * @param request
	 *            : Contains the request parameter deviceId
	 * @param session
	 * @return The configuration returned by the device controller.
	 */

	public String getXMLReadDeviceSpecificConfig(HttpServletRequest request,
			HttpSession session) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			logger.debug("EL MODEL EN 2100 ES " + deviceBasicInfo.model);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			String answer = deviceController.getConfig(request, session,
					deviceId);
			deviceController.releaseResources();
			return answer;
		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Responsible for generating the XML response for the lastPosition of all the
	 * devices within a group.
	 * 
	 * @param request
	 *            : Contains the request parameter groupId indicating the group to
	 *            get the devices.
	 * @param session
	 * @return XML response for the lastPosition of all the devices within a group.
	 */
	public String getXMLFindLastPositionOfAllDevicesInAGroup(
			HttpServletRequest request, HttpSession session) {
		try {
			int groupId = Integer.parseInt(request.getParameter("groupId"));

			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			if (privileges == null)
				return null;
			userCompleteInfo.setPrivileges(privileges);

			TreeGroup groupInfo = appManager.dataBaseController
					.getGroupBasicInfo(groupId);

			if (groupInfo.clientId != userCompleteInfo.clientInfo.clientId) {
				return null;
			}

			int minutesAgo = Integer.parseInt(request
					.getParameter("selectedInterval"));

			Vector devicesAllowedInThatGroup = getUserAllowedDevicesOfAGroup(
					userCompleteInfo, groupId);
			StringBuffer xml = new StringBuffer();
			xml.append("<MassiveLastKnownPositionQuery>");
			for (int i = 0; i < devicesAllowedInThatGroup.size(); i++) {
				try {
					StringBuffer aux = new StringBuffer();
					aux.append("<DeviceInfoAndPosition>");
					DeviceInfo deviceBasicInfo = (DeviceInfo) (DeviceInfo) devicesAllowedInThatGroup
							.elementAt(i);

					aux.append(makeXMLDeviceBasicInfo(deviceBasicInfo));

					GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
					deviceController
							.setDeviceDistributionGroup(deviceBasicInfo);
					String answer = deviceController.getXMLLastKnownPosition(
							deviceBasicInfo.idDevice, minutesAgo);
					deviceController.releaseResources();

					if (answer != null)
						aux.append(answer);

					aux.append("</DeviceInfoAndPosition>");
					xml.append(aux);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			xml.append("</MassiveLastKnownPositionQuery>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Responsible for generating the XML response for a list of units that are near
	 * a position
	 * 
	 * @param request
	 *            : parameters groupId, maxTime, maxDistance, latitude, longitude.
	 * @param session
	 * @return XML response with the last known position of the devices in the group.
	 */
	public String getXMLFindNearbyUnitsFromAllDevicesInAGroup(
			HttpServletRequest request, HttpSession session) {
		try {
			int groupId = Integer.parseInt(request.getParameter("groupId"));
			int minutesAgo = Integer.parseInt(request.getParameter("maxTime"));
			// parsed only to validate the request; the values are not used
			Integer.parseInt(request.getParameter("maxDistance"));
			Float.parseFloat(request.getParameter("latitude"));
			Float.parseFloat(request.getParameter("longitude"));

			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			if (privileges == null)
				return null;
			userCompleteInfo.setPrivileges(privileges);

			TreeGroup groupInfo = appManager.dataBaseController
					.getGroupBasicInfo(groupId);

			if (groupInfo.clientId != userCompleteInfo.clientInfo.clientId) {
				return null;
			}

			Vector devicesAllowedInThatGroup = getUserAllowedDevicesOfAGroup(
					userCompleteInfo, groupId);
			StringBuffer xml = new StringBuffer();
			xml.append("<MassiveLastKnownPositionQuery>");

			for (int i = 0; i < devicesAllowedInThatGroup.size(); i++) {
				try {
					StringBuffer aux = new StringBuffer();
					aux.append("<DeviceInfoAndPosition>");
					DeviceInfo deviceBasicInfo = (DeviceInfo) (DeviceInfo) devicesAllowedInThatGroup
							.elementAt(i);
					aux.append(makeXMLDeviceBasicInfo(deviceBasicInfo));

					GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
					deviceController
							.setDeviceDistributionGroup(deviceBasicInfo);
					String answer = deviceController.getXMLLastKnownPosition(
							deviceBasicInfo.idDevice, minutesAgo);
					deviceController.releaseResources();

					if (answer != null)
						aux.append(answer);

					aux.append("</DeviceInfoAndPosition>");
					xml.append(aux);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			xml.append("</MassiveLastKnownPositionQuery>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the last know position from devices in the client account within the
	 * selected interval.
	 * 
	 * @param request
	 * @param session
	 * @return Last know position of the devices selected by the user
	 */
	public String getXMLFindLastPositionOfTHISDevices(
			HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			if (privileges == null)
				return null;
			userCompleteInfo.setPrivileges(privileges);

			if (!userCompleteInfo.privileges.findNow) {
				return null;
			}

			String devices = request.getParameter("devices");

			String[] devicesSplitted = devices.split(":");
			Vector devicesBasicInfo = new Vector<>();
			Vector allowedDevices = appManager.dataBaseController
					.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
			if (!userCompleteInfo.accessToAllDevices) {
				allowedDevices = appManager.dataBaseController
						.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
			}

			// Get the information of every device
			for (int i = 0; i < devicesSplitted.length; i++) {
				try {
					int id = Integer.parseInt(devicesSplitted[i]);
					DeviceInfo deviceInfo = appManager.dataBaseController
							.getDeviceBasicInfo(id);
					if (deviceInfo != null) {
						if (userCompleteInfo.clientInfo.clientId == deviceInfo.clientId) {
							if (userCompleteInfo.accessToAllDevices) {
								devicesBasicInfo.addElement(deviceInfo);
							} else {
								if (allowedDevices.contains(deviceInfo.idDevice))
									devicesBasicInfo.addElement(deviceInfo);
							}
						}
					}
				} catch (Exception e) {
				}
			}
			int minutesAgo = Integer.parseInt(request
					.getParameter("selectedInterval"));

			StringBuffer xml = new StringBuffer();
			xml.append("<MassiveLastKnownPositionQuery>");
			for (int i = 0; i < devicesBasicInfo.size(); i++) {
				try {
					StringBuffer aux = new StringBuffer();
					aux.append("<DeviceInfoAndPosition>");
					DeviceInfo deviceBasicInfo = (DeviceInfo) (DeviceInfo) devicesBasicInfo
							.elementAt(i);
					aux.append(makeXMLDeviceBasicInfo(deviceBasicInfo));
					GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
					deviceController.setDeviceDistributionGroup(deviceBasicInfo);
					String answer = deviceController.getXMLLastKnownPosition(
							deviceBasicInfo.idDevice, minutesAgo);
					deviceController.releaseResources();

					if (answer != null)
						aux.append(answer);

					aux.append("</DeviceInfoAndPosition>");
					xml.append(aux);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			xml.append("</MassiveLastKnownPositionQuery>");
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the list of devices allowed for the user and convert to xml string.
	 * 
	 * @param request
	 *            : not require.
	 * @param session
	 *            .
	 * @return String with the list of devices allowed.
	 */
	public String getXMLAllowedDevicesForAUser(HttpServletRequest request,
			HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");

			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			if (privileges == null)
				return null;
			userCompleteInfo.setPrivileges(privileges);
			ArrayList<DeviceInfo> allowed;
			if (userInfo.adminLoggedAsUser || userCompleteInfo.accessToAllDevices)
				allowed = appManager.dataBaseController
						.getCustomerDevices(userCompleteInfo.clientInfo.clientId);
			else
				allowed = appManager.dataBaseController
						.getAllowedDevicesForAUser(userInfo.userId);

			return (makeXMLMultipleDeviceBasicInfo(allowed).toString());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the count of devices allowed to the user.
	 * 
	 * @param request
	 *            : not require.
	 * @param session
	 * @return Number of devices allowed, 0 on error.
	 */
	public int getCountAllowedDevicesForAUser(HttpServletRequest request,
			HttpSession session) {
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			if (privileges == null)
				return 0;
			userCompleteInfo.setPrivileges(privileges);
			int count = 0;
			if (userInfo.adminLoggedAsUser || userCompleteInfo.accessToAllDevices)
				count = appManager.dataBaseController
						.getCountCustomerDevices(userCompleteInfo.clientInfo.clientId);
			else
				count = appManager.dataBaseController
						.getCountAllowedDevicesForAUser(userInfo.userId);
			return (count);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Check if the position of a device is available.
	 * 
	 * @param request
	 *            : Contains the request parameters deviceId indicating the the id
	 *            of the device that needs to be verified.
	 * @return XML with the current or last known position of the device.
	 */
	public String getXMLCheckIfPositionIsAvailable(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));

			// Validate if true is Find Now Query and Fals is Last Know position
			// query
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			boolean findNow = Boolean.parseBoolean(request
					.getParameter("findnow"));

			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);

			if (findNow) {
				logger.debug("ENTRA A PEDIR POSICION ACTUAL");
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				String answer = deviceController
						.getXMLCheckIfCurrentPositionIsAvailable(request);
				deviceController.releaseResources();
				return answer;

			}

			int minutesAgo = Integer.parseInt(request
					.getParameter("selectedInterval"));

			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			String answer = deviceController.getXMLLastKnownPosition(deviceId,
					minutesAgo);
			deviceController.releaseResources();
			return answer;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * Sends a position request to the device.
	 * 
	 * @param deviceInfo
	 * @return The send time of the request, or null if it could not be sent.
	 */
	public Long sendGetPositionRequestToDevice(DeviceInfo deviceInfo) {
		try {
			TransactionInfo transactionInfo = null;
			logger.debug("El deviceinfo es " + deviceInfo);
			logger.debug("El deviceinfo model es " + deviceInfo.modelName);
			GenericDeviceWebController deviceController = getDeviceController(deviceInfo.model);
			deviceController.setDeviceDistributionGroup(deviceInfo);
			transactionInfo = deviceController
					.sendPositionRequestToDevice(deviceInfo);
			deviceController.releaseResources();

			if (transactionInfo == null)
				return null;
			else
				return transactionInfo.sendTime;

		} catch (Exception e) {
			logger.error("Exception", e);
			return null;
		}
	}

	/**
	 * @param idPlace
	 *            -- Place id to be modified
	 * @param name
	 *            -- Place name
	 * @param latitude
	 *            -- Place latitude
	 * @param longitude
	 *            -- Place longitude
	 * @param icon
	 *            -- Place icon to be saved
	 * @return
	 */
	public boolean editUserPlace(String idPlace, String name, String latitude,
			String longitude, String icon) {
		return appManager.dataBaseController.editUserPlace(idPlace, name,
				latitude, longitude, icon);
	}

	/**
	 * Get All user places
	 * 
	 * @param userId
	 * @return
	 */
	public Vector getAllUserPlaces(int userId) {
		return appManager.dataBaseController.getAllUserPlaces(userId);
	}

	/**
	 * Gets the zone basic information.
	 * 
	 * @param zoneId
	 * @param completeInfo
	 *            if true this method will load the polygon coordinates of the zone.
	 * @return
	 */
	public GarneTroUserZone getZoneInfo(int zoneId, boolean completeInfo) {
		GarneTroUserZone aux = appManager.dataBaseController
				.getUserZoneInfo(zoneId);
		if (aux == null)
			return null;
		if (completeInfo)
			if (aux.isSpecialZone) {
				String polygonWithOutFormat = appManager.postgisDBController
						.getSpecialZone(aux.idSpecialZone);
				aux.setPolygonCoordinates(polygonWithOutFormat);
				aux.setPolygonInXML(polygonWithOutFormat);
			}
		return aux;
	}

	/**
	 * Gets a buffer of a geo zone
	 * 
	 * @param coordinates
	 *            The polyline to generate the buffer zone.
	 * @param radius
	 *            The radius to be used to generate the buffer zone.
	 * @return The coordinates of the buffer zone in xml format.
	 */
	public String getBufferZoneFromPolyLine(String coordinates, int radius) {
		try {
			String polygonWithoutFormat = appManager.postgisDBController
					.generateBufferFromPolyLine(coordinates, radius);
			String bufferCoordinates = getPolygonXML(polygonWithoutFormat);
			return bufferCoordinates;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Get the polygon in a XML structure with the outer and inner rings.
	 * 
	 * @param stringPolygon
	 * @return
	 */
	public String getPolygonXML(String stringPolygon) {

		try {
			String xmlPolygon = "<Polygon>";
			stringPolygon = stringPolygon.replace("POLYGON(", "");
			String[] separateCoordinates = stringPolygon.split("\\)");
			for (int i = 0; i < separateCoordinates.length; i++) {
				separateCoordinates[i] = separateCoordinates[i].replace(",(",
						"");
				separateCoordinates[i] = separateCoordinates[i].replace("(", "");
				separateCoordinates[i] = separateCoordinates[i].replace(")", "");

				if (i == 0)
					xmlPolygon += "<OuterRing>" + separateCoordinates[i]
							+ "</OuterRing>";
				else
					xmlPolygon += "<InnerRing>" + separateCoordinates[i]
							+ "</InnerRing>";
			}
			xmlPolygon += "</Polygon>";
			return xmlPolygon;
		} catch (Exception e) {
			return "";
		}

		
	}

	public String getXMLGetBufferFromPolyLine(HttpServletRequest request) {
		try {
			Float radius = Float.parseFloat(request.getParameter("radius"));
			String polyline = request.getParameter("polyline");

			StringBuffer xml = new StringBuffer();
			String buffer = getBufferZoneFromPolyLine(polyline, Math.round(radius));
			if (buffer == null)
				return null;
			xml.append(buffer);
			return xml.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param idPlace
	 *            -- Place id
	 * @return
	 */
	public GarneTroUserPlace getUserPlaceInfo(String idPlace) {
		return appManager.dataBaseController.getUserPlaceInfo(idPlace);
	}

	/**
	 * Gets the zones that belongs to the user.
	 * 
	 * @param userId
	 * @param getCompleteInfo
	 *            if true this method will load the polygon coordinates of the zones.
	 * @return
	 */
	public Vector getAllUserZones(int userId, boolean getCompleteInfo) {
		try {
			Vector allUserZones = appManager.dataBaseController
					.getAllUserZones(userId);
			GarneTroUserZone aux = null;
			if (getCompleteInfo)
				for (int i = 0; i < allUserZones.size(); i++) {
					aux = (GarneTroUserZone) allUserZones.elementAt(i);
					if (aux.isSpecialZone) {
						String polygonWithOutFormat = appManager.postgisDBController
								.getSpecialZone(aux.idSpecialZone);
						aux.setPolygonCoordinates(polygonWithOutFormat);
						aux.setPolygonInXML(polygonWithOutFormat);
					}
				}
			return allUserZones;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Gets the shared zones for a given user.
	 * 
	 * @param userId
	 * @param getCompleteInfo
	 *            if true this method will load the polygon coordinates of the zones.
	 * @return
	 */
	public Vector getAllSharedZonesForThisUser(int userId, boolean getCompleteInfo) {
		try {
			Vector sharedZones = appManager.dataBaseController.getAllSharedZonesForThisUser(userId);
			GarneTroUserZone aux = null;
			if (getCompleteInfo)
				for (int i = 0; i < sharedZones.size(); i++) {
					aux = (GarneTroUserZone) sharedZones.elementAt(i);
					if (aux.isSpecialZone) {
						String polygonWithOutFormat = appManager.postgisDBController
								.getSpecialZone(aux.idSpecialZone);
						aux.setPolygonCoordinates(polygonWithOutFormat);
						aux.setPolygonInXML(polygonWithOutFormat);
					}
				}
			return sharedZones;
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetZoneDeviceZoneNotificationConfig(
			HttpServletRequest request) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			String answer = deviceController
					.getXMLGetDeviceZoneNotificationConfig(request);
			deviceController.releaseResources();
			return answer;
		} catch (Exception e) {
			return null;
		}
	}

	public String getXMLGetAllZoneDeviceNotificationsConfig(
			HttpServletRequest request, HttpSession session) {
		try {
			int idDevice = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			String answer = deviceController
					.getXMLGetAllZoneDeviceNotificationsConfig(request, session);
			deviceController.releaseResources();
			return answer;
		} catch (Exception e) {
			return null;
		}
	}

}
