/*
 * Checks the TT9500 (model 6) configuration and positions through the shared harness. Each test
 * starts from a devices_elmevio device whose speed alert is enabled at 90. The tests then read the
 * configuration, edit the speed alert, write positions or manage event notifications. The edit
 * test checks both the stored column and the command produced for the device, so a change that
 * updates only one of them fails.
 */
package elmevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsAHarness;

/** Model 6 (TT9500): opcodes 2100/2000 through TT9500SpecificDeviceWebController, and its positions. */
class TT9500ConfigTest extends ModelsAHarness {

	@BeforeEach
	void tt9500() throws Exception {
		// This runs before each test, so every test starts from the same speed row: the read test
		// expects its 90, and the edit test replaces it.
		device(6, "devices_elmevio");
		config("sp_elmevio_functions_speed", "enabled=1, speed=90");
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		config("sp_elmevio_functions_tracking", "enabled=1, ignitionONInterval=150");
		config("sp_elmevio_functions_ignition", "enabled=1");
		// Section "0" answers every section at once, so speed, tracking and ignition must all
		// appear in this one answer.
		String all = read("0");
		assertTrue(all.contains("<SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[90]]>"), all);
		assertTrue(all.contains("<TrackingConfig><Enabled>1</Enabled><IgnitionONInterval>150</IgnitionONInterval>"), all);
		assertTrue(all.contains("<IgnitionAlarmConfig><Enabled>1</Enabled>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		String answer = edit("60", "enabled", "1", "speed", "80");
		assertTrue(answer.contains("<OperationResult>true</OperationResult>"), answer);
		// The new speed must be in this model's speed column before the device command is looked
		// at.
		assertEquals(80, queryValue("select speed from sp_elmevio_functions_speed where idDevice=?", device));
		String command = command("speedAlertConfig");
		assertNotNull(command);
		assertTrue(command.contains("device_type=TT9500") && command.contains("speedLimit=80"), command);
	}

	@Test
	void historyAndLastPositionComeFromItsResults() throws Exception {
		// The callback writes each position the harness asks for into sp_elmevio_results, with
		// locationType 0 and the current time as the server read time.
		assertHistoryAndLastPosition((latitude, longitude, speed, time) -> insert("insert into sp_elmevio_results (iddevice, latitude, longitude, devicetime, locationType, serverreadtime, speed) values (?,?,?,?,0,?,?)",
				device, latitude, longitude, time, System.currentTimeMillis(), speed));
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		eventNotificationIsInsertedListedAndDeleted("sp_elmevio_device_events_notifications", "iddevice");
	}
}
