/*
 * Drives APIController by hand and prints what it returns instead of asserting anything.
 * testAPIMethods takes connection settings and a token from system properties or built-in
 * defaults, then calls each query in turn for a fixed device. printFields dumps an object's
 * instance fields by reflection. main runs only testHash, which prints the SHA-256 hex of one
 * token string.
 */
package com.elverix.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public class APILocalTest {

	public void testAPIMethods() {
		APIController apiController = new APIController();
		
		//remote DB
		String dbUser = System.getProperty("api.dbuser", "dbuser_example");
		// Each getProperty call returns its second argument when the property is unset, so
		// -Dapi.dbuser, -Dapi.dbpassword, -Dapi.dburl and -Dapi.token replace these defaults.
		String dbPsw = System.getProperty("api.dbpassword", "<DB_PASSWORD>");
		String dbURL = System.getProperty("api.dburl", "jdbc:mysql://localhost/locator");
		apiController.setDBParameters(dbURL, dbUser, dbPsw); 
		
		String tokenCR = "<API_TOKEN_1>";
		String tokenCreditas = "<API_TOKEN_2>";
		String token = System.getProperty("api.token", tokenCreditas);		
		int deviceId = 19390;
		
		System.out.println("testing device list ........................... :");
		APIOperationResult result = apiController.getCustomerDevicesInfo(token);
		System.out.println(APILocalTest.printFields(result));
		
		// Relies on a successful call: on a failure result data is null, and items.size() throws a
		// NullPointerException.
		ArrayList<GenericDeviceInfo> items = (ArrayList<GenericDeviceInfo>) result.data;
		for (int i = 0; i < items.size(); i++) {
			Object object = items.get(i);
			System.out.print(APILocalTest.printFields(object));
		}
		
		System.out.println("testing last location ........................... :");
		// A new controller is built before each call; every controller method opens and closes its
		// own connection and holds no other state, so a single instance would behave the same.
		apiController = new APIController();
		apiController.setDBParameters(dbURL, dbUser, dbPsw); 
		APIOperationResult resultGPS = apiController.getMostRecentGenericLocation(token, deviceId);
		
		System.out.print(APILocalTest.printFields(resultGPS));
		System.out.print(APILocalTest.printFields(resultGPS.data));
		
		
		System.out.println("testing tracking history ........................... :");
		apiController = new APIController();
		apiController.setDBParameters(dbURL, dbUser, dbPsw); 
		
		// The window is 1634592878310 - 1634430878310 = 162,000,000 ms, or 45 hours, well under
		// the 168-hour limit.
		long to = 1634592878310L;
		long from = 1634430878310L;
		
		resultGPS = apiController.getGenericLocationsWithinInterval(token, deviceId, from, to, true);
		
		ArrayList<String> eventTypes = new ArrayList<String>(Arrays.asList("ignitionOn", "ignitionOff", 
				"movementStart", "movementStop", "panicButton", "powerDisconnected", "powerConnected"));
		
		System.out.println("testing distance........................... :");
		apiController = new APIController();
		apiController.setDBParameters(dbURL, dbUser, dbPsw); 
		APIOperationResult distanceResult = apiController.getOdometerIncreaseWithinInterval(token, deviceId, from, to);
		System.out.print(APILocalTest.printFields(distanceResult));
		System.out.print(APILocalTest.printFields(distanceResult.data));
		
		System.out.println("testing tracking history filtering by event types........................... :");
		apiController = new APIController();
		apiController.setDBParameters(dbURL, dbUser, dbPsw); 

		// The result of this call is not kept; the prints below show resultGPS from the unfiltered
		// interval call above.
		apiController.getGenericLocationsWithinIntervalFilteringByEventTypes(token, deviceId, 
				from, to, eventTypes, true);
		
		
		System.out.println("RESULTS DATA ES " + resultGPS.data);
		
		System.out.println("RESULTS DATA SIZE ES " + ((ArrayList<GenericLocationInfo>)resultGPS.data).size());
		
		System.out.print(APILocalTest.printFields(resultGPS));
		
		ArrayList<GenericLocationInfo> locations = (ArrayList<GenericLocationInfo>) resultGPS.data;
		for (int i = 0; i < locations.size(); i++) {
			Object object = locations.get(i);
			System.out.println("location ........................... : " + i);
			System.out.print(APILocalTest.printFields(object));
		}
		
		apiController = new APIController();
		apiController.setDBParameters(dbURL, dbUser, dbPsw); 		
		System.out.println("testing API Status ........................... :");
		APIOperationResult status = apiController.checkAPIStatus();
		
		System.out.print(APILocalTest.printFields(status));
	}
	
	public void testHash() {
		APIController apiController = new APIController();
		
		String originalString = "<API_TOKEN>";
		String hash = apiController.getHash(originalString);
		
		System.out.print("hash es: " + hash);
		
	}
	
	public static void main(String[] args) {
		APILocalTest test = new APILocalTest();
		test.testHash();
	}
	
	/**
	 * Lists only fields declared on the object's own class, leaving out inherited and static ones,
	 * as "type name=value" lines. setAccessible lets private fields be read. A null obj throws at
	 * getClass, which is caught, printed, and returned as null.
	 */
	public static String printFields(Object obj) {
		try {
			StringBuffer buffer = new StringBuffer();
			Field[] fields = 
			obj.getClass().getDeclaredFields();
			for (Field f : fields) {
				if (Modifier.isStatic(f.getModifiers()) == false) {
					f.setAccessible(true);
					Object value = f.get(obj);
					buffer.append(f.getType().getName()).append(" ");
					buffer.append(f.getName()).append("=");
					buffer.append("" + value);
					buffer.append("\n");
				}
			}
			return buffer.toString();
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	
}
