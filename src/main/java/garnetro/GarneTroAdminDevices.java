/*
 * Serves the tracking web front end's requests for devices, zones, routes, group trees, reminders,
 * alerts, drivers, convoys and billing. Each handler turns HTTP parameters and the session's
 * "userInfo" into calls on the main database, PostGIS, a per-model device controller or a payment
 * gateway, and answers with an XML string or with JSON written to the response. Device-specific
 * work goes through getDeviceController, and every caller then sets the distribution group, makes
 * its call and releases resources, in that order. Shapes live in PostGIS while their basic rows
 * live in the main database, so stores and deletes touch both stores and undo the first step when
 * the second fails. Device and zone group trees are built recursively from parent and child rows
 * and cut down to what the user may see.
 */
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
import branevio.ExternalMap;
import dalvaRia.DalvaRiaSpecificDeviceWebController;
import calvitro.SMARTONESpecificDeviceWebController;
import micron.at.ATSpecificDeviceWebController;
import micron.at3g.AT3GSpecificDeviceWebController;
import oigo.ar2g.AR2GSpecificDeviceWebController;
import syrivia.MG2GSpecificDeviceWebController;
import mivanex.GL200SpecificDeviceWebController;
import aldedor.GL300SpecificDeviceWebController;
import melvabex.GL300MSpecificDeviceWebController;
import mirivio.GL300WSpecificDeviceWebController;
import selrolor.GL320MSpecificDeviceWebController;
import cyradex.GL500MSpecificDeviceWebController;
import alvano.GL50MSpecificDeviceWebController;
import mivevel.GMT100SpecificDeviceWebController;
import selrador.GV300SpecificDeviceWebController;
import mitaro.GV500SpecificDeviceWebController;
import privevia.GV500MSpecificDeviceWebController;
import evsatia.GV55SpecificDeviceWebController;
import norlalin.GV75MSpecificDeviceWebController;
import daldetec.GV75WSpecificDeviceWebController;
import mironia.MU201SpecificDeviceWebController;
import torlevik.TT8750PLUSSpecificDeviceWebController;
import gardavan.TT8850SpecificDeviceWebController;
import elmevio.TT9500SpecificDeviceWebController;
import zaltebex.ST300SpecificDeviceWebController;
import elronex.ST4340SpecificDeviceWebController;
import obvono.ST4500SpecificDeviceWebController;
import rallarex.ST4940SpecificDeviceWebController;
import zenlato.ST4950SpecificDeviceWebController;
import renvozo.fm1120.FM1120SpecificDeviceWebController;
import garroria.ZB10XSpecificDeviceWebController;
import branevio.AdminService;
import branevio.AdminServiceStatus;
import branevio.OperationResult;
import branevio.TreeDevice;
import branevio.DeviceEventReminder;
import branevio.GarneTroUserRoute;
import branevio.CustomerMessage;
import branevio.EmergencyAlert;
import java.util.Calendar;
import java.util.TimeZone;
import branevio.DeviceFailure;
import java.text.SimpleDateFormat;
import java.util.Objects;
import elverix.payments.GenericPaymentInfo;
import elverix.payments.GenericPaymentsDBController;
import elverix.payments.GenericTokenGenerator;
import branevio.BillingPlan;
import branevio.ClientInfo;
import branevio.CustomerPaymentMethod;
import branevio.Driver;
import com.google.gson.Gson;
import java.io.PrintWriter;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import branevio.ConvoyInfo;
import com.elverix.api.APIMethods;
import com.elverix.api.GenericLocationInfo;

/**
 * One instance holds only the application controller and a logger, so it carries no per-request
 * state; only the two geofence edit methods are synchronized on it.
 */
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
		// Thin pass-through used by the per-device handlers to learn the model number that
		// getDeviceController switches on before anything device-specific can run.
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
			// A missing or non-numeric deviceId throws NumberFormatException here, which the catch
			// turns into a logged error and a null answer.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			StringBuffer xml = new StringBuffer(
					"<CurrentPositionRequestStatus>");
			Long compareTime = null;
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			// A model with no case in getDeviceController yields null, so the next call throws and
			// the request ends in the catch with a null answer.
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			GarneTroResultPoint result = null;
			// The controller must know the device's distribution group before it can query or
			// command that device, so this call always precedes the real work.
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			// Accepts any fix newer than 90 000 ms before now; if one exists there is no need to
			// wake the device for a fresh position.
			result = deviceController.checkIfCurrentPositionIsAvailable(
					deviceId, System.currentTimeMillis() - /* 90 sec */90000L);
			// Resources are released before branching because sendGetPositionRequestToDevice
			// builds and releases its own separate controller.
			deviceController.releaseResources();
			if (result != null) {
				// TimeSend is put one second before the fix already found; for a fix at time 1 000
				// 000 it becomes 999 000, so that fix counts as newer than TimeSend.
				compareTime = result.time - 1000L;
			} else {
				// No recent fix: a position request goes to the device and its send time becomes
				// TimeSend; null here means the request could not be sent.
				compareTime = sendGetPositionRequestToDevice(deviceBasicInfo);
			}

			// WAIT with a TimeSend tells the client a position is on its way after that time; FAIL
			// is written only when no time could be obtained.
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
			// The deviceId parameter decides which controller edits the device; the controller
			// reads the remaining edit parameters from the same request and session.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			// The controller builds the whole answer, and that string is returned unchanged to the
			// caller.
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
			// Same controller pattern as the edit handler, but asking the controller for the
			// device's stored configuration instead of changing it.
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
			logger.debug("EL MODEL EN 2100 ES " + deviceBasicInfo.model);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			// getConfig reads any further parameters it needs from the request and session passed
			// through.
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
			// groupId must parse; a missing value ends in the catch, which returns null without
			// logging.
			int groupId = Integer.parseInt(request.getParameter("groupId"));

			// The session object only supplies the user id; the full user record and privileges
			// are reloaded from the database below.
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			// A user whose privileges cannot be loaded gets no answer at all.
			if (privileges == null)
				return null;
			userCompleteInfo.setPrivileges(privileges);

			TreeGroup groupInfo = appManager.dataBaseController
					.getGroupBasicInfo(groupId);

			// The group must belong to the user's client; a foreign group id returns null, and an
			// unknown id (null groupInfo) throws into the catch.
			if (groupInfo.clientId != userCompleteInfo.clientInfo.clientId) {
				return null;
			}

			// selectedInterval is a number of minutes handed to each controller to bound how old a
			// last known position may be.
			int minutesAgo = Integer.parseInt(request
					.getParameter("selectedInterval"));

			// Collects devices from the group and all its subgroups, then keeps only those this
			// user may see.
			Vector devicesAllowedInThatGroup = getUserAllowedDevicesOfAGroup(
					userCompleteInfo, groupId);
			StringBuffer xml = new StringBuffer();
			xml.append("<MassiveLastKnownPositionQuery>");
			for (int i = 0; i < devicesAllowedInThatGroup.size(); i++) {
				// Each device has its own try so one failing device drops only its own element;
				// aux is appended to xml last, so no half-built element leaks out.
				try {
					StringBuffer aux = new StringBuffer();
					aux.append("<DeviceInfoAndPosition>");
					DeviceInfo deviceBasicInfo = (DeviceInfo) devicesAllowedInThatGroup
							.elementAt(i);

					// Basic device info always opens the element, so the client can list a device
					// even when no position comes back.
					aux.append(makeXMLDeviceBasicInfo(deviceBasicInfo));

					GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
					deviceController
							.setDeviceDistributionGroup(deviceBasicInfo);
					// Asks for the last position no older than minutesAgo; the controller returns
					// an XML fragment or null.
					String answer = deviceController.getXMLLastKnownPosition(
							deviceBasicInfo.idDevice, minutesAgo);
					deviceController.releaseResources();

					// A null answer leaves a DeviceInfoAndPosition element that holds only the
					// basic device info.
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
			// Any failure before or after the loop, such as a missing session user, yields null
			// with no logging.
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
			// groupId and maxTime drive the query; maxTime plays the role that selectedInterval
			// plays in the group query above.
			int groupId = Integer.parseInt(request.getParameter("groupId"));
			int minutesAgo = Integer.parseInt(request.getParameter("maxTime"));
			// parsed only to validate the request; the values are not used
			Integer.parseInt(request.getParameter("maxDistance"));
			Float.parseFloat(request.getParameter("latitude"));
			Float.parseFloat(request.getParameter("longitude"));

			// The rest follows the same checks as the group query: reload user, require
			// privileges, require the group to belong to the user's client.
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

			// Device selection and the per-device loop are the same as in the last-position group
			// query, with maxTime as the age limit.
			Vector devicesAllowedInThatGroup = getUserAllowedDevicesOfAGroup(
					userCompleteInfo, groupId);
			StringBuffer xml = new StringBuffer();
			xml.append("<MassiveLastKnownPositionQuery>");

			for (int i = 0; i < devicesAllowedInThatGroup.size(); i++) {
				// A failing device is logged and skipped; the other devices still reach the
				// answer.
				try {
					StringBuffer aux = new StringBuffer();
					aux.append("<DeviceInfoAndPosition>");
					DeviceInfo deviceBasicInfo = (DeviceInfo) devicesAllowedInThatGroup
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
			// Any outer failure, including a malformed number among the parsed parameters, returns
			// null.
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

			// Only users with the findNow privilege may query a hand-picked list of devices.
			if (!userCompleteInfo.privileges.findNow) {
				return null;
			}

			String devices = request.getParameter("devices");

			// devices is a colon-separated list of ids, for example "12:40:7"; a missing parameter
			// throws and ends in a null answer.
			String[] devicesSplitted = devices.split(":");
			Vector devicesBasicInfo = new Vector<>();
			// Ids of devices granted to this user; the list is consulted only for users without
			// access to all devices.
			Vector allowedDevices = appManager.dataBaseController
					.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
			if (!userCompleteInfo.accessToAllDevices) {
				allowedDevices = appManager.dataBaseController
						.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
			}

			// Get the information of every device
			for (int i = 0; i < devicesSplitted.length; i++) {
				// Each id is handled alone: a non-numeric id or failed lookup is skipped silently
				// and does not abort the request.
				try {
					int id = Integer.parseInt(devicesSplitted[i]);
					DeviceInfo deviceInfo = appManager.dataBaseController
							.getDeviceBasicInfo(id);
					if (deviceInfo != null) {
						// A device from another client is never added, even for users with access
						// to all devices.
						if (userCompleteInfo.clientInfo.clientId == deviceInfo.clientId) {
							if (userCompleteInfo.accessToAllDevices) {
								devicesBasicInfo.addElement(deviceInfo);
							} else {
								// Users without full access also need the device id in their
								// granted list.
								if (allowedDevices.contains(deviceInfo.idDevice))
									devicesBasicInfo.addElement(deviceInfo);
							}
						}
					}
				} catch (Exception e) {
				}
			}
			// selectedInterval is read only after the device list is built; if it is missing the
			// whole request returns null.
			int minutesAgo = Integer.parseInt(request
					.getParameter("selectedInterval"));

			StringBuffer xml = new StringBuffer();
			xml.append("<MassiveLastKnownPositionQuery>");
			// Same per-device XML loop as the group queries, over the devices that passed the
			// checks above.
			for (int i = 0; i < devicesBasicInfo.size(); i++) {
				try {
					StringBuffer aux = new StringBuffer();
					aux.append("<DeviceInfoAndPosition>");
					DeviceInfo deviceBasicInfo = (DeviceInfo) devicesBasicInfo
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
			// An administrator logged in as the user, or a user with full access, sees every
			// device of the client; anyone else sees only the granted ones.
			if (userInfo.adminLoggedAsUser || userCompleteInfo.accessToAllDevices)
				allowed = appManager.dataBaseController
						.getCustomerDevices(userCompleteInfo.clientInfo.clientId);
			else
				allowed = appManager.dataBaseController
						.getAllowedDevicesForAUser(userInfo.userId);

			// makeXMLMultipleDeviceBasicInfo wraps the list in a Devices element; a null list
			// makes it return null, and toString on that throws into the catch.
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
		// Uses the same branch as getXMLAllowedDevicesForAUser so the count matches the list that
		// method would return.
		try {
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session
					.getAttribute("userInfo");
			GarneTroUserInfo userCompleteInfo = appManager.dataBaseController
					.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = appManager.dataBaseController
					.getUserPrivileges(userInfo.userId);
			// Missing privileges and any exception both read as zero devices, so callers cannot
			// tell an error from an empty account.
			if (privileges == null)
				return 0;
			userCompleteInfo.setPrivileges(privileges);
			int count = 0;
			// The count comes from a counting query rather than from the list, so
			// getXMLGetInitialData can test the size before loading the list.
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
			// Boolean.parseBoolean gives false for a missing or unrecognised findnow value, so the
			// last-known-position path is the default.
			boolean findNow = Boolean.parseBoolean(request
					.getParameter("findnow"));

			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);

			// The find-now path hands the whole request to the controller, which reads its own
			// parameters and builds the answer.
			if (findNow) {
				logger.debug("ENTRA A PEDIR POSICION ACTUAL");
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				String answer = deviceController
						.getXMLCheckIfCurrentPositionIsAvailable(request);
				deviceController.releaseResources();
				return answer;

			}

			// selectedInterval is needed only on the last-known path; a missing value there ends
			// in the catch and a null answer.
			int minutesAgo = Integer.parseInt(request
					.getParameter("selectedInterval"));

			// The distribution group is set on this path too, just before the query, as on the
			// find-now path.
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
			// Logs the DeviceInfo and model name before the controller is chosen, which helps
			// trace a model with no controller case.
			logger.debug("El deviceinfo es " + deviceInfo);
			logger.debug("El deviceinfo model es " + deviceInfo.modelName);
			// Chosen by the numeric model, the same way as every other device call in this class.
			GenericDeviceWebController deviceController = getDeviceController(deviceInfo.model);
			deviceController.setDeviceDistributionGroup(deviceInfo);
			// The controller sends the request and reports what it did as a TransactionInfo, or
			// null if nothing was sent.
			transactionInfo = deviceController
					.sendPositionRequestToDevice(deviceInfo);
			deviceController.releaseResources();

			// Only the send time is kept; callers use it as the point after which a fresh position
			// counts as an answer.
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
		// Pass-through with no ownership check of its own; getXMLInfoEditUserPlace calls
		// isOwnPlace before reaching it.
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
		// Returns the places stored for one user id as a Vector of GarneTroUserPlace, as
		// getXMLGetAllUserPlaces reads them.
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
		// The basic row gives name, color, type and, for circular zones, center and radius; null
		// means the zone does not exist.
		GarneTroUserZone aux = appManager.dataBaseController
				.getUserZoneInfo(zoneId);
		if (aux == null)
			return null;
		// Only polygon zones need PostGIS; circular zones already carry their geometry in the
		// basic row.
		if (completeInfo)
			if (aux.isSpecialZone) {
				// The polygon comes back as text from PostGIS, and the same string feeds both the
				// coordinate setter and the XML setter.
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
			// PostGIS builds a polygon around the polyline at the given radius; the text is then
			// split into rings by getPolygonXML.
			String polygonWithoutFormat = appManager.postgisDBController
					.generateBufferFromPolyLine(coordinates, radius);
			// Any failure, including a null from PostGIS reaching getPolygonXML, ends as null here
			// or as an empty string from getPolygonXML.
			return getPolygonXML(polygonWithoutFormat);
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
			// Polygon text "POLYGON((1 2,3 4),(5 6,7 8))" becomes "(1 2,3 4),(5 6,7 8))" once the
			// prefix is removed.
			stringPolygon = stringPolygon.replace("POLYGON(", "");
			// Splitting on ")" then gives "(1 2,3 4" and ",(5 6,7 8"; the trailing empty strings
			// are dropped by String.split.
			String[] separateCoordinates = stringPolygon.split("\\)");
			for (int i = 0; i < separateCoordinates.length; i++) {
				// Inner rings start with ",(", which is removed first so no stray comma is left
				// before the coordinates.
				separateCoordinates[i] = separateCoordinates[i].replace(",(",
						"");
				separateCoordinates[i] = separateCoordinates[i].replace("(", "");
				separateCoordinates[i] = separateCoordinates[i].replace(")", "");

				// The first piece is the outer ring "1 2,3 4"; every later piece, such as "5 6,7
				// 8", becomes an InnerRing.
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
			// A null or unexpected input returns an empty string rather than null, so callers
			// appending it add nothing.
			return "";
		}

		
	}

	public String getXMLGetBufferFromPolyLine(HttpServletRequest request) {
		try {
			// radius may be fractional; it is rounded to whole units before the buffer is built,
			// so 12.6 becomes 13.
			Float radius = Float.parseFloat(request.getParameter("radius"));
			String polyline = request.getParameter("polyline");

			StringBuffer xml = new StringBuffer();
			// polyline is passed through as given; getBufferZoneFromPolyLine turns it into the
			// buffer polygon's XML.
			String buffer = getBufferZoneFromPolyLine(polyline, Math.round(radius));
			// A null buffer means PostGIS failed, and the handler then answers null rather than an
			// empty document.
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
		// Looks up one place by its id string; isOwnPlace and getXMLGetUserPlaceInfo both rely on
		// this lookup.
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
			// Zones owned by the user, as a Vector of GarneTroUserZone, without geometry from
			// PostGIS.
			Vector allUserZones = appManager.dataBaseController
					.getAllUserZones(userId);
			GarneTroUserZone aux = null;
			// With complete info each polygon zone gets its PostGIS polygon attached; circular
			// zones are left as loaded.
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
			// The same Vector is returned with its zones filled in place; a failure returns null,
			// which callers that call size() on it turn into an exception.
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
			// Zones shared with this user by others, loaded the same way as the user's own zones.
			Vector sharedZones = appManager.dataBaseController.getAllSharedZonesForThisUser(userId);
			GarneTroUserZone aux = null;
			// Geometry is attached only on request, exactly as in getAllUserZones.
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
			// The device id picks the controller; the controller reads the zone parameters from
			// the request itself.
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
			// Same controller pattern, but the controller also receives the session to build the
			// list of all zone notifications for the device.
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



    public String getXMLGetAllUserPlaces(HttpServletRequest request,
                                         HttpSession session) {
        try {
            StringBuffer xml = new StringBuffer();
            // Places are always those of the session user; no user id is taken from the request.
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            xml.append("<UserPlaces>");
            Vector userPlaces = this.getAllUserPlaces(auxUser.userId);
            GarneTroUserPlace place = null;
            // Each place becomes a UserPlace element; a null latitude or longitude throws and
            // makes the whole answer null.
            for (int i = 0; i < userPlaces.size(); i++) {
                place = (GarneTroUserPlace)userPlaces.elementAt(i);
                xml.append("<UserPlace>");
                xml.append("<IdPlace>" + place.placeId + "</IdPlace>");
                xml.append("<Name>" + place.name + "</Name>");
                xml.append("<Latitude>" + place.latitude.toString() +
                           "</Latitude>");
                xml.append("<Longitude>" + place.longitude.toString() +
                           "</Longitude>");
                xml.append("<Icon>" + place.icon + "</Icon>");
                xml.append("</UserPlace>");
            }
            xml.append("</UserPlaces>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds one Zone element; the circle fields, or the polygon XML, are added only when
     * completeInfo is true.
     */
    public StringBuffer makeZoneXML(GarneTroUserZone zone,
                                    boolean completeInfo) {
        try {
            StringBuffer xml = new StringBuffer("<Zone>");
            xml.append("<IdZone>" + zone.idZone + "</IdZone>");
            xml.append("<IdUser>" + zone.idUser + "</IdUser>");
            xml.append("<Name>" + zone.name + "</Name>");
            xml.append("<Color>" + zone.color + "</Color>");
            // The IsRoute element carries zone.type as stored, so the client distinguishes route
            // corridors from plain zones by it.
            xml.append("<IsRoute>" + zone.type + "</IsRoute>");
            // ParentId is always 0 here; makeZoneXMLForTree is used where the real tree parent is
            // needed.
            xml.append("<ParentId><![CDATA[0]]></ParentId>");
            // Polygon zones are marked 1 and carry polygonInXML, which is only filled when the
            // zone was loaded with complete info.
            if (zone.isSpecialZone) {
                xml.append("<IsSpecial>" + 1 + "</IsSpecial>");
                if (completeInfo) {
                    xml.append(zone.polygonInXML);
                }
            }
            else {
                // Circular zones are marked 0 and carry center, radius and the radius in the units
                // the user picked.
                xml.append("<IsSpecial>" + 0 + "</IsSpecial>");
                if (completeInfo) {
                    // toString on a null latitude, longitude or radius throws, and the method then
                    // returns null.
                    xml.append("<Latitude>" + zone.latitude.toString() +
                               "</Latitude>");
                    xml.append("<Longitude>" + zone.longitude.toString() +
                               "</Longitude>");
                    xml.append("<Radius>" + zone.radius.toString() +
                               "</Radius>");
                    xml.append("<RadiusToShow>" + zone.radiusToShow +
                               "</RadiusToShow>");
                    xml.append("<UnitsToShow><![CDATA[" + zone.unitsToShow +
                               "]]></UnitsToShow>");
                }
            }
            xml.append("</Zone>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetInitialData(HttpServletRequest request,
                                       HttpSession session) {
        try {
            // maxAllowedDevicesOnHistoryTab is required; without it the whole initial load fails
            // and returns null.
            int maxAllowedDevicesOnHistoryTab = Integer.parseInt(request.
                    getParameter("maxAllowedDevicesOnHistoryTab"));
            StringBuffer xml = new StringBuffer();
            //2. User Info
            xml.append("<InitialData>");
            xml.append("<UserInfo>");
            // usersAdmin builds the user block; each section below comes from the matching
            // single-purpose handler of this class.
            String userInfo = appManager.usersAdmin.getXMLUserInfo(request,
                    session);
            // StringBuffer.append of a null String writes the text "null", so a section whose
            // builder failed shows that text instead of aborting the whole answer.
            xml.append(userInfo);
            xml.append("</UserInfo>");
            xml.append("<UserPlaces>");
            String places = this.getXMLGetAllUserPlaces(request, session);
            xml.append(places);
            xml.append("</UserPlaces>");
            //3. Zones
            //3.1 User zones with min info
            String userZones = this.getXMLGetAllUserZones(request, session);
            xml.append("<OwnZones>");
            xml.append(userZones);
            xml.append("</OwnZones>");
            //3.2 User shared zones with min info
            String sharedZones = this.getXMLGetAllSharedZonesForUser(request,
                    session);
            xml.append("<SharedZones>");
            xml.append(sharedZones);
            xml.append("</SharedZones>");
            //4 Routes
            //4.1 User Routes
            xml.append("<OwnRoutes>");
            String ownRoutes = this.getXMLGetAllUserRoutes(request, session);
            xml.append(ownRoutes);
            xml.append("</OwnRoutes>");
            //4.2. Shared Routes
            xml.append("<SharedRoutes>");
            String sharedRoutes = this.getXMLGetAllSharedRoutesForUser(request,
                    session);
            xml.append(sharedRoutes);
            xml.append("</SharedRoutes>");
            //5 [Main tree]
            xml.append("<UserMainTree>");
            // The device tree is pruned to what the user may see and filtered for unlinked and
            // terminated services.
            String mainTree = this.getXMLGetClientGroupsAndDevices(request,
                    session);
            xml.append(mainTree);
            xml.append("</UserMainTree>");
            //6 [Zones tree]
            xml.append("<UserZonesTree>");
            String zonesTree = this.getXMLGetClientGroupsAndZones(request,
                    session);
            xml.append(zonesTree);
            xml.append("</UserZonesTree>");
            //7 [OnlineAlerts]
            xml.append("<OnlineAlerts>");
            String onlineAlerts = this.getXMLGetOnlineEmergencyAlerts(request,
                    session);
            xml.append(onlineAlerts);
            xml.append("</OnlineAlerts>");
            //8 [AllowedDevices]
            int devicesCount = getCountAllowedDevicesForAUser(request, session);
            xml.append("<AllowedDevicesCount>");
            xml.append(devicesCount);
            xml.append("</AllowedDevicesCount>");
            // With a limit of 50, an account of 40 devices gets its list; an account of 60 gets an
            // empty AllowedDevices element. A count error reads as 0, so the list is then
            // requested.
            if (devicesCount < maxAllowedDevicesOnHistoryTab) {
                xml.append("<AllowedDevices>");
                String allowedDevices = getXMLAllowedDevicesForAUser(request,
                        session);
                xml.append(allowedDevices);
                xml.append("</AllowedDevices>");
            }
            else {
                xml.append("<AllowedDevices>");
                xml.append("</AllowedDevices>");
            }
            //9 [ExternalMaps]
            xml.append("<ExternalMaps>");
            String externalMaps = this.getXMLGetCustomerExternalMaps(request,
                    session);
            xml.append(externalMaps);
            xml.append("</ExternalMaps>");
            //10 [Customer messages]
            xml.append("<CustomerMessages>");
            // Customer messages are included only for main accounts; getXMLGetCustomerMessages
            // returns an empty element for others.
            String messages = this.getXMLGetCustomerMessages(request, session);
            xml.append(messages);
            xml.append("</CustomerMessages>");
            xml.append("</InitialData>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetAllUserZones(HttpServletRequest request,
                                        HttpSession session) {
        try {
            StringBuffer xml = new StringBuffer();
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            xml.append("<Zones>");
            // Zones are loaded without geometry; circle fields still come from the basic row, and
            // each zone keeps its own parentId in the XML.
            Vector deviceZones = this.getAllUserZones(auxUser.userId, false);
            GarneTroUserZone zone = null;
            for (int i = 0; i < deviceZones.size(); i++) {
                zone = (GarneTroUserZone)deviceZones.elementAt(i);
                // makeZoneXMLForTree is used here so each zone carries its tree parent rather than
                // the fixed 0 of makeZoneXML.
                StringBuffer aux = this.makeZoneXMLForTree(zone, true,
                        zone.parentId);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</Zones>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetCustomerExternalMaps(HttpServletRequest request,
                                                HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            // The client id is read from the session object as stored at login, not reloaded from
            // the database.
            int customerId = auxUser.clientInfo.clientId;
            StringBuffer xml = new StringBuffer();
            xml.append("<ExternalMaps>");
            Vector maps = appManager.dataBaseController.getCustomerExternalMaps(
                    customerId);
            ExternalMap map = null;
            for (int i = 0; i < maps.size(); i++) {
                map = (ExternalMap)maps.elementAt(i);
                // A map whose XML could not be built is skipped, leaving the rest of the list
                // intact.
                StringBuffer aux = this.makeXMLExternalMap(map);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</ExternalMaps>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Name and URL go into CDATA so characters like & in a URL do not break the XML.
     */
    public StringBuffer makeXMLExternalMap(ExternalMap map) {
        try {
            StringBuffer xml = new StringBuffer("<ExternalMap>");
            xml.append("<Id>" + map.id + "</Id>");
            xml.append("<Name><![CDATA[" + map.name + "]]></Name>");
            xml.append("<URL><![CDATA[" + map.url + "]]></URL>");
            xml.append("</ExternalMap>");
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetAllSharedZonesForUser(HttpServletRequest request,
                                                 HttpSession session) {
        try {
            StringBuffer xml = new StringBuffer();
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            // requestedUser is optional; a missing or non-numeric value throws inside the inner
            // try and falls back to the session user.
            int requestedUser = 0;
            try {
                requestedUser = Integer.parseInt(request.getParameter(
                        "requestedUser"));
                // A positive id must belong to a user of the same client; otherwise the method
                // returns null at once.
                if (requestedUser > 0) {
                    //compare the original user info with the subUser info
                    //if both  are of the same customer is AOK
                    GarneTroUserInfo subUserInfo = appManager.
                            dataBaseController.getCompleteUserInfo(
                            requestedUser);
                    if (auxUser.clientInfo.clientId !=
                        subUserInfo.clientInfo.clientId) {
                        return null; //subUser is not from the same client...
                    }
                }
            } catch (Exception e) {
                //Missing or invalid parameter: fall back to the session user
                requestedUser = 0;
            }
            if (requestedUser == 0) //In this case it is the session user
            requestedUser = auxUser.userId;
            xml.append("<Zones>");
            // Shared zones are listed without PostGIS geometry; circle fields still come from the
            // basic row.
            Vector sharedZones = this.getAllSharedZonesForThisUser(
                    requestedUser, false);
            GarneTroUserZone zone = null;
            for (int i = 0; i < sharedZones.size(); i++) {
                zone = (GarneTroUserZone)sharedZones.elementAt(i);
                // makeZoneXML is used here, so shared zones always show ParentId 0.
                StringBuffer aux = this.makeZoneXML(zone, true);
                if (aux != null) {
                    xml.append(aux);
                }
            }
            xml.append("</Zones>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLGetUserZone(HttpServletRequest request,
                                    HttpSession session) {
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo)session.
                                         getAttribute("userInfo");
            boolean getCompleteInfo = true;
            int idZone = Integer.parseInt(request.getParameter("idZone"));
            // Loads the zone with its polygon so the client gets the full geometry.
            GarneTroUserZone zone = this.getZoneInfo(idZone,
                    getCompleteInfo);
            // The zone's owner is looked up so access can be judged by client rather than by user:
            // any user of the same client may read it.
            GarneTroUserInfo zoneOwner = appManager.dataBaseController.
                                           getCompleteUserInfo(zone.idUser);
            // A zone whose owner belongs to another client returns null; an unknown zone id throws
            // and also returns null.
            if (auxUser.clientInfo.clientId != zoneOwner.clientInfo.clientId) {
                return null;
            }
            StringBuffer xml = makeZoneXML(zone, true);
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }
    
    
    public String getXMLGetUserPlaceInfo(HttpServletRequest request) {
        try {
            String idPlace = request.getParameter("idPlace");
            StringBuffer xml = new StringBuffer();
            // A null place, for an unknown id, makes the first field access throw, and the method
            // returns null.
            GarneTroUserPlace place = this.getUserPlaceInfo(idPlace);
            xml.append("<UserPlace>");
            xml.append("<IdPlace>" + place.placeId + "</IdPlace>");
            xml.append("<Name>" + place.name + "</Name>");
            xml.append("<Latitude>" + place.latitude.toString() +
                       "</Latitude>");
            xml.append("<Longitude>" + place.longitude.toString() +
                       "</Longitude>");
            xml.append("<Icon>" + place.icon + "</Icon>");
            xml.append("</UserPlace>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLDeleteUserPlace(HttpServletRequest request) {
        try {
            String idPlace = request.getParameter("idPlace");
            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            // A null or empty id gives an error result without touching the database.
            if (idPlace == null) {
                message = "Error deleting place";
                result = false;
            }
            else if (idPlace.equals("")) {
                message = "Error deleting place";
                result = false;
            } else {
                // The && short-circuits, so the place is deleted only after isOwnPlace has passed.
                result = isOwnPlace(request, idPlace) && deleteUserPlace(idPlace);
                if (result) {
                    message = "Done";
                    result = true;
                }
                else {
                    message = "Error deleting place";
                    result = false;
                }
            }
            // InsertId is always the text "null" for deletes; the element is kept so every
            // AdminResult has the same shape.
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isOwnPlace(HttpServletRequest request, String idPlace) {
        // The session comes from the request, so this check works even where a caller holds no
        // HttpSession of its own.
        GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession().getAttribute("userInfo");
        GarneTroUserPlace place = this.getUserPlaceInfo(idPlace);
        // A missing place gives a null owner, which the next line treats as not owned.
        GarneTroUserInfo placeOwner = place == null ? null : appManager.dataBaseController.getCompleteUserInfo(place.userId);
        // Ownership is by client: any user of the same client as the place's owner passes.
        return placeOwner != null && auxUser.clientInfo.clientId == placeOwner.clientInfo.clientId;
    }

    public boolean deleteUserPlace(String idPlace) {
        // The boolean from the database is returned as is; true means the row was removed.
        if (appManager.dataBaseController.deleteUserPlace(idPlace)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean deleteUserZone(int idZone) {
        // Read before anything is deleted, because its isSpecialZone flag picks which PostGIS
        // geometry to remove below.
        GarneTroUserZone zone = getZoneInfo(idZone, false);
        //1. Look into the db to get which devices are using this zone
        Vector devicesThatUseTheZone = appManager.dataBaseController.
                                       getDevicesThatUseAzone(idZone);
        // Each device using the zone is told to drop it first, while its settings still refer to
        // it; failures on one device are swallowed so the rest are still told.
        for (int i = 0; i < devicesThatUseTheZone.size(); i++) {
            try {
                // Device ids come back as strings and are parsed before the device lookup.
                String idDevice = (String)devicesThatUseTheZone.elementAt(i);
                DeviceInfo deviceBasicInfo = appManager.dataBaseController.
                                             getDeviceBasicInfo(Integer.parseInt(
                        idDevice));
                GenericDeviceWebController deviceController = this.
                        getDeviceController(deviceBasicInfo.model);
                deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                deviceController.deleteZoneFromDevice(deviceBasicInfo.idDevice,
                        idZone);
                deviceController.releaseResources();
            } catch (Exception e) {}
        }
        //2. Look into Postgis to delete the zone's geometry...
        if (zone.isSpecialZone) {
            // If the PostGIS delete fails the method stops with false and leaves the database rows
            // in place.
            if (!appManager.postgisDBController.deleteSpecialZone(idZone)) {
                return false;
            }
        }
        else {
            if (!appManager.postgisDBController.deleteCircularZone(idZone)) {
                return false;
            }
        }
        //3. Delete the zone's shares, its group links and the zone itself
        appManager.dataBaseController.deleteSharedZone(idZone);
        appManager.dataBaseController.deleteZoneGroupByZoneId(idZone);
        appManager.dataBaseController.deleteUserZone(idZone);
        return true;
    }

    public boolean deleteUserRoute(int idRoute) {
        try {
            //1. Look into the db to get which devices are using this route
            Vector devicesThatUseTheRoute = appManager.dataBaseController.
                                            getDevicesThatUseARoute(idRoute);
            for (int i = 0; i < devicesThatUseTheRoute.size(); i++) {
                try {
                    // Each device is handled in its own try so one failing device does not stop
                    // the rest.
                    String idDevice = (String)devicesThatUseTheRoute.
                                      elementAt(i);
                    DeviceInfo deviceBasicInfo = appManager.dataBaseController.
                                                 getDeviceBasicInfo(Integer.
                                                            parseInt(idDevice));
                    GenericDeviceWebController deviceController =
                            this.getDeviceController(deviceBasicInfo.model);
                    deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                    deviceController.deleteRouteFromDevice(deviceBasicInfo.
                            idDevice, idRoute);
                    deviceController.releaseResources();
                } catch (Exception e) {}
            }
            //2. Look into Postgis to delete the route line and polygon....
            if (!appManager.postgisDBController.deleteRouteLine(idRoute)) {
                return false;
            }
            if (!appManager.postgisDBController.deleteRouteBuffer(idRoute)) {
                return false;
            }
            //3. Delete the route's shares and the stored route itself
            appManager.dataBaseController.deleteSharedRoute(idRoute);
            // The share cleanup result is ignored, but the route row's delete must succeed for
            // true to be returned.
            if (!appManager.dataBaseController.deleteUserRoute(idRoute)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getXMLDeleteDeviceZone(HttpServletRequest request) {
        try {
            // The zone's owner must belong to the session user's client; otherwise the method
            // returns null and nothing is deleted.
            int idZone = Integer.parseInt(request.getParameter("idZone"));
            GarneTroUserInfo auxUser = (GarneTroUserInfo)request.getSession().getAttribute("userInfo");
            GarneTroUserZone zoneToDelete = this.getZoneInfo(idZone, false);
            // An unknown zone id gives a null zoneToDelete, which throws here and ends in a null
            // answer.
            GarneTroUserInfo zoneOwner = appManager.dataBaseController.getCompleteUserInfo(zoneToDelete.idUser);
            if (auxUser.clientInfo.clientId != zoneOwner.clientInfo.clientId) {
                return null;
            }
            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            // deleteUserZone clears devices, geometry and rows in that order; only its boolean
            // reaches the answer.
            result = deleteUserZone(idZone);
            if (result) {
                message = "Done";
                result = true;
            }
            else {
                message = "Error deleting zone";
                result = false;
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditZoneNotificationTimeProperties(HttpServletRequest
            request) {
        try {
            // The device id picks the controller, which reads the notification time settings from
            // the request.
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(deviceId);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.getXMLEditZoneNotificationConfig(
                    request);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLEditRouteNotificationTimeProperties(HttpServletRequest
            request) {
        try {
            // Same as the zone variant but for route notification time settings.
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(deviceId);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.
                            getXMLEditRouteNotificationConfig(request);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLDeleteZoneNotification(HttpServletRequest request) {
        try {
            // The controller removes the zone notification named in the request and builds its own
            // answer.
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceInfo = this.getDeviceBasicInfo(deviceId);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceInfo.model);
            deviceController.setDeviceDistributionGroup(deviceInfo);
            String answer = deviceController.getXMLDeleteZoneNotification(
                    request);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLInfoStoreNewZoneNotification(HttpServletRequest request,
                                                     HttpSession session) {
        try {
            // New zone notifications are stored by the device's controller, which may also need
            // the session user.
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(idDevice);
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.getXMLInfoStoreNewZoneNotification(
                    request, session);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLInfoStoreNewRouteNotification(HttpServletRequest request,
                                                      HttpSession session) {
        try {
            // Route notifications follow the same controller sequence as zone notifications.
            int idDevice = Integer.parseInt(request.getParameter("deviceId"));
            DeviceInfo deviceBasicInfo = this.getDeviceBasicInfo(idDevice);
            //First, get the device controller
            GenericDeviceWebController deviceController = this.
                    getDeviceController(deviceBasicInfo.model);
            //Then set the device distribution group
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            String answer = deviceController.getXMLInfoStoreNewRouteNotification(
                    request, session);
            deviceController.releaseResources();
            return answer;
        } catch (Exception e) {
            return null;
        }
    }

    public Integer storeNewUserPlace(String name, String latitude,
                                     String longitude, String icon,
                                     String userId) {
        // The database returns the new row id; null and -1 both mean the insert failed.
        Integer insertedId = appManager.dataBaseController.storeNewUserPlace(name,
                latitude,
                longitude, icon, userId);
        if (insertedId == null) {
            return null;
        }
        if (insertedId.intValue() == -1) {
            return null;
        }
        return insertedId;
    }

    public String getXMLInfoStoreNewUserPlace(HttpServletRequest request) {
        try {
            String name = request.getParameter("name");
            String latitude = request.getParameter("latitude");
            String longitude = request.getParameter("longitude");
            String icon = request.getParameter("icon");
            // The owner id is taken from the session, so a place is always stored for the
            // logged-in user.
            String userId = String.valueOf(((GarneTroUserInfo)request.getSession().getAttribute("userInfo")).userId);
            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            // Every field must be present and non-empty before anything is written.
            if ((name == null) || (latitude == null) || (longitude == null) ||
                (icon == null) || (userId == null)) {
                message = "Error inserting place";
                result = false;
            }
            else if (name.equals("") || latitude.equals("") ||
                     longitude.equals("") || icon.equals("") ||
                     userId.equals("")) {
                message = "Error inserting place";
                result = false;
            }
            else {
                // Only a real id, neither null nor -1, counts as success, and it becomes InsertId.
                Integer insertedId = storeNewUserPlace(name, latitude,
                        longitude, icon,
                        userId);
                if (insertedId != null) {
                    message = "Place has been stored";
                    result = true;
                    insertId = insertedId.toString();
                }
                else {
                    message = "Error inserting place";
                    result = false;
                }
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getXMLInfoEditUserPlace(HttpServletRequest request) {
        try {
            String idPlace = request.getParameter("idPlace");
            String name = request.getParameter("name");
            String latitude = request.getParameter("latitude");
            String longitude =request.getParameter("longitude");
            String icon = request.getParameter("icon");

            StringBuffer xml = new StringBuffer();
            String message = "";
            String insertId = "null";
            boolean result = false;
            // All five fields must be present and non-empty; any gap gives the error result.
            if ((name == null) || (latitude == null) || (longitude == null) ||
                (icon == null) || (idPlace == null)) {
                message = "Error editando el lugar";
                result = false;
            }
            else if (name.equals("") || latitude.equals("") ||
                     longitude.equals("") || icon.equals("") ||
                     idPlace.equals("")) {
                message = "Error editando el lugar";
                result = false;
            }
            else {
                // The edit runs only after isOwnPlace passes, thanks to the short-circuit &&.
                result = isOwnPlace(request, idPlace) &&
                         editUserPlace(idPlace, name, latitude, longitude,
                                       icon);
                if (result) {
                    message = "Place has been edited";
                }
                else {
                    message = "Error editando el lugar";
                }
            }
            xml.append("<AdminResult>");
            xml.append("<Message>" + message + "</Message>");
            xml.append("<InsertId>" + insertId + "</InsertId>");
            if (result) {
                xml.append("<OperationResult>" + true + "</OperationResult>");
            }
            else {
                xml.append("<OperationResult>" + false + "</OperationResult>");
            }
            xml.append("</AdminResult>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }
    }




    public Integer storeNewGeoFenceCircleZone(int idUser, String latitude, String longitude, Integer radius, String name, String color, float radiusToShow, String unitsToShow){
        // The database row comes first so its id can key the PostGIS geometry; radius is in whole
        // meters, while radiusToShow and unitsToShow keep the user's own figure.
        Integer insertedId = appManager.dataBaseController.storeNewGeoFenceCircleZone(idUser, latitude, longitude, radius.toString(), name, color, radiusToShow, unitsToShow);
        if(insertedId == null)
            return null;
        if(insertedId.intValue() == -1)
            return null;
        boolean zoneInPostgresOK = false;
        // If PostGIS refuses the circle, deleteUserZone is called on the new id so no zone row is
        // left without geometry, and null is returned.
        zoneInPostgresOK = appManager.postgisDBController.insertCircularZone(insertedId, latitude, longitude, radius);
        if(zoneInPostgresOK == false){
            deleteUserZone(insertedId);
            return null;
        }
        return insertedId;
    }//storeNewGeoFenceCircleZone

    /**
     * synchronized so two edits of zones through this instance cannot interleave their PostGIS
     * update, database update and device sends.
     */
    public synchronized boolean editGeoFenceCircleZone(int idZone, String latitude, String longitude, Integer radius, String name, String color, float radiusToShow, String unitsToShow){
        // Loaded before any update so the old center and radius can be compared with the new ones.
        GarneTroUserZone zone = getZoneInfo(idZone, true);
        if(zone == null)
            return false;//la zona no existe
        // PostGIS is updated before the basic row; a failure there stops the edit before the row
        // changes.
        boolean zoneInPostgresOK = appManager.postgisDBController.editCircularZone(idZone, latitude, longitude, radius);
        if(zoneInPostgresOK == false)
            return false;
        boolean basicOK = appManager.dataBaseController.updateGeoFenceBasicParameters(idZone, latitude, longitude, radius.toString(), name, color, radiusToShow, unitsToShow);
        if(basicOK == false)
            return false;
        logger.debug(zone.latitude.toString() + " " + latitude);
        logger.debug(zone.longitude.toString() + " " + longitude);
        logger.debug(zone.radius.toString() + " " + radius);

        // Compares string forms; with an old latitude of 19.4, a new "19.40" counts as changed and
        // triggers a send.
        if(zone.latitude.toString().equals(latitude) && zone.longitude.toString().equals(longitude) && zone.radius.toString().equals(radius.toString())){
            logger.debug("LA GEOMETRIA NO HA CAMBIADO. LUEGO NO DEBE ENVIAR SMS");
            return true;
        }

        logger.debug("LA GEOMETRIA HA CAMBIADO");
        // Reloaded after the update so devices receive the new center and radius.
        GarneTroUserZone zoneInfo = getZoneInfo(idZone, true);
        //esta zona ha cambiado de geometria.
        Vector devicesThatUseThatZone = appManager.dataBaseController.getDevicesThatUseAzone(idZone);
        // Every device that uses the zone gets the new geometry; one failing device is skipped and
        // the rest still get it.
        for(int i = 0; i < devicesThatUseThatZone.size(); i++){
            try{
                int idDevice = Integer.parseInt((String) devicesThatUseThatZone.elementAt(i));
                DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
                GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
                deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                deviceController.sendZoneToDevice(zoneInfo, idDevice);
                deviceController.releaseResources();
            }catch(Exception e){}
        }

        return true;
    }//editGeoFenceCircleZone

    public void sendZoneToDevice(GarneTroUserZone zoneInfo, DeviceInfo deviceBasicInfo){
        // Builds a controller for the device's model and pushes the zone; all errors are
        // swallowed, so the caller always carries on.
        try{
            GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
            deviceController.setDeviceDistributionGroup(deviceBasicInfo);
            deviceController.sendZoneToDevice(zoneInfo, deviceBasicInfo.idDevice);
            deviceController.releaseResources();
        }catch(Exception e){}
    }//sendZoneToDevice

    public synchronized boolean editGeoFenceSpecialZone(int idZone, String polygon, String name, String color){
        // Polygon zones carry no center or radius, so "0" values and an empty unit are written
        // with the new name and color.
        boolean basicOk = appManager.dataBaseController.updateGeoFenceBasicParameters(idZone, "0", "0", "0", name, color, 0, "");
        if(basicOk == false)
            return false;
        // Loaded after the name and color update but before the polygon edit, so zone.polygon
        // still holds the stored shape.
        GarneTroUserZone zone = getZoneInfo(idZone, true);
        if(zone == null)
            return false;//la zona no existe
        // An unchanged polygon means no PostGIS write and nothing sent to devices.
        if(zone.polygon.equals(polygon)){
            logger.debug("LA GEOMETRIA NO HA CAMBIADO. LUEGO NO DEBE ENVIAR SMS");
            return true;
        }
        logger.debug("LA GEOMETRIA HA CAMBIADO");
        logger.debug(polygon);
        logger.debug(zone.polygon);

        // Only after PostGIS accepts the new polygon is the zone reloaded and sent to each device
        // that uses it.
        if(appManager.postgisDBController.editSpecialZone(idZone, polygon)){
            Vector devicesThatUseThatZone = appManager.dataBaseController.getDevicesThatUseAzone(idZone);
            GarneTroUserZone zoneInfo = getZoneInfo(idZone, true);
            for(int i = 0; i < devicesThatUseThatZone.size(); i++){
                int idDevice = Integer.parseInt((String) devicesThatUseThatZone.elementAt(i));
                DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
                sendZoneToDevice(zoneInfo, deviceBasicInfo);
            }
            return true;
        }
        return false;
    }//editGeoFenceSpecialZone

    public Integer storeNewGeoFenceSpecialZone(int idUser, String polygon, String name, String color, boolean isRoute){
        // The row is stored first for its id, which then keys the PostGIS polygon; isRoute is kept
        // with the row.
        Integer insertedId = appManager.dataBaseController.storeNewGeoFenceSpecialZone(idUser, name, color, isRoute);
        if(insertedId == null)
            return null;
        if(insertedId.intValue() == -1)
            return null;
        Integer newSpecialZoneId = appManager.postgisDBController.insertSpecialZone(insertedId, polygon);
        // A null id from PostGIS means the polygon was not stored, so the row is removed again and
        // null is returned.
        if(newSpecialZoneId == null){
            deleteUserZone(insertedId);
            return null;
        }
        return insertedId;
    }//storeNewGeoFenceSpecialZone

    public String getXMLInfostoreNewUserRoute(HttpServletRequest request, HttpSession session){
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String name = request.getParameter("name");
            String color = request.getParameter("color");
            String line = request.getParameter("line");
            String width = request.getParameter("width");

            // width arrives as "value-units", for example "2.5-km"; a missing part throws and the
            // handler returns null.
            String[] widthSplit = width.split("-");
            String unitsToShow = widthSplit[1];
            float widthToShow = Float.parseFloat(widthSplit[0]);
            
            Double widthValue = null;
            // Converts to meters: mi by 1609.344, m by 1, km by 1000, yd by 0.9144; "2.5-km" gives
            // 2500.0 and "100-yd" gives 91.44.
            if(unitsToShow.equals("mi")){
                widthValue = widthToShow *1609.344;
            }else if(unitsToShow.equals("m")){
                widthValue = widthToShow *1.0;
            }else if(unitsToShow.equals("km")){
                widthValue = widthToShow *1000.0;
            }else if(unitsToShow.equals("yd")){
                widthValue = widthToShow *0.9144;
            }else{
                // Any other unit name rejects the request with a null answer.
                return null;
            }

            // Math.round turns the float meters into a whole number, so 91.44 is stored as 91.
            Integer widthInt = Math.round(widthValue.floatValue());
            if(widthInt == null) return null;

            Integer insertedId = null;
            logger.debug("DEBE INSERTAR RUTA");
            logger.debug("LA LINEA ES " + line);
            // The route is stored under the session user with its width in meters and the user's
            // own figure and unit for display.
            insertedId = storeNewUserRoute(auxUser.userId, line, widthInt, name, color, widthToShow, unitsToShow);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            String message = "";
            String insertId = "null";
            boolean result = false;
            if(insertedId != null){
                message = "Route has been stored";
                result = true;
                insertId = insertedId.toString();
            }else{
                message = "Error inserting Route";
                result = false;
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfostoreNewUserRoute
    public String getXMLInfostoreNewGeoFenceZone(HttpServletRequest request, HttpSession session){
        try {
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            String name = request.getParameter("name");
            String color = request.getParameter("color");
            // parentId is the zone tree group the new zone goes into; it must parse even though it
            // is used only after the zone is stored.
            Integer parentId = Integer.parseInt(request.getParameter("parentId"));
            // isSpecialZone picks a polygon zone (true) or a circle (false); a missing value reads
            // as false.
            boolean isSpecialZone = Boolean.parseBoolean(request.getParameter("isSpecialZone"));
            boolean isRoute = Boolean.parseBoolean(request.getParameter("isRoute"));

            Integer insertedId = null;
            if(isSpecialZone){
                logger.debug("DEBE INSERTAE ZONA POLIGONAL");
                String polygon = request.getParameter("polygon");
                logger.debug("EL POLIGONO ES " + polygon);
                insertedId = storeNewGeoFenceSpecialZone(auxUser.userId, polygon, name, color, isRoute);
            }else{
                String latitude = request.getParameter("latitude");
                String longitude = request.getParameter("longitude");
                String radius = request.getParameter("radius");

                // Radius uses the same "value-units" form as route width; "500-yd" gives 457.2 m,
                // stored as 457.
                String[] radiusSplit = radius.split("-");
                String unitsToShow = radiusSplit[1];
                float radiusToShow = Float.parseFloat(radiusSplit[0]);
                
                Double radiusValue = null;
                if(unitsToShow.equals("mi")){
                    radiusValue = radiusToShow *1609.344;
                }else if(unitsToShow.equals("m")){
                    radiusValue = radiusToShow *1.0;
                }else if(unitsToShow.equals("km")){
                    radiusValue = radiusToShow *1000.0;
                }else if(unitsToShow.equals("yd")){
                    radiusValue = radiusToShow *0.9144;
                }else{
                    return null;
                }

                Integer radiusInt = Math.round(radiusValue.floatValue());
                if(radiusInt == null) return null;

                insertedId = storeNewGeoFenceCircleZone(auxUser.userId, latitude, longitude, radiusInt, name, color, radiusToShow, unitsToShow);
            }

            //GUARDAMOS LA ZONA EN EL ARBOL DE ZONAS
            try{
                if(insertedId != null){
                    // Reloaded so the tree row uses the stored owner and name.
                    GarneTroUserZone zoneInfo = getZoneInfo(insertedId, true);
                    appManager.dataBaseController.storeNewZoneInTreeZoneTable(parentId, zoneInfo.idUser, zoneInfo.name, zoneInfo.idZone);
                }
            }catch(Exception e){
                logger.error("Exception", e);
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            String message = "";
            String insertId = "null";
            boolean result = false;
            if(insertedId != null){
                message = "Zone has been stored";
                result = true;
                insertId = insertedId.toString();
            }else{
                message = "Error inserting zone";
                result = false;
            }
            
            xml.append("<Message>"+message+"</Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfostoreNewGeoFenceZone

    public String getXMLInfoEditGeoFenceZone(HttpServletRequest request){
        try {
            int idZone = Integer.parseInt(request.getParameter("idZone"));
            // The zone type comes from the stored row, not the request, so an edit cannot turn a
            // circle into a polygon or back.
            GarneTroUserZone aux = appManager.dataBaseController.getUserZoneInfo(idZone);
            if(aux == null) return null;
            
            String name = request.getParameter("name");
            String color = request.getParameter("color");
            // parentId must parse before any change is made; a bad value aborts the whole edit
            // with null.
            Integer parentId = Integer.parseInt(request.getParameter("parentId"));

            boolean result = false;
            
            if(aux.isSpecialZone){
                String polygon = request.getParameter("polygon");
                logger.debug("EL POLIGONO ES " + polygon);
                // Polygon zones go through editGeoFenceSpecialZone, which writes name and color
                // first and sends to devices only when the shape changed.
                result = editGeoFenceSpecialZone(idZone, polygon, name, color);
            }else{
                String latitude = request.getParameter("latitude");
                String longitude = request.getParameter("longitude");
                String radius = request.getParameter("radius");

                // Same "value-units" conversion to meters as when a zone is created.
                String[] radiusSplit = radius.split("-");
                String unitsToShow = radiusSplit[1];
                float radiusToShow = Float.parseFloat(radiusSplit[0]);
                
                Double radiusValue = null;
                if(unitsToShow.equals("mi")){
                    radiusValue = radiusToShow *1609.344;
                }else if(unitsToShow.equals("m")){
                    radiusValue = radiusToShow *1.0;
                }else if(unitsToShow.equals("km")){
                    radiusValue = radiusToShow *1000.0;
                }else if(unitsToShow.equals("yd")){
                    radiusValue = radiusToShow *0.9144;
                }else{
                    return null;
                }

                Integer radiusInt = Math.round(radiusValue.floatValue());
                if(radiusInt == null) return null;

                result = editGeoFenceCircleZone(idZone, latitude, longitude, radiusInt, name, color, radiusToShow, unitsToShow);
            }

            //ACTUALIZAMOS PARENT DE ZONA
            appManager.dataBaseController.updateZoneInGroupTreeZone(idZone, parentId, name);

            try{
                getZoneInfo(idZone, true);
            }catch(Exception e){
                logger.error("Exception", e);
            }

            StringBuffer xml = new StringBuffer("<AdminResult>");
            String message = "";
            String insertId = "null";
            // The message stays empty on success; only a failure gets a text.
            if(!result)
                message = "Error editando la zona";
            
            xml.append("<Message><![CDATA["+message+"]]></Message>");
            xml.append("<InsertId>"+insertId+"</InsertId>");
            if(result)
                xml.append("<OperationResult>true</OperationResult>");
            else
                xml.append("<OperationResult>false</OperationResult>");
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfoEditGeoFenceZone

    /**
     * A new controller instance is built on every call, so each caller owns it and must call
     * releaseResources when done.
     */
    public GenericDeviceWebController getDeviceController(int modelId){
        GenericDeviceWebController deviceController = null;
        try{
            // Model numbers 1, 2, anything above 32 and negatives have no case and yield null, as
            // does a constructor that throws.
            switch(modelId){
                case 0: 
                    deviceController = new ZB10XSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 3:
                    deviceController = new DalvaRiaSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 8:
                    deviceController = new GV55SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 9:
                    deviceController = new GV300SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 10:
                    deviceController = new GL200SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 11:
                    deviceController = new GMT100SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 12:
                    deviceController = new GV500SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 13:
                    deviceController = new SMARTONESpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 14:
                    deviceController = new GL300SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 15:
                    deviceController = new GL300WSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 16:
                    deviceController = new MG2GSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 17:
                    deviceController = new ST300SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 18:
                    deviceController = new ATSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 19:
                    deviceController = new AR2GSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 20:
                    deviceController = new FM1120SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 21:
                    deviceController = new AT3GSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 22:
                    deviceController = new GV75WSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 23:
                    deviceController = new GL300MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 24:
                    deviceController = new ST4340SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 25:
                    deviceController = new GV500MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 26:
                    deviceController = new GV75MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 27:
                    deviceController = new ST4940SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 28:
                    deviceController = new ST4500SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 29:
                    deviceController = new ST4950SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 30:
                    deviceController = new GL50MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 31:
                    deviceController = new GL500MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 32:
                    deviceController = new GL320MSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 4:
                    deviceController = new TT8850SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 5:
                    deviceController = new TT8750PLUSSpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 6:
                    deviceController = new TT9500SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
                case 7:
                    deviceController = new MU201SpecificDeviceWebController(appManager, appManager.dataBaseController);
                    break;
            }
        }catch(Exception e){
            
        }
        return deviceController;
    }//getDeviceController

    public String getXMLInfoGetResultPointsWithinInterval(HttpServletRequest request){
        try {
            long now = System.currentTimeMillis();

            long endTime = now;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            long startTime = now;
            String endTimeRequested = request.getParameter("endTime");
            String type = request.getParameter("type");

            int selectedHours = 0;
            logger.debug("type "+type);

            // "simple" means the last selectedHours up to now; for 6 hours the start is now minus
            // 21 600 000 ms.
            if(type.equals("simple")){
                //LAS ULTIMAS HORAS SELECCIONADAS HASTA AHORA
                selectedHours = Integer.parseInt(request.getParameter("selectedHours"));
                // The 3600L makes the product a long, so large hour counts do not overflow int
                // arithmetic.
                startTime = endTime - selectedHours*3600L*1000;
            }else if(type.equals("advanced")){
                //INTERVALO EXPLICITO; EL FIN PUEDE SER "now"
                if(!endTimeRequested.equals("now"))
                    endTime = Long.parseLong(endTimeRequested);
                startTime = Long.parseLong(request.getParameter("startTime"));
            }//advanced type

            // Any type other than simple or advanced leaves start and end both at now, so the
            // interval is empty.
            StringBuffer xml = new StringBuffer("");
            
            //OBTENEMOS EL TIPO DE DISPOSITIVO
            DeviceInfo deviceBasicInfo = getDeviceBasicInfo(deviceId);
            // The device must belong to the session user's client before any points are read.
            GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession().getAttribute("userInfo");
            if(deviceBasicInfo.clientId != auxUser.clientInfo.clientId)
                return null;
            // Users without full access, unless they are an administrator logged in as them, must
            // hold the device themselves.
            if(!auxUser.adminLoggedAsUser && !auxUser.accessToAllDevices && !appManager.dataBaseController.checkIfAUserHasADevice(auxUser.userId, deviceId))
                return null;
            xml.append("<DeviceResults>");
            StringBuffer xmlDeviceResults = new StringBuffer();
            GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
            // A model without a controller still gets an empty DeviceResults element rather than
            // null.
            if(deviceController != null){
                deviceController.setDeviceDistributionGroup(deviceBasicInfo);
                xmlDeviceResults = deviceController.getXMLResultPointsWithinInterval(deviceId, startTime, endTime);
                deviceController.releaseResources();
            }//deviceController
            if(xmlDeviceResults != null)
                xml.append(xmlDeviceResults);
            xml.append("</DeviceResults>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLInfoGetResultPointsWithinInterval

    public boolean editDeviceBasicParameters(int deviceId, String name, String color, int clientId){
        // clientId is handed to the database together with the device id and the new name and
        // color.
        return appManager.dataBaseController.editDeviceBasicParameters(deviceId, name, color, clientId);
    }//editDeviceBasicParameters

    public String getXMLEditDeviceGeneralParameters(HttpServletRequest request, GarneTroUserInfo userInfo){
        try {
            logger.debug("EN EL OPCODE DE BASIC INFO");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);

            // The client id comes from the reloaded user record, never from the request.
            int clientId = userCompleteInfo.clientInfo.clientId;
            int deviceId = Integer.parseInt(request.getParameter("deviceId"));
            String color = request.getParameter("color");
            String name = request.getParameter("name");
            
            // The device is named by the request's deviceId; name and color are written as
            // received.
            boolean result = editDeviceBasicParameters(deviceId, name, color, clientId);

            StringBuffer xml = new StringBuffer("<AdminResult>");
            if(result){
                xml.append("<InsertId>null</InsertId>");
                xml.append("<OperationResult>true</OperationResult>");
                xml.append("<Message>OK</Message>");
            }else{
                xml.append("<InsertId>null</InsertId>");
                xml.append("<OperationResult>false</OperationResult>");
                xml.append("<Message>ERROR</Message>");
            }
            xml.append("</AdminResult>");

            return xml.toString();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return null;
    }//getXMLEditDeviceGeneralParameters



	/**
	 * Loads a group information from the database, including all subgroups and devices
	 * but having in mind what groups and devices can the user see. If the user does not
	 * have access the all devices, only the allowed ones will be loaded.
	 * 
	 * @param userInfo
	 * @return
	 */
	public TreeGroup getUserTree(GarneTroUserInfo userInfo){
		try{
			// Starts from the client's top group; the branches below fill its groups and devices
			// in place.
			TreeGroup mainGroupInfo = appManager.dataBaseController.getClientMainGroup(userInfo.clientInfo.clientId);
			Vector allowedGroups = null;
			Vector allowedDevices = null;
			if(userInfo.accessToAllDevices){
				// With full access the allowed lists stay null, which getGroupNodesAndLeaves never
				// reads in that mode.
				getGroupNodesAndLeaves(mainGroupInfo,  userInfo.accessToAllDevices, allowedDevices, allowedGroups);
			}else{
				allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
				// Allowed groups are the ancestors of allowed devices, so every group on the path
				// to a visible device is kept.
				allowedGroups = getAllUserAllowedGroupsBasedOnAllowedDevices(userInfo.userId, allowedDevices);
				getGroupNodesAndLeaves(mainGroupInfo, false, allowedDevices, allowedGroups);
			}
			//IF USER CANNOT SEE A GROUP THE GROUP IS NOT INCLUDED AS A NODE 
			//IF GROUP CANNOT BE SEEN BY THE USER EVEN IF A SUBGROUP CAN BE SEEN THE GROUP MUST BE A NODE TO BE ABLE TO ADD THAT SUBGROUP
			//IF USER CANNOT SEE A DEVICE HE IS NOT A LEAF
			return mainGroupInfo;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public Vector getUserAllowedDevicesOfAGroup(GarneTroUserInfo userInfo, int groupId){
		try{
			// The group and all its subgroups are walked, and their devices are gathered as
			// DeviceInfo objects.
			TreeGroup groupInfo = appManager.dataBaseController.getGroupBasicInfo(groupId);
			Vector allowedDevicesInGroup = new Vector();
			Vector allDevicesInTheGroup = new Vector();
			getGroupDevicesRecursively(groupInfo, allDevicesInTheGroup);
			if(userInfo.accessToAllDevices){
				allowedDevicesInGroup = allDevicesInTheGroup;
			}else{
				Vector allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
				for(int i=0; i<allDevicesInTheGroup.size(); i++){
					DeviceInfo device = (DeviceInfo)allDevicesInTheGroup.elementAt(i);
					// Vector.contains compares with equals, so a device is kept when its id equals
					// one of the granted ids.
					if(allowedDevices.contains(device.idDevice)){
						allowedDevicesInGroup.add(device);
					}
				}
			}
			return allowedDevicesInGroup;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
		
	public Vector searchUserDevicesOnTree(GarneTroUserInfo userInfo, String deviceName){
		try{
			int customerId = userInfo.clientInfo.clientId;
			Vector allowedDevicesInTree = new Vector();
			// The database does the name search across the client's tree; this method only filters
			// the hits by permission.
			Vector foundDevicesOnTree = appManager.dataBaseController.getChildrenDevicesOfACustomer_SearchByName(customerId, deviceName);
			if(userInfo.accessToAllDevices){
				allowedDevicesInTree =foundDevicesOnTree;
			}else{
				Vector allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(userInfo.userId);
				for(int i=0; i<foundDevicesOnTree.size(); i++){
					TreeDevice aux = (TreeDevice)foundDevicesOnTree.elementAt(i);
					// Hits hold TreeDevice objects, so the id is read through deviceInfo before it
					// is checked against the granted ids.
					if(allowedDevices.contains(aux.deviceInfo.idDevice)){
						allowedDevicesInTree.add(aux);
					}
				}
			}
			return allowedDevicesInTree;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * Loads all devices and groups that are allowed to an user, along with their information.
	 * 
	 * @param groupInfo
	 */
	public void getGroupNodesAndLeaves(TreeGroup groupInfo, boolean accessToAll, Vector allowedDevices, Vector allowedGroups){
		try{
			//GET CHILDREN GROUPS IDS.
			Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroup(groupInfo.elementId);
			groupInfo.groups = new Vector();
			if(accessToAll){
				// With full access every child group is kept as loaded.
				groupInfo.groups = childrenGroups;
			}else{
				for(int z=0; z<childrenGroups.size(); z++){
					TreeGroup grp = (TreeGroup) childrenGroups.elementAt(z);
					Integer grpId = grp.elementId;
					// Without full access only groups in allowedGroups, the ancestors of granted
					// devices, are kept, so empty branches vanish.
					if(allowedGroups.contains(grpId)){
						groupInfo.groups.add(grp);
					}
				}
			}
			for (int i = 0; i< groupInfo.groups.size(); i++) {
				TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
				// Recursion goes depth first; each kept child is filled before this group's own
				// devices are read.
				getGroupNodesAndLeaves(aux, accessToAll, allowedDevices, allowedGroups); //RECURSIVE CALL
			}
			//GET CHILDREN DEVICES IDS
			Vector childrenDevices = appManager.dataBaseController.getChildrenDevicesOfAGroup(groupInfo.elementId);
			
			if(accessToAll){
				groupInfo.devices = childrenDevices;
			}else{
				groupInfo.devices = new Vector();
				for(int z=0; z<childrenDevices.size(); z++){
					TreeDevice device = (TreeDevice) childrenDevices.elementAt(z);
					Integer deviceId = device.deviceInfo.idDevice;
					// Devices are kept only when their id is in the granted list; with full access
					// every child device is kept.
					if(allowedDevices.contains(deviceId)){
						groupInfo.devices.add(device);
					}
				}
			}

		}catch(Exception e){
			// An exception leaves the tree partly filled; the error is printed and the caller gets
			// whatever was built.
			e.printStackTrace();
		}
	}

	/**
	 * Get all devices of a group and its sub groups recursively.
	 * 
	 * @param groupInfo
	 * @param devices
	 */
	public void getGroupDevicesRecursively(TreeGroup groupInfo, Vector devices){
		try{
			//GET CHILDREN GROUPS IDS.
			Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroup(groupInfo.elementId);
			// Children are stored on the node as well, so the caller's group object ends up
			// holding its full subtree.
			groupInfo.groups  = childrenGroups;

			for (int i = 0; i< groupInfo.groups.size(); i++) {
				TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
				// Subgroup devices are added before this group's own devices, so the deepest
				// groups come first in the list.
				getGroupDevicesRecursively(aux, devices); //RECURSIVE CALL
			}
			//GET CHILDREN DEVICES IDS
			Vector childrenDevices = appManager.dataBaseController.getChildrenDevicesOfAGroup(groupInfo.elementId);
			groupInfo.devices  = childrenDevices;
	
			for(int z=0; z<childrenDevices.size(); z++){
				TreeDevice device = (TreeDevice) childrenDevices.elementAt(z);
				// A fresh basic-info lookup per device gives the DeviceInfo form that the position
				// and permission code expects.
				DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(device.deviceInfo.idDevice);
				devices.add(deviceInfo);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	
	//------------------------- XML GENERATOR METHODS ------------------------------------
	
	public StringBuffer makeXMLMultipleDeviceBasicInfo(ArrayList<DeviceInfo> devices){
		try{
			StringBuffer xml = new StringBuffer("<Devices>");
			// Each device is handled alone; one that throws, or builds to null, is left out and
			// the rest are kept.
			for(int i=0; i<devices.size(); i++){
				try{
					DeviceInfo device = devices.get(i);
					StringBuffer aux = makeXMLDeviceBasicInfo(device);
					if(aux!=null){
						xml.append(aux);
					}
				}catch(Exception e){
					
				}
			}
			
			xml.append("</Devices>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public StringBuffer makeXMLDeviceBasicInfo(DeviceInfo deviceBasicInfo){
		try{
			StringBuffer xml = new StringBuffer("<Device>");
			xml.append("<IdDevice>" + deviceBasicInfo.idDevice + "</IdDevice>");
			xml.append("<SerialNumber><![CDATA[" + deviceBasicInfo.serialNumber + "]]></SerialNumber>");
			xml.append("<Nick><![CDATA[" + deviceBasicInfo.nick + "]]></Nick>");
			xml.append("<Color><![CDATA[" + deviceBasicInfo.color + "]]></Color>");
			xml.append("<ModelName><![CDATA[" + deviceBasicInfo.modelName + "]]></ModelName>");
			xml.append("<ModelId><![CDATA[" + deviceBasicInfo.model + "]]></ModelId>");
			boolean includeServiceInfo = false;
			// The service block and IncludeServiceInfo flag let the client know whether service
			// data follows.
			if(deviceBasicInfo.service!=null){
				// If the service XML comes back null, StringBuffer.append writes the text "null"
				// in its place.
				xml.append(makeXMLService_simple(deviceBasicInfo.service));
				includeServiceInfo = true;
			}
			xml.append("<IncludeServiceInfo><![CDATA[" + includeServiceInfo + "]]></IncludeServiceInfo>");
			boolean includeRealTimeLocation = false;
			// A real-time location is written only when present, and IncludeRealTimeLocationData
			// tells the client whether it is.
			if(deviceBasicInfo.realTimeLocation!=null){
				includeRealTimeLocation = true;
				xml.append("<RealTimeLocation><![CDATA[" + deviceBasicInfo.realTimeLocation + "]]></RealTimeLocation>");
			}
			xml.append("<IncludeRealTimeLocationData><![CDATA[" + includeRealTimeLocation + "]]></IncludeRealTimeLocationData>");
			xml.append("</Device>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public StringBuffer makeXMLService_simple(AdminService service){
		try{
			StringBuffer xml = new StringBuffer("<Service>");
			xml.append("<Id><![CDATA[" + service.serviceId + "]]></Id>");
			xml.append("<Name><![CDATA[" + service.name + "]]></Name>");
			xml.append("<CustomerId><![CDATA[" + service.customerId + "]]></CustomerId>");
			xml.append("<PaidUntil><![CDATA[" + service.paidUntil + "]]></PaidUntil>");
			xml.append("<SuspendAfterNHours><![CDATA[" + service.suspendAfterNHours + "]]></SuspendAfterNHours>");
			// A missing or failing service status makes the whole service element null.
			StringBuffer status = makeXMLServiceStatus(service.serviceStatus);
			if(status==null) return null;
			xml.append(status);
			xml.append("<CustomerId><![CDATA[" + service.customerId + "]]></CustomerId>");
			xml.append("</Service>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public StringBuffer makeXMLServiceStatus(AdminServiceStatus status){
		try{
			StringBuffer xml = new StringBuffer("<ServiceStatus>");
			// Status fields go into CDATA so names and language keys with special characters stay
			// valid XML.
			xml.append("<Id><![CDATA[" + status.id + "]]></Id>");
			xml.append("<TimeMillis><![CDATA[" + status.timeMillisUTC + "]]></TimeMillis>");
			xml.append("<Name><![CDATA[" + status.name + "]]></Name>");
			xml.append("<LangKey><![CDATA[" + status.lang_key + "]]></LangKey>");
			xml.append("</ServiceStatus>");
			return xml;
		}catch(Exception e){}
		return null;
		
	}
	
		
	public StringBuffer makeXMLDeviceTreeInfo(TreeDevice deviceTreeInfo){
		try{
			StringBuffer xml = new StringBuffer("<DeviceInGroupInfo>");
			// The device's basic info must build, or the tree element is dropped as null.
			StringBuffer deviceBasicInfo = makeXMLDeviceBasicInfo(deviceTreeInfo.deviceInfo);
			if(deviceBasicInfo == null ) return null;
			// ElementId is the tree row's own id, which the tree edit handlers take as elementId;
			// ParentId is its group.
			xml.append("<ElementId>" + deviceTreeInfo.elementId+"</ElementId>");
			xml.append("<ParentId>" + deviceTreeInfo.parentId+"</ParentId>");
			xml.append(deviceBasicInfo);
			xml.append("</DeviceInGroupInfo>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public StringBuffer makeXMLDevicesInGroupInfo(Vector devicesInGroup, boolean hideTerminatedServices, boolean hideUnlinkedDevices){
		try{
			StringBuffer xml = new StringBuffer("<DevicesInGroup>");
			for(int i=0; i<devicesInGroup.size(); i++){
				TreeDevice deviceInGroup = (TreeDevice)devicesInGroup.elementAt(i);
				// A device is shown when it is linked (serviceId not 0) or unlinked devices are
				// shown, and when terminated services are not hidden, it is unlinked, or its
				// status is not "terminated". With both filters on, serviceId 0 is skipped and a
				// terminated service 7 is skipped.
				if((deviceInGroup.deviceInfo.service.serviceId!=0 || !hideUnlinkedDevices)
						&& ((!hideTerminatedServices
								|| deviceInGroup.deviceInfo.service.serviceId==0
								|| !deviceInGroup.deviceInfo.service.serviceStatus.status_type.equals("terminated")))){
					// Every TreeDevice needs a non-null service for the test above; a null one
					// throws and makes the whole list null.
					xml.append(makeXMLDeviceTreeInfo(deviceInGroup));
				}
			}
			xml.append("</DevicesInGroup>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public StringBuffer makeXMLGroupInfoWithChilds(TreeGroup group, boolean hideTerminatedServices, boolean hideUnlinkedDevices){
		try{
			StringBuffer xml = new StringBuffer("<Group>");
			// Group fields come first, then nested child groups, then this group's devices,
			// matching the client's tree layout.
			StringBuffer basicInfo = makeXMLBasicGroupInfo(group);
			xml.append(basicInfo);
			xml.append("<Groups>");
			for(int i=0; i<group.groups.size(); i++){
				TreeGroup child = (TreeGroup) group.groups.elementAt(i);
				// Recursion mirrors the tree built by getUserTree, passing the same filters to
				// every level.
				xml.append(makeXMLGroupInfoWithChilds(child,hideTerminatedServices, hideUnlinkedDevices));
			}
			xml.append("</Groups>");			
			xml.append(makeXMLDevicesInGroupInfo(group.devices, hideTerminatedServices, hideUnlinkedDevices));			
			xml.append("</Group>");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;		
	}

	public String getXMLBasicGroupInfo(HttpServletRequest request){
		try{
			int groupId = Integer.parseInt(request.getParameter("groupId"));
			// Returns only the group's own fields, with no children.
			TreeGroup group = appManager.dataBaseController.getGroupBasicInfo(groupId);
			StringBuffer xml = new StringBuffer("<Group>");
			xml.append(makeXMLBasicGroupInfo(group));
			xml.append("</Group>");
			return xml.toString();
		}catch(Exception e){}
		return null;
	}
	
	public String getXMLDeviceInTreeInfo(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			// Looks the device up by its tree element id rather than its device id.
			TreeDevice device = appManager.dataBaseController.getDeviceBasicInfoInTreeFilteringByElementId(elementId);
			new StringBuffer("<Group>");
			return makeXMLDeviceTreeInfo(device).toString();
		}catch(Exception e){}
		return null;
	}

	public String getXMLSearchDeviceInTree(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			String searchText = request.getParameter("searchTerm");
			
			boolean hideUnlinkedDevices = true; //EN EL CASO DEL LOCALIZADOR, SIEMPRE SE OCULTARAN LOS DISPOSITIVOS SIN ENLACE. ADEMAS, SI EL USUARIO ES MASTER, SE MUESTRAN TODOS.					
			if(auxUser.clientInfo.isMaster==1 || auxUser.adminLoggedAsUser) hideUnlinkedDevices = false; //SI EL USUARIO ES MASTER, O EL ADMINISTRADOR HA HECHO LOGIN COMO EL USUARIO, LOS ELEMENTOS VACIOS SE MUESTRAN
			
			//OBTENER EL PARAMETRO ADICIONAL DEL LOCALIZADOR (ocultar los servicios cancelados)
			boolean hideCanceledServices = false;
			if(!auxUser.adminLoggedAsUser){ //SI EL ADMINISTRADOR HA HECHO LOGIN COMO UN USUARIO EN ESPECIFICO, NO SE TOMARA EN CUENTA ESTA PROPIEDAD.
				// Only the exact text "true" in the customer property hides canceled services; any
				// other value or null leaves them shown.
				String hideCanceledServices_value = appManager.dataBaseController.getCustomerPropertyValue(auxUser.clientInfo.clientId, "hide_canceled_services");
				if(hideCanceledServices_value!=null && hideCanceledServices_value.equals("true"))hideCanceledServices=true;
			}
		
			//SI EL USUARIO CUENTA CON ACCESO A TODOS LOS DISPOSITIVOS, SIMPLEMENTE OBTENDRA TODOS SUS GRUPOS Y DISPOSITIVOS. DE LO CONTRARIO, ILUSTRARA UNICAMENTE A LOS QUE TENGA PERMISO.
			Vector foundDevicesInTree = searchUserDevicesOnTree(auxUser, searchText);
			StringBuffer xml = makeXMLDevicesInGroupInfo(foundDevicesInTree, hideCanceledServices, hideUnlinkedDevices);
			return xml.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public String getXMLDeviceBasicInfo(HttpServletRequest request){
		try{
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// Returns a single device's basic XML; an unknown id makes toString throw and the
			// method return null.
			DeviceInfo device = appManager.dataBaseController.getDeviceBasicInfo(deviceId);
			return makeXMLDeviceBasicInfo(device).toString();
		}catch(Exception e){}
		return null;
	}

	public StringBuffer makeXMLBasicGroupInfo(TreeGroup group){
		try{
			// Produces only the inner fields; callers wrap them in their own Group element.
			StringBuffer xml = new StringBuffer("");
			xml.append("<ElementId>" + group.elementId+"</ElementId>");
			xml.append("<ParentId>" + group.parentId+"</ParentId>");
			xml.append("<Name><![CDATA[" + group.name+"]]></Name>");
			xml.append("");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public String getXMLGetClientGroupsAndDevices(HttpServletRequest request, HttpSession session){
		try{
			TreeGroup tree = null;

			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo"); //OBTENER USUARIO EN SESION.
			GarneTroUserInfo userInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId); //OBTENER LA INFORMACION COMPLETA DEL USUARIO EN SESION. OBTENER GRUPOS Y DISPOSITIVOS ASOCIADOS A EL. NO MANDAR EL ID DESDE EL CLIENTE.
			
			boolean hideUnlinkedDevices = true; //EN EL CASO DEL LOCALIZADOR, SIEMPRE SE OCULTARAN LOS DISPOSITIVOS SIN ENLACE. ADEMAS, SI EL USUARIO ES MASTER, SE MUESTRAN TODOS.					
			if(userInfo.clientInfo.isMaster==1 || userInfo.adminLoggedAsUser) hideUnlinkedDevices = false; //SI EL USUARIO ES MASTER, O EL ADMINISTRADOR HA HECHO LOGIN COMO EL USUARIO, LOS ELEMENTOS VACIOS SE MUESTRAN
			
			// Terminated services are hidden for normal users and shown to an administrator logged
			// in as the user.
			boolean hideTerminatedServices = true;
			if(auxUser.adminLoggedAsUser) hideTerminatedServices = false; //SI EL ADMINISTRADOR HA HECHO LOGIN COMO EL USUARIO, SE MUESTRAN LOS SERVICIOS TERMINADOS.
			
			// Builds the pruned tree from the reloaded user record, whose access flags decide the
			// pruning.
			tree = getUserTree(userInfo);
			return makeXMLGroupInfoWithChilds(tree, hideTerminatedServices, hideUnlinkedDevices).toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Checks if a group contains a specific group among its descendant groups.
	 * 
	 * @param groupId
	 * @param groupIdToFind
	 * @return
	 */
	public boolean checkIfAGroupContainsAGroupOrDevice(int groupId, int groupIdToFind){
		try{
			TreeGroup group = appManager.dataBaseController.getGroupBasicInfo(groupId);
			// Reloads this group's children each call; only child groups are compared with the
			// target below.
			group.groups = appManager.dataBaseController.getChildrenGroupsOfAGroup(groupId);
			group.devices = appManager.dataBaseController.getChildrenDevicesOfAGroup(groupId);
			
			for(int i=0; i<group.groups.size(); i++){
				TreeGroup child = (TreeGroup) group.groups.elementAt(i);
				// Depth-first search: for a tree A, B, C, checking A for C sees B, recurses into B
				// and finds C, returning true.
				if(child.elementId==groupIdToFind)return true;
				if(checkIfAGroupContainsAGroupOrDevice(child.elementId, groupIdToFind)) return true;
			}
		}catch(Exception e){
			// Any failure, such as an unknown group, counts as not contained.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates a new group in a user tree.
	 * 
	 * @param parentId
	 * @param name
	 * @param clientId
	 * @return
	 */
	public OperationResult createNewGroupInUserTree(int parentId, String name, int clientId){
		try{
			StringBuffer log = new StringBuffer();
			// The parent must exist before a child is added under it.
			TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfo(parentId);
			if(parentGroup==null){
				log.append("El grupo de destino no existe.");
				return new OperationResult(log, false, null, 0);
			}

			// Stored as a "group" element of the client under the given parent.
			Integer newGroupId = appManager.dataBaseController.storeNewGroupInTree(parentId, "group", clientId, name, 0);
			if(newGroupId==null){
				log.append("ERROR.");
				return new OperationResult(log, false, null, 0);
			}
			log.append("OK.");
			// The new id is returned inside the result so the client can place the group at once.
			return new OperationResult(log, true, newGroupId, 0);
		}catch(Exception e){
			// An unexpected exception returns null, which makeOperationResultXML turns into a null
			// answer.
			return null;		
		}
	}

	public String makeOperationResultXML(OperationResult operationResult){
		try{
			StringBuffer xml = new StringBuffer("<AdminResult>");
			// log becomes the message text, insertedId the InsertId, and result the success flag.
			xml.append("<Message>" + operationResult.log.toString() + "</Message>");
			xml.append("<InsertId>" + operationResult.insertedId+"</InsertId>");
			xml.append("<OperationResult>"+operationResult.result+"</OperationResult>");
			xml.append("</AdminResult>");
			return xml.toString();
		}catch(Exception e){}
		return null;
	}

	public String getXMLCreateNewGroupInUserTree(HttpServletRequest request, HttpSession session){
		try{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo"); //OBTENER USUARIO EN SESION.
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			int parentId = Integer.parseInt(request.getParameter("parentId"));
			String name = request.getParameter("name");
			logger.debug("EL CLIENTE ES "+completeUserInfo.clientInfo.clientId);
			// The client id comes from the reloaded user record, so new groups always belong to
			// the session user's client.
			OperationResult result = createNewGroupInUserTree(parentId, name, completeUserInfo.clientInfo.clientId);
			return makeOperationResultXML(result);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public OperationResult editGroupNameInUserTree(int elementId, String name){
		StringBuffer log = new StringBuffer();
		try{
			// The group must exist before its name is changed; a missing group gives a "does not
			// exist" message.
			TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfo(elementId);
			if(parentGroup==null){
				log.append("El grupo de destino no existe.");
				return new OperationResult(log, false, null, 0);
			}

			if(appManager.dataBaseController.editTreeGroupName(elementId, name)){
				log.append("OK.");
				return new OperationResult(log, true, null, 0);
			}
			log.append("ERROR.");
			return new OperationResult(log, false, null, 0);
		}catch(Exception e){
			log.append("ERROR.");
			return new OperationResult(log, false, null, 0);
		}
	}

	public String getXMLEditGroupNameInUserTree(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			String name = request.getParameter("name");
			// The group must belong to the session user's client; a foreign group id gets null.
			if(!isGroupOfSessionClient(request, elementId)) return null;
			OperationResult result = editGroupNameInUserTree(elementId, name);
			return makeOperationResultXML(result);
		}catch(Exception e){}
		return null;
	}	

	private boolean isGroupOfSessionClient(HttpServletRequest request, int groupId){
		GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession().getAttribute("userInfo");
		TreeGroup group = appManager.dataBaseController.getGroupBasicInfo(groupId);
		// A missing group passes this test, so the called method is the one that reports the group
		// does not exist.
		return group == null || group.clientId == auxUser.clientInfo.clientId;
	}

	public String getXMLEditGroupParentInUserTree(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			int newParentId = Integer.parseInt(request.getParameter("newParentId"));
			// Both the moved group and its new parent must pass the client check.
			if(!isGroupOfSessionClient(request, elementId) || !isGroupOfSessionClient(request, newParentId)) return null;
			OperationResult result = editParentIdOfGroupInUserTree(elementId, newParentId);
			return makeOperationResultXML(result);
		}catch(Exception e){}
		return null;
	}

	public String getXMLEditDeviceParentInUserTree(HttpServletRequest request){
		try{
			int elementId = Integer.parseInt(request.getParameter("elementId"));
			int newParentId = Integer.parseInt(request.getParameter("newParentId"));
			// The same client check is applied to the moved element and to its new parent.
			if(!isGroupOfSessionClient(request, elementId) || !isGroupOfSessionClient(request, newParentId)) return null;
			OperationResult result = editParentIdOfDeviceInUserTree(elementId, newParentId);
			return makeOperationResultXML(result);
		}catch(Exception e){}
		return null;
	}

	
	/** 
	 * Edita el grupo padre de un grupo
	 */
		public OperationResult editParentIdOfGroupInUserTree(int elementId, int newParentId)
		{
			StringBuffer log=new StringBuffer();
			try
			{		
				TreeGroup groupToMove=appManager.dataBaseController.getGroupBasicInfo(elementId);
				//Miramos si el nuevo grupo padre existe
				TreeGroup newParentGroup=appManager.dataBaseController.getGroupBasicInfo(newParentId);
				// Checked in order: the target exists, it is not the group itself, and it is not a
				// descendant of the group.
				if(newParentGroup==null){
					log.append("El grupo de destino no existe.");
					return new OperationResult(log,false,null, 0);	
				}
				//Comprobamos que el grupo de destino no es el mismo grupo
				if(elementId==newParentId){
					log.append("El grupo de destino no puede ser el mismo grupo.");
					return new OperationResult(log,false,null, 0);	
				}
				//Comprobamos que el grupo de destino no es uno de los hijos del grupo que queremos mover
				if(checkIfAGroupContainsAGroupOrDevice(groupToMove.elementId, newParentId)){
					log.append("El grupo de destino no puede ser uno de los hijos del grupo actual.");
					return new OperationResult(log,false,null, 0);	
				}
				
				//Hacemos el cambio
				if(appManager.dataBaseController.editTreeGroupParent(elementId,newParentId)){
					log.append("OK.");
					return new OperationResult(log,true,null,0);				
				}
				
				else{
					log.append("ERROR.");
					return new OperationResult(log,false,null, 0);				
				}
				
			}
			catch(Exception e){
				log.append("ERROR.");
				return new OperationResult(log,false,null, 0);				
			}	
		}
		
		
		
		/** 
		 * Edita el parentId de un equipo
		 * @param elementId
		 * @param newParentId
		 * @return
		 */
		public OperationResult editParentIdOfDeviceInUserTree(int elementId, int newParentId)
		{
			StringBuffer log=new StringBuffer();
			try{
				// Devices are leaves, so only the target's existence is checked; there is no
				// descendant test here.
				TreeGroup newParentGroup=appManager.dataBaseController.getGroupBasicInfo(newParentId);
				//Miramos si el nuevo grupo padre existe
				if(newParentGroup==null){
					log.append("El grupo de destino no existe.");
					return new OperationResult(log,false,null, 0);	
				}
				// The device's element id goes through the same parent-edit call that groups use.
				if(appManager.dataBaseController.editTreeGroupParent(elementId,newParentId)){
					log.append("OK.");
					return new OperationResult(log,true,null, 0);				
				}
				else{
					log.append("ERROR.");
					return new OperationResult(log,false,null, 0);				
				}
			}
			catch(Exception e){
				log.append("ERROR.");
				return new OperationResult(log,false,null, 0);				
			}	
		}
		
		
		
		/**
		 * Borra un grupo del árbol del usuario
		 * @param elementId : Id del elemento a borrar
		 * @return
		 */
		public OperationResult deleteGroupInUserTree(int elementId)
		{
			StringBuffer log=new StringBuffer();
			try{
				//Miramos si el grupo existe
				TreeGroup group=appManager.dataBaseController.getGroupBasicInfo(elementId);
				if(group==null){
					log.append("El grupo no existe.");
					return new OperationResult(log,false,null,0);
				}

				//Miramos si el grupo está vacío
				getGroupNodesAndLeaves(group, true, null,null);
				//Si tiene elementos en el interior, no lo borramos
				if(group.groups.size()>0 || group.devices.size() >0){
					log.append("No puedes borrar un grupo que tiene grupos o equipos dentro.");
					return new OperationResult(log,false,null,0);
				}
				//Lo borramos y devolvemos ok
				if(appManager.dataBaseController.deleteUserGroup(elementId)){
					log.append("OK.");
					return new OperationResult(log,true,null, 0);				
				}
				else{
					log.append("ERROR.");
					return new OperationResult(log,false,null,0);				
				}
			}
			catch(Exception e){
				log.append("ERROR.");
				return new OperationResult(log,false,null,0);				
			}
		}
		
		
		
		/**
		 * Devuelve un XML indicando el resultado de la operación de borrar un grupo del Tree
		 * @param request : Petición al servlet
		 * @return : XML de la respuesta
		 */
		public String getXMLDeleteGroupInUserTree(HttpServletRequest request)
		{
			try{
				int elementId=Integer.parseInt(request.getParameter("elementId"));
				if(!isGroupOfSessionClient(request, elementId)) return null;
				OperationResult result=deleteGroupInUserTree(elementId);
				return makeOperationResultXML(result);
			}
			catch(Exception e){
				return null;
			}
		}
		
		
	
	
	
		
		/** Añade a devices todos los equipos descendientes del grupo pasado como argumento
		 * 
		 */
		public void getAllDescendantDevicesOfAGroup(int groupId, Vector devices){
			try{
				//Recorremos recursivamente los grupos hijos
				TreeGroup groupInfo=appManager.dataBaseController.getGroupBasicInfo(groupId);
				// Recurses into child groups first and then adds this group's own devices.
				Vector childrenGroups=appManager.dataBaseController.getChildrenGroupsOfAGroup(groupInfo.elementId);
				for(int i=0;i<childrenGroups.size();i++){
					TreeGroup aux=(TreeGroup)childrenGroups.elementAt(i);
					getAllDescendantDevicesOfAGroup(aux.elementId, devices);
				}
				//Obtenemos los devices que son hijos del group que estamos estudiando
				Vector childrenDevices=appManager.dataBaseController.getChildrenDevicesOfAGroup(groupInfo.elementId);
				for(int x=0;x<childrenDevices.size();x++){
					// Adds the TreeDevice objects as loaded, unlike getGroupDevicesRecursively,
					// which adds fresh DeviceInfo objects.
					devices.add(childrenDevices.elementAt(x));
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		
		/**
		 * Computes the list of group Ids which are ancesters of a device
		 * @param deviceId
		 * @return
		 */
		public Vector getDeviceAncestersIds(int deviceId){
			try{
				Vector ancestersIds=new Vector();
				// The device's tree row gives its parent group, the start of the walk.
				TreeDevice deviceInfo=appManager.dataBaseController.getDeviceBasicInfoInTreeFilteringByDeviceId(deviceId);
				TreeGroup groupInfo=appManager.dataBaseController.getGroupBasicInfo(deviceInfo.parentId);

				int parentId=groupInfo.elementId;
				// Walks up until a parent of -1 marks the root; a device under group 12, whose
				// parent is 3, whose parent is -1, gives [12, 3].
				while(parentId!=-1){
					ancestersIds.add(parentId);
					groupInfo=appManager.dataBaseController.getGroupBasicInfo(parentId);
					parentId=groupInfo.parentId;
				}
				return ancestersIds;
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		
		
		
		/**
		 * Returns the ids of groups that are allowed to a user, based on its allowed devices
		 * @param userId
		 * @param allowedDevices
		 * @return
		 */
		public Vector getAllUserAllowedGroupsBasedOnAllowedDevices(int userId, Vector allowedDevices){
			try{
				
				Vector allowedGroups=new Vector();
				// Merges the ancestor lists of all allowed devices into one list without
				// duplicates.
				for(int i=0;i<allowedDevices.size();i++){
					try{
						// A device whose ancestors cannot be read is skipped, and the other
						// devices still add their groups.
						Integer deviceId=(Integer)allowedDevices.elementAt(i);
						Vector deviceAncesters=getDeviceAncestersIds(deviceId);
						for(int j=0;j<deviceAncesters.size();j++){
							int auxGroup=(Integer)deviceAncesters.elementAt(j);
							if(!allowedGroups.contains(auxGroup))
								allowedGroups.add(auxGroup);
						}
					}
					catch(Exception e){}
				}
				return allowedGroups;
			}
			catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
	
		
		
		/**
		 * Inserta una nueva ruta en la base de datos. Tb lo inserta en PostGIS. Si falla algo en PostGIS tb lo borra de GarneTro
		 * @param name
		 * @param color
		 * @param width : In meters
		 * @param widthToShow : In user's preferred units
		 * @param unitsToShow
		 * @param userId : User Id
		 */
		public Integer storeNewUserRoute(int userId, String line, int width, String name, String color, float widthToShow, String unitsToShow){
			//Generamos la nueva ruta en la base de datos normal
			Integer insertedId=appManager.dataBaseController.storeNewUserRoute(userId,  name,color,width,widthToShow, unitsToShow);
			
			// The main database row comes first; null or -1 means nothing was stored and there is
			// nothing to undo.
			if(insertedId==null){
				return null;
			}
			else if(insertedId.intValue()==-1){
				return null;
			}
			//Generamos el buffer en PostGis
			String bufferFromLine=appManager.postgisDBController.generateBufferFromPolyLine(line, width);
			if(bufferFromLine==null){
				// With no buffer the route row is deleted again, so no route is left without
				// geometry.
				this.deleteUserRoute(insertedId);
				return null;
			}
			//Insertamos la linea y el buffer en Postgis
			Integer postgisRouteLineId=appManager.postgisDBController.insertRouteLine(insertedId,line);
			// Line and buffer are both inserted; if either id is null the route is deleted and
			// null returned.
			Integer postgisRouteBufferId=appManager.postgisDBController.insertRouteBuffer(insertedId,bufferFromLine);
			
			if(postgisRouteLineId==null || postgisRouteBufferId ==null){
				deleteUserRoute(insertedId);
				return null;
			}
			return insertedId;
		}
		
		
		
		public boolean editUserRoute(int routeId, String line, String name, String color, int width, float widthToShow, String unitsToShow){
			// Name, color and width are saved first; the PostGIS steps below run after that save.
			boolean basicOk=appManager.dataBaseController.editRouteBasicParameters(routeId, name, color, width, widthToShow, unitsToShow);
			if(!basicOk){
				return false;
			}
			// Confirms the route still exists before its geometry is replaced.
			GarneTroUserRoute routeInfo=getRouteInfo(routeId, true);
			if(routeInfo==null)
				return false;
			
			boolean lineStoredOk=appManager.postgisDBController.editRouteLine(routeId, line);
			// The buffer is regenerated from the new line and width, since either may have
			// changed.
			String buffer=appManager.postgisDBController.generateBufferFromPolyLine(line, width);
			boolean bufferStoredOk=appManager.postgisDBController.editRouteBuffer(routeId, buffer);
			
			if(lineStoredOk && bufferStoredOk){
				
				//Sacamos los equipos que tiene esta ruta asociada y se la volvemos a mandar con la nueva
				//info actualizada
				Vector devicesThatUseThatRoute=appManager.dataBaseController.getDevicesThatUseARoute(routeId);
				
				// Reloaded with full geometry so each device receives the updated route.
				GarneTroUserRoute routeInfo2=this.getRouteInfo(routeId, true);
				
				for(int i=0;i<devicesThatUseThatRoute.size();i++){
					// Device ids come back as strings; each device is sent the route through
					// sendRouteToDevice.
					int idDevice=Integer.parseInt((String) devicesThatUseThatRoute.elementAt(i));
					DeviceInfo deviceBasicInfo=getDeviceBasicInfo(idDevice);
					sendRouteToDevice(routeInfo2,deviceBasicInfo);
				}
				
				return true;
			}
			else
				return false;
		}
		
		
		
		
		/**
		 * Devuelve un objeto GarneTroUserRoute con la información de una ruta
		 * @param routeId : Id de la ruta
		 * @param completeInfo : Indica si queremos completar el objeto en cuestión con la información de Postgis relacionada con la geometría o no.
		 */
		
		public GarneTroUserRoute getRouteInfo(int routeId, boolean completeInfo){
			
			//Extraemos la información básica de la base de datos relativa a esta ruta
			GarneTroUserRoute route=appManager.dataBaseController.getUserRouteInfo(routeId);
			// A missing route returns null; callers such as getXMLGetUserRoute then throw on its
			// fields and answer null.
			if(route==null)
				return null;
			
			if(completeInfo){
				// Line and buffer text both come from PostGIS, keyed by the route id.
				String geomLineInText=appManager.postgisDBController.getRouteLine(routeId);
				String geomBufferInText=appManager.postgisDBController.getRouteBuffer(routeId);
				route.setLineCoordinates(geomLineInText);
				route.setLineBuffer(geomBufferInText);
			}
			
			return route;
		}
		
		
		
		/**
		 * Envía una ruta a un device
		 */
		public void sendRouteToDevice(GarneTroUserRoute routeInfo, DeviceInfo deviceBasicInfo){
			try{
								
				// Builds a controller for the model and pushes the route; errors are swallowed so
				// a caller's loop continues.
				GenericDeviceWebController deviceController=getDeviceController(deviceBasicInfo.model);
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				deviceController.sendRouteToDevice(routeInfo, deviceBasicInfo.idDevice);
				deviceController.releaseResources();
				
			}
			catch(Exception e){				
			}
		}
		

		public String getXMLInfoEditRoute(HttpServletRequest request)
		{
			try{
				int routeId=Integer.parseInt(request.getParameter("routeId"));
				String name=request.getParameter("name");
				String color=request.getParameter("color");
				String width=request.getParameter("width");
				String line=request.getParameter("line");
				// Same "value-units" width form and meter conversion as when a route is created.
				String[] widthSplit=width.split("-");
				String unitsToShow=widthSplit[1];
				float widthToShow=Float.parseFloat(widthSplit[0]);
				
				Double widthValue=null;
				if(unitsToShow.equals("mi"))
					widthValue=1609.344*widthToShow;
				else if(unitsToShow.equals("m"))
					widthValue=1.0*widthToShow;
				else if(unitsToShow.equals("km"))
					widthValue=1000.0*widthToShow;
				else if(unitsToShow.equals("yd"))
					widthValue=0.9144 *widthToShow;
				else
					return null;
				
				Integer widthInt=Math.round(widthValue.floatValue());
				
				if(widthInt==null)
					return null;
				
				boolean result=false;
				
				logger.debug("LA LINEA ES "+line);
				
				// editUserRoute saves the basic fields, regenerates the geometry and resends the
				// route to devices.
				result=this.editUserRoute(routeId, line, name, color, widthInt, widthToShow, unitsToShow);
				
				StringBuffer xml=new StringBuffer("<AdminResult>");
				String message="";
				String insertId="null";
				if(!result){
					message="Error editando la ruta";
				}
				xml.append("<Message><![CDATA["+message+"]]></Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				xml.append("</AdminResult>");
				
				return xml.toString();
			}
			catch(Exception e){
				logger.error("Exception",e);
				return null;
			}
		}
		
		
		/**
		 * Devuelve todas las rutas de un usuario en formato XML, incluyendo o no información sobre la geometría de 
		 * la ruta.
		 */
		public String getXMLGetAllUserRoutes(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				
				// Geometry is never loaded for the list; getXMLGetUserRoute supplies it for one
				// route at a time.
				boolean getCompleteInfo=false;
				StringBuffer xml=new StringBuffer("<Routes>");
				Vector routes=getAllUserRoutes(auxUser.userId,getCompleteInfo);
				GarneTroUserRoute route=null;
				for(int i=0;i<routes.size();i++){
					route=(GarneTroUserRoute)routes.elementAt(i);
					xml.append(makeRouteXML(route,getCompleteInfo));
				}
				xml.append("</Routes>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		/**
		 * Devuelve todas las rutas a las que tiene acceso un usuario
		 * en formato XML, incluyendo o no información sobre la geometría de 
		 * la ruta.
		 */
		public String getXMLGetAllSharedRoutesForUser(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				
				int requestedUser=0;
				
				try{
					// requestedUser is optional; a missing or bad value falls back to the session
					// user.
					requestedUser=Integer.parseInt(request.getParameter("requestedUser"));
					//Si se piden las rutas de otro usuario, comprobamos que pertenece a nuestro mismo cliente
					if(requestedUser>0){
						GarneTroUserInfo subUserInfo=appManager.dataBaseController.getCompleteUserInfo(requestedUser);
						// A positive id from another client returns null at once.
						if(auxUser.clientInfo.clientId!=subUserInfo.clientInfo.clientId)
							return null;
					}
				}
				catch(Exception e){
					requestedUser=0;
				}
				
				if(requestedUser==0)
					requestedUser=auxUser.userId;
				
				boolean getCompleteInfo=false;
				StringBuffer xml=new StringBuffer("<Routes>");
				Vector routes=getAllSharedRoutesForThisUser(requestedUser,getCompleteInfo);
				GarneTroUserRoute route=null;
				for(int i=0;i<routes.size();i++){
					route=(GarneTroUserRoute)routes.elementAt(i);
					xml.append(makeRouteXML(route,getCompleteInfo));
				}
				xml.append("</Routes>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Devuelve todos los datos de una ruta 
		 */
		public String getXMLGetUserRoute(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				
				boolean getCompleteInfo=true;
				int routeId=Integer.parseInt(request.getParameter("routeId"));
				// Loaded with full geometry before the ownership check below.
				GarneTroUserRoute route=getRouteInfo(routeId, getCompleteInfo);
				
				//Queremos hacer una comprobación: que la ruta la tengan alguno de los usuarios
				//que cuelgan de nuestro cliente
				
				GarneTroUserInfo routeOwner=appManager.dataBaseController.getCompleteUserInfo(route.userId);
				// Any user of the same client as the route's owner may read the route.
				if(auxUser.clientInfo.clientId!=routeOwner.clientInfo.clientId)
					return null;
				
				return makeRouteXML(route,getCompleteInfo).toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Devuelve información sobre todas las rutas que tiene asignado este usuario
		 * @param userId
		 * @return
		 */
		public Vector getAllUserRoutes(int userId, boolean completeInfo){
			
			try{
				Vector allUserRoutes=appManager.dataBaseController.getAllUserRoutes(userId);
				GarneTroUserRoute aux=null;
				// Geometry is attached only when complete info is asked for, one pair of PostGIS
				// reads per route.
				if(completeInfo){
					for(int i=0;i<allUserRoutes.size();i++){
						aux=(GarneTroUserRoute)allUserRoutes.elementAt(i);
						String geomLineInText=appManager.postgisDBController.getRouteLine(aux.routeId);
						String geomBufferInText=appManager.postgisDBController.getRouteBuffer(aux.routeId);
						aux.setLineBuffer(geomBufferInText);
						aux.setLineCoordinates(geomLineInText);
					}
				}
				return allUserRoutes;				
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Devuelve información sobre todas las rutas a las que tiene acceso un usuario
		 * @param userId
		 * @return
		 */
		public Vector getAllSharedRoutesForThisUser(int userId, boolean completeInfo){
			
			try{
				Vector sharedRoutes=appManager.dataBaseController.getAllSharedRoutesForThisUser(userId);
				GarneTroUserRoute aux=null;
				// Same geometry loading as for own routes, applied to routes shared with the user.
				if(completeInfo){
					for(int i=0;i<sharedRoutes.size();i++){
						aux=(GarneTroUserRoute)sharedRoutes.elementAt(i);
						String geomLineInText=appManager.postgisDBController.getRouteLine(aux.routeId);
						String geomBufferInText=appManager.postgisDBController.getRouteBuffer(aux.routeId);
						aux.setLineBuffer(geomBufferInText);
						aux.setLineCoordinates(geomLineInText);
					}
				}
				return sharedRoutes;				
			}
			catch(Exception e){
				return null;
			}
		}

		
		
		/**
		 * Genera el XML de una ruta, con o sin su geometría
		 * @param route
		 * @return
		 */
		public StringBuffer makeRouteXML(GarneTroUserRoute route, boolean completeInfo)
		{
			try{
				StringBuffer xml=new StringBuffer("<Route>");
					// Each field goes into CDATA so names and colors with special characters stay
					// valid XML.
					xml.append("<RouteId><![CDATA["+route.routeId+"]]></RouteId>");
					xml.append("<UserId><![CDATA["+route.userId+"]]></UserId>");
					xml.append("<Color><![CDATA["+route.color+"]]></Color>");
					xml.append("<Name><![CDATA["+route.name+"]]></Name>");
					xml.append("<Width><![CDATA["+route.width+"]]></Width>");
					xml.append("<WidthToShow><![CDATA["+route.widthToShow+"]]></WidthToShow>");
					xml.append("<UnitsToShow><![CDATA["+route.unitsToShow+"]]></UnitsToShow>");
				
				// With complete info the buffer polygon's XML and the line text are added.
				if(completeInfo){
					xml.append(route.getPolygonXML());
					xml.append("<Line><LineString><![CDATA["+route.lineCoordinates+"]]></LineString></Line>");
				}
				
				xml.append("</Route>");
				return xml;
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		/**
		 * Returns XML with result of deleting a route notification of a device
		 * @param request
		 * @return
		 */
		public String getXMLDeleteRouteNotification(HttpServletRequest request)
		{
			try{
				int deviceId=Integer.parseInt(request.getParameter("deviceId"));
				DeviceInfo deviceInfo=getDeviceBasicInfo(deviceId);
				// The device's controller removes the route notification named in the request.
				GenericDeviceWebController deviceController=getDeviceController(deviceInfo.model);
				deviceController.setDeviceDistributionGroup(deviceInfo);
				String answer=deviceController.getXMLDeleteRouteNotification(request);
				deviceController.releaseResources();
				return answer;
			}
			catch(Exception e){
				return null;
			}
		}
		
			
		/**
		 * Devuelve XML con el resultado de la operación borrado de una ruta
		 * @param request
		 * @return
		 */
		public String getXMLDeleteRoute(HttpServletRequest request)
		{
			try{
				int routeId=Integer.parseInt(request.getParameter("routeId"));
				
				StringBuffer xml=new StringBuffer("<AdminResult>");
				String message="";
				String insertId="null";
				boolean result=false;
				
				GarneTroUserInfo auxUser=(GarneTroUserInfo)request.getSession().getAttribute("userInfo");
				// The route's owner must belong to the session user's client; an unknown route id
				// throws and returns null.
				GarneTroUserInfo routeOwner=appManager.dataBaseController.getCompleteUserInfo(getRouteInfo(routeId, false).userId);
				if(auxUser.clientInfo.clientId!=routeOwner.clientInfo.clientId)
					return null;
				// deleteUserRoute clears devices, PostGIS and rows in that order; only its boolean
				// reaches the answer.
				result=this.deleteUserRoute(routeId);
				if(result){
					message="Done";
					result=true;
				}
				else{
					message="Error deleting route";
					result=false;
				}
				
				xml.append("<Message>"+message+"</Message>");
				xml.append("<InsertId>"+insertId+"</InsertId>");
				if(result)
					xml.append("<OperationResult>true</OperationResult>");
				else
					xml.append("<OperationResult>false</OperationResult>");
				
				xml.append("</AdminResult>");
				
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
	
		
		/**
		 * Returns configuration of notifications of route borders that are configured for a device
		 * @param request
		 * @param session
		 * @return
		 */
		public String getXMLGetAllRouteDeviceNotificationsConfig(HttpServletRequest request,HttpSession session)
		{
			try{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				DeviceInfo deviceBasicInfo=getDeviceBasicInfo(idDevice);
				GenericDeviceWebController deviceController=getDeviceController(deviceBasicInfo.model);
				// The controller builds the list of all route notifications for the device.
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				String answer=deviceController.getXMLGetAllRouteDeviceNotificationsConfig(request,session);
				deviceController.releaseResources();
				return answer;
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		public String getXMLGetRouteNotificationConfig(HttpServletRequest request)
		{
			try{
				int idDevice=Integer.parseInt(request.getParameter("deviceId"));
				DeviceInfo deviceBasicInfo=this.getDeviceBasicInfo(idDevice);
				GenericDeviceWebController deviceController=getDeviceController(deviceBasicInfo.model);
				deviceController.setDeviceDistributionGroup(deviceBasicInfo);
				// The controller returns one route notification's settings for the device.
				String answer=deviceController.getXMLGetDeviceRouteNotificationConfig(request);
				deviceController.releaseResources();
				return answer;
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		
		/**
		 * Returns information about the  reminders configured for a user
		 */
		public String getXMLGetUserEventReminders(HttpServletRequest request,HttpSession session)
		{
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				// Reminders of the session user across all devices.
				Vector reminders=appManager.dataBaseController.getEventRemindersForAUser(auxUser.userId);
				StringBuffer xml=new StringBuffer("<EventReminders>");
				for(int i=0;i<reminders.size();i++){
					DeviceEventReminder reminder=(DeviceEventReminder)reminders.elementAt(i);
					xml.append(this.makeDeviceEventReminderXML(reminder));
				}
				xml.append("</EventReminders>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}
		
		

		//Obtiene todos los eventos configurados para un usuario y un device 
		public String getXMLGetUserEventRemindersForADevice(HttpServletRequest request,HttpSession session) {
			try{
				GarneTroUserInfo auxUser =(GarneTroUserInfo)session.getAttribute("userInfo");
				int deviceId=Integer.parseInt(request.getParameter("deviceId"));
				return makeXMLUserEventRemindersForADevice(auxUser.userId, deviceId);
			}
			catch(Exception e){
				return null;
			}
		}
		
		
		public String makeXMLUserEventRemindersForADevice(int userId, int deviceId)
		{
			try{
				// Reminders for one user on one device; the user id comes from the session in the
				// handler above.
				Vector reminders=appManager.dataBaseController.getEventRemindersForAUserOnADevice(userId,deviceId);
				StringBuffer xml=new StringBuffer("<EventReminders>");
				for(int i=0;i<reminders.size();i++){
					DeviceEventReminder reminder=(DeviceEventReminder)reminders.elementAt(i);
					xml.append(this.makeDeviceEventReminderXML(reminder));
				}
				xml.append("</EventReminders>");
				return xml.toString();
			}
			catch(Exception e){
				return null;
			}
		}


  public String getXMLGetUserEventReminder(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      int id = Integer.parseInt(request.getParameter("id"));
      DeviceEventReminder reminder = this.appManager.dataBaseController.getEventReminder(id);
      // Reminders are private to their user: anyone else gets a "Not Allowed" result with code 3.
      if(auxUser.userId != reminder.userId){
        StringBuffer log = new StringBuffer();
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }
      return this.makeDeviceEventReminderXML(reminder).toString();
    }catch(Exception e){
      return null;
    }
  }

  public String getXMLEditDeviceEventReminder(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer log = new StringBuffer();

      int id = Integer.parseInt(request.getParameter("id"));

      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      DeviceEventReminder reminder = this.appManager.dataBaseController.getEventReminder(id);

      // Only the user who made the reminder may edit it.
      if(auxUser.userId != reminder.userId){
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }else{

        //Here we update the reminder
        String eventName = request.getParameter("eventName");
        String eventInfo = request.getParameter("eventInfo");
        int hoursInAdvance = Integer.parseInt(request.getParameter("hoursInAdvance"));
        String addresses = request.getParameter("addresses");

        //Get Time Data, date, time and timeZone
        String date = request.getParameter("date");
        String time = request.getParameter("time");
        String timeZone = "America/Mexico_City";

        //Arrange all items in date and put it in a long
        String[] dateSplit = date.split("-");
        // date must be "year-month-day" and time "hour:minute:second"; a missing part throws and
        // the request returns null.
        String[] timeSplit = time.split(":");
        int year = Integer.parseInt(dateSplit[0]);
        // Calendar months start at 0, so a month of 3 is stored as 2.
        int month = Integer.parseInt(dateSplit[1]) - 1;
        int day = Integer.parseInt(dateSplit[2]);
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        int second = Integer.parseInt(timeSplit[2]);

        Calendar eventDate = Calendar.getInstance();
        // A fixed time zone id is used for every user, so the wall-clock time is read in that
        // zone.
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        eventDate.setTimeZone(tz);
        eventDate.set(year,month,day,hour,minute,second);

        //Now we put the needed data inside variables
        long timeMillis = eventDate.getTimeInMillis();
        // The reminder fires hoursInAdvance before the event; 24 hours moves the trigger 86 400
        // 000 ms earlier.
        long compareTime = timeMillis-(hoursInAdvance*3600000L);
        //The eventDateTime is date + " " + time <-- Example: 2013-10-27 00:00:00
        String eventDateTime = date + " " + time;

        // The status is reset to PENDING so an edited reminder can fire again.
        String currentStatus = "PENDING";


        boolean update = this.appManager.dataBaseController.editDeviceEventReminder(id,eventName,eventInfo,eventDateTime, hoursInAdvance, compareTime, addresses, currentStatus);
        if(update){
          log.append("OK");
          OperationResult result = new OperationResult(log,true,null,Integer.valueOf(0));
          return this.makeOperationResultXML(result);
        }else{
          log.append("ERROR");
          OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
          return this.makeOperationResultXML(result);
        }
      }
    }catch(Exception e){
      logger.error("Exception",e);
      return null;
    }
  }

  public String getXMLStoreNewDeviceEventReminder(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer log = new StringBuffer();

      int deviceId = Integer.parseInt(request.getParameter("deviceId"));
      DeviceInfo deviceInfo =  this.appManager.dataBaseController.getDeviceBasicInfo(deviceId);



      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      GarneTroUserInfo completeUserInfo = this.appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

      // The device must belong to the user's client; no per-user device grant is checked here.
      if(deviceInfo.clientId != completeUserInfo.clientInfo.clientId){
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }else{
        //Here we store the new reminder
        String eventName = request.getParameter("eventName");
        String eventInfo = request.getParameter("eventInfo");
        int hoursInAdvance = Integer.parseInt(request.getParameter("hoursInAdvance"));
        String addresses = request.getParameter("addresses");

        //Get Time Data, date, time and timeZone
        String date = request.getParameter("date");
        String time = request.getParameter("time");
        String timeZone = "America/Mexico_City";

        //Arrange all items in date and put it in a long
        String[] dateSplit = date.split("-");
        String[] timeSplit = time.split(":");
        int year = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]) - 1;
        int day = Integer.parseInt(dateSplit[2]);
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        int second = Integer.parseInt(timeSplit[2]);

        Calendar eventDate = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        eventDate.setTimeZone(tz);
        eventDate.set(year,month,day,hour,minute,second);

        //Now we put the needed data inside variables
        long timeMillis = eventDate.getTimeInMillis();
        // Same trigger computation as an edit: event time minus hoursInAdvance times 3 600 000 ms.
        long compareTime = timeMillis-(hoursInAdvance*3600000L);
        //The eventDateTime is date + " " + time <-- Example: 2013-10-27 00:00:00
        String eventDateTime = date + " " + time;

        String currentStatus = "PENDING";
        // New reminders start PENDING with notifications active.
        String notificationStatus = "active";


        boolean insert = this.appManager.dataBaseController.storeNewDeviceEventReminder(deviceId,auxUser.userId,eventName,eventInfo,eventDateTime, hoursInAdvance, compareTime, addresses, currentStatus, notificationStatus);
        if(insert){
          log.append("OK");
          OperationResult result = new OperationResult(log,true,null,Integer.valueOf(0));
          return this.makeOperationResultXML(result);
        }else{
          log.append("ERROR");
          OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
          return this.makeOperationResultXML(result);
        }
      }
    }catch(Exception e){
      logger.error("Exception",e);
      return null;
    }
  }

  public String getXMLDeleteDeviceEventReminder(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer log = new StringBuffer();

      int id = Integer.parseInt(request.getParameter("id"));

      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      DeviceEventReminder reminder = this.appManager.dataBaseController.getEventReminder(id);

      // Only the reminder's own user may delete it.
      if(auxUser.userId != reminder.userId){
        log.append("Not Allowed");
        OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
        return this.makeOperationResultXML(result);
      }else{

        //Here we delete the reminder
        boolean delete = this.appManager.dataBaseController.deleteDeviceEventReminder(id);
        if(delete){
          log.append("OK");
          OperationResult result = new OperationResult(log,true,null,Integer.valueOf(0));
          return this.makeOperationResultXML(result);
        }else{
          log.append("ERROR");
          OperationResult result = new OperationResult(log,false,null,Integer.valueOf(3));
          return this.makeOperationResultXML(result);
        }
      }
    }catch(Exception e){
      logger.error("Exception",e);
      return null;
    }
  }

  public String getXMLGetOnlineEmergencyAlerts(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

      // Only alerts from the last two days, 172 800 000 ms, are fetched.
      long compareTime = System.currentTimeMillis() - (1000*3600*24*2);

      // Fetches the "external" alerts of the session user since that time.
      Vector alerts = this.appManager.dataBaseController.getEmergencyAlertsForAUser("external", auxUser.userId, compareTime);

      Vector completeAlerts = new Vector();

      for(int i = 0;i < alerts.size();i++){
        try{
          EmergencyAlert alert = (EmergencyAlert)alerts.elementAt(i);
          // Each alert gets its device's basic info, and only alerts on the user's own client's
          // devices are kept.
          DeviceInfo auxDeviceInfo = this.appManager.dataBaseController.getDeviceBasicInfo(alert.deviceId);
          if(auxDeviceInfo != null){
            if(auxUser.clientInfo.clientId == auxDeviceInfo.clientId){
              alert.deviceInfo = auxDeviceInfo;
              completeAlerts.add(alert);
            }
          }
        }catch(Exception e){

        }
      }

      StringBuffer xml = new StringBuffer("<OnlineAlerts>");
      for(int i = 0;i < completeAlerts.size();i++){
        EmergencyAlert alert = (EmergencyAlert)completeAlerts.elementAt(i);
        xml.append(this.makeOnlineAlertXML(alert));
      }
      xml.append("</OnlineAlerts>");

      return xml.toString();

    }catch(Exception e){
      return null;
    }
  }

  public String getXMLGetCustomerMessages(HttpServletRequest request,HttpSession session){
    try{
      StringBuffer xml = new StringBuffer("<CustomerMessages>");

      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");

      // Only main accounts see customer messages; others get an empty element.
      if(!auxUser.accountType.equals("main")){
        xml.append("</CustomerMessages>");
        return xml.toString();
      }

      boolean all = false;
      try{
        // Boolean.parseBoolean gives false for a missing value, so only unread messages are
        // returned by default.
        all = Boolean.parseBoolean(request.getParameter("all"));
      }catch(Exception e){
        all = false;
      }

      //This will get messages generated in the last 90 days
      long from = System.currentTimeMillis() - (1000L * (3600L * 24L * 90L));
      ArrayList<CustomerMessage> messages = null;
      if(all == false){
        messages = this.appManager.dataBaseController.getUnreadCustomerMessages(auxUser.clientInfo.clientId);
      }else{
        messages = this.appManager.dataBaseController.getAllCustomerMessages(auxUser.clientInfo.clientId,from);
      }
      for(int i = 0;i < messages.size();i++){
        try{
          CustomerMessage message = messages.get(i);
          xml.append(this.makeCustomerMessageXML(message));
        }catch(Exception e){
          e.printStackTrace();
        }
      }

      xml.append("</CustomerMessages>");

      return xml.toString();

    }catch(Exception e){
      return null;
    }
  }

  public StringBuffer makeOnlineAlertXML(EmergencyAlert alert){
    try{
      StringBuffer xml = new StringBuffer("<OnlineAlert>");
      xml.append("<Id><![CDATA[" + alert.id + "]]></Id>");
      xml.append("<UserId><![CDATA[" + alert.userId + "]]></UserId>");
      xml.append("<EventTypeText><![CDATA[" + alert.eventTypeText + "]]></EventTypeText>");
      xml.append("<EventData><![CDATA[" + alert.eventData + "]]></EventData>");
      xml.append("<EventTimeMillis><![CDATA[" + alert.eventTimeMillis + "]]></EventTimeMillis>");
      xml.append("<ReadTimeMillis><![CDATA[" + alert.readTimeMillis + "]]></ReadTimeMillis>");
      xml.append("<Attended><![CDATA[" + alert.attended + "]]></Attended>");

      // The device's basic XML is nested inside each alert, so the alert must already carry its
      // DeviceInfo.
      xml.append(this.makeXMLDeviceBasicInfo(alert.deviceInfo));

      xml.append("</OnlineAlert>");

      return xml;
    }catch(Exception e){
      return null;
    }
  }

  public StringBuffer makeCustomerMessageXML(CustomerMessage message){
    try{
      StringBuffer xml = new StringBuffer("<CustomerMessage>");
      xml.append("<Id><![CDATA[" + message.id + "]]></Id>");
      // Read status and read time let the client tell which messages still need acknowledging.
      xml.append("<Read><![CDATA[" + message.read + "]]></Read>");

      xml.append("<Message><![CDATA[" + message.message + "]]></Message>");
      xml.append("<InsertTime><![CDATA[" + message.insertTime + "]]></InsertTime>");
      xml.append("<ReadTime><![CDATA[" + message.readTime + "]]></ReadTime>");

      xml.append("</CustomerMessage>");

      return xml;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }


  public StringBuffer makeDeviceEventReminderXML(DeviceEventReminder reminder){
    try{
      StringBuffer xml = new StringBuffer("<EventReminder>");
      // All reminder fields go into CDATA so free text and address lists stay valid XML.
      xml.append("<Id><![CDATA[" + reminder.id + "]]></Id>");
      xml.append("<UserId><![CDATA[" + reminder.userId + "]]></UserId>");
      xml.append("<DeviceId><![CDATA[" + reminder.deviceId + "]]></DeviceId>");
      xml.append("<DeviceName><![CDATA[" + reminder.deviceName + "]]></DeviceName>");
      xml.append("<EventName><![CDATA[" + reminder.eventName + "]]></EventName>");
      xml.append("<EventInfo><![CDATA[" + reminder.eventInfo + "]]></EventInfo>");
      xml.append("<EventDateTime><![CDATA[" + reminder.eventDateTime + "]]></EventDateTime>");
      xml.append("<HoursInAdvance><![CDATA[" + reminder.hoursInAdvance + "]]></HoursInAdvance>");
      xml.append("<Addresses><![CDATA[" + reminder.addresses + "]]></Addresses>");
      xml.append("</EventReminder>");

      return xml;
    }catch(Exception e){
      return null;
    }
  }

  public String getXMLACKOnlineAlert(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      int id = Integer.parseInt(request.getParameter("id"));
      // The caller's remote address is recorded with the acknowledgement.
      String ip = request.getRemoteAddr();
      OperationResult result = this.ACKEmergencyAlert(id,auxUser.userId,"external",ip);
      return this.makeOperationResultXML(result);
    }catch(Exception e){
      return null;
    }
  }

  public String getXMLACKCustomerMessage(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      int id = Integer.parseInt(request.getParameter("id"));
      String ip = request.getRemoteAddr();
      // Marks the message as read with the current time.
      OperationResult result = this.ACKCustomerMessage(id,auxUser.userId,"external",ip);
      return this.makeOperationResultXML(result);
    }catch(Exception e){
      return null;
    }
  }


  public String getXMLACKOnlineAlertsList(HttpServletRequest request,HttpSession session){
    try{
      GarneTroUserInfo auxUser = (GarneTroUserInfo)session.getAttribute("userInfo");
      String list = request.getParameter("list");
      // list is colon-separated alert ids, for example "5:9:14".
      String[] listArray = list.split(":");

      String ip = request.getRemoteAddr();
      OperationResult result = this.ACKEmergencyAlertsList(listArray,auxUser.userId,"external",ip);
      return this.makeOperationResultXML(result);
    }catch(Exception e){
      return null;
    }
  }

  public String getTimeInStringInSelectedTimeZone(long timeInMillisUTC,Float offsetInHours){
    try{
      Calendar time = Calendar.getInstance();
      time.setTimeInMillis(timeInMillisUTC);

      String timeZone="";

      // The sign goes first; an offset of 0 counts as positive and gives "+".
      if(offsetInHours<0){
	timeZone = timeZone + "-";
      }
      else{
	timeZone = timeZone + "+";
      }
      offsetInHours =  Math.abs(offsetInHours);
      // Whole hours and the leftover minutes are split; -5.5 gives "-5" and then 0.5 × 60 = 30
      // minutes, so the zone is "GMT-5:30".
      int hoursInt = Double.valueOf(Math.floor(offsetInHours)).intValue();
      timeZone = timeZone + hoursInt;
      int minutesInt =Double.valueOf((offsetInHours - Math.floor(offsetInHours))*60).intValue();
      if(minutesInt == 0){
        timeZone = timeZone + ":00";
      }else{
	timeZone = timeZone + ":" + minutesInt;
      }
      // Java accepts "GMT" plus an offset as a custom zone and reports it under its own normalized
      // id.
      time.setTimeZone(TimeZone.getTimeZone("GMT"+timeZone));

      String timeZoneId = time.getTimeZone().getID();
      
      int day = time.get(Calendar.DAY_OF_MONTH);
      int month = time.get(Calendar.MONTH) + 1;
      int year = time.get(Calendar.YEAR);
      int hour = time.get(Calendar.HOUR_OF_DAY);
      Integer minutes = time.get(Calendar.MINUTE);
      Integer seconds = time.get(Calendar.SECOND);

      String minutesString = "";
      if(minutes >= 10){
        minutesString = minutes.toString();
      }else{
        minutesString = "0" + minutes;
      }

      String secondsString = "";
      if(seconds >= 10){
        secondsString = seconds.toString();
      }else{
        secondsString = "0" + seconds;
      }

      // Built as hour:minutes:seconds day/month/year, then the zone id and a fixed format label.
      String fullText = hour + ":" + minutesString + ":" + secondsString + " " + day + "/" + month + "/" + year + " " + timeZoneId + " " + "DD/MM/AA";
      logger.debug(fullText);
      return fullText;
    }catch(Exception e){
      // On failure the text "null" is returned, not a null reference.
      return "null";
    }
  }

  public OperationResult ACKEmergencyAlert(int id,int userId,String userType,String ip){
    long ackTimeMillis = System.currentTimeMillis();
    // Acknowledgement times are written at offset 0, so the text always shows the GMT zone.
    String ackTimeText = this.getTimeInStringInSelectedTimeZone(ackTimeMillis,new Float(0));

    StringBuffer log = new StringBuffer();
    try{
      // The database stores who acknowledged, as what user type, from which address and when.
      if(this.appManager.dataBaseController.ACKEmergencyAlert(id,userId,userType,ip,ackTimeMillis,ackTimeText)){
        log.append("OK.");
        return new OperationResult(log,true,null,Integer.valueOf(0));
      }else{
        log.append("ERROR.");
        return new OperationResult(log,false,null,Integer.valueOf(0));
      }
    }catch(Exception e){
      log.append("ERROR.");
      return new OperationResult(log,false,null,Integer.valueOf(0));
    }
  }

  public OperationResult ACKCustomerMessage(int id,int userId,String userType,String ip){
    long ackTimeMillis = System.currentTimeMillis();

    StringBuffer log = new StringBuffer();
    try{
      // Marks the message read at the current time; userType and ip are not passed on.
      if(this.appManager.dataBaseController.markCustomerMessageAsRead(id,ackTimeMillis)){
        log.append("OK.");
        return new OperationResult(log,true,null,Integer.valueOf(0));
      }else{
        log.append("ERROR.");
        return new OperationResult(log,false,null,Integer.valueOf(0));
      }
    }catch(Exception e){
      log.append("ERROR.");
      return new OperationResult(log,false,null,Integer.valueOf(0));
    }
  }

  public OperationResult ACKEmergencyAlertsList(String[] list,int userId,String userType,String ip){
    long ackTimeMillis = System.currentTimeMillis();
    String ackTimeText = this.getTimeInStringInSelectedTimeZone(ackTimeMillis,new Float(0));

    StringBuffer log = new StringBuffer();
    try{
      // Each id is acknowledged on its own; bad ids and failed updates are skipped.
      for(int i = 0;i < list.length;i++){
        try{
          int id = Integer.parseInt(list[i]);
          this.appManager.dataBaseController.ACKEmergencyAlert(id,userId,userType,ip,ackTimeMillis,ackTimeText);
        }catch(Exception e){
        }
      }
      // The result is always OK once the loop ends, even if some ids were skipped.
      log.append("OK.");
      return new OperationResult(log,true,null,Integer.valueOf(0));
    }catch(Exception e){
      log.append("ERROR.");
      return new OperationResult(log,false,null,Integer.valueOf(0));
    }
  }


  public TreeGroup getZoneTree(GarneTroUserInfo userInfo){
    try{
      // Zone trees are per user, so the top group is looked up by user id rather than client.
      TreeGroup mainGroupInfo = this.appManager.dataBaseController.getUserMainGroupForZoneTree(userInfo.userId);

      Vector allowedVisits = this.appManager.dataBaseController.getAllUserZones(userInfo.userId);
      Vector allowedGroups = this.getAllUserAllowedGroupsBasedOnAllowedZones(allowedVisits);

      // accessToAll is true, so the whole zone tree is returned and the allowed lists are not
      // consulted.
      boolean accessToAll = true;

      this.getGroupNodesAndLeavesForZoneTree(mainGroupInfo,accessToAll,allowedVisits,allowedGroups);
      return mainGroupInfo;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }

  public Vector getAllUserAllowedGroupsBasedOnAllowedZones(Vector allowedVisits){
    try{
      Vector allowedGroups = new Vector();
      for(int i = 0;i < allowedVisits.size();i++){
        try{
          // Each element is cast to Integer; one that fails the cast or the ancestor lookup is
          // skipped silently.
          Integer zoneId = (Integer)allowedVisits.elementAt(i);
          Vector zoneAncestors = this.getVisitsAncestersIds(zoneId);
          for(int j = 0;j < zoneAncestors.size();j++){
            int auxGroup = ((Integer)zoneAncestors.elementAt(j)).intValue();
            // Adds each ancestor group only once, so shared ancestors appear once in the result.
            if(allowedGroups.contains(auxGroup) == false){
              allowedGroups.add(Integer.valueOf(auxGroup));
            }
          }
        }catch(Exception e){
        }
      }
      return allowedGroups;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }

  public Vector getVisitsAncestersIds(int zoneId){
    try{
      Vector ancestersIds = new Vector();
      // The zone's tree row gives its parent group in the zone tree.
      TreeDevice zoneInfo = this.appManager.dataBaseController.getDeviceBasicInfoInTreeFilteringByZoneId(zoneId);
      TreeGroup groupInfo = this.appManager.dataBaseController.getGroupBasicInfoZones(zoneInfo.parentId);
      int parentId = groupInfo.elementId;
      //Walk up the group hierarchy until the root (-1) is reached
      while(parentId != -1){
        ancestersIds.add(Integer.valueOf(parentId));
        groupInfo = this.appManager.dataBaseController.getGroupBasicInfoZones(parentId);
        parentId = groupInfo.parentId;
      }
      return ancestersIds;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }



    /**
     * Zone Tree methods
     */
    //Returns all the groups and leaves for a zone tree group
    //Works as recursive function
    public void getGroupNodesAndLeavesForZoneTree(TreeGroup groupInfo, boolean accessToAll, Vector allowedVisits, Vector allowedGroups) {
        try {
            // Same shape as getGroupNodesAndLeaves but over the zone tree's groups and zone
            // leaves.
            Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroupOfZonesTree(groupInfo.elementId);
            groupInfo.groups = new Vector();
            if (accessToAll) {
                groupInfo.groups = childrenGroups;
            } else {
                for (int z = 0; z < childrenGroups.size(); z++) {

                    TreeGroup grp = (TreeGroup) childrenGroups.elementAt(z);
                    Integer grpId = grp.elementId;
                    // Without full access only groups in allowedGroups are kept.
                    if (allowedGroups.contains(grpId)) {
                        groupInfo.groups.add(grp);
                    }
                }

            }

            for (int i = 0; i < groupInfo.groups.size(); i++) {
                TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
                // Children are filled before this group's own zones are read.
                this.getGroupNodesAndLeavesForZoneTree(aux, accessToAll, allowedVisits, allowedGroups);
            }

            Vector childrenDevices = appManager.dataBaseController.getChildrenZonesOfAGroup(groupInfo.elementId);
            if (accessToAll) {
                groupInfo.devices = childrenDevices;
            } else {
                groupInfo.devices = new Vector();
                for (int z = 0; z < childrenDevices.size(); z++) {
                    TreeDevice zone = (TreeDevice) childrenDevices.elementAt(z);
                    // Objects.equals compares the boxed ids by value, so equal ids match even when
                    // the Integer objects differ.
                    Integer zoneId = zone.zoneInfo.idZone;
                    // Linear scan over the user's zones; a leaf is kept when its zone id matches
                    // one of them.
                    for (int j = 0; j < allowedVisits.size(); j++) {
                        Integer zone_Id = ((GarneTroUserZone) allowedVisits.elementAt(j)).idZone;
                        if (Objects.equals(zone_Id, zoneId)) {

                            groupInfo.devices.add(zone);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * get the XML for a zone tree group
     * @param group - group to inspect
     * @param userId - id of user to access the devices in the children groups
     * @return
     */
    public StringBuffer makeXMLGroupInfoWithChildsForZones(TreeGroup group, int userId) {
        try {
            StringBuffer xml = new StringBuffer("<Group>");

            // Shares makeXMLBasicGroupInfo with the device tree, so groups in both trees have the
            // same fields.
            StringBuffer basicInfo = this.makeXMLBasicGroupInfo(group);
            xml.append(basicInfo);

            xml.append("<Groups>");
            for (int i = 0; i < group.groups.size(); i++) {
                TreeGroup child = (TreeGroup) group.groups.elementAt(i);
                xml.append(makeXMLGroupInfoWithChildsForZones(child, userId));
            }
            xml.append("</Groups>");

            // Zones are listed after the child groups, mirroring the device tree layout.
            xml.append(makeXMLZonesInGroupInfo(group.devices, userId));

            xml.append("</Group>");

            return xml;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * get the xml for a list of zones
     * @param zonesInGroup
     * @return
     */
    public StringBuffer makeXMLZonesInGroupInfo(Vector zonesInGroup, int userId) {
        try {
            StringBuffer xml = new StringBuffer("<ZonesInGroup>");
            for (int i = 0; i < zonesInGroup.size(); i++) {
                TreeDevice zoneInGroup = (TreeDevice) zonesInGroup.elementAt(i);
                // A zone whose XML fails appends as the text "null" rather than stopping the list.
                xml.append(makeXMLZoneTreeInfo(zoneInGroup, userId));
            }
            xml.append("</ZonesInGroup>");
            return xml;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Prepare the xml for a tree Zone
     * @param deviceTreeInfo
     * @param userId
     * @return
     */
    public StringBuffer makeXMLZoneTreeInfo(TreeDevice deviceTreeInfo, int userId) {
        try {
            StringBuffer xml = new StringBuffer("<ZoneInGroupInfo>");

            // parentId comes from the tree row, so each zone carries its real group.
            StringBuffer deviceBasicInfo = this.makeXMLZoneBasicInfo(deviceTreeInfo.zoneInfo, userId, deviceTreeInfo.parentId);
            if (deviceBasicInfo == null) {
                return null;
            }

            xml.append("<ElementId>" + deviceTreeInfo.elementId + "</ElementId>");
            xml.append(deviceBasicInfo);

            xml.append("</ZoneInGroupInfo>");
            return xml;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns all the complete zones inside a group and its subgroups
     * @param request
     * @param session 
     */
    public String getXMLFindAllZonesInAGroup(HttpServletRequest request, HttpSession session) {
        try {
            //Parse parameters        
            int groupId = Integer.parseInt(request.getParameter("groupId"));

            //Get user info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            appManager.dataBaseController.getGroupBasicInfoZones(groupId);
            // Gathers zones from the group and its subgroups and keeps those owned by users of the
            // session user's client.
            Vector zonesAllowedInThatGroup = this.getUserAllowedZonesOfAGroup(auxUser, groupId);

            StringBuffer xml = new StringBuffer();
            xml.append("<MassiveZoneQuery>");

            //Make the XML        
            for (int i = 0; i < zonesAllowedInThatGroup.size(); i++) {
                try {
                    StringBuffer aux = new StringBuffer();

                    aux.append("<ZoneInfo>");
                    GarneTroUserZone zoneInfo = (GarneTroUserZone) zonesAllowedInThatGroup.elementAt(i);
                    //get polygon coords from PostGIS DB in case visit is a special visit
                    if (zoneInfo.isSpecialZone) {
                        String polygonWithOutFormat = appManager.postgisDBController.getSpecialZone(zoneInfo.idSpecialZone);
                        zoneInfo.setPolygonCoordinates(polygonWithOutFormat);
                        zoneInfo.setPolygonInXML(polygonWithOutFormat);
                    }
                    // groupId is used as the parent in the XML, even for zones found in subgroups.
                    aux.append(makeZoneXMLForTree(zoneInfo, true, groupId));
                    aux.append("</ZoneInfo>");
                    //Add info to MassiveQueryZone XML
                    xml.append(aux);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            xml.append("</MassiveZoneQuery>");
            return xml.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public Vector getUserAllowedZonesOfAGroup(GarneTroUserInfo userInfo, int groupId) {
        try {
            TreeGroup groupInfo = appManager.dataBaseController.getGroupBasicInfoZones(groupId);
            Vector allowedVisitsInGroup = new Vector();
            Vector allVisitsInTheGroup = new Vector();
            this.getGroupVisitsRecursively(groupInfo, allVisitsInTheGroup);
            for (int i = 0; i < allVisitsInTheGroup.size(); i++) {
                GarneTroUserZone zone = (GarneTroUserZone) allVisitsInTheGroup.elementAt(i);
                // A zone is kept only when its owner exists and belongs to the same client as the
                // user.
                GarneTroUserInfo zoneOwner = appManager.dataBaseController.getCompleteUserInfo(zone.idUser);
                if (zoneOwner != null && zoneOwner.clientInfo.clientId == userInfo.clientInfo.clientId) {
                    allowedVisitsInGroup.add(zone);
                }
            }
            return allowedVisitsInGroup;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void getGroupVisitsRecursively(TreeGroup groupInfo, Vector zones) {
        try {
            //First go down level to level to add to the vector the base groups
            Vector childrenGroups = appManager.dataBaseController.getChildrenGroupsOfAGroupOfZonesTree(groupInfo.elementId);
            groupInfo.groups = childrenGroups;

            for (int i = 0; i < groupInfo.groups.size(); i++) {
                TreeGroup aux = (TreeGroup) groupInfo.groups.elementAt(i);
                this.getGroupVisitsRecursively(aux, zones);
            }

            //Then add the zones of this level group
            Vector childrenDevices = appManager.dataBaseController.getChildrenZonesOfAGroup(groupInfo.elementId);
            groupInfo.devices = childrenDevices;
            for (int z = 0; z < childrenDevices.size(); z++) {
                TreeDevice zone = (TreeDevice) childrenDevices.elementAt(z);

                //get the complete info of visit
                GarneTroUserZone zoneInfo = appManager.dataBaseController.getUserZoneInfo(zone.zoneInfo.idZone);
                if (zoneInfo != null) {
                    // Polygon zones get their PostGIS polygon so callers have complete geometry.
                    if (zoneInfo.isSpecialZone) {
                        String polygonWithOutFormat = appManager.postgisDBController.getSpecialZone(zoneInfo.idSpecialZone);
                        zoneInfo.setPolygonCoordinates(polygonWithOutFormat);
                        zoneInfo.setPolygonInXML(polygonWithOutFormat);
                    }

                    zones.add(zoneInfo);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the XML with the basic information of a Zone
     * @param zone
     * @param userId
     * @param parentId
     * @return
     */
    public StringBuffer makeXMLZoneBasicInfo(GarneTroUserZone zone, int userId, int parentId) {
        try {
            StringBuffer xml = new StringBuffer("<Zone>");

            xml.append("<IdZone>" + zone.idZone + "</IdZone>");
            xml.append("<IdUser>" + zone.idUser + "</IdUser>");
            xml.append("<Name>" + zone.name + "</Name>");
            xml.append("<Color>" + zone.color + "</Color>");
            xml.append("<IsRoute>" + zone.type + "</IsRoute>");
            // IsSpecial is always 0 and circle fields are always read here, so a null latitude,
            // longitude or radius makes the element null.
            xml.append("<IsSpecial>" + "0" + "</IsSpecial>");
            xml.append("<Latitude>" + zone.latitude.toString() + "</Latitude>");
            xml.append("<Longitude>" + zone.longitude.toString() + "</Longitude>");
            xml.append("<Radius>" + zone.radius.toString() + "</Radius>");
            xml.append("<RadiusToShow>" + zone.radiusToShow + "</RadiusToShow>");
            xml.append("<UnitsToShow><![CDATA[" + zone.unitsToShow + "]]></UnitsToShow>");

            xml.append("<ParentId><![CDATA[" + parentId + "]]></ParentId>");

            xml.append("</Zone>");
            return xml;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Prepare the zone xml to be shown in the zone tree
     * @param zone
     * @param completeInfo
     * @param parentId
     * @return
     */
    public StringBuffer makeZoneXMLForTree(GarneTroUserZone zone, boolean completeInfo, Integer parentId) {
        try {
            StringBuffer xml = new StringBuffer("<Zone>");

            xml.append("<IdZone>" + zone.idZone + "</IdZone>");
            xml.append("<IdUser>" + zone.idUser + "</IdUser>");
            xml.append("<Name>" + zone.name + "</Name>");
            xml.append("<Color>" + zone.color + "</Color>");
            xml.append("<IsRoute>" + zone.type + "</IsRoute>");

            // Polygon zones carry their polygon XML; circular zones their center, radius and
            // display units.
            if (zone.isSpecialZone) {
                xml.append("<IsSpecial>" + "1" + "</IsSpecial>");
                if (completeInfo) {
                    xml.append(zone.polygonInXML);
                }

            } else {

                xml.append("<IsSpecial>" + "0" + "</IsSpecial>");

                if (completeInfo) {
                    xml.append("<Latitude>" + zone.latitude.toString() + "</Latitude>");
                    xml.append("<Longitude>" + zone.longitude.toString() + "</Longitude>");
                    xml.append("<Radius>" + zone.radius.toString() + "</Radius>");
                    xml.append("<RadiusToShow>" + zone.radiusToShow + "</RadiusToShow>");
                    xml.append("<UnitsToShow><![CDATA[" + zone.unitsToShow + "]]></UnitsToShow>");
                }

            }
            // Unlike makeZoneXML, the real tree parent is written.
            xml.append("<ParentId><![CDATA[" + parentId + "]]></ParentId>");

            xml.append("</Zone>");
            return xml;
        } catch (Exception e) {
            return null;
        }

    }

    public String getXMLBasicGroupZoneTreeInfo(HttpServletRequest request) {
        try {
            int groupId = Integer.parseInt(request.getParameter("groupId"));
            // Reads the group from the zone tree, not the device tree.
            TreeGroup group = appManager.dataBaseController.getGroupBasicZoneTreeInfo(groupId);
            StringBuffer xml = new StringBuffer("<Group>");
            xml.append(this.makeXMLBasicGroupInfo(group));
            xml.append("</Group>");
            return xml.toString();
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Creates a new treeGroup for Zone and add it to the user tree
     * @param request
     * @param session
     */
    public String getXMLCreateNewZoneGroupInUserTree(HttpServletRequest request, HttpSession session) {
        try {
            //Recover info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

            //Read request parameters
            int parentId = Integer.parseInt(request.getParameter("parentId"));
            String name = request.getParameter("name");

            // The session user's id is handed on as the owner id, so zone groups are owned by a
            // user rather than a client.
            OperationResult result = this.createNewZoneGroupInUserTree(parentId, name, auxUser.userId);

            return this.makeOperationResultXML(result);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public OperationResult createNewZoneGroupInUserTree(int parentId, String name, int clientId) {
        try {
            StringBuffer log = new StringBuffer();
            Integer newGroupId = null;

            //Check if parent grp exist
            TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfoZones(parentId);
            // The parent must exist in the zone tree before a child group is added.
            if (parentGroup == null) {
                log.append("El grupo de destino no existe.");
                return new OperationResult(log, false, null, 0);
            }

            // Stored as a "group" element under the parent, with the user id in the owner slot.
            newGroupId = appManager.dataBaseController.storeNewZoneGroupInTree(parentId, "group", clientId, name, 0);
            if (newGroupId == null) {
                log.append("ERROR.");
                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, newGroupId, 0);

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Delete an empty group in the zone tree
     * @param request
     */
    public String getXMLDeleteGroupInZoneTree(HttpServletRequest request) {
        try {
            int elementId = Integer.parseInt(request.getParameter("elementId"));
            // The group must belong to a user of the session user's client.
            if (!isZoneGroupOfSessionClient(request, elementId)) return null;
            OperationResult result = this.deleteGroupInZoneTree(elementId);
            return this.makeOperationResultXML(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * External function to delete a group in zone tree
     * @param elementId
     * @return
     */
    public OperationResult deleteGroupInZoneTree(int elementId) {
        StringBuffer log = new StringBuffer();

        try {

            //Check if grp exist
            TreeGroup group = appManager.dataBaseController.getGroupBasicInfoZones(elementId);
            if (group == null) {
                log.append("El grupo no existe.");
                return new OperationResult(log, false, null, 0);
            }

            // Loaded with full access, so every child counts toward the emptiness test.
            this.getGroupNodesAndLeavesForZoneTree(group, true, null, null);

            // Only an empty group, with no zones and no subgroups, may be deleted.
            if (group.groups.size() > 0 || group.devices.size() > 0) {
                log.append("No puedes borrar un grupo que tiene zonas o grupos dentro.");
                return new OperationResult(log, false, null, 0);
            }

            //Everything went ok, proceed to delete         
            boolean deleteDone = appManager.dataBaseController.deleteZoneGroup(elementId);

            if (!deleteDone) {
                log.append("ERROR.");
                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, null, 0);



        } catch (Exception e) {
            e.printStackTrace();
            log.append("ERROR.");
            return new OperationResult(log, false, null, 0);
        }


    }

    /**
     * Edits the name of a group in the zone tree
     * @param request
     */
    public String getXMLEditZoneGroupNameInUserTree(HttpServletRequest request) {
        try {
            int elementId = Integer.parseInt(request.getParameter("elementId"));
            String name = request.getParameter("name");
            // The same ownership check guards renames.
            if (!isZoneGroupOfSessionClient(request, elementId)) return null;
            OperationResult result = this.editZoneGroupNameInUserTree(elementId, name);
            return this.makeOperationResultXML(result);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * External function to edit the name of a group in zone tree
     * @param elementId
     * @param name
     * @return
     */
    public OperationResult editZoneGroupNameInUserTree(int elementId, String name) {
        StringBuffer log = new StringBuffer();

        try {
            //Check if grp exist
            TreeGroup parentGroup = appManager.dataBaseController.getGroupBasicInfoZones(elementId);
            if (parentGroup == null) {
                log.append("El grupo de destino no existe.");
                return new OperationResult(log, false, null, 0);
            }

            //Everything went ok, proceed to edit         
            boolean editDone = appManager.dataBaseController.editTreeZoneGroupName(elementId, name);

            if (!editDone) {
                log.append("ERROR.");
                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, null, 0);

        } catch (Exception e) {
            log.append("ERROR.");
            return new OperationResult(log, false, null, 0);
        }
    }

    /**
     * Moves a group to a new parent in the zone tree
     * @param request
     */
    public String getXMLEditGroupParentInZoneTree(HttpServletRequest request) {
        try {
            int elementId = Integer.parseInt(request.getParameter("elementId"));
            int newParentId = Integer.parseInt(request.getParameter("newParentId"));
            // Both the moved group and its new parent must pass the ownership check.
            if (!isZoneGroupOfSessionClient(request, elementId) || !isZoneGroupOfSessionClient(request, newParentId)) return null;
            OperationResult result = this.editParentIdOfGroupInZoneTree(elementId, newParentId);
            return this.makeOperationResultXML(result);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isZoneGroupOfSessionClient(HttpServletRequest request, int groupId) {
        GarneTroUserInfo auxUser = (GarneTroUserInfo) request.getSession().getAttribute("userInfo");
        TreeGroup group = appManager.dataBaseController.getGroupBasicInfoZones(groupId);
        // A missing group passes here, so the called method reports that it does not exist.
        if (group == null) return true;
        // Zone groups store a user id in their clientId field, as createNewZoneGroupInUserTree
        // does, so the owner is looked up as a user and their client compared.
        GarneTroUserInfo groupOwner = appManager.dataBaseController.getCompleteUserInfo(group.clientId);
        return groupOwner != null && groupOwner.clientInfo.clientId == auxUser.clientInfo.clientId;
    }

    public OperationResult editParentIdOfGroupInZoneTree(int elementId, int newParentId) {
        StringBuffer log = new StringBuffer();

        try {
            //Check if grp exists            
            TreeGroup groupToMove = appManager.dataBaseController.getGroupBasicInfoZones(elementId);

            //Check if parent grp exist
            TreeGroup newParentGroup = appManager.dataBaseController.getGroupBasicInfoZones(newParentId);
            // Checked in order: the target exists, it is not the group itself, and it is not a
            // descendant.
            if (newParentGroup == null) {
                log.append("El grupo de destino no existe.");

                return new OperationResult(log, false, null, 0);
            }

            if (elementId == newParentId) {
                log.append("El grupo de destino no puede ser el mismo grupo.");

                return new OperationResult(log, false, null, 0);
            }

            //The new parent must not be a descendant of the group to move
            if (this.checkIfAZoneGroupContainsAZoneOrGroup(groupToMove.elementId, newParentId)) {
                log.append("El grupo de destino no puede ser uno de los hijos del grupo actual.");
                return new OperationResult(log, false, null, 0);
            }

            //Everything went ok, proceed to edit         
            boolean editDone = appManager.dataBaseController.editZoneTreeGroupParent(elementId, newParentId);

            if (!editDone) {
                log.append("ERROR.");

                return new OperationResult(log, false, null, 0);
            }

            log.append("OK.");
            return new OperationResult(log, true, null, 0);


        } catch (Exception e) {
            log.append("ERROR.");

            return new OperationResult(log, false, null, 0);
        }
    }

    public boolean checkIfAZoneGroupContainsAZoneOrGroup(int groupId, int groupIdToFind) {
        try {
            TreeGroup group = appManager.dataBaseController.getGroupBasicInfoZones(groupId);
            // Only child groups are compared; the zones loaded beside them do not count toward the
            // search.
            group.groups = appManager.dataBaseController.getChildrenGroupsOfAGroupOfZonesTree(groupId);
            group.devices = appManager.dataBaseController.getChildrenZonesOfAGroup(groupId);

            for (int i = 0; i < group.groups.size(); i++) {
                TreeGroup child = (TreeGroup) group.groups.elementAt(i);
                // Depth-first search returning at the first match, as in the device tree version.
                if (child.elementId == groupIdToFind) {
                    return true;
                }
                if (checkIfAZoneGroupContainsAZoneOrGroup(child.elementId, groupIdToFind)) {
                    return true;
                }

            }

            //if the process arrives here, means the group tree does not contains the group
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns info of groups and zones that can be inspected by the user
     * @param request
     * @param session
     * @return
     */
    public String getXMLGetClientGroupsAndZones(HttpServletRequest request, HttpSession session) {
        try {
            TreeGroup tree = null;
            //Get user info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
            // Builds the full zone tree for the session user and renders it with the zone XML
            // builders.
            tree = this.getZoneTree(auxUser);
            return this.makeXMLGroupInfoWithChildsForZones(tree, auxUser.userId).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public String getXMLGetCustomerDeviceFailures(HttpServletRequest request, HttpSession session) {
        try {
            //Get user info from session
            GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");

            //Get complete user info and access to devices
            GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

            // The client comes from the reloaded user record.
            int customerId = completeUserInfo.clientInfo.clientId;
            //minutes ago from which failures are reported
            int mintime = 30;
            //Make the timeAgo value 
            long now = System.currentTimeMillis();
            // Only failures from the last 30 minutes, 1 800 000 ms, are reported.
            long compareTime = now - (mintime * 60 * 1000);

            //first, get all device failures
            Vector failures = appManager.dataBaseController.getCustomerDeviceFailures(compareTime, customerId);
            //Second, remove devices failures that the user cannot access
            Vector allowedFailuresToUser = new Vector();
            // With full access every failure is kept; otherwise only failures on granted devices.
            if (completeUserInfo.accessToAllDevices) {
                allowedFailuresToUser = failures;
            } else {
                //Get allowed devices, then filter allowed failures
                Vector allowedDevices = appManager.dataBaseController.getIdsOfAllowedDevicesToAnUser(completeUserInfo.userId);
                for (int i = 0; i < failures.size(); i++) {
                    DeviceFailure failure = (DeviceFailure) failures.elementAt(i);
                    if (allowedDevices.contains(failure.deviceInfo.idDevice)) {
                        allowedFailuresToUser.add(failure);
                    }
                }

            }

            StringBuffer xml = new StringBuffer();
            xml.append("<DeviceFailures>");

            //Make the XML        
            for (int i = 0; i < allowedFailuresToUser.size(); i++) {
                try {
                    DeviceFailure info = (DeviceFailure) allowedFailuresToUser.elementAt(i);
                    // A failure whose XML cannot be built is skipped.
                    StringBuffer aux = this.makeDeviceFailureXML_simple(info);
                    if (aux != null) {
                        xml.append(aux);
                    }

                } catch (Exception e) {
                }
            }

            xml.append("</DeviceFailures>");
            return xml.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public StringBuffer makeDeviceFailureXML_simple(DeviceFailure failure) {
        try {
            StringBuffer xml = new StringBuffer("<DeviceFailure>");

            xml.append("<Id><![CDATA[" + failure.id + "]]></Id>");
            xml.append("<FailureType><![CDATA[" + failure.failureType + "]]></FailureType>");
            // Device id, nick and model name come from the DeviceInfo attached to the failure.
            xml.append("<DeviceId><![CDATA[" + failure.deviceInfo.idDevice + "]]></DeviceId>");
            xml.append("<DeviceName><![CDATA[" + failure.deviceInfo.nick + "]]></DeviceName>");
            xml.append("<DeviceModel><![CDATA[" + failure.deviceInfo.modelName + "]]></DeviceModel>");
            xml.append("<EventTimeMillis><![CDATA[" + failure.eventTimeMillis + "]]></EventTimeMillis>");
            xml.append("<Attended><![CDATA[" + failure.attended + "]]></Attended>");

            xml.append("</DeviceFailure>");
            return xml;
        } catch (Exception e) {
            return null;
        }

    }

    public String getTimeText(long time, String timeZoneId) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            
            // The time is always formatted in UTC, as "year-abbreviated month-day
            // hour:minute:second".
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.format(time);
            
        } catch (Exception e) {
            return null;
        }

    }


	public String getXMLRequestNewPaymentToken(ServletContext context,
			HttpServletRequest request, HttpSession session)
	{
		GenericPaymentsDBController gpDB= null;
		try
		{
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String servicePlan= request.getParameter("servicePlan");
			int serviceId= Integer.parseInt(request.getParameter("serviceId"));
			int customerId = auxUser.clientInfo.clientId;
			// The service must belong to the session user's client before any payment is prepared.
			AdminService serviceInfo = appManager.dataBaseController.getServiceInfo(serviceId);
			if(serviceInfo.customerId != customerId)
			{
				return null;
			}
			String currency="USD";
			float amount=0.0f;
			int months= 0;
			// Each plan code fixes price and months; "3MO" charges 75.0 for 3 months, and the _P2
			// and _P3 codes keep the base price while adding months, so "12MO_P3" gives 15 months
			// for 228.0.
			if(servicePlan.equals("1MO"))
			{
				amount= 25.0f;
				months= 1;
			}
			else if(servicePlan.equals("2MO"))
			{
				amount= 50.0f;
				months= 2;
			}
			else if(servicePlan.equals("3MO"))
			{
				amount= 75.0f;
				months= 3;
			}
			else if(servicePlan.equals("3MOSPECIAL"))
			{
				amount= 65.0f;
				months= 3;
			}
			else if(servicePlan.equals("4MOSPECIAL"))
			{
				amount= 85.0f;
				months= 4;
			}
			else if(servicePlan.equals("5MOSPECIAL"))
			{
				amount= 103.0f;
				months= 5;
			}
			else if(servicePlan.equals("6MOSPECIAL"))
			{
				amount= 124.0f;
				months= 6;
			}
			else if(servicePlan.equals("6MO"))
			{
				amount= 132.0f;
				months= 6;
			}
			else if(servicePlan.equals("12MO"))
			{
				amount= 228.0f;
				months= 12;
			}

			else if(servicePlan.equals("1MO_P2"))
			{
				amount= 25.0f;
				months= 3;
			}
			else if(servicePlan.equals("2MO_P2"))
			{
				amount= 50.0f;
				months= 4;
			}
			else if(servicePlan.equals("3MO_P2"))
			{
				amount= 75.0f;
				months= 5;
			}
			else if(servicePlan.equals("3MOSPECIAL_P2"))
			{
				amount= 65.0f;
				months= 5;
			}
			else if(servicePlan.equals("4MOSPECIAL_P2"))
			{
				amount= 85.0f;
				months= 6;
			}
			else if(servicePlan.equals("4MOSPECIAL_P3"))
			{
				amount= 85.0f;
				months= 7;
			}
			else if(servicePlan.equals("5MOSPECIAL_P2"))
			{
				amount= 103.0f;
				months= 7;
			}
			else if(servicePlan.equals("5MOSPECIAL_P3"))
			{
				amount= 103.0f;
				months= 8;
			}
			else if(servicePlan.equals("6MOSPECIAL_P2"))
			{
				amount= 124.0f;
				months= 8;
			}
			else if(servicePlan.equals("6MOSPECIAL_P3"))
			{
				amount= 124.0f;
				months= 9;
			}

			else if(servicePlan.equals("6MO_P2"))
			{
				amount= 132.0f;
				months= 8;
			}
			else if(servicePlan.equals("12MO_P2"))
			{
				amount= 228.0f;
				months= 14;
			}
			else if(servicePlan.equals("12MO_P3"))
			{
				amount= 228.0f;
				months= 15;
			}
			else
			{
				// An unknown plan code returns null before any database connection is made.
				return null;
			}
			GenericTokenGenerator tokenGenerator= new GenericTokenGenerator();
			// A random 15-character token identifies this payment.
			String token= tokenGenerator.getRandomString(15);
			// Connection settings for the payments database come from the servlet context's init
			// parameters.
			String genericPaymentsDBUser= context.getInitParameter("generic_payments_dbuser");
			String genericPaymentsDBURL= context.getInitParameter("generic_payments_dburl");
			String genericPaymentsDBPSW= context.getInitParameter("generic_payments_dbpassword");
			gpDB= new GenericPaymentsDBController();
			long now=System.currentTimeMillis();
			String timeTextNow= this.getTimeText(now,"UTC");
			String paymentGateway= "paypal";
			String origin= "elverix_tracking";
			// For service 42 on "6MO" the stored parameters read
			// "type=byService&serviceId=42&months=6".
			StringBuffer parameters= new StringBuffer("type=byService");
			parameters.append("&serviceId="+serviceId);
			parameters.append("&months="+months);
			// A failed connection returns null; the finally block still tries to disconnect.
			boolean genericOK= gpDB.connect("com.mysql.jdbc.Driver",genericPaymentsDBURL,genericPaymentsDBUser,genericPaymentsDBPSW);
			if(!genericOK)
			{
				return null;
			}
			// The register is stored with token, origin, parameters, amount, currency, time and
			// gateway name.
			Integer paymentId= gpDB.storeNewRegister(token,origin,parameters.toString(),amount,currency,now,timeTextNow,paymentGateway);
			if(paymentId == null)
			{
				return null;
			}

			// The stored row is read back so the returned XML shows what was actually saved.
			GenericPaymentInfo gpInfo= gpDB.getInfoFromId(paymentId);
			if(gpInfo == null)
			{
				return null;
			}
			StringBuffer xml= gpInfo.getTokenXML();
			return xml.toString();
		}
		catch(Exception ex)
		{
			logger.error("Exception",ex);
			return null;
		}
		finally
		{
			// Always tries to disconnect; if the controller was never created, the error is
			// swallowed.
			try{gpDB.disconnect();}catch(Exception ex){}
		}
	}

	//--------
	public StringBuffer makeXMLMultipleDrivers(ArrayList<Driver> drivers)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<Drivers>");
			// Drivers that fail or build to null are left out; the rest are kept.
			for(int i= 0; i< drivers.size(); i++)
			{
				try
				{
					Driver info= drivers.get(i);
					StringBuffer driverXml= makeXMLDriver(info);
					if(driverXml != null)
					{
						xml.append(driverXml);
					}
				}
				catch(Exception ex)
				{
				}
			}
			xml.append("</Drivers>");
			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	//--------
	public StringBuffer makeXMLDriver(Driver driver)
	{
		try
		{
			StringBuffer xml= new StringBuffer("<Driver>");
			xml.append("<Id>"+driver.id+"</Id>");
			// Code and name go into CDATA so free text stays valid XML.
			xml.append("<Code><![CDATA["+driver.code+"]]></Code>");
			xml.append("<Name><![CDATA["+driver.name+"]]></Name>");
			xml.append("</Driver>");
			return xml;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	//-------------
	public String getXMLGetDriverById(HttpServletRequest request,
			HttpSession session)
	{
		try
		{
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			int id = Integer.parseInt(request.getParameter("id"));
			// Returns one driver by id; an unknown id makes toString throw and the method return
			// null.
			Driver driver= appManager.dataBaseController.getDriverById(id);
			return makeXMLDriver(driver).toString();
		} catch (Exception e)
		{
		}
		return null;
	}
	public void sendJsonResponse(HttpServletResponse response,String data)
	{
		PrintWriter out=null;
		try
		{
			// Content type and UTF-8 are set before getWriter, since the writer's encoding is
			// fixed when it is obtained.
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			out= response.getWriter();
			out.print(data);
			out.flush();
		}
		catch(Exception ex)
		{
		}
		finally
		{
			try
			{
				// The writer is closed whatever happened; a null writer's error is swallowed.
				out.close();
			}
			catch(Exception ex)
			{
			}
		}
	}
	public void getJsonGetCustomerPlans(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		try
		{
			//1.- get auth info
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String customerUuid= request.getParameter("customerUuid");
			ClientInfo customer= auxUser.clientInfo;
			Gson gson = new Gson();
			//2.- get appropriate plans
			ArrayList<BillingPlan> plans= null;
			// The customer property must read "true" for custom plans; otherwise the standard
			// plans are used.
			Boolean hasCustomPlans= Boolean.parseBoolean(appManager.dataBaseController.getCustomerPropertyValue(customer.clientId,"hasCustomBillingPlans"));
			if(hasCustomPlans)
			{
				// Both lookups use the same plan group; the null third argument is what separates
				// this list from the autopay one below.
				plans= appManager.dataBaseController.getCustomBillingPlansByGroupName(customer.clientId,"us_tracking_renewal",null);
			}
			else
			{
				plans= appManager.dataBaseController.getStandardBillingPlansByGroupName("us_tracking_renewal",null);
			}
			// A null list answers 500 with no body.
			if(plans == null)
			{
				response.setStatus(500);
				return;
			}
			// 3. Convert the ArrayList to a JSON string.
			String jsonText = gson.toJson(plans);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonText);
			System.out.println(jsonText);
		} catch (Exception e)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
	}
	public void getJsonGetCustomerAutoPayPlans(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		try
		{
			//1.- get auth info
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String customerUuid= request.getParameter("customerUuid");
			ClientInfo customer= auxUser.clientInfo;
			Gson gson = new Gson();
			//2.- get appropriate plans
			ArrayList<BillingPlan> plans= null;
			Boolean hasCustomPlans= Boolean.parseBoolean(appManager.dataBaseController.getCustomerPropertyValue(customer.clientId,"hasCustomBillingPlans"));
			if(hasCustomPlans)
			{
				// Same as the plan list above but with true as the third argument, which is what
				// selects the autopay plans.
				plans= appManager.dataBaseController.getCustomBillingPlansByGroupName(customer.clientId,"us_tracking_renewal",true);
			}
			else
			{
				plans= appManager.dataBaseController.getStandardBillingPlansByGroupName("us_tracking_renewal",true);
			}
			if(plans == null)
			{
				response.setStatus(500);
				return;
			}
			// 3. Convert the ArrayList to a JSON string.
			String jsonText = gson.toJson(plans);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonText);
			System.out.println(jsonText);
		} catch (Exception e)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
	}
	public void getJsonGetCustomerPaymentMethods(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		try
		{
			//1.- get auth info
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String customerUuid= request.getParameter("customerUuid");
			// The client is reloaded from the database to get its uuid, which payment methods are
			// keyed by.
			ClientInfo customer= appManager.dataBaseController.getClientCompleteInfo(auxUser.clientInfo.clientId);
			Gson gson = new Gson();
			//2.- get payment methods
			String status= "ok";
			// Only methods whose local status is "ok" are listed, so deleted methods are hidden.
			ArrayList<CustomerPaymentMethod> array= appManager.dataBaseController.getCustomerPaymentMethodsByLocalStatus(customer.uuid,status);
			if(array == null)
			{
				response.setStatus(500);
				return;
			}
			// 3. Convert the ArrayList to a JSON string.
			String jsonText = gson.toJson(array);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonText);
			System.out.println(jsonText);
		} catch (Exception e)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
	}
	public void getJsonRequestAddPaymentMethodToken(ServletContext context,HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		GenericPaymentsDBController gpDB= null;
		try
		{
			//get auth
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			int customerId= auxUser.clientInfo.clientId;
			ClientInfo customer= appManager.dataBaseController.getClientCompleteInfo(customerId);
			//get uuid
			UUID random = UUID.randomUUID();
			// A random UUID names this operation and doubles as the token sent back to the
			// browser.
			String operationUuid= random.toString();
			//get service url uri
			String elverixStripeGatewayUrl= context.getInitParameter("elverixStripeGatewayUrl");
			String bearerToken= context.getInitParameter("amloc_stripe_token");
			//call service
			boolean gatewayOk= this.createAddPaymentMethodTokenOnStripe(elverixStripeGatewayUrl+"/create-setup-intent-session-token",customer.clientId,customer.uuid,operationUuid,bearerToken);
			if(!gatewayOk)
			{
				response.setStatus(500);
				return;
			}
			//send data
			Map<String, Object> responseParams = new HashMap<>();
			// The browser uses this token to continue the setup with the gateway.
			responseParams.put("token", operationUuid);
			Gson gson = new Gson();
			// 3. Convert the HashMap to a JSON string.
			String jsonResponseParams = gson.toJson(responseParams);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonResponseParams);
		}
		catch(Exception ex)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
		finally
		{
			try{gpDB.disconnect();}catch(Exception ex){}
		}
	}
	public void getJsonRequestNewPaymentToken(ServletContext context,
			HttpServletRequest request, HttpServletResponse response,HttpSession session)
	{
		GenericPaymentsDBController gpDB= null;
		try
		{
			//1.- get data
			Instant current= Instant.now();
			// Epoch milliseconds and the ISO-8601 text come from one Instant, so both describe the
			// same moment.
			long now= current.toEpochMilli();
			String timeTextNow= current.toString();
			String currency="USD";
			GarneTroUserInfo auxUser= (GarneTroUserInfo) session.getAttribute("userInfo");
			String servicePlanUuid= request.getParameter("servicePlanUuid");
			int serviceId= Integer.parseInt(request.getParameter("serviceId"));
			int customerId = auxUser.clientInfo.clientId;
			AdminService serviceInfo = appManager.dataBaseController.getServiceInfo(serviceId);
			// A service of another client answers 400 and nothing is charged.
			if(serviceInfo.customerId != customerId)
			{
				response.setStatus(400);
				return;
			}
			// The plan is looked up by uuid; an unknown uuid answers 400.
			BillingPlan plan= appManager.dataBaseController.getBillingPlanByUuid(servicePlanUuid);
			if(plan == null)
			{
				response.setStatus(400);
				return;
			}

			//lock auto pay service for updates at url notification from gateway
			boolean rememberCard= false;
			// For autopay plans the service is locked for gateway updates, the card is to be kept,
			// the plan is set on the service and the change is recorded.
			if(plan.isAutopay)
			{
				//lock for updates, autopay is payment_intent
				appManager.dataBaseController.insertAutoPayLock(serviceInfo.serviceId, serviceInfo.customerId, "service", "payment_intent", now, timeTextNow);
				rememberCard= true;
				//set auto pay on
				boolean edited= appManager.dataBaseController.setServiceBillingPlan(serviceId, plan.id);
				if(edited)
				{
					//store historic record
					appManager.dataBaseController.storeServiceStatusRecord(serviceInfo.serviceId,serviceInfo.serviceStatus.id,"Auto Pay ON: "+plan.planName, now, timeTextNow, 0);
				}
				// If the plan could not be set on the service the request stops with 500.
				if(!edited)
				{
					response.setStatus(500);
					return;
				}
			}
			else if(serviceInfo.billingPlan.isAutopay)
			{
				//store historic record
				appManager.dataBaseController.storeServiceStatusRecord(serviceInfo.serviceId,serviceInfo.serviceStatus.id,"Auto Pay OFF ", now, timeTextNow, 0);

			}
			int monthsToAdd= plan.intervalMonths;
			// A service never paid before gets the plan's free months too; 12 months with 2 free
			// gives 14.
			if(serviceInfo.paidUntil == 0)
			{
				monthsToAdd= monthsToAdd+ plan.freeMonthsIfFirstTime;
			}
			//2.- prepare json for params column
			Map<String, Object> servicePaymentParams = new HashMap<>();
			servicePaymentParams.put("amount",plan.price);
			servicePaymentParams.put("serviceId",serviceInfo.serviceId);
			servicePaymentParams.put("planType",plan.planType);
			servicePaymentParams.put("planUuid",plan.uuid);
			servicePaymentParams.put("months",monthsToAdd);//only 1 service
			ArrayList<Object> array= new ArrayList<Object>();
			array.add(servicePaymentParams);
			Map<String, Object> paymentParams = new HashMap<>();
			paymentParams.put("customerId",serviceInfo.customerId);
			paymentParams.put("payments",array);
			paymentParams.put("type","manual");
			Gson gson = new Gson();
			// 3. Convert the HashMap to a JSON string.
			String jsonParams = gson.toJson(paymentParams);
			//3.- prepare token
			UUID random = UUID.randomUUID();
			String operationUuid= random.toString();
			String genericPaymentsDBUser= context.getInitParameter("generic_payments_dbuser");
			String genericPaymentsDBURL= context.getInitParameter("generic_payments_dburl");
			String genericPaymentsDBPSW= context.getInitParameter("generic_payments_dbpassword");
			String elverixStripeGatewayUrl= context.getInitParameter("elverixStripeGatewayUrl");
			String bearerToken= context.getInitParameter("amloc_stripe_token");
			gpDB= new GenericPaymentsDBController();
			String paymentGateway= "stripe_us";
			String origin= "elverix_tracking";
			boolean genericOK= gpDB.connect("com.mysql.jdbc.Driver",genericPaymentsDBURL,genericPaymentsDBUser,genericPaymentsDBPSW);
			if(!genericOK)
			{
				response.setStatus(500);
				return;
			}
			// The payment is stored under the operation UUID so the gateway's later notice can be
			// matched to it.
			Integer paymentId= gpDB.storeNewRegister(operationUuid,origin,jsonParams,plan.price,currency,now,timeTextNow,paymentGateway);
			if(paymentId == null)
			{
				response.setStatus(500);
				return;
			}
			ClientInfo customerInfo= appManager.dataBaseController.getClientCompleteInfo(serviceInfo.customerId);
			//4.- prepare request to gateway
			long amountInCents= Math.round(plan.price.doubleValue()*100);
			//5.- make request to gateway
			boolean gatewayOk= this.createPaymentTokenOnStripe(elverixStripeGatewayUrl+"/create-checkout-session-token",serviceInfo.customerId,customerInfo.uuid,amountInCents,currency.toLowerCase(),plan.planDescription,operationUuid,rememberCard,bearerToken);
			if(!gatewayOk)
			{
				response.setStatus(500);
				return;
			}
			//6.- send data
			Map<String, Object> responseParams = new HashMap<>();
			// The browser gets the operation UUID as its token and finishes the payment with the
			// gateway.
			responseParams.put("token", operationUuid);
			// 3. Convert the HashMap to a JSON string.
			String jsonResponseParams = gson.toJson(responseParams);
			// 4. Send the JSON response back to the client.
			response.setStatus(200);
			this.sendJsonResponse(response,jsonResponseParams);
		}
		catch(Exception ex)
		{
			try
			{
				response.setStatus(500);
			}
			catch(Exception ex2)
			{
			}
		}
		finally
		{
			try{gpDB.disconnect();}catch(Exception ex){}
		}
	}



    /**
     * Detach the payment method on the gateway and mark it as deleted locally
     */
    public void getJSONMarkPaymentMethodAsDeleted(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //validate user privileges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            // Users without loadable privileges get 500 and nothing else runs.
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            //get customer info
            ClientInfo customerInfo = appManager.dataBaseController.getClientCompleteInfo(userCompleteInfo.clientInfo.clientId);

            //validate this customer is the owner
            String paymentMethodUuId = request.getParameter("paymentMethodUuid");
            // The payment method is looked up by uuid and then checked against the customer's uuid
            // below.
            CustomerPaymentMethod paymentMethod = appManager.dataBaseController.getCustomerPaymentMethodByUuid(paymentMethodUuId);
            //check this payment method is beign requested by its owner
            if (!paymentMethod.amlocCustomerUuid.equals(customerInfo.uuid)){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //if this payment method as is default, we can not delete it
            if (paymentMethod.isDefault){
                OperationResult result = new OperationResult(false,"Please choose another default method first.","can_not_delete_payment_method");
                returnOperationResult(response,result);
                return;
            }

            //detach from stripe
            String elverixStripeGatewayUrl = context.getInitParameter("elverixStripeGatewayUrl");
            String bearerToken = context.getInitParameter("amloc_stripe_token");
            //create operation ID
            UUID random = UUID.randomUUID();
            String operationId = random.toString();
            // The gateway detaches the method first; only then is it marked deleted locally.
            boolean gatewayOk = detachPaymentMethodOnStripe(elverixStripeGatewayUrl+"/delete-customer-payment-method", customerInfo.uuid, paymentMethod.uuid, paymentMethod.externalId, operationId, bearerToken);
            // A gateway failure is reported as an error result with status 200, not as an HTTP
            // error.
            if (gatewayOk==false){
                OperationResult result = new OperationResult(false,"Error deleting payment method","error");
                returnOperationResult(response,result);
                return;
            }


            String status = "deleted";
            Instant currentTime = Instant.now();
            long now = currentTime.toEpochMilli();
            String timeTextNow = currentTime.toString();
            //edited the row
            boolean edited = appManager.dataBaseController.updatePaymentMethodLocalStatus(paymentMethodUuId,status,now,timeTextNow);

            //send response
            String messageCode = "OK";
            if (edited==false){ messageCode = "Error";}
            OperationResult result = new OperationResult(edited,"",messageCode);
            returnOperationResult(response,result);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }

    }
    
    /**
     * Mark the payment method as the customer default
     */
    public void getJSONMarkPaymentMethodAsDefault(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //validate user privileges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            //get customer info
            ClientInfo customerInfo = appManager.dataBaseController.getClientCompleteInfo(userCompleteInfo.clientInfo.clientId);

            //validate this customer is the owner
            String paymentMethodUuId = request.getParameter("paymentMethodUuid");
            CustomerPaymentMethod paymentMethod = appManager.dataBaseController.getCustomerPaymentMethodByUuid(paymentMethodUuId);

            //check this payment method is beign requested by its owner
            if (!paymentMethod.amlocCustomerUuid.equals(customerInfo.uuid)){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //is already the default
            if (paymentMethod.isDefault){
                OperationResult result = new OperationResult(true,"","OK");
                returnOperationResult(response,result);
                return;
            }

            //mark all as not default
            appManager.dataBaseController.markAllPaymentMethodsAsNotDefault(customerInfo.uuid);

            //set sleected as default
            boolean edited = appManager.dataBaseController.setPaymentMethodDefaultValue(paymentMethodUuId, true);

            //release the autopay lock of this customer, if any
            appManager.dataBaseController.relaseAutoPayLockByCustomerId(customerInfo.clientId);

            //send response
            String messageCode = "OK";
            if (edited==false){ messageCode = "Error";}
            OperationResult result = new OperationResult(edited,"",messageCode);
            returnOperationResult(response,result);
            return;
        }catch(Exception ex){
            ex.printStackTrace();
            response.setStatus(500);
        }
        
    }

    public void returnOperationResult(HttpServletResponse response,OperationResult result){
        //send response
         try {
             Gson gson = new Gson();
             // Success and failure both travel inside the JSON body; the HTTP status is always 200
             // here.
             String jsonResponseParams = gson.toJson(result);
             //send response
             response.setStatus(200);
             sendJsonResponse(response, jsonResponseParams);
         }catch (Exception exx){
             //errors are ignored
         }
    }

    /**
     * Return the device info to the browser
     */
    public void getJsonGetDeviceBasicInfo(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            int deviceId = Integer.parseInt(request.getParameter("deviceId"));

            //return device data
            Gson gson = new Gson();
            DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(deviceId);

            //remove recusive info
            deviceInfo.service.deviceInfo = null;

            // A device of another client answers 400; the back link is cleared before this check,
            // so a device with no service throws and answers 500.
            if (deviceInfo.clientId!=userCompleteInfo.clientInfo.clientId){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //send response
            String jsonResponseParams = gson.toJson(deviceInfo);
            response.setStatus(200);
            sendJsonResponse(response, jsonResponseParams);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Return the service info to the bowser
     */
    public void getJsonGetCustomerServiceInfo(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
         try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }

            int serviceId = Integer.parseInt(request.getParameter("serviceId"));

            //return service data
            Gson gson = new Gson();
            AdminService service = appManager.dataBaseController.getServiceInfo(serviceId);

             // A service of another client answers 400.
             if (service.customerId!=userCompleteInfo.clientInfo.clientId){
                 response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                 return;
             }

            //send response
            String jsonResponseParams = gson.toJson(service);
            response.setStatus(200);
            sendJsonResponse(response, jsonResponseParams);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Set the service billing plan
     */
    public void getJSONSetServiceBillingPlan(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            Instant currentTime = Instant.now();
            long now = currentTime.toEpochMilli();
            String timeTextNow = currentTime.toString();
            
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                 userCompleteInfo.setPrivileges(privileges);
            }

            int serviceId = Integer.parseInt(request.getParameter("serviceId"));
            String planUuid = request.getParameter("planUuid");
            // 0 means the default billing plan; a planUuid of "0" keeps it.
            int planId = 0;//by default all serivces has 0 billing plan id

            //get service information
            AdminService service = appManager.dataBaseController.getServiceInfo(serviceId);
            //is this service correct?
            if (service.customerId!=userCompleteInfo.clientInfo.clientId){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }

            //is this service correct?
            if (service.customerId!=userCompleteInfo.clientInfo.clientId){
                response.setStatus(400);//this user is trying to pull data from other customer. Look out for hacker alert
                return;
            }


            //get customer info
            ClientInfo customerInfo = appManager.dataBaseController.getClientCompleteInfo(service.customerId);
            if (customerInfo==null){
                response.setStatus(500);
                return;
            }
            if (planUuid.equals("0")==false){
                // Any other uuid is looked up, and its id becomes the plan to set.
                BillingPlan plan = appManager.dataBaseController.getBillingPlanByUuid(planUuid);
                planId = plan.id;
                
                // Autopay plans require a default payment method so the gateway has something to
                // charge.
                if (plan.isAutopay){
                    //Do user has a payment method to charge automatically?
                    CustomerPaymentMethod defaultPaymentMethod = appManager.dataBaseController.getCustomerDefaultPaymentMethod(customerInfo.uuid);
                    if (defaultPaymentMethod==null){
                        returnOperationResult(response, new OperationResult(false,"Operation failed. Please set up a default payment method","no_payment_method"));
                        return;
                    }

                    //store status record
                    appManager.dataBaseController.storeServiceStatusRecord(service.serviceId, service.serviceStatus.id, "Auto Pay ON: " + plan.planName, now, timeTextNow, 0);
                }
            }else{//when switching to default we do not charge any amaount
                ///if service was previous on an autopay method, we must set it to OFF
                if (service.billingPlan.isAutopay){
                    appManager.dataBaseController.storeServiceStatusRecord(service.serviceId, service.serviceStatus.id, "Auto Pay OFF ", now, timeTextNow, 0);
                }
            }

            //edit the service
            boolean edited = appManager.dataBaseController.setServiceBillingPlan(serviceId, planId);
            
            OperationResult result = new OperationResult(true,"","OK");
            if (edited==false){
                result = new OperationResult(false,"","error");
            }

            //send response
            returnOperationResult(response, result);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Return the complete services info to the bowser
     */
    public void getJsonGetCustomerServices(ServletContext context, HttpServletRequest request,HttpServletResponse response,HttpSession session) {
        try{
            //validate user is log
            GarneTroUserInfo userInfo = (GarneTroUserInfo)session.getAttribute("userInfo");
            GarneTroUserInfo userCompleteInfo = appManager.dataBaseController.getCompleteUserInfo(userInfo.userId);
            //check this user provieges
            UserAccountPrivileges privileges = appManager.dataBaseController.getUserPrivileges(userInfo.userId);
            if (privileges == null){
                response.setStatus(500);//something is fishy, look out for it.
                return;
            }else {
                userCompleteInfo.setPrivileges(privileges);
            }
                
            //return services data
            Gson gson = new Gson();
            // Services of the client in the session object; the reloaded record is used only for
            // the privilege check.
            ArrayList<AdminService> services = appManager.dataBaseController.getCustomerServices(userInfo.clientInfo.clientId);
            //send response
            String jsonResponseParams = gson.toJson(services);
            response.setStatus(200);
            sendJsonResponse(response, jsonResponseParams);
            return;
        }catch(Exception ex){
            response.setStatus(500);
        }
        
    }

    /**
     * Ask gateway create a payment token for a given user.
     * @param amlocStripeGatewayUrl Gateway url API endpoint to execute the transaction
     * @param customerId this Elverix customer representing the user in the API
     * @param amount Amount to be charged lo this customer CC
     * @param currency Usually USD
     * @param description Description of this payment that will be stored inside external system
     * @return true if the gateway answered with status 200
     */
    public boolean createPaymentTokenOnStripe(String amlocStripeGatewayUrl, int customerId, String customerUuid, long amount, String currency, String description, String operationUuid, boolean rememberCard,String bearerToken){
        try {
            // Create the POST object and add the parameters
            HttpPost post = new HttpPost(amlocStripeGatewayUrl);
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("elverixCustomerId", String.valueOf(customerId)));
            urlParameters.add(new BasicNameValuePair("elverixCustomerUuid", customerUuid));
            urlParameters.add(new BasicNameValuePair("amount", String.valueOf(amount)));
            urlParameters.add(new BasicNameValuePair("currency", currency));
            urlParameters.add(new BasicNameValuePair("description", description));
            urlParameters.add(new BasicNameValuePair("operationUuid", operationUuid));
            urlParameters.add(new BasicNameValuePair("rememberCard", String.valueOf(rememberCard)));
            // The bearer token from the servlet context authorizes the call to the gateway.
            post.setHeader("Authorization", "Bearer " + bearerToken); 
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            System.out.println("executing request " + post.getRequestLine());
            // try-with-resources closes the client and the response even when reading the body
            // fails.
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post)) {
                System.out.println(EntityUtils.toString(response.getEntity()));
                int codigoDeStatusRecibido=response.getStatusLine().getStatusCode();
                System.out.println("EL STATUS CODE ES"+codigoDeStatusRecibido);
                // Only status 200 counts as success; any other status or exception gives false.
                if (codigoDeStatusRecibido==200){
                    return true;

                }
                return false;
            
            }
        } catch (Exception ex){
            return false;
        }
    }

    /**
     * Ask gateway add new payment method for existing customer.
     * @param amlocStripeGatewayUrl Gateway url API endpoint to execute the transaction
     * @param customerId this Elverix customer representing the user in the API
     * @param operationUuid ID for this operation to avoid a dublicate
     * @param bearerToken Authorization token for the super user application
     * @return true if the gateway answered with status 200
     */
    public boolean createAddPaymentMethodTokenOnStripe(String amlocStripeGatewayUrl, int customerId, String customerUuid, String operationUuid,String bearerToken){
        try {
            // Create the POST object and add the parameters
            HttpPost post = new HttpPost(amlocStripeGatewayUrl);
            // Sends only customer ids and the operation id; the gateway starts a setup for a new
            // payment method.
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("elverixCustomerId", String.valueOf(customerId)));
            urlParameters.add(new BasicNameValuePair("elverixCustomerUuid", customerUuid));
            urlParameters.add(new BasicNameValuePair("operationUuid", operationUuid));
            post.setHeader("Authorization", "Bearer " + bearerToken);
            post.setEntity(new UrlEncodedFormEntity(urlParameters));
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post)) {
                System.out.println(EntityUtils.toString(response.getEntity()));
                int codigoDeStatusRecibido=response.getStatusLine().getStatusCode();
                System.out.println("EL STATUS CODE ES"+codigoDeStatusRecibido);
                // As for payments, only status 200 means the gateway accepted the request.
                if (codigoDeStatusRecibido==200){
                    return true;
                }
                return false;
            }
        } catch (Exception ex){
            return false;
        }
    }


    


	
		
		
	public boolean detachPaymentMethodOnStripe(String amlocStripeGatewayUrl, String customerUuid, String elverixPMId,
			String paymentMethodId, String operationUuid, String bearerToken) {
		
		boolean result = false;
			
		try {
			HttpPost post = new HttpPost(amlocStripeGatewayUrl);
			
			System.out.println("ENTRA A ENVIAR PETICION A STRIPE PARA DETACH PAYMENT METHOD");
			List<NameValuePair> urlParameters = new ArrayList<>();
			// The local payment method uuid is sent as paymentMethodAmlocId and the gateway's own
			// id as paymentMethodId.
			urlParameters.add(new BasicNameValuePair("elverixCustomerUuid", customerUuid));
			urlParameters.add(new BasicNameValuePair("operationUuid", operationUuid));
			urlParameters.add(new BasicNameValuePair("paymentMethodAmlocId", elverixPMId));
			urlParameters.add(new BasicNameValuePair("paymentMethodId", paymentMethodId));
			
			
			post.setHeader("Authorization", "Bearer " + bearerToken);
			post.setEntity(new UrlEncodedFormEntity(urlParameters));
			
			try (CloseableHttpClient httpClient = HttpClients.createDefault();
					CloseableHttpResponse response = httpClient.execute(post)) {
		
				System.out.println(EntityUtils.toString(response.getEntity()));
				
				int statusCode = response.getStatusLine().getStatusCode();
				
				System.out.println("EL STATUS CODE ES" + statusCode);
				
				// result stays false unless the gateway answers 200; errors inside the call also
				// leave it false.
				if(statusCode == 200) {
					result = true;
				}
				
			} catch (Exception e) {
				result = false;
			}
		
			
		}catch(Exception e) {
			return result;
		}
		
		return result;
				
	}
	
	public String getXMLStoreNewDriver(HttpServletRequest request, HttpSession session) {
		try {
			int customerId = 0;
			StringBuffer log = new StringBuffer();
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);

			// Only main accounts may add drivers.
			if (completeUserInfo.accountType.equals("main") == false) {
				log.append("Not Allowed");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}

			customerId = completeUserInfo.clientInfo.clientId;
			String name = request.getParameter("name");
			String code = request.getParameter("code");
			// The database inserts the driver only if its code is not already stored for the
			// client.
			boolean insert = appManager.dataBaseController.insertDriverIfNotExists(customerId, code, name);
			if (insert) {
				log.append("OK");
				OperationResult result = new OperationResult(log, true, null, 0);
				return makeOperationResultXML(result);
			} else {
				log.append("ERROR");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}
	public String getXMLEditDriver(HttpServletRequest request, HttpSession session) {
		try {
			StringBuffer log = new StringBuffer();
			int id = Integer.parseInt(request.getParameter("id"));
			Driver ibutton = appManager.dataBaseController.getDriverById(id);
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			// The driver must belong to the user's client; an unknown id throws and returns null.
			if (ibutton.customer_id != completeUserInfo.clientInfo.clientId) {
				log.append("Not Allowed");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
			String name = request.getParameter("name");
			// Only the name can be changed; the code stays as stored.
			boolean update = appManager.dataBaseController.editDriver(id, name);
			if (update) {
				log.append("OK");
				OperationResult result = new OperationResult(log, true, null, 0);
				return makeOperationResultXML(result);
			} else {
				log.append("ERROR");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	public String getXMLDeleteDriver(HttpServletRequest request, HttpSession session) {
		try {
			StringBuffer log = new StringBuffer();
			int id = Integer.parseInt(request.getParameter("id"));
			Driver ibutton = appManager.dataBaseController.getDriverById(id);
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			if (ibutton.customer_id != completeUserInfo.clientInfo.clientId) {
				log.append("Not Allowed");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
			// The client id is passed along with the driver id to the delete.
			boolean delete = appManager.dataBaseController.deleteDriver(id, completeUserInfo.clientInfo.clientId);
			if (delete) {
				log.append("OK");
				OperationResult result = new OperationResult(log, true, null, 0);
				return makeOperationResultXML(result);
			} else {
				log.append("ERROR");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	public String getXMLGetCustomerDrivers(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			
			// Drivers of the user's client, taken from the reloaded user record.
			ArrayList<Driver> iButtons = appManager.dataBaseController
					.getCustomerDrivers(completeUserInfo.clientInfo.clientId);
			StringBuffer xml = makeXMLMultipleDrivers(iButtons);

			return xml.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public String getXMLInfoStoreMassiveZoneNotification(int userId, Integer idDevice, Integer zoneId, boolean arrive,
			boolean leave, String mailA, String mailB, boolean allTime, String startTime, String endTime, int days) {
		try {
			// All values come from the caller, not the request; the device's controller stores the
			// notification.
			DeviceInfo deviceBasicInfo = getDeviceBasicInfo(idDevice);
			GenericDeviceWebController deviceController = getDeviceController(deviceBasicInfo.model);
			deviceController.setDeviceDistributionGroup(deviceBasicInfo);
			String answer = deviceController.getXMLInfoStoreMassiveZoneNotification(userId, idDevice,zoneId, arrive, leave, mailA, mailB, allTime, startTime, endTime, days);
			deviceController.releaseResources();
			return answer;
		} catch (Exception e) {

		}
		return null;
	}
	
	public String getXMLEditShipmentId(HttpServletRequest request) {
		try {
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			String shipmentId = request.getParameter("shipmentId");
			// The device id and shipment id come straight from the request and are stored or
			// updated below.
			OperationResult result = this.editLizzkaShipmentId(deviceId, shipmentId);
			return makeOperationResultXML(result);
		} catch (Exception e) {

		}
		return null;
	}
	
	public OperationResult editLizzkaShipmentId(int deviceId, String shipment) {
		StringBuffer log = new StringBuffer();
		try {
			// 0 means the device has no shipment row yet, so one is inserted; otherwise the
			// existing row is updated.
			int isRegistered = appManager.dataBaseController.getIfDeviceIdIsRegistered(deviceId);
			if (isRegistered == 0) {
				boolean insert = appManager.dataBaseController.insertDeviceIdForLizzka(deviceId, shipment);
				if (insert == true) {
					log.append("Se ha guardado el shipment id correctamente.");
					return new OperationResult(log, true, null, 0);
				} else {
					log.append("No pudo guardarse el shipmentId");
					return new OperationResult(log, false, null, 0);
				}
			} else {
				boolean update = appManager.dataBaseController.editShipmentId(deviceId, shipment);
				if (update == true) {
					log.append("OK.");
					return new OperationResult(log, true, null, 0);
				} else {
					log.append("ERROR.");
					return new OperationResult(log, false, null, 0);
				}
			}
		} catch (Exception e) {
			log.append("ERROR.");
			return new OperationResult(log, false, null, 0);
		}
	}
	
	
	public String getXMLGetActiveConvoys(HttpServletRequest request, HttpSession session) {
		try {
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			// Active convoys of the session user's client.
			ArrayList<ConvoyInfo> array = appManager.dataBaseController.getActiveConvoys(auxUser.clientInfo.clientId);
			for (int i = 0; i < array.size(); i++) {
				ConvoyInfo convoyInfo = array.get(i);
				// Each convoy gets its device list as one string before the XML is built.
				String devices = appManager.dataBaseController.getDevicesForAConvoy(convoyInfo.convoyId);
				convoyInfo.devices = devices;

			}
			StringBuffer xml = makeXMLConvoys(array);
			return xml.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public StringBuffer makeXMLConvoys(ArrayList<ConvoyInfo> convoy) {
		try {
			StringBuffer xml = new StringBuffer("<Convoys>");
			for (int i = 0; i < convoy.size(); i++) {
				try {
					ConvoyInfo info = convoy.get(i);
					// A convoy that fails to build is skipped; the rest are kept.
					StringBuffer aux = makeXMLConvoy(info);
					if (aux != null)
						xml.append(aux);
				} catch (Exception e) {
				}
			}
			xml.append("</Convoys>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public StringBuffer makeXMLConvoy(ConvoyInfo convoy) {
		try {
			StringBuffer xml = new StringBuffer("<Convoy>");
			xml.append("<Id>" + convoy.convoyId + "</Id>");
			xml.append("<Start><![CDATA[" + convoy.startDate + "]]></Start>");
			xml.append("<Name><![CDATA[" + convoy.name + "]]></Name>");
			xml.append("<Distance><![CDATA[" + convoy.distance + "]]></Distance>");
			// The devices string goes into CDATA as stored.
			xml.append("<Devices><![CDATA[" + convoy.devices + "]]></Devices>");
			xml.append("</Convoy>");
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getXMLStoreNewConvoy(HttpServletRequest request, HttpSession session) {
		try {
			StringBuffer log = new StringBuffer();
			int customerId = 0;
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			customerId = completeUserInfo.clientInfo.clientId;
			String name = request.getParameter("convoyName");
			String emails = request.getParameter("emails");
			String strDevices = request.getParameter("devices");
			// devices is a comma-separated list of ids, for example "12,40".
			String[] devices = strDevices.split(",");
			Integer timeForEvents = Integer.parseInt(request.getParameter("timeEvent"));
			Integer distance = Integer.parseInt(request.getParameter("distance"));
			String measureTime = request.getParameter("timeMeasure");
			String measureDistance = request.getParameter("distanceMeasure");
			// An "hour" time is stored in minutes, so 2 hours becomes 120.
			if (measureTime.compareTo("hour") == 0) {
				timeForEvents = timeForEvents * 60; // minutes
			}
			// A "km" distance is stored in meters, so 5 becomes 5000.
			if (measureDistance.compareTo("km") == 0) { // meters
				distance = distance * 1000;
			}
			// Every device is checked before anything is stored, so a single foreign or unknown
			// device refuses the whole convoy.
			for (int i = 0; i < devices.length; i++) {
				DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(Integer.parseInt(devices[i]));
				if (deviceInfo == null || deviceInfo.clientId != customerId) {
					log.append("Not Allowed");
					OperationResult result = new OperationResult(log, false, null, 3);
					return makeOperationResultXML(result);
				}
			}
			// The convoy is stored for the client with the current time as its start.
			Integer insertedId = appManager.dataBaseController.insertNewConvoy(customerId, name, 1, System.currentTimeMillis(), new Long(0), auxUser.userId, 0, distance, timeForEvents, emails);
			// 0 means the insert failed; otherwise each device is linked to the new id.
			if (insertedId == 0) {
				log.append("ERROR");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			} else {
				for (int i = 0; i < devices.length; i++) {
					Integer deviceId = Integer.parseInt(devices[i]);
					appManager.dataBaseController.insertDevicesConvoy(insertedId, deviceId);
				}
				log.append("OK");
				OperationResult result = new OperationResult(log, true, null, 0);
				return makeOperationResultXML(result);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	public String getXMLStopConvoy(HttpServletRequest request, HttpSession session) {
		try {
			StringBuffer log = new StringBuffer();
			GarneTroUserInfo auxUser = (GarneTroUserInfo) session.getAttribute("userInfo");
			GarneTroUserInfo completeUserInfo = appManager.dataBaseController.getCompleteUserInfo(auxUser.userId);
			Integer convoyId = Integer.parseInt(request.getParameter("convoyId"));
			boolean ownsConvoy = false;
			// Only convoys in the client's active list can be stopped, which also covers
			// ownership.
			ArrayList<ConvoyInfo> customerConvoys = appManager.dataBaseController
					.getActiveConvoys(completeUserInfo.clientInfo.clientId);
			if (customerConvoys != null) {
				for (ConvoyInfo convoy : customerConvoys) {
					if (convoy.convoyId == convoyId.intValue()) {
						ownsConvoy = true;
						break;
					}
				}
			}
			if (!ownsConvoy) {
				log.append("Not Allowed");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
			// Stopped with the current time and the session user recorded.
			boolean done = appManager.dataBaseController.stopConvoy(System.currentTimeMillis(), auxUser.userId,
					convoyId);
			if (done == true) {
				log.append("OK");
				OperationResult result = new OperationResult(log, true, null, 0);
				return makeOperationResultXML(result);
			} else {
				log.append("ERROR");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		return null;
	}

	public void getJsonGetDeviceLocationsWithinInterval(ServletContext context, HttpServletRequest request, HttpServletResponse response, HttpSession session) {
		try {
			APIMethods apiMethods = new APIMethods();
			GarneTroDataBaseController db = appManager.dataBaseController;
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			boolean checkIfDeviceIsAllowed = false;
			// Users without full access also need the device granted to them.
			if (userInfo.accessToAllDevices == false) {
				checkIfDeviceIsAllowed = true;
			}
			GarneTroUserInfo userCompleteInfo = db.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = db.getUserPrivileges(userInfo.userId);
			if (privileges == null) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}
			userCompleteInfo.setPrivileges(privileges);
			// The searchResults privilege is required to read location history.
			if (userCompleteInfo.privileges.searchResults == false) {
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			// from and to are epoch milliseconds taken as given.
			long from = Long.parseLong(request.getParameter("from"));
			long to = Long.parseLong(request.getParameter("to"));
			boolean ignoreEventsWithoutGPS = Boolean.parseBoolean(request.getParameter("ignoreEventsWithoutGPS"));
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = userCompleteInfo.clientInfo.clientId;
			// A device of another client answers 400.
			if (deviceInfo.clientId != customerId) {
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				return;

			}
			if (checkIfDeviceIsAllowed == true) {
				boolean deviceAllowed = db.checkIfAUserHasADevice(userCompleteInfo.userId, deviceId);
				if (deviceAllowed == false) {
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
			}
			Gson gson = new Gson();
			// Locations come from APIMethods over the shared database controller;
			// ignoreEventsWithoutGPS decides whether fixes lacking GPS are left out.
			ArrayList<GenericLocationInfo> locations = apiMethods.getGenericLocationsWithinInterval(deviceId, from, to,
					ignoreEventsWithoutGPS, db);

			// Obtend JSON response parameters as a sring

			String jsonResponseParams = gson.toJson(locations);
			response.setStatus(HttpServletResponse.SC_OK);
			sendJsonResponse(response, jsonResponseParams);
			return;

		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
	}
	

	public void getJsonGetDeviceLocationsSimpleSearch(ServletContext context, HttpServletRequest request, HttpServletResponse response, HttpSession session) {
		try {
			APIMethods apiMethods = new APIMethods();
			GarneTroDataBaseController db = appManager.dataBaseController;
			GarneTroUserInfo userInfo = (GarneTroUserInfo) session.getAttribute("userInfo");
			boolean checkIfDeviceIsAllowed = false;
			if (userInfo.accessToAllDevices == false) {
				checkIfDeviceIsAllowed = true;
			}
			GarneTroUserInfo userCompleteInfo = db.getCompleteUserInfo(userInfo.userId);
			UserAccountPrivileges privileges = db.getUserPrivileges(userInfo.userId);
			if (privileges == null) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				return;
			}
			userCompleteInfo.setPrivileges(privileges);
			if (userCompleteInfo.privileges.searchResults == false) {
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			int deviceId = Integer.parseInt(request.getParameter("deviceId"));
			boolean ignoreEventsWithoutGPS = Boolean.parseBoolean(request.getParameter("ignoreEventsWithoutGPS"));
			Instant currentTime = Instant.now();
			long to = currentTime.toEpochMilli();
			// The interval ends now and reaches selectedHours back; 3 hours gives from = to minus
			// 10 800 000 ms.
			int selectedHours = Integer.parseInt(request.getParameter("selectedHours"));
			long from = 0;
			from = to - selectedHours * 3600000L;
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = userCompleteInfo.clientInfo.clientId;
			// The same client and grant checks as the explicit-interval version apply.
			if (deviceInfo.clientId != customerId) {
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				return;

			}
			if (checkIfDeviceIsAllowed == true) {
				boolean deviceAllowed = db.checkIfAUserHasADevice(userCompleteInfo.userId, deviceId);
				if (deviceAllowed == false) {
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
			}
			System.out.println("HOLA HOLA 005 ");
			Gson gson = new Gson();
			// The same location query as the explicit-interval version, over the computed
			// interval.
			ArrayList<GenericLocationInfo> locations = apiMethods.getGenericLocationsWithinInterval(deviceId, from, to,
					ignoreEventsWithoutGPS, db);

			// Obtend JSON response parameters as a sring

			String jsonResponseParams = gson.toJson(locations);
			response.setStatus(HttpServletResponse.SC_OK);
			sendJsonResponse(response, jsonResponseParams);
			return;

		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
	}


	
}
