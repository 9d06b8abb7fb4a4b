/*
 * Serves admin API reads against a MySQL database: every token-checked endpoint opens its own
 * connection with the stored URL, user and password, finds the caller's token by looking up its
 * SHA-256 hex digest, requires that token's status to be active, and only then hands the query to
 * a fresh APIMethods instance. Results are wrapped in APIOperationResult as "ok" or "fail", and
 * the connection is closed in a finally block on every path, early returns included. The only
 * state shared between calls is the three connection fields, so setDBParameters has to run before
 * any endpoint. checkAPIStatus is the one endpoint that skips the token check and only tests that
 * a connection can be opened.
 */
package com.elverix.api.admin;

import com.elverix.api.APIMethods;
import com.elverix.api.APIOperationResult;
import com.elverix.api.GenericDeviceInfo;
import com.elverix.api.GenericLocationInfo;
import com.elverix.api.GenericOdometerInfo;

import garnetro.GarneTroDataBaseController;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Controller for admin API. Uses APIMethods under the hood. A generic message like internal error is returned always,
 * except for specific cases where there is complete certainty that returning a specific error to the API user doesn't compromise
 * security.
 */
public class AdminAPIController {

	/**
	 * Connection settings read by every endpoint on each call; they stay null until
	 * setDBParameters runs.
	 */
	private String mainDBURL;
	private String mainDBUser;
	private String mainDBPassword;

	/**
	 * Sent as the fail message when a ranged query's span is too wide, one of the few specific
	 * messages the API gives back.
	 */
	public static final String MSG_MAX_INTERVAL_REACHED = "Time difference between To and From has exceeded";
	/**
	 * Ranged queries reject a span of to minus from above this many hours: 720 hours is 720 ×
	 * 3,600,000 = 2,592,000,000 ms, or 30 days.
	 */
	public static final int MAX_SEARCH_INTERVAL_IN_HOURS = 720;

	/**
	 * Admin API shall use this to set database connection data.
	 */
	public boolean setDBParameters(String mainDBURL, String mainDBUser, String mainDBPassword) {

		// Only stores the values and never connects, so wrong settings show up later as Internal
		// Error from the first endpoint; the method returns true whatever it is given.
		this.mainDBURL = mainDBURL;
		this.mainDBUser = mainDBUser;
		this.mainDBPassword = mainDBPassword;
		return true;

	}

	/**
	 * Returns one device's info after the token checks; a null from APIMethods, like any
	 * exception, becomes the generic Internal Error.
	 */
	public APIOperationResult getGenericDeviceInfo(String token, int deviceId) {

		// Each request builds its own database controller, and the finally block disconnects it
		// whichever return is taken.
		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			// The driver class is the same MySQL JDBC driver in every endpoint; a false return is
			// reported like any other failure, as Internal Error.
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			// Runs on the connection just opened; null means the digest was not found or the
			// lookup failed, and only that case gets the distinct Check Token message.
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				System.out.println("TOKEN ES NULL");
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			// A token that exists but is not active gets Internal Error, not Check Token; a null
			// status throws here and is caught as Internal Error as well.
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			GenericDeviceInfo device = apiMethods.getGenericDeviceInfo(deviceId, db);
			if (device == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);

			}
			return new APIOperationResult("ok", null, "OK", null, device);

		} catch (Exception e) {

			return new APIOperationResult("fail", null, "Internal Error", null, null);
		} finally {

			// Runs on every exit path, including the early fail returns above.
			db.disconnect();
		}

	}

	/**
	 * Same flow as getGenericDeviceInfo but returns a customer's device list; only null counts as
	 * failure, so an empty list is still an ok result.
	 */
	public APIOperationResult getCustomerDevicesInfo(String token, int customerId) {

		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				System.out.println("TOKEN ES NULL");
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			ArrayList<GenericDeviceInfo> devices = apiMethods.getCustomerDevicesInfo(customerId, db);
			if (devices == null) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);

			}
			return new APIOperationResult("ok", null, "OK", null, devices);

		} catch (Exception e) {

			return new APIOperationResult("fail", null, "Internal Error", null, null);
		} finally {
			db.disconnect();
		}

	}

	/**
	 * Asks APIMethods for the device's latest location with its boolean argument fixed to true;
	 * unlike the two methods above, nothing is printed when the token is not found.
	 */
	public APIOperationResult getMostRecentGenericLocation(String token, int deviceId) {

		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			GenericLocationInfo data = apiMethods.getMostRecentLocation(deviceId, true, db);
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
	 * Health check only: it needs no token and runs no query, so ok means just that a connection
	 * could be opened with the stored settings.
	 */
	public APIOperationResult checkAPIStatus() {

		GarneTroDataBaseController db = new GarneTroDataBaseController();

		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			} else
				return new APIOperationResult("ok", null, "OK", null, null);

		} catch (Exception e) {

			return new APIOperationResult("fail", null, "Internal Error", null, null);
		} finally {

			db.disconnect();
		}

	}

	/**
	 * The token check comes before the span check, so an unknown token gets Check Token even when
	 * the range is too wide.
	 */
	public APIOperationResult getGenericLocationsWithinInterval(String token, int deviceId, long from, long to,
			boolean ignoreEventsWithoutGPS) {

		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			// 60L forces long arithmetic, since 720 × 60 × 60 × 1000 = 2,592,000,000 would
			// overflow an int (max 2,147,483,647). From 0 to 2,592,000,001 is rejected, exactly 30
			// days passes, and a negative span with to before from is not rejected here and goes
			// on to APIMethods.
			if ((to - from) > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {

				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}

			// ignoreEventsWithoutGPS is passed through as is; the filtering it controls happens
			// inside APIMethods.
			ArrayList<GenericLocationInfo> data = apiMethods.getGenericLocationsWithinInterval(deviceId, from, to,
					ignoreEventsWithoutGPS, db);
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
	 * Same checks as getGenericLocationsWithinInterval; eventTypes is handed to APIMethods with no
	 * check here, so a null or empty list is dealt with there.
	 */
	public APIOperationResult getGenericLocationsWithinIntervalFilteringByEventTypes(String token, int deviceId,
			long from, long to, ArrayList<String> eventTypes, boolean ignoreEventsWithoutGPS) {

		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			if ((to - from) > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {

				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}

			ArrayList<GenericLocationInfo> data = apiMethods.getGenericLocationsWithinIntervalFilteringByEventTypes(
					deviceId, from, to, eventTypes, ignoreEventsWithoutGPS, db);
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
	 * Same sequence as the other ranged queries, with the overspeed threshold passed unchecked to
	 * the overspeed filter.
	 */
	public APIOperationResult getOverSpeedEventsWithinInterval(String token, int deviceId, long from, long to,
			float overspeed, boolean ignoreEventsWithoutGPS) {

		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			if ((to - from) > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {

				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
			}

			ArrayList<GenericLocationInfo> data = apiMethods
					.getGenericLocationsWithinIntervalFilteringByOverspeed(deviceId, from, to, overspeed,
							ignoreEventsWithoutGPS, db);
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
	 * Returns a single odometer result for the span rather than a list, under the same 30-day
	 * limit.
	 */
	public APIOperationResult getOdometerIncreaseWithinInterval(String token, int deviceId, long from, long to) {

		GarneTroDataBaseController db = new GarneTroDataBaseController();
		APIMethods apiMethods = new APIMethods();
		try {
			boolean connected = db.connect("com.mysql.jdbc.Driver", mainDBURL, mainDBUser, mainDBPassword);
			if (!connected) {
				System.out.println("NO ESTA CONECTADO A LA DB");
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}
			AdminAPITokenInfo tokenInfo = checkToken(token, db);

			if (tokenInfo == null) {
				return new APIOperationResult("fail", null, "Check Token", null, null);

			}
			if (tokenInfo.status.equals(AdminAPITokenInfo.STATUS_ACTIVE) == false) {
				return new APIOperationResult("fail", null, "Internal Error", null, null);
			}

			if ((to - from) > (MAX_SEARCH_INTERVAL_IN_HOURS * 60L * 60 * 1000)) {

				return new APIOperationResult("fail", null, MSG_MAX_INTERVAL_REACHED, null, null);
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
	 * Auxiliary method. Looks up the token by its hash. If found, returns
	 * AdminAPITokenInfo otherwise returns null.
	 */

	public AdminAPITokenInfo checkToken(String token, GarneTroDataBaseController db) {

		// Only the digest of the token reaches the database lookup. If getHash returns null,
		// isEmpty throws NullPointerException and the catch turns it into null, so every failure
		// here looks like a token that was not found.
		try {

			String tokenHash = getHash(token);

			// A successful SHA-256 digest is always 64 hex characters, so this branch returns null
			// only for an empty string from getHash.
			if (tokenHash.isEmpty()) {
				return null;
			} else {
				return db.getAdminToken(tokenHash);
			}

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Returns the lowercase hex SHA-256 digest of the UTF-8 bytes, 64 characters long; on any
	 * exception, a null input included, it returns null.
	 */
	public String getHash(String originalString) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] encodedhash = digest.digest(originalString.getBytes(StandardCharsets.UTF_8));

			String sha3Hex = bytesToHex(encodedhash);

			return sha3Hex;
		} catch (Exception e) {

		}
		return null;

	}

	/**
	 * Each byte becomes exactly two lowercase hex digits, so a 32-byte digest gives 64 characters.
	 */
	private static String bytesToHex(byte[] hash) {
		StringBuilder hexString = new StringBuilder(2 * hash.length);
		for (int i = 0; i < hash.length; i++) {
			// Masking with 0xff maps the signed byte into 0..255: byte -1 gives 255 and "ff"
			// instead of the sign-extended "ffffffff".
			String hex = Integer.toHexString(0xff & hash[i]);
			// toHexString drops leading zeros, so byte 10 gives "a" and is padded to "0a" to keep
			// two digits per byte.
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}

	/**
	 * Converts one byte to two lowercase hex digits, high nibble first.
	 */
	public String byteToHex(byte num) {
		char[] hexDigits = new char[2];
		// The shift sign-extends negatives, so the mask keeps just the high nibble: num = -1
		// (0xFF) gives -1 >> 4 = -1, and -1 & 0xF = 15, digit 'f'.
		hexDigits[0] = Character.forDigit((num >> 4) & 0xF, 16);
		hexDigits[1] = Character.forDigit((num & 0xF), 16);
		return new String(hexDigits);
	}

}
