package garnetro;
import branevio.ConvoyInfo;
import branevio.DeviceInfo;
import branevio.Driver;
import branevio.GarneTroUserInfo;
import branevio.GenericDeviceWebController;
import branevio.OperationResult;
import branevio.UserAccountPrivileges;

import com.elverix.api.APIMethods;
import com.elverix.api.GenericLocationInfo;
import com.google.gson.Gson;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class GarneTroAdminDevices {
	
	GarneTroAppController appManager;
	
	Logger logger = Logger.getLogger(GarneTroAdminDevices.class);

	
		
		
	public boolean detachPaymentMethodOnStripe(String amlocStripeGatewayUrl, String customerUuid, String elverixPMId,
			String paymentMethodId, String operationUuid, String bearerToken) {
		
		boolean result = false;
			
		try {
			HttpPost post = new HttpPost(amlocStripeGatewayUrl);
			
			System.out.println("ENTRA A ENVIAR PETICION A STRIPE PARA DETACH PAYMENT METHOD");
			List<NameValuePair> urlParameters = new ArrayList<>();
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

			if (completeUserInfo.accountType.equals("main") == false) {
				log.append("Not Allowed");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}

			customerId = completeUserInfo.clientInfo.clientId;
			String name = request.getParameter("name");
			String code = request.getParameter("code");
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
			if (ibutton.customer_id != completeUserInfo.clientInfo.clientId) {
				log.append("Not Allowed");
				OperationResult result = new OperationResult(log, false, null, 3);
				return makeOperationResultXML(result);
			}
			String name = request.getParameter("name");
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
			OperationResult result = this.editLizzkaShipmentId(deviceId, shipmentId);
			return makeOperationResultXML(result);
		} catch (Exception e) {

		}
		return null;
	}
	
	public OperationResult editLizzkaShipmentId(int deviceId, String shipment) {
		StringBuffer log = new StringBuffer();
		try {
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
			ArrayList<ConvoyInfo> array = appManager.dataBaseController.getActiveConvoys(auxUser.clientInfo.clientId);
			for (int i = 0; i < array.size(); i++) {
				ConvoyInfo convoyInfo = array.get(i);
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
			String[] devices = strDevices.split(",");
			Integer timeForEvents = Integer.parseInt(request.getParameter("timeEvent"));
			Integer distance = Integer.parseInt(request.getParameter("distance"));
			String measureTime = request.getParameter("timeMeasure");
			String measureDistance = request.getParameter("distanceMeasure");
			if (measureTime.compareTo("hour") == 0) {
				timeForEvents = timeForEvents * 60; // minutes
			}
			if (measureDistance.compareTo("km") == 0) { // meters
				distance = distance * 1000;
			}
			for (int i = 0; i < devices.length; i++) {
				DeviceInfo deviceInfo = appManager.dataBaseController.getDeviceBasicInfo(Integer.parseInt(devices[i]));
				if (deviceInfo == null || deviceInfo.clientId != customerId) {
					log.append("Not Allowed");
					OperationResult result = new OperationResult(log, false, null, 3);
					return makeOperationResultXML(result);
				}
			}
			Integer insertedId = appManager.dataBaseController.insertNewConvoy(customerId, name, 1, System.currentTimeMillis(), new Long(0), auxUser.userId, 0, distance, timeForEvents, emails);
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
			long from = Long.parseLong(request.getParameter("from"));
			long to = Long.parseLong(request.getParameter("to"));
			boolean ignoreEventsWithoutGPS = Boolean.parseBoolean(request.getParameter("ignoreEventsWithoutGPS"));
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = userCompleteInfo.clientInfo.clientId;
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
			int selectedHours = Integer.parseInt(request.getParameter("selectedHours"));
			long from = 0;
			from = to - selectedHours * 3600000L;
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = userCompleteInfo.clientInfo.clientId;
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
