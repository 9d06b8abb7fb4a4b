package garnetro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared inserts of the device-model tests (models 9 to 16): a logged-in customer with a device of
 * the model, its devices_PKG row, a row in each sp_PKG_functions_* table, results rows; and the
 * opcode 2100/2000 calls with the parameters the web client sends.
 */
public abstract class ModelsBHarness extends WebAppHarness {

	/** The fields of the settings and notification forms, sent after each call's own (the first of a name is read). */
	static final String[] FORM = { "enabled", "1", "speed", "90-km/h", "phoneToCall", "3001234567", "longStop", "30", "mode", "1",
			"totalDistance", "1500", "interval", "60", "outputNumber", "1", "outputValue", "1", "event1", "true", "event2", "false",
			"sendsms", "false", "sendmail", "true", "operatorA", "0", "operatorB", "0", "phoneA", "", "phoneB", "", "mailA", "a@localhost",
			"mailB", "", "allTime", "true", "days", "127", "name", "Trip", "mail1", "m@localhost", "mail2", "", "alertDistance", "20-km",
			"time", "2026-01-01 00:00:00", "givenName", "Door", "active", "true", "reportingIntervalWhileMoving", "60" };

	protected String pkg;
	protected int customer, device;
	/** The results database of the device's distribution group. */
	protected String resultsDb = "locator";

	/** Logs a new customer in and inserts its device of the model with the model's own rows. */
	protected int newDevice(int model, String pkg) throws Exception {
		this.pkg = pkg;
		customer = loginNewCustomer(pkg);
		device = insertDevice(customer, model, pkg + System.nanoTime(), resultsDb);
		insert("insert into devices_" + pkg + " (iddevice, IMEI, MSISDN) values (?,?,?)", device, "35" + device, "57300" + device);
		List<String> tables = new ArrayList<>();
		// The underscores of the LIKE pattern are escaped so they match literally instead of any
		// one character.
		ResultSet r = db.createStatement().executeQuery("select table_name from information_schema.tables where table_schema='locator' and table_name like 'sp\\_" + pkg + "\\_functions\\_%'");
		while (r.next()) tables.add(r.getString(1));
		for (String table : tables) {
			StringBuilder names = new StringBuilder(), values = new StringBuilder();
			// Every column but id gets a value: the device for its key column, '' for char and
			// text types, 0 otherwise, so each functions table holds a row for the reads.
			ResultSet c = db.createStatement().executeQuery("select column_name, data_type from information_schema.columns where table_schema='locator' and table_name='" + table + "' and column_name<>'id'");
			while (c.next()) {
				String name = c.getString(1), type = c.getString(2);
				names.append(names.length() > 0 ? "," : "").append(name);
				// idDevice is matched in any case, device_id exactly.
				values.append(values.length() > 0 ? "," : "").append(name.equalsIgnoreCase("idDevice") || name.equals("device_id") ? "" + device
						: type.contains("char") || type.contains("text") ? "''" : "0");
			}
			insert("insert into " + table + " (" + names + ") values (" + values + ")");
		}
		// A fuel history row one minute old, in the results database of the device.
		insert("insert into " + resultsDb + ".analog_read_fuel_history (device_id, time_date_millis, time_date_text, read_value, percentage, liters, locationType, latitude, longitude, speed, bearing, is_reserve, event, change_liters, change_percentage) values (?,?,'now',500,50,40,0,4.6,-74.1,'0',0,0,'fuel_alert',-5,-6)",
				device, System.currentTimeMillis() - 60000);
		return device;
	}

	/** A position of the device, minutesAgo before now. */
	protected int insertResult(int minutesAgo, double latitude, double longitude) throws Exception {
		// 60000L makes the product a long; 30 minutes gives 1800000 ms.
		long time = System.currentTimeMillis() - minutesAgo * 60000L;
		return insert("insert into " + resultsDb + ".sp_" + pkg + "_results (iddevice, latitude, longitude, devicetime, timeInText, locationType, serverreadtime, eventType) values (?,?,?,?,?,0,?,0)",
				device, latitude, longitude, time, "t" + time, time);
	}

	/** Opcode 0 lists both positions; opcodes 9 (the customer's main group) and 10 (the device) give the later one. */
	protected void assertHistoryAndLastPosition() throws Exception {
		// Both rows fall inside the hour of opcode 0; the ten-minute-old one is the last position.
		insertResult(30, 4.61, -74.08);
		insertResult(10, 4.62, -74.09);
		String history = xml("opcode", "0", "deviceId", "" + device, "type", "simple", "selectedHours", "1");
		assertTrue(history.contains("4.61") && history.contains("4.62"), history);
		// The customer's main group is its root group, the one with parent_id -1.
		Object group = queryValue("select element_id from admin_clients_groups where client_id=? and type='group' and parent_id=-1", customer);
		for (String last : List.of(xml("opcode", "9", "groupId", "" + group, "selectedInterval", "60"), xml("opcode", "10", "devices", "" + device, "selectedInterval", "60")))
			assertTrue(last.contains("4.62") && !last.contains("4.61"), last);
	}

	protected String read(int action, String... params) throws Exception {
		return call("2100", action, params);
	}

	protected String edit(int action, String... params) throws Exception {
		return call("2000", action, params);
	}

	String call(String opcode, int action, String... params) throws Exception {
		// The call's own parameters come before FORM, and the first of a name is read, so they
		// override the form's defaults.
		List<String> all = new ArrayList<>(List.of(params));
		all.addAll(List.of(FORM));
		return deviceConfig(opcode, device, action, all.toArray(new String[0]));
	}

	/** Every read answers; the actions that answer null are listed in the failure. */
	protected void assertEveryReadAnswers(int... actions) throws Exception {
		List<Integer> failed = new ArrayList<>();
		for (int action : actions)
			if (read(action, "type", "PARTIAL", "source", "INPUT", "eventId", "0", "notificationId", "0", "compareTime", "0") == null) failed.add(action);
		assertTrue(failed.isEmpty(), "reads that answered nothing: " + failed);
	}

	/** Each edit answers OperationResult true. */
	protected void assertEveryEditSucceeds(int... actions) throws Exception {
		List<Integer> failed = new ArrayList<>();
		for (int action : actions) {
			String answer = edit(action);
			// A null answer counts as a failure, not an exception.
			if (answer == null || !answer.contains("<OperationResult>true")) failed.add(action);
		}
		assertTrue(failed.isEmpty(), "edits that failed: " + failed);
	}

	/**
	 * Actions 100 to 127 on one notification of each kind: inserted, listed, edited, read, deleted;
	 * and the digital input event read and renamed (102/112). Kinds: {insert, type, list, read, edit, delete}.
	 */
	protected void assertNotificationRound(String digitalEvents, String analogEvents, boolean distance) throws Exception {
		String input = "" + insert("insert into " + digitalEvents + " (device_id, category, source_name, input_number, value, given_name, active, can_be_shut_down) values (?,'INPUT','INPUT',1,1,'Door',1,1)", device);
		String analog = "" + insert("insert into " + analogEvents + " (device_id, input, min_value, max_value, event_name, is_alert, alert_category) values (?,1,0,100,'Fuel',1,1)", device);
		// Each array holds, in order, the actions that insert, list, read, edit and delete one
		// kind of notification.
		List<int[]> kinds = new ArrayList<>(List.of(new int[] { 100, 110, 100, 110, 120 }, new int[] { 101, 111, 101, 111, 121 },
				new int[] { 102, 114, 104, 109, 119 }, new int[] { 103, 113, 103, 113, 123 }));
		// Parallel to kinds; the second and fourth types are the ids of the input and analog event
		// rows just inserted.
		List<String> types = new ArrayList<>(List.of("SOS", input, "INPUT:Door", analog));
		if (distance) {
			kinds.add(new int[] { 105, 115, 105, 115, 125 });
			types.add("PARTIAL");
		}
		for (int i = 0; i < kinds.size(); i++) {
			int[] k = kinds.get(i);
			String type = types.get(i), kind = "kind " + k[0] + ": ";
			// "" + null gives "null", so a null answer fails the assertion instead of throwing.
			assertTrue(("" + edit(k[0], "type", type)).contains("<OperationResult>true"), kind + "insert");
			String list = read(k[1], "type", type, "source", "INPUT");
			// The id may or may not be wrapped in CDATA; the first id of the list is taken.
			Matcher id = Pattern.compile("<Id>(?:<!\\[CDATA\\[)?(\\d+)").matcher("" + list);
			assertTrue(id.find(), kind + list);
			String[] ofIt = { "type", type, "source", "INPUT", "notificationId", id.group(1) };
			assertTrue(("" + edit(k[3], "notificationId", id.group(1), "mailA", "b@localhost", "mail1", "b@localhost")).contains("<OperationResult>true"), kind + "edit");
			assertTrue(("" + read(k[2], ofIt)).contains("b@localhost"), kind + "read after the edit");
			// The partial distance kind is also reset (127) before its delete.
			if (k[0] == 105) assertTrue(("" + edit(127, ofIt)).contains("<OperationResult>true"), "reset of the partial distance");
			assertTrue(("" + edit(k[4], ofIt)).contains("<OperationResult>true"), kind + "delete");
			// \D after the id keeps id 5 from matching a listed id 50.
			assertFalse(("" + read(k[1], ofIt)).matches("(?s).*<Id>(<!\\[CDATA\\[)?" + id.group(1) + "\\D.*"), kind + "listed after the delete");
		}
		assertTrue(("" + edit(112, "eventId", input, "givenName", "Back door")).contains("<OperationResult>true"));
		assertTrue(("" + read(102, "eventId", input)).contains("Back door"));
	}

	/** The commands that the device was sent (queued, or written to the commands stand-in). */
	protected List<String> commandsOfDevice() throws Exception {
		List<String> commands = queuedCommands(resultsDb, device);
		// A device id followed by a space, so device 4 doesn't take the commands of device 42.
		for (String line : commandsReceived()) if (line.contains("-" + device + " ")) commands.add(line);
		return commands;
	}
}
