/*
 * Tests model 5 under the torlevik prefix through ModelsAHarness. Before each test, a device row
 * is created in devices_torlevik and the speed configuration is set to enabled at 90. The tests
 * read the configuration after seeding tracking and ignition rows, and edit the speed to 80 to
 * check the stored value and the command. They feed positions into sp_torlevik_results to check
 * the history and last position, and run an event-notification round.
 */
package torlevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsAHarness;

/** Model 5 (TT8750PLUS): opcodes 2100/2000 through TT8750PLUSSpecificDeviceWebController, and its positions. */
class TT8750PLUSConfigTest extends ModelsAHarness {

	@BeforeEach
	void tt8750plus() throws Exception {
		device(5, "devices_torlevik");
		// The read test relies on this seed, since it expects a speed of 90 in the configuration.
		config("sp_torlevik_functions_speed", "enabled=1, speed=90");
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		// Seeded here so that the TrackingConfig and IgnitionAlarmConfig sections hold known
		// values.
		config("sp_torlevik_functions_tracking", "enabled=1, ignitionONInterval=150");
		config("sp_torlevik_functions_ignition", "enabled=1");
		String all = read("0");
		assertTrue(all.contains("<SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[90]]>"), all);
		assertTrue(all.contains("<TrackingConfig><Enabled>1</Enabled><IgnitionONInterval>150</IgnitionONInterval>"), all);
		assertTrue(all.contains("<IgnitionAlarmConfig><Enabled>1</Enabled>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		String answer = edit("60", "enabled", "1", "speed", "80-km/h");
		assertTrue(answer.contains("<OperationResult>true</OperationResult>"), answer);
		// This model stores the limit in a column named speed, not max_speed as the other models
		// do.
		assertEquals(80, queryValue("select speed from sp_torlevik_functions_speed where idDevice=?", device));
		String command = command("speedAlertConfig");
		// Checked for null first, so a missing command fails here instead of in the content check
		// below.
		assertNotNull(command);
		assertTrue(command.contains("device_type=TT8750PLUS") && command.contains("speedLimit=80"), command);
	}

	@Test
	void historyAndLastPositionComeFromItsResults() throws Exception {
		// The harness supplies each position; the callback writes it with locationType 0 and the
		// current time as the server read time.
		assertHistoryAndLastPosition((latitude, longitude, speed, time) -> insert("insert into sp_torlevik_results (iddevice, latitude, longitude, devicetime, locationType, serverreadtime, speed) values (?,?,?,?,0,?,?)",
				device, latitude, longitude, time, System.currentTimeMillis(), speed));
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		eventNotificationIsInsertedListedAndDeleted("sp_torlevik_device_events_notifications", "iddevice");
	}
}
