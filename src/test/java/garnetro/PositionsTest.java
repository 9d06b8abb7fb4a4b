/*
 * Checks the position and history opcodes using results rows inserted at known offsets from now.
 * positionsAndHistory seeds rows three hours, one hour and five minutes back, plus a second device
 * with no rows. It checks the windows of opcode 0, READY and WAIT from opcodes 9, 10 and 4, and
 * the request that opcode 3 queues and forwards to the commands server. It also checks that the
 * two json searches give the same list. The other tests cover a recent position that needs no
 * request, missing sessions or parameters, another customer's device and a user without
 * privileges.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Positions and history (opcodes 0, 3, 4, 9, 10; json getDeviceLocationsWithinInterval and
 * getDeviceLocationsSimpleSearch), through the GL300W controller (model 15), which answers all of them.
 */
class PositionsTest extends DevicesHarness {

	/**
	 * Splits on part taken literally; the -1 limit keeps trailing empty pieces, so "a<P>b<P>"
	 * splits into a, b and an empty piece, giving 2.
	 */
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void positionsAndHistory() throws Exception {
		int customer = loginNewCustomer("Positions");
		int device = insertGL300W(customer, "car" + System.nanoTime());
		int silent = insertGL300W(customer, "bus" + System.nanoTime());
		int root = rootTree(customer);
		long now = System.currentTimeMillis();
		insertResult(device, now - 3 * 3600000L, 4.5, -74.0);
		insertResult(device, now - 3600000L, 4.6, -74.08);
		insertResult(device, now - 300000L, 4.61, -74.07);

		// A two-hour window takes only the one-hour and five-minute rows, in time order: latitudes
		// 4.6 then 4.61.
		String history = xml("opcode", "0", "deviceId", "" + device, "type", "simple", "selectedHours", "2");
		assertEquals(2, count(history, "<PositionResult>"), history);
		assertTrue(history.matches(".*<Latitude><!\\[CDATA\\[4.6]]>.*<Latitude><!\\[CDATA\\[4.61]]>.*"), history);
		// The advanced search from four to two hours back holds only the three-hour row, latitude
		// 4.5.
		String interval = xml("opcode", "0", "deviceId", "" + device, "type", "advanced", "startTime", "" + (now - 4 * 3600000L), "endTime", "" + (now - 2 * 3600000L));
		assertEquals(1, count(interval, "<PositionResult>"), interval);
		assertTrue(interval.contains("<Latitude><![CDATA[4.5]]>"), interval);

		// The newest row, five minutes old, is inside the ten-minute selectedInterval, so the
		// device is READY with that row; the device with no rows is WAIT.
		String last = "<DeviceId>" + device + "</DeviceId><Status>READY</Status><PositionResult><IdResult>0</IdResult><IdDevice>" + device + "</IdDevice><Latitude><![CDATA[4.61]]>";
		String group = xml("opcode", "9", "groupId", "" + root, "selectedInterval", "10");
		assertTrue(group.contains(last) && group.contains("<DeviceId>" + silent + "</DeviceId><Status>WAIT</Status>"), group);
		// Opcode 10 takes its device list with a trailing colon.
		assertTrue(xml("opcode", "10", "devices", device + ":", "selectedInterval", "10").contains(last));
		assertTrue(xml("opcode", "4", "deviceId", "" + device, "findnow", "false", "selectedInterval", "10").contains(last));
		// With findnow=true and compareTime ten minutes back, the five-minute-old row is newer, so
		// the answer is READY.
		assertTrue(xml("opcode", "4", "deviceId", "" + device, "findnow", "true", "compareTime", "" + (now - 600000L)).contains("<Status>READY</Status>"));

		// The silent device has no position, so opcode 3 answers WAIT and leaves an accepted
		// position command in command_queue.
		assertTrue(xml("opcode", "3", "deviceId", "" + silent).contains("<Status>WAIT</Status><TimeSend>"));
		Object queued = queryValue("select id from command_queue where device_id=? and status='accepted' and command=?", silent,
				"operation=position device_type=GL300W deviceId=locator-" + silent);
		// The line the commands server receives is the queued command plus transactionId, set to
		// the queue row id, and retry=false.
		String command = "operation=position device_type=GL300W deviceId=locator-" + silent + " transactionId=" + queued + " retry=false";
		java.util.List<String> received = commandsReceived();
		assertTrue(received.contains(command), "" + received);

		// From two hours back to now, with ignoreEventsWithoutGPS, gives the 4.6 and 4.61 rows in
		// order. The two-hour simple search must return the identical string.
		String locations = json("opcode", "getDeviceLocationsWithinInterval", "deviceId", "" + device, "from", "" + (now - 2 * 3600000L), "to", "" + now, "ignoreEventsWithoutGPS", "true");
		assertTrue(locations.matches("\\[\\{\"latitude\":4.6,\"longitude\":-74.08,.*\\},\\{\"latitude\":4.61,.*\\}\\]"), locations);
		assertEquals(locations, json("opcode", "getDeviceLocationsSimpleSearch", "deviceId", "" + device, "selectedHours", "2", "ignoreEventsWithoutGPS", "true"));
	}

	@Test
	void aRecentPositionAnswersWithoutAskingTheDevice() throws Exception {
		int customer = loginNewCustomer("Recent");
		int device = insertGL300W(customer, "van" + System.nanoTime());
		long time = System.currentTimeMillis() - 30000L;
		insertResult(device, time, 4.7, -74.1);

		// A 30-second-old position makes opcode 3 answer WAIT at once, with TimeSend one second
		// before that row's time, and queue nothing.
		assertTrue(xml("opcode", "3", "deviceId", "" + device).contains("<Status>WAIT</Status><TimeSend>" + (time - 1000L) + "</TimeSend>"));
		assertNull(queryValue("select id from command_queue where device_id=?", device));
		// A compareTime equal to the row's time is not older than it, so the status stays WAIT.
		assertTrue(xml("opcode", "4", "deviceId", "" + device, "findnow", "true", "compareTime", "" + time).contains("<Status>WAIT</Status>"));
	}

	@Test
	void withoutASessionOrAParameterNothingIsAnswered() throws Exception {
		// A customer exists but nobody logs in, so this session has no user.
		int device = insertGL300W(insertCustomer("NoSession"), "nosession");
		assertNull(xml("opcode", "10", "devices", "" + device, "selectedInterval", "10"));
		assertNull(xml("opcode", "3", "deviceId", "" + device));
		// Without a session the json endpoint answers status 500 instead of a body.
		assertEquals(500, post("/json", "opcode", "getDeviceLocationsWithinInterval", "deviceId", "" + device, "from", "0", "to", "1").statusCode());

		// Logged in now, but each request below lacks one needed parameter: type,
		// selectedInterval, from or selectedHours.
		loginNewCustomer("Missing");
		assertNull(xml("opcode", "0", "deviceId", "" + device, "selectedHours", "2"));
		assertNull(xml("opcode", "10", "devices", "" + device));
		assertEquals(500, post("/json", "opcode", "getDeviceLocationsWithinInterval", "deviceId", "" + device, "to", "1").statusCode());
		assertEquals(500, post("/json", "opcode", "getDeviceLocationsSimpleSearch", "deviceId", "" + device).statusCode());
	}

	@Test
	void anotherCustomersDeviceIsNotLocated() throws Exception {
		int other = insertCustomer("Other");
		int device = insertGL300W(other, "foreign" + System.nanoTime());
		int otherRoot = rootTree(other);
		insertResult(device, System.currentTimeMillis() - 60000L, 4.8, -74.2);
		loginNewCustomer("Own");

		// Another customer's device is left out of opcode 10's list, which comes back empty. Its
		// group (opcode 9) and the json searches are refused instead.
		assertEquals("<MassiveLastKnownPositionQuery></MassiveLastKnownPositionQuery>", xml("opcode", "10", "devices", "" + device, "selectedInterval", "10"));
		assertNull(xml("opcode", "9", "groupId", "" + otherRoot, "selectedInterval", "10"));
		assertEquals(400, post("/json", "opcode", "getDeviceLocationsWithinInterval", "deviceId", "" + device, "from", "0", "to", "" + System.currentTimeMillis()).statusCode());
		assertEquals(400, post("/json", "opcode", "getDeviceLocationsSimpleSearch", "deviceId", "" + device, "selectedHours", "1").statusCode());
	}

	@Test
	void aUserWithoutTheRightsIsRefused() throws Exception {
		int customer = loginNewCustomer("Rights");
		int device = insertGL300W(customer, "rights" + System.nanoTime());
		// Clearing find_now and search_results for the customer's user is enough to refuse opcode
		// 10 and the json interval search.
		insert("update users_accounts_privileges set find_now=0, search_results=0 where user_id=(select user_id from users_accounts where client_id=?)", customer);

		assertNull(xml("opcode", "10", "devices", "" + device, "selectedInterval", "10"));
		assertEquals(400, post("/json", "opcode", "getDeviceLocationsWithinInterval", "deviceId", "" + device, "from", "0", "to", "1").statusCode());
	}
}
