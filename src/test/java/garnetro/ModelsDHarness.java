/*
 * Shared tests for one device model whose configuration is read and edited through opcodes 2100
 * and 2000. Each subclass supplies its model number, table prefix and results table, and JUnit
 * runs the inherited tests against that model's controller. device() logs a fresh customer in and
 * seeds the device and function rows, so every test calls it first. It also sets the customer
 * field that the position test reads back. read and edit put the opcode, device id and specific
 * action in front of the other parameters, and queued lists commands from the model's results
 * database.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Configuration (opcodes 2100/2000) of the models 25 to 32: a logged-in customer's device of one model, with the rows its
 * reads need, driven through opcodes 2100/2000 and the position opcodes; the tests every model
 * shares run here against that model's own controller.
 */
public abstract class ModelsDHarness extends WebAppHarness {

	protected final int model;
	protected final String pkg;
	protected final String resultsDb;
	protected final String resultsTable;
	/**
	 * Set by device() to the customer of its latest call; the position test uses it to find that
	 * customer's root group.
	 */
	protected int customer;

	protected ModelsDHarness(int model, String pkg, String resultsTable) {
		// A model without its own results database uses locator for both its results and its
		// command queue.
		this(model, pkg, "locator", resultsTable);
	}

	/** For a model whose results tables have their own column order, in their own database (setup.sh). */
	protected ModelsDHarness(int model, String pkg, String resultsDb, String resultsTable) {
		this.model = model;
		this.pkg = pkg;
		this.resultsDb = resultsDb;
		this.resultsTable = resultsTable;
	}

	/** Logs a new customer in; its device of this model with ignition on, motor disable off and a 90 km/h speed alert. */
	protected int device() throws Exception {
		customer = loginNewCustomer(pkg);
		// Passing resultsDb points the device's distribution group at that database, so its
		// results and queued commands are looked up there.
		int device = insertDevice(customer, model, pkg, resultsDb);
		// IMEI and MSISDN are built from the device id, so each test gets its own values; device
		// 412 gets 86412 and 57300412.
		insert("insert into devices_" + pkg + " (iddevice, IMEI, MSISDN) values (?,?,?)", device, "86" + device, "57300" + device);
		insert("insert into sp_" + pkg + "_functions_ignition (idDevice, enabled) values (?,1)", device);
		insert("insert into sp_" + pkg + "_functions_motor_disable (idDevice, enabled) values (?,0)", device);
		// The 90 stored here is the speed that readingTheWholeConfigurationShowsTheStoredSettings
		// expects inside SpeedAlertConfig.
		insert("insert into sp_" + pkg + "_functions_speed (idDevice, enabled, max_speed, speed_to_show, units_to_show) values (?,1,90,90,'km/h')", device);
		return device;
	}

	protected String read(int device, int action, String... more) throws Exception {
		// Opcode 2100 with the given specificAction; the tests use 0 for the whole configuration
		// and 110 to list event notifications.
		return deviceConfig("2100", device, action, more);
	}

	protected String edit(int device, int action, String... more) throws Exception {
		return deviceConfig("2000", device, action, more);
	}

	/** The commands queued for the device in the results database (command_queue), oldest first. */
	protected List<String> queued(int device) throws Exception {
		return queuedCommands(resultsDb, device);
	}

	@Test
	void readingTheWholeConfigurationShowsTheStoredSettings() throws Exception {
		int device = device();
		String config = read(device, 0);
		assertTrue(config.contains("<SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[90]]></Speed>"), config);
		assertTrue(config.contains("<IgnitionAlarmConfig><Enabled>1</Enabled></IgnitionAlarmConfig>"), config);
		assertTrue(config.contains("<MotorDisableConfig><Enabled>0</Enabled>"), config);
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		int device = device();
		// Name and value pairs for action 100. Empty phone and mail fields are sent as empty
		// strings rather than left out.
		String[] notification = { "type", "IGNITION", "event1", "true", "event2", "false", "sendsms", "false", "sendmail", "true",
				"operatorA", "0", "operatorB", "0", "phoneA", "", "phoneB", "", "mailA", "a@localhost", "mailB", "", "allTime", "true", "days", "127" };
		assertTrue(edit(device, 100, notification).contains("<OperationResult>true</OperationResult>"));
		// The id is taken from the table rather than the response, which relies on this fresh
		// device having just one notification row.
		Object id = queryValue("select id from sp_" + pkg + "_device_events_notifications where iddevice=?", device);
		assertTrue(read(device, 110).contains("<Id>" + id + "</Id><Type>IGNITION</Type>"));

		// Action 120 deletes by notificationId. Both the listing and the table are checked, so a
		// true result alone would not pass.
		assertTrue(edit(device, 120, "notificationId", "" + id).contains("<OperationResult>true</OperationResult>"));
		assertFalse(read(device, 110).contains("<Id>" + id + "</Id>"));
		assertNull(queryValue("select id from sp_" + pkg + "_device_events_notifications where id=?", id));
	}

	/**
	 * Protected, so a subclass whose results table takes other columns can override this test.
	 */
	@Test
	protected void thePositionHistoryAndTheLastPositionComeFromTheResultsTables() throws Exception {
		int device = device();
		// One minute back keeps the row inside the one-hour history window and the 60-minute
		// interval given to opcodes 10 and 9.
		long time = System.currentTimeMillis() - 60000;
		String columns = " (iddevice, latitude, longitude, devicetime, timeInText, locationType, serverreadtime, speed) values (?,4.6,-74.1,?,'',0,?,'33')";
		insert("insert into " + resultsDb + "." + resultsTable + columns, device, time, time);
		// The same row also goes into last_result, so the history and last-position opcodes each
		// have a row to find.
		insert("insert into " + resultsDb + ".last_result" + columns, device, time, time);

		String history = xml("opcode", "0", "deviceId", "" + device, "type", "simple", "selectedHours", "1");
		assertTrue(history.contains("<IdDevice>" + device + "</IdDevice><Latitude><![CDATA[4.6]]></Latitude>"), history);
		assertTrue(history.contains("<Time>" + time + "</Time>"), history);
		String last = xml("opcode", "10", "devices", "" + device, "selectedInterval", "60");
		assertTrue(last.contains("<Status>READY</Status>") && last.contains("<Time>" + time + "</Time>"), last);
		// The root group is the one with parent_id -1; opcode 9 over it must answer exactly what
		// opcode 10 gave for the single device.
		Object group = queryValue("select element_id from admin_clients_groups where client_id=? and parent_id=-1", customer);
		assertEquals(last, xml("opcode", "9", "groupId", "" + group, "selectedInterval", "60"));
	}
}
