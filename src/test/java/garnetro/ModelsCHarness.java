package garnetro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared inserts of the device-configuration tests of models 17 to 24: a logged-in customer's device
 * of a model with its devices_<pkg> row, its SIM card and one row in each sp_<pkg>_functions_* table,
 * and the opcode 2100 / 2000 calls that hand the request to the model's controller.
 */
public abstract class ModelsCHarness extends WebAppHarness {

	protected int customer;
	/** The results database of the device's distribution group. */
	protected String resultsDb = "locator";
	/**
	 * nanoTime mod 10^13 plus 10^12 lies between 10^12 and about 1.1*10^13, so the IMEI is "35"
	 * plus 13 or 14 digits, set once per test instance.
	 */
	protected String imei = "35" + (System.nanoTime() % 10000000000000L + 1000000000000L);

	/** A device of the model owned by a newly logged-in customer, with the model's own rows. */
	protected int device(int model, String pkg) throws Exception {
		customer = loginNewCustomer(pkg);
		int device = insertDevice(customer, model, pkg, resultsDb);
		// sub_model takes the name of the model from models.
		insert("update devices set sub_model=(select model from models where idModel=?) where iddevice=?", model, device);
		insert("insert into devices_" + pkg + " (iddevice, IMEI, MSISDN) values (?,?,?)", device, imei, "573001" + device);
		insert("insert into admin_devices_sim_cards (device_id, provider, ICCID, MSISDN) values (?,?,?,?)", device, "test", "8957" + device, "573001" + device);
		List<String[]> tables = new ArrayList<>();
		// Only tables with an idDevice or device_id column are found, each with the name of that
		// column; the underscores of pkg are escaped for LIKE.
		ResultSet r = db.createStatement().executeQuery("select table_name, column_name from information_schema.columns where table_schema='locator'"
				+ " and table_name like 'sp\\_" + pkg.replace("_", "\\_") + "\\_functions\\_%' and column_name in ('idDevice','device_id')");
		while (r.next()) tables.add(new String[] { r.getString(1), r.getString(2) });
		// Each row sets just the device column; the other columns keep their defaults.
		for (String[] t : tables) insert("insert into " + t[0] + " (" + t[1] + ") values (?)", device);
		return device;
	}

	/** Sets the call and speed-alert rows, then reads the whole configuration (specificAction 0). */
	protected String readAll(int device, String pkg) throws Exception {
		// Both rows were inserted by device(), so these updates always find them.
		insert("update sp_" + pkg + "_functions_call set enabled=1, phone_to_call=? where idDevice=?", "3009876543", device);
		insert("update sp_" + pkg + "_functions_speed set enabled=1, max_speed=70, speed_to_show=70, units_to_show='km/h' where idDevice=?", device);
		return read(device, 0);
	}

	/** Edits the speed alert (specificAction 60) to 90 km/h. */
	protected String editSpeed(int device) throws Exception {
		// Value and unit travel together in one parameter, joined by a dash.
		return edit(device, 60, "enabled", "1", "speed", "90-km/h");
	}

	/** The commands queued for the device in command_queue, the queue the commands server sends from. */
	protected List<String> queued(int device) throws Exception {
		return queuedCommands(resultsDb, device);
	}

	/** A position of the device in its results table and in last_result; opcodes 0 and 10 read it back. */
	protected void assertHistory(int device, String resultsTable) throws Exception {
		// One minute old, so startTime one second earlier bounds the history to this row.
		long time = System.currentTimeMillis() - 60000;
		for (String table : new String[] { resultsTable, "last_result" })
			insert("insert into " + resultsDb + "." + table + " (iddevice, latitude, longitude, devicetime, timeInText, locationType, battery, serverreadtime, speed, bearing) values (?,?,?,?,?,1,'87',?,'42',183)",
					device, 4.6097, -74.0817, time, "t", time);
		String history = xml("opcode", "0", "deviceId", "" + device, "type", "advanced", "startTime", "" + (time - 1000), "endTime", "now");
		// Speed is stored as the text '42' and answered as 42.0.
		assertTrue(history.contains("<Latitude><![CDATA[4.6097]]></Latitude><Longitude><![CDATA[-74.0817]]></Longitude>") && history.contains("<Time>" + time + "</Time>")
				&& history.contains("<Speed><![CDATA[42.0]]></Speed><Bearing><![CDATA[183]]></Bearing>"), history);
		String last = xml("opcode", "10", "devices", "" + device, "selectedInterval", "60");
		assertTrue(last.contains("<Status>READY</Status>") && last.contains("<Longitude><![CDATA[-74.0817]]></Longitude>") && last.contains("<Time>" + time + "</Time>"), last);
	}

	/** Opcode 2100 (read the device's configuration) with the given specificAction and parameters. */
	protected String read(int device, int action, String... params) throws Exception {
		return deviceConfig("2100", device, action, params);
	}

	/** Opcode 2000 (edit the device's configuration) with the given specificAction and parameters. */
	protected String edit(int device, int action, String... params) throws Exception {
		return deviceConfig("2000", device, action, params);
	}
}
