package garnetro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/** Shared set-up of the zone and route tests: the PostGIS link, a GL300 device and the notification form. */
abstract class ZonesHarness extends WebAppHarness {

	static Connection pg;

	static {
		try {
			// A failed PostGIS connection fails the class set-up of every zone and route test.
			pg = DriverManager.getConnection("jdbc:postgresql://localhost:5432/template_postgis", "locator", "locator");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static Object pgValue(String sql, Object... values) throws Exception {
		try (PreparedStatement s = pg.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
			ResultSet r = s.executeQuery();
			return r.next() ? r.getObject(1) : null;
		}
	}

	/** A GL300 (model 14, package aldedor) of the customer with its devices_aldedor row. */
	static int insertGL300(int customer) throws Exception {
		int device = insertDevice(customer, 14, "gl300");
		// "86" followed by at most 12 digits from nanoTime, different on each call.
		insert("insert into devices_aldedor (iddevice, IMEI, MSISDN) values (?,?,?)", device, "86" + System.nanoTime() % 1000000000000L, "3001234567");
		return device;
	}

	/** The commands the GL300 controller queued for the device (command_queue of its results database). */
	static List<String> queued(int device) throws Exception {
		return queuedCommands("locator", device);
	}

	static String insertId(String adminResult) {
		// Without an InsertId tag the answer comes back whole, and a later parseInt throws. "."
		// does not match line breaks, so the tag must be on a single line.
		return adminResult.replaceAll(".*<InsertId>(\\d+)</InsertId>.*", "$1");
	}

	/** The notification form the web client sends (opcodes 14, 15, 16, 17): mail only, every day. */
	static String[] notification(String opcode, int device, String idName, String id, boolean leave, boolean allTime) {
		// 22:00 to 06:00 crosses midnight, which the configs read back as Overnight 1.
		return new String[] { "opcode", opcode, "deviceId", "" + device, idName, id, "arrive", "true", "leave", "" + leave,
				"sendsms", "false", "sendmail", "true", "operatorA", "0", "operatorB", "0", "phoneA", "", "phoneB", "",
				"mailA", "a@localhost", "mailB", "", "allTime", "" + allTime, "startTime", "22:00", "endTime", "06:00", "days", "127" };
	}
}
