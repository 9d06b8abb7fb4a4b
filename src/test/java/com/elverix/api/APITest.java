/*
 * Exercises the customer APIController and the AdminAPIController against the locator MySQL
 * database on localhost, using rows inserted through the WebAppHarness helpers. Tokens are stored
 * only as the hash that APIController.getHash gives, and the plain token is passed to the calls.
 * The tests cover answers for a customer's device, event-name filtering, and refusals for a bad
 * token, a foreign device and an interval that is too long.
 */
package com.elverix.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverix.api.admin.AdminAPIController;

import garnetro.WebAppHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The customer and admin APIs over a customer's ST300 device and its results. */
class APITest extends WebAppHarness {

	/**
	 * One hour in milliseconds, matching the millisecond times given to the APIs.
	 */
	static final long HOUR = 3600000L;

	/** A customer token (or an admin one), stored as its hash, as the APIs look it up. */
	static String insertToken(String table, int userId, String status) throws Exception {
		// The nanoTime suffix makes each token distinct within a run.
		String token = "token" + System.nanoTime();
		// The table name is joined into the SQL, so the same helper fills both the customer and
		// the admin token tables. user_type is 'customer' in both.
		insert("insert into " + table + " (token_hash, token_status, user_id, user_type) values (?,?,?,'customer')",
				new APIController().getHash(token), status, userId);
		return token;
	}

	/** A device of model 17 with two positions an hour apart (ignition on, then a speed alert) and 1500 m driven. */
	static int insertDeviceWithResults(int customer, long now) throws Exception {
		int device = insertDevice(customer, 17, "api");
		String result = "insert into results (iddevice, latitude, longitude, devicetime, locationType, eventType, speed) values (?,?,?,?,0,?,?)";
		// Positions at now-2h (event 10, speed 20) and now-1h (event 5, speed 95), both inside the
		// now-3h..now window used below.
		insert(result, device, 4.60, -74.08, now - 2 * HOUR, 10, "20");
		insert(result, device, 4.65, -74.05, now - HOUR, 5, "95");
		// last_result repeats the later position, so the most recent location reads latitude 4.65.
		insert("insert into last_result (iddevice, latitude, longitude, devicetime, locationType, eventType, speed) values (?,?,?,?,0,5,'95')", device, 4.65, -74.05, now - HOUR);
		// 1500 m at now-1h is the only odometer row, so the increase over the window is exactly
		// 1500.
		insert("insert into odometer_reads (device_id, time_date_millis, odometer_increase) values (?,?,?)", device, now - HOUR, 1500);
		return device;
	}

	APIController customerAPI() {
		APIController api = new APIController();
		api.setDBParameters("jdbc:mysql://localhost:3306/locator", "locator", "locator");
		return api;
	}

	@Test
	void theCustomerAPIAnswersForTheTokensCustomer() throws Exception {
		long now = System.currentTimeMillis();
		int customer = insertCustomer("Api");
		int device = insertDeviceWithResults(customer, now);
		String token = insertToken("admin_api_tokens", customer, "active");
		APIController api = customerAPI();

		List<?> devices = (List<?>) api.getCustomerDevicesInfo(token).data;
		// The new customer owns only this one device, so it is the first entry.
		assertEquals(device, ((GenericDeviceInfo) devices.get(0)).deviceId);
		assertEquals("api", ((GenericDeviceInfo) api.getGenericDeviceInfo(token, device).data).deviceName);
		assertEquals(4.65f, ((GenericLocationInfo) api.getMostRecentGenericLocation(token, device).data).latitude, 0.0001);
		assertEquals(2, ((List<?>) api.getGenericLocationsWithinInterval(token, device, now - 3 * HOUR, now, true).data).size());
		List<?> ignitions = (List<?>) api.getGenericLocationsWithinIntervalFilteringByEventTypes(token, device, now - 3 * HOUR, now,
				new ArrayList<>(List.of("ignitionOn")), true).data;
		assertEquals("ignitionOn", ((GenericLocationInfo) ignitions.get(0)).eventType);
		// Of the two positions, only the event 10 one is expected to be named ignitionOn.
		assertEquals(1, ignitions.size());
		// With a limit of 80, only the 95 position exceeds it, so one event is expected (the 20
		// position does not).
		assertEquals(1, ((List<?>) api.getOverSpeedEventsWithinInterval(token, device, now - 3 * HOUR, now, 80, true).data).size());
		assertEquals(1500f, ((GenericOdometerInfo) api.getOdometerIncreaseWithinInterval(token, device, now - 3 * HOUR, now).data).odometer, 0.0001);
		assertEquals("ok", api.checkAPIStatus().result);
	}

	@Test
	void anST4950StopChargingEventIsFoundByItsName() throws Exception {
		long now = System.currentTimeMillis();
		int customer = insertCustomer("ApiCharging");
		int device = insertDevice(customer, 29, "charging");
		// A single event 112 position. The next lines expect it to match stopBatteryCharging and
		// not startBatteryCharging.
		insert("insert into results (iddevice, latitude, longitude, devicetime, timeInText, locationType, eventType, speed) values (?,4.6,-74.1,?,'',0,112,'0')", device, now - HOUR);
		String token = insertToken("admin_api_tokens", customer, "active");
		APIController api = customerAPI();

		List<?> stops = (List<?>) api.getGenericLocationsWithinIntervalFilteringByEventTypes(token, device, now - 3 * HOUR, now,
				new ArrayList<>(List.of("stopBatteryCharging")), true).data;
		assertEquals("stopBatteryCharging", ((GenericLocationInfo) stops.get(0)).eventType);
		assertTrue(((List<?>) api.getGenericLocationsWithinIntervalFilteringByEventTypes(token, device, now - 3 * HOUR, now,
				new ArrayList<>(List.of("startBatteryCharging")), true).data).isEmpty());
	}

	@Test
	void aWrongOrInactiveTokenAnotherCustomersDeviceAndAnOverlongIntervalAreRefused() throws Exception {
		long now = System.currentTimeMillis();
		int customer = insertCustomer("ApiRefused");
		int otherDevice = insertDeviceWithResults(insertCustomer("ApiOther"), now);
		String expired = insertToken("admin_api_tokens", customer, "expired");
		String token = insertToken("admin_api_tokens", customer, "active");
		APIController api = customerAPI();

		// Prefixing "wrong" gives a token whose hash is not stored.
		assertEquals("Check Token", api.getCustomerDevicesInfo("wrong" + token).message);
		assertEquals("fail", api.getCustomerDevicesInfo(expired).result);
		// otherDevice belongs to a different customer from the token's.
		assertEquals("Not Allowed", api.getGenericLocationsWithinInterval(token, otherDevice, now - HOUR, now, true).message);
		// 7*24+1 = 169 hours, one more than a week. The device is the same foreign one, yet the
		// interval message is expected, so the interval check answers first.
		assertEquals(APIController.MSG_MAX_INTERVAL_REACHED,
				api.getGenericLocationsWithinInterval(token, otherDevice, now - (7 * 24 + 1) * HOUR, now, true).message);
	}

	@Test
	void theAdminAPIAnswersForAnyCustomerWithAnAdminToken() throws Exception {
		long now = System.currentTimeMillis();
		int customer = insertCustomer("AdminApi");
		int device = insertDeviceWithResults(customer, now);
		// The admin token belongs to user 1 and is used for a customer it does not own.
		String token = insertToken("admin_api_admin_tokens", 1, "active");
		AdminAPIController api = new AdminAPIController();
		api.setDBParameters("jdbc:mysql://localhost:3306/locator", "locator", "locator");

		assertEquals(device, ((GenericDeviceInfo) ((List<?>) api.getCustomerDevicesInfo(token, customer).data).get(0)).deviceId);
		assertEquals(4.65f, ((GenericLocationInfo) api.getMostRecentGenericLocation(token, device).data).latitude, 0.0001);
		assertEquals(2, ((List<?>) api.getGenericLocationsWithinInterval(token, device, now - 3 * HOUR, now, true).data).size());
		assertEquals(1500f, ((GenericOdometerInfo) api.getOdometerIncreaseWithinInterval(token, device, now - 3 * HOUR, now).data).odometer, 0.0001);
		// A valid customer-table token is refused by the admin API.
		assertEquals("Check Token", api.getCustomerDevicesInfo(insertToken("admin_api_tokens", customer, "active"), customer).message);
	}
}
