/*
 * JUnit 5 tests that run against model 0 through ModelsAHarness helpers. Before each test a device
 * is set up and its speed, tracking and interval tables are seeded. The tests check that reads
 * return the seeded values, that a speed edit updates the table and queues a device command, and
 * that positions, event notifications and zone notifications round-trip.
 */
package garroria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsAHarness;

/** Model 0 (ZB10X): opcodes 2100/2000 through ZB10XSpecificDeviceWebController, and its positions. */
class ZB10XConfigTest extends ModelsAHarness {

	/**
	 * Runs before every test, so each test starts from speed 90, tracking distance 300 and the
	 * PortableLowFrequency interval configuration.
	 */
	@BeforeEach
	void zb10x() throws Exception {
		device(0, "devices_garroria100_101");
		config("sp_garroria100_101_functions_speed", "enabled=1, speed=90");
		config("sp_garroria100_101_functions_tracking", "enabled=1, distance=300");
		config("sp_garroria100_101_interval_config", "keepalive_interval=240, configuration_name='PortableLowFrequency'");
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		// Each response is checked against the values the setup stored, so changing the seed
		// values requires changing these expectations too.
		String speed = read("50"), tracking = read("60"), plan = read("200");
		assertTrue(speed.contains("<SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[90]]>"), speed);
		assertTrue(tracking.contains("<TrackingConfig><Enabled>1</Enabled><Distance>300</Distance>"), tracking);
		assertTrue(plan.contains("PortableLowFrequency"), plan);
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		// The edit sets speed 80 in place of the seeded 90, so the assertions can tell that the
		// table row changed and that the queued command carries speedLimit=80.
		String answer = edit("60", "enabled", "1", "speed", "80", "allTime", "true", "days", "127");
		assertTrue(answer.contains("<OperationResult>true</OperationResult>"), answer);
		assertEquals(80, queryValue("select speed from sp_garroria100_101_functions_speed where idDevice=?", device));
		String command = command("speedAlertConfig");
		assertNotNull(command);
		assertTrue(command.contains("device_type=ZB10X") && command.contains("speedLimit=80"), command);
	}

	@Test
	void historyAndLastPositionComeFromItsResults() throws Exception {
		assertHistoryAndLastPosition((latitude, longitude, speed, time) -> insert("insert into sp_garroria100_101_results (iddevice, latitude, longitude, time, locationType, serverreadtime, speed) values (?,?,?,?,0,?,?)",
				device, latitude, longitude, time, System.currentTimeMillis(), speed));
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		eventNotificationIsInsertedListedAndDeleted("sp_garroria100_101_device_events_notifications", "iddevice");
	}

	@Test
	void aZoneNotificationIsStoredAndSentToTheDevice() throws Exception {
		// The zone is created first and its id is cut out of the InsertId element by the regex;
		// because the dot does not match line breaks, this extraction needs the whole response on
		// one line.
		String zone = xml("opcode", "130", "name", "Depot", "color", "#FF0000", "parentId", "0", "isSpecialZone", "false", "isRoute", "false",
				"latitude", "4.6", "longitude", "-74.1", "radius", "1-km").replaceAll(".*<InsertId>(\\d+)</InsertId>.*", "$1");
		String stored = xml("opcode", "14", "deviceId", "" + device, "zoneId", zone, "arrive", "true", "leave", "false", "sendsms", "false", "sendmail", "true",
				"operatorA", "0", "operatorB", "0", "phoneA", "", "phoneB", "", "mailA", "a@localhost", "mailB", "", "allTime", "true", "days", "127");
		assertTrue(stored != null && stored.contains("<OperationResult>true</OperationResult>"), stored);
		// Exactly one notification row must link this device to the new zone.
		assertEquals(1L, queryValue("select count(*) from sp_garroria100_101_zone_notifications where iddevice=? and idzone=?", device, zone));
		assertNotNull(command("configNotification"));
	}
}
