/*
 * Manual driver for AdminAPIController rather than an automated test: main prints a token digest,
 * then calls the device, last-location, customer-device and odometer endpoints against a live
 * database and prints each result. Each test method builds a fresh controller, sets the connection
 * settings from system properties, calls one endpoint and dumps the returned APIOperationResult
 * and its payload through printFields. Nothing is asserted, so results are checked by reading the
 * output.
 */
package com.elverix.api.admin;

import com.elverix.api.APIOperationResult;
import com.elverix.api.GenericDeviceInfo;
import com.elverix.api.GenericLocationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public class AdminAPITest {

	public void testHash() {

		AdminAPIController adminApiController = new AdminAPIController();

		// Hashed only so the digest gets printed, the same string checkToken would look up.
		String originalString = "ADMIN_TOKEN_PLACEHOLDER";

		String hash = adminApiController.getHash(originalString);
		System.out.print("hash es: " + hash);

	}

	public static void main(String[] args) {

		AdminAPITest test2 = new AdminAPITest();

		// to - from = 162,000,000 ms, which is 45 hours and well under the 720-hour limit, so the
		// odometer call gets past the span check.
		long to = 1634592878310L;

		long from = 1634430878310L;

		test2.testHash();

		test2.testDeviceInfo(25000);

		test2.testGetLastLocation(25000);

		test2.testGetCustomerDevices();

		test2.testGetOdometerIncrease(29528, from, to);

	}

	/**
	 * Field initializers read system properties, so -Dapi.dbuser, -Dapi.dbpassword, -Dapi.dburl
	 * and -Dapi.token override the defaults when an AdminAPITest is built.
	 */
	String dbUser=System.getProperty("api.dbuser", "DB_USER_PLACEHOLDER"); 
	String dbPsw=System.getProperty("api.dbpassword", "DB_PASSWORD_PLACEHOLDER");
	String dbURL = System.getProperty("api.dburl", "jdbc:mysql://localhost/locator");
	String adminToken = System.getProperty("api.token", "ADMIN_TOKEN_PLACEHOLDER");
	/**
	 * The token every endpoint call sends, the same string that api.token supplies.
	 */
	String token = adminToken;

	public void testGetCustomerDevices() {

		AdminAPIController adminApiController = new AdminAPIController();
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);

		System.out.println("testing device list ........................... :");
		APIOperationResult result = adminApiController.getCustomerDevicesInfo(token, 135);

		System.out.println(printFields(result));

		// The unchecked cast relies on getCustomerDevicesInfo putting an ArrayList of
		// GenericDeviceInfo into the result's payload.
		ArrayList<GenericDeviceInfo> items = (ArrayList<GenericDeviceInfo>) result.data;
		for (int i = 0; i < items.size(); i++) {
			Object object = items.get(i);
			System.out.print(printFields(object));

		}

	}

	public void testGetLastLocation(int deviceId) {

		System.out.println("testing last location ........................... :");
		AdminAPIController adminApiController = new AdminAPIController();
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);

		APIOperationResult resultGPS = adminApiController.getMostRecentGenericLocation(token, deviceId);

		System.out.print(printFields(resultGPS));

		// If the payload is null, printFields catches the NullPointerException, prints its stack
		// trace and returns null, which print shows as "null".
		System.out.print(printFields(resultGPS.data));

	}

	public void testDeviceInfo(int deviceId) {

		System.out.println("testing get device ........................... :");
		AdminAPIController adminApiController = new AdminAPIController();
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);

		APIOperationResult info = adminApiController.getGenericDeviceInfo(token, deviceId);

		System.out.print(printFields(info));

		System.out.print(printFields(info.data));

	}

	public void testGetTrackingHistory(int deviceId, long from, long to) {

		System.out.println("testing tracking history ........................... :");
		AdminAPIController adminApiController = new AdminAPIController();
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);

		APIOperationResult resultGPS = adminApiController.getGenericLocationsWithinInterval(token, deviceId, from, to,
				true);

		System.out.print(printFields(resultGPS));
		System.out.print(printFields(resultGPS.data));

	}

	public void testGetOdometerIncrease(int deviceId, long from, long to) {

		System.out.println("testing distance........................... :");
		AdminAPIController adminApiController = new AdminAPIController();
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);

		APIOperationResult distanceResult = adminApiController.getOdometerIncreaseWithinInterval(token, deviceId, from,
				to);

		System.out.print(printFields(distanceResult));
		System.out.print(printFields(distanceResult.data));

	}

	public void testGetTrackingHistoryFilteringByEventTypes(int deviceId, long from, long to) {

		// Arrays.asList is copied into a new ArrayList because the endpoint's parameter type is
		// ArrayList, which the fixed-size Arrays.asList view is not.
		ArrayList<String> eventTypes = new ArrayList<String>(Arrays.asList("ignitionOn",
				"ignitionOff", "movementStart",
				"movementStop", "panicButton",
				"powerDisconnected", "powerConnected"

		));

		AdminAPIController adminApiController = new AdminAPIController();

		System.out.println("testing tracking history filtering by event types........................... :");
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);

		APIOperationResult resultGPSFilter = adminApiController
				.getGenericLocationsWithinIntervalFilteringByEventTypes(token, deviceId, from, to, eventTypes, true);

		System.out.println("RESULTS DATA ES " + resultGPSFilter.data);
		// Both this size() call and the loop below cast the payload to a list, so they need a
		// successful result.
		System.out.println("RESULTS DATA SIZE ES " + ((ArrayList<GenericLocationInfo>) resultGPSFilter.data).size());
		System.out.print(printFields(resultGPSFilter));

		ArrayList<GenericLocationInfo> locations = (ArrayList<GenericLocationInfo>) resultGPSFilter.data;
		for (int i = 0; i < locations.size(); i++) {
			Object object = locations.get(i);
			System.out.println("location ........................... : " + i);

			System.out.print(printFields(object));

		}
	}

	public void testGetAPIStatus() {

		AdminAPIController adminApiController = new AdminAPIController();

		adminApiController = new AdminAPIController();
		adminApiController.setDBParameters(dbURL, dbUser, dbPsw);
		System.out.println("testing API Status ........................... :");
		APIOperationResult status = adminApiController.checkAPIStatus();
		System.out.print(printFields(status));

	}

	/**
	 * Lists the object's own non-static fields one per line as type, name and value, e.g. "int
	 * tokenId=5"; on any exception, a null obj included, it prints the stack trace and returns
	 * null.
	 */
	public static String printFields(Object obj) {

		try {
			// Create a string buffer to hold the results
			StringBuffer buffer = new StringBuffer();

			// Loop through the fields and add them to results string buffer
			// Note: this method does not print the fields of the base classes
			Field[] fields = obj.getClass().getDeclaredFields();
			for (Field f : fields) {
				if (!Modifier.isStatic(f.getModifiers())) {

					// setAccessible lets private and package-private fields be read, such as those
					// of classes in other packages.
					f.setAccessible(true);
					Object value = f.get(obj);

					buffer.append(f.getType().getName());
					buffer.append(" ");

					buffer.append(f.getName());

					buffer.append("=");

					// Concatenating with "" makes a null field value print as the text null rather
					// than throwing.
					buffer.append("" + value);
					buffer.append("\n");
				}
			}

			// Return the field values string
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
