package garnetro;

import java.util.regex.Pattern;

/**
 * Shared inserts of the device-model tests of models 0, 3, 4, 5, 6, 7 and 8: a logged-in customer
 * with one device of the model, its IMEI/MSISDN row, and opcodes 2100/2000, 0 and 10 on it.
 */
public abstract class ModelsAHarness extends WebAppHarness {

	protected int customer, device;

	/** Logs a new customer in and inserts its device of the model with its row in devicesTable. */
	protected void device(int model, String devicesTable) throws Exception {
		customer = loginNewCustomer("model" + model);
		device = insertDevice(customer, model, "unit" + model);
		// IMEI and MSISDN derive from the device id, e.g. device 42 gets "3542" and "5730042", so
		// no two devices share them.
		insert("insert into " + devicesTable + " (iddevice, IMEI, MSISDN) values (?,?,?)", device, "35" + device, "57300" + device);
	}

	/** A config row of the device: "insert into TABLE set deviceColumn=device, " + assignments. */
	protected void config(String table, String assignments, Object... values) throws Exception {
		// The device goes first because its placeholder precedes those of the assignments.
		Object[] all = new Object[values.length + 1];
		all[0] = device;
		System.arraycopy(values, 0, all, 1, values.length);
		// The gardavan and mironia tables key their rows by device_id, the others by idDevice.
		String column = table.startsWith("sp_gardavan_") || table.startsWith("sp_mironia_") ? "device_id" : "idDevice";
		// With empty assignments the row holds only the device column.
		insert("insert into " + table + " set " + column + "=?" + (assignments.isEmpty() ? "" : ", " + assignments), all);
	}

	/** Opcode 2100 (read) on the device. */
	protected String read(String action, String... more) throws Exception {
		return deviceConfig("2100", device, action, more);
	}

	/** Opcode 2000 (edit) on the device. */
	protected String edit(String action, String... more) throws Exception {
		return deviceConfig("2000", device, action, more);
	}

	/** Writes a result row of the device in its model's results table. */
	protected interface Result {
		void insert(double latitude, double longitude, int speed, long time) throws Exception;
	}

	/**
	 * A result of ten minutes ago and one of four hours ago: opcode 0 (the last two hours) lists the
	 * first only, and opcode 10 (the last hour) gives it as the device's last position.
	 */
	protected void assertHistoryAndLastPosition(Result result) throws Exception {
		long now = System.currentTimeMillis();
		// Ten minutes is 600000 ms, inside the two hours; four hours is 14400000 ms, outside them
		// and outside opcode 10's hour.
		result.insert(4.61, -74.08, 35, now - 600000);
		result.insert(6.25, -75.56, 0, now - 4 * 3600000);
		String history = xml("opcode", "0", "deviceId", "" + device, "type", "simple", "selectedHours", "2");
		if (!history.contains("4.61") || history.contains("6.25")) throw new AssertionError(history);
		String last = xml("opcode", "10", "devices", "" + device, "selectedInterval", "60");
		if (!last.contains("<Status>READY</Status>") || !last.contains("<Latitude><![CDATA[4.61]]>")) throw new AssertionError(last);
	}

	/** Inserts an ignition notification (edit 100), lists it (read 110), deletes it (edit 120): the id of its row in table. */
	protected void eventNotificationIsInsertedListedAndDeleted(String table, String deviceColumn) throws Exception {
		String inserted = edit("100", "type", "ignition", "event1", "true", "event2", "false", "sendsms", "false", "sendmail", "true",
				"operatorA", "0", "operatorB", "0", "phoneA", "", "phoneB", "", "mailA", "a@localhost", "mailB", "", "allTime", "true", "days", "127");
		if (!inserted.contains("<OperationResult>true</OperationResult>")) throw new AssertionError(inserted);
		Object id = queryValue("select id from " + table + " where " + deviceColumn + "=? and type='ignition'", device);
		String listed = read("110");
		if (!listed.contains("<Id>" + id + "</Id>") || !listed.contains("<Type>ignition</Type>")) throw new AssertionError(listed);
		if (!edit("120", "notificationId", "" + id).contains("<OperationResult>true</OperationResult>")) throw new AssertionError("not deleted");
		// After the delete the row is gone and the list is exactly the empty element.
		if (queryValue("select id from " + table + " where id=?", id) != null || !read("110").equals("<Notifications></Notifications>"))
			throw new AssertionError("still there");
	}

	/** The command for this device that names the operation: sent to the stand-in, or queued in command_queue. */
	protected String command(String operation) throws Exception {
		// The device id must end the deviceId value, followed by whitespace or the line's end, so
		// device 4 never matches "-42".
		Pattern mine = Pattern.compile("deviceId=\\S*-" + device + "(\\s|$)");
		// Commands already received are searched before the queue; null when neither holds one.
		for (String line : commandsReceived())
			if (mine.matcher(line).find() && line.contains("operation=" + operation + " ")) return line;
		for (String queued : queuedCommands("locator", device))
			if (queued.contains("operation=" + operation + " ")) return queued;
		return null;
	}
}
