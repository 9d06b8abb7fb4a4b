/*
 * Runs a set of device and location queries, each gated by a customer token. setDBParameters must
 * be called first, since each query reads the stored URL, user and password from instance fields.
 * Each token-taking method then opens its own connection and hashes the token with SHA-256 to look
 * up its record. It requires the token status to be "active" and, for per-device queries, requires
 * the device's clientId to equal the token's userId before delegating to APIMethods. Each method
 * that connects returns an APIOperationResult marked "ok" or "fail", turns any exception into
 * "Internal Error" and disconnects in a finally block.
 */
package com.elverix.api;

import branevio.DeviceInfo;

import garnetro.GarneTroDataBaseController;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

public class APIController {
	/**
	 * Connection settings shared by every query; they stay null until setDBParameters stores them.
	 */
	private String mainDBURL;
	private String mainDBUser;
	private String mainDBPassword;
	/**
	 * Returned as the message, in place of "Internal Error", when an interval query's to minus
	 * from exceeds the limit below.
	 */
	public static final String MSG_MAX_INTERVAL_REACHED = "Time difference between To and From has exceeded";
	/**
	 * Limit of 168 hours (one week); the interval methods turn it into milliseconds as 168 * 60 *
	 * 60 * 1000 = 604,800,000.
	 */
	public static final int MAX_SEARCH_INTERVAL_IN_HOURS = 24*7;
	
	public APIController() {
	}
	
	/**
	 * Stores the settings without checking them or connecting, so a bad URL or password only
	 * surfaces as "Internal Error" on the next query; the return value is always true.
	 */
	public boolean setDBParameters(String mainDBURL, String mainDBUser, String mainDBPassword) {
		this.mainDBURL = mainDBURL;
		this.mainDBUser = mainDBUser;
		this.mainDBPassword = mainDBPassword;
		return true;
	}
	
	/**
	 * Lists the devices of the token's owner; the customer id comes from the token record's
	 * userId, so the caller supplies no device or customer id. A null list maps to "Internal
	 * Error", while an empty list is still returned as "ok".
	 */
	public APIOperationResult getCustomerDevicesInfo(String token) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			// A false return is handled just below; an exception thrown by connect falls to the
			// catch and gives the same "Internal Error".
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			// A null from checkToken, which covers a failed or empty hash and a failed lookup, is
			// the only case answered with "Check Token".
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				System.out.println("TOKEN ES NULL");
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			// Only the exact string "active" passes; any other status is reported as "Internal
			// Error" rather than as a token problem, and a null status throws and reaches the
			// catch with the same message.
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			int customerId = tokenInfo.userId;
			
			ArrayList<GenericDeviceInfo> devices = apiMethods.getCustomerDevicesInfo(customerId, db);
			
			if (devices == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, devices);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			// Runs after every return in the try, including the early failure returns taken when
			// connect gave false.
			db.disconnect();
		}
	}
	
	/**
	 * Returns the latest location of one device, but only after the token and device ownership
	 * checks pass.
	 */
	public APIOperationResult getMostRecentGenericLocation(String token, int deviceId) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			
			int customerId = tokenInfo.userId;
			// Ownership check: a token with userId 5 asking about a device whose clientId is 7
			// gets "Not Allowed" and no location is read. If getDeviceBasicInfo returns null,
			// reading clientId throws and the catch answers "Internal Error" instead.
			if (deviceInfo.clientId != customerId) {
				return new APIOperationResult("fail", null, "Not Allowed", null, null);
			}
			
			boolean requireValidLocation = true;
			
			GenericLocationInfo data = apiMethods.getMostRecentLocation(deviceId, requireValidLocation, db);
			
			if (data == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, data);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Unlike the other per-device methods, this loads the complete device record and the
	 * GenericDeviceInfo before comparing owners, so both lookups run even when the answer is "Not
	 * Allowed".
	 */
	public APIOperationResult getGenericDeviceInfo(String token, int deviceId) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
						
			DeviceInfo deviceInfo = db.getDeviceCompleteInfo(deviceId);
			int customerId = tokenInfo.userId;

			GenericDeviceInfo   data = apiMethods.getGenericDeviceInfo(deviceId, db);
			
			// Ownership is tested before data is tested for null, so a device of another customer
			// yields "Not Allowed" even when no data was found.
			if (deviceInfo.clientId != customerId) 
				return new APIOperationResult("fail", null, "Not Allowed", null, null);
			
			
			if (data == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, data);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Health check that needs no token: it reports "ok" whenever a connection can be opened and
	 * runs no query.
	 */
	public APIOperationResult checkAPIStatus() {
		GarneTroDataBaseController db = new GarneTroDataBaseController();		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
		
			return new APIOperationResult("ok", null, "OK", null, null);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * The interval limit is applied before the device is looked up, so an over-long request is
	 * refused without reading the device.
	 */
	public APIOperationResult getGenericLocationsWithinInterval(String token, int deviceId, long from, long to, boolean ignoreEventsWithoutGPS) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			// searches are limited to one week
			long diff = to - from;
			// The 60L makes the product a long. Only the upper bound is checked: a diff exactly
			// equal to 604,800,000 passes, and so does a negative diff when to is before from.
			if (diff > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {
				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = tokenInfo.userId;
			if (deviceInfo.clientId != customerId) {
				return new APIOperationResult("fail", null, "Not Allowed", null, null);
			}
			
			ArrayList<GenericLocationInfo> data = apiMethods.getGenericLocationsWithinInterval(deviceId, from, to, ignoreEventsWithoutGPS, db);
			
			if (data == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, data);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Same token, interval and ownership checks as getGenericLocationsWithinInterval; eventTypes
	 * is handed unchanged to APIMethods, which does the filtering.
	 */
	public APIOperationResult getGenericLocationsWithinIntervalFilteringByEventTypes(String token, int deviceId, long from, long to, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			long diff = to - from;
			if (diff > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {
				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			
			int customerId = tokenInfo.userId;
			if (deviceInfo.clientId != customerId) {
				return new APIOperationResult("fail", null, "Not Allowed", null, null);
			}
			
			ArrayList<GenericLocationInfo> data = apiMethods.getGenericLocationsWithinIntervalFilteringByEventTypes(deviceId, from, to, eventTypes, ignoreEventsWithoutGPS, db);
			
			if (data == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, data);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Same checks again; overspeed is passed as given to the APIMethods overspeed filter, which
	 * decides how it is compared.
	 */
	public APIOperationResult getOverSpeedEventsWithinInterval(String token, int deviceId, long from, long to, float overspeed, boolean ignoreEventsWithoutGPS) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			long diff = to - from;
			if (diff > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {
				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = tokenInfo.userId;
			if (deviceInfo.clientId != customerId) {
				return new APIOperationResult("fail", null, "Not Allowed", null, null);
			}
			
			ArrayList<GenericLocationInfo> data = apiMethods.getGenericLocationsWithinIntervalFilteringByOverspeed(deviceId, from, to, overspeed, ignoreEventsWithoutGPS, db);
			
			if (data == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, data);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * Returns the odometer increase between from and to for one device, under the same token,
	 * one-week and ownership checks.
	 */
	public APIOperationResult getOdometerIncreaseWithinInterval(String token, int deviceId, long from, long to) {
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (connected == false) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			
			APITokenInfo tokenInfo = checkToken(token, db);
			if (tokenInfo == null) {	
				return new APIOperationResult("fail", null, "Check Token", null, null);
			}
			
			if (tokenInfo.status.equals("active") == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			long diff = to - from;
			if (diff > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {
				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}
			
			DeviceInfo deviceInfo = db.getDeviceBasicInfo(deviceId);
			int customerId = tokenInfo.userId;
			if (deviceInfo.clientId != customerId) {
				return new APIOperationResult("fail", null, "Not Allowed", null, null);
			}
			
			GenericOdometerInfo data = apiMethods.getOdometerIncreaseWithinInterval(deviceId, from, to, db);
			
			if (data == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			return new APIOperationResult("ok", null, "OK", null, data);
			
		} catch (Exception e) {
			return new APIOperationResult("fail", null, "Internal Error", null, null);			
		} finally {
			db.disconnect();
		}
	}
	
	/**
	 * The token is looked up by its SHA-256 hex rather than as given. A null token makes getHash
	 * return null, and calling isEmpty on that throws inside the try, so it also ends as null.
	 */
	public APITokenInfo checkToken(String token, GarneTroDataBaseController db) {
		try {
			String tokenHash = getHash(token);
			if (tokenHash.isEmpty())
				return null;
			
			return db.getCustomerToken(tokenHash);
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns the lowercase hex SHA-256 of the UTF-8 bytes, 64 characters for any input that
	 * hashes; any exception, such as a null input, gives null.
	 */
	public String getHash(String originalString) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] encodedhash = digest.digest(originalString.getBytes(StandardCharsets.UTF_8));
			return bytesToHex(encodedhash);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each byte is masked with 0xff so it reads as 0..255 instead of a signed value, then padded
	 * to two digits. For example, byte -1 becomes 255 and prints as "ff", while byte 10 prints as
	 * "a" and is padded to "0a".
	 */
	private static String bytesToHex(byte[] hash) {
		StringBuilder hexString = new StringBuilder(2 * hash.length);
		for (int i = 0; i < hash.length; i++) {
			String hex = Integer.toHexString(0xff & hash[i]);
			if(hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}
	
	/**
	 * Splits the byte into high and low nibbles. For num = -1, (num >> 4) & 0xF is 15 and num &
	 * 0xF is 15, giving "ff"; the mask after the shift clears the sign bits that the arithmetic
	 * shift copies in.
	 */
	public String byteToHex(byte num) {
		  char[] hexDigits = new char[2];
		  hexDigits[0] = Character.forDigit((num >> 4) & 0xF, 16);
		  hexDigits[1] = Character.forDigit((num & 0xF), 16);
		  return new String(hexDigits);
	}
}
