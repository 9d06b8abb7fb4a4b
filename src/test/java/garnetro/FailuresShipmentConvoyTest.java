/*
 * Tests, as a customer's main user, opcode 500 (device failures), opcode 600 (a device's shipment
 * id) and opcodes 710, 700 and 720 (store, list and stop a convoy). Rows are inserted straight
 * into the database, then the xml answers and the rows afterwards are checked. The failure test
 * mixes old, recent and foreign failures to check the age and ownership filters. The convoy tests
 * check unit conversion, listing, stopping, and refusal when any device or the convoy belongs to
 * another customer.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Device failures (500), shipment id (600), convoys (710, 700, 720). */
class FailuresShipmentConvoyTest extends MiscHarness {

	/**
	 * The event time is now minus age in milliseconds; the method returns the new row's id.
	 */
	private int failure(int device, String type, long age) throws Exception {
		return insert("insert into current_device_failures (device_id, failure_type, event_time_millis) values (?,?,?)", device, type, System.currentTimeMillis() - age);
	}

	@Test
	void failuresOlderThanHalfAnHourOfTheCustomersDevicesAreListed() throws Exception {
		loginMain("Failures");
		int device = insertDevice(customer, 9, "Bus");
		// A failure one hour old is past the half-hour threshold, so it is listed; the
		// one-minute-old one below is not.
		int old = failure(device, "NO_REPORT", 3600000L);
		failure(device, "RECENT", 60000L);
		// This failure is also an hour old, but it belongs to another customer's device, so it
		// must stay out.
		failure(insertDevice(insertCustomer("FailuresForeign"), 9, "Foreign"), "FOREIGN", 3600000L);

		String failures = xml("opcode", "500");
		assertTrue(failures.contains("<Id><![CDATA[" + old + "]]></Id><FailureType><![CDATA[NO_REPORT]]></FailureType><DeviceId><![CDATA[" + device + "]]></DeviceId><DeviceName><![CDATA[Bus]]></DeviceName><DeviceModel><![CDATA[GV300]]>"), failures);
		assertFalse(failures.contains("RECENT"), failures);
		assertFalse(failures.contains("FOREIGN"), failures);
	}

	@Test
	void theShipmentIdIsStoredThenChanged() throws Exception {
		loginMain("Shipment");
		int device = insertDevice(customer, 9, "Crate");
		assertTrue(xml("opcode", "600", "deviceId", "" + device, "shipmentId", "SH-1").contains("<OperationResult>true</OperationResult>"));
		assertTrue(xml("opcode", "600", "deviceId", "" + device, "shipmentId", "SH-2").contains("<OperationResult>true</OperationResult>"));
		// group_concat over every row of the device gives only "SH-2", so the second call replaced
		// the value and did not add a row.
		assertEquals("SH-2", queryValue("select group_concat(shipmentId) from lizzka_shipment where device_id=?", device));
		// Without a deviceId the opcode answers null.
		assertNull(xml("opcode", "600", "shipmentId", "SH-3"));
	}

	private String storeConvoy(String name, int... devices) throws Exception {
		// Arrays.toString gives "[5, 6]"; stripping the brackets and spaces leaves "5,6", the form
		// the devices parameter takes.
		String list = java.util.Arrays.toString(devices).replaceAll("[\\[\\] ]", "");
		return xml("opcode", "710", "convoyName", name, "emails", "ops@localhost", "devices", list, "timeEvent", "2", "distance", "3",
				"timeMeasure", "hour", "distanceMeasure", "km");
	}

	@Test
	void aConvoyIsStoredListedAndStopped() throws Exception {
		loginMain("Convoy");
		String name = "Convoy" + System.nanoTime();
		assertTrue(storeConvoy(name, insertDevice(customer, 9, "Lead"), insertDevice(customer, 9, "Tail")).contains("OK"));
		// The query checks the stored units: timeEvent 2 with "hour" becomes 120 (times 60), and
		// distance 3 with "km" becomes 3000 (times 1000). user_start must be the logged-in user.
		Object id = queryValue("select id_convoy from convoy where id_client=? and name=? and active=1 and distance=3000 and event_time=120 and emails='ops@localhost' and user_start=?", customer, name, user);
		assertEquals(2L, queryValue("select count(*) from convoy_devices where id_convoy=?", id));

		String convoys = xml("opcode", "700");
		assertTrue(convoys.contains("<Id>" + id + "</Id>"), convoys);
		// The device nicks are listed in order, with a trailing comma: "Lead,Tail,".
		assertTrue(convoys.contains("<Name><![CDATA[" + name + "]]></Name><Distance><![CDATA[3000]]></Distance><Devices><![CDATA[Lead,Tail,]]></Devices>"), convoys);

		assertTrue(xml("opcode", "720", "convoyId", "" + id).contains("OK"));
		// Stopping sets active to 0, a nonzero end and the stopping user, so the convoy drops out
		// of the next 700 list.
		assertEquals(0, queryValue("select active from convoy where id_convoy=? and end>0 and user_end=?", id, user));
		assertFalse(xml("opcode", "700").contains(name));
	}

	@Test
	void convoysOfAnotherCustomerAreRefused() throws Exception {
		int foreignCustomer = insertCustomer("ConvoyForeign");
		int foreign = insert("insert into convoy (active, name, id_client) values (1, 'Theirs', ?)", foreignCustomer);
		loginMain("ConvoyOwn");
		// One foreign device is enough for the whole convoy to be refused, and no convoy row is
		// created for this customer.
		assertTrue(storeConvoy("Mixed", insertDevice(customer, 9, "Mine"), insertDevice(foreignCustomer, 9, "Theirs")).contains("Not Allowed"));
		assertNull(queryValue("select id_convoy from convoy where id_client=?", customer));

		assertTrue(xml("opcode", "720", "convoyId", "" + foreign).contains("Not Allowed"));
		// The refused stop leaves the foreign convoy active.
		assertEquals(1, queryValue("select active from convoy where id_convoy=?", foreign));
	}
}
