/*
 * Runs the ModelsAHarness checks on a model 7 mironia device: reading configuration parts, a speed
 * edit sent as a command, positions from sp_mironia_results, and an event notification round. Each
 * test starts from a device whose speed alert is enabled at 90.
 */
package mironia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsAHarness;

/** Model 7 (MU201): opcodes 2100/2000 through MU201SpecificDeviceWebController, and its positions. */
class MU201ConfigTest extends ModelsAHarness {

	@BeforeEach
	void mu201() throws Exception {
		device(7, "devices_mironia");
		config("sp_mironia_functions_speed", "enabled=1, speed=90");
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		// Rows written through config show up in the reads, with enabled=1 given back as true.
		config("sp_mironia_functions_tracking", "enabled=1, mode='time'");
		String speed = read("50"), tracking = read("60");
		assertTrue(speed.contains("<SpeedAlertConfig><Enabled>true</Enabled><Speed>90</Speed>"), speed);
		assertTrue(tracking.contains("<TrackingConfig><Enabled>true</Enabled><Mode>time</Mode>"), tracking);
		config("sp_mironia_functions_autoanswercall", "mode=1");
		assertTrue(read("45").contains("<AutoAnswerCallConfig><Mode>1</Mode>"));
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		// In this model's numbering the speed alert is edited as part 60 but read as part 50.
		String answer = edit("60", "enabled", "true", "speed", "80");
		assertTrue(answer.contains("<OperationResult>true</OperationResult>"), answer);
		assertEquals(80, queryValue("select speed from sp_mironia_functions_speed where device_id=?", device));
		// The command is looked up by its operation name and must carry the new limit of 80.
		String command = command("speedAlertConfig");
		assertNotNull(command);
		assertTrue(command.contains("device_type=MU201") && command.contains("speedLimit=80"), command);
	}

	@Test
	void historyAndLastPositionComeFromItsResults() throws Exception {
		// Each position uses its own time both as the GPS time and as the query time, with the
		// server read time set to now.
		assertHistoryAndLastPosition((latitude, longitude, speed, time) -> insert("insert into sp_mironia_results (device_id, event_name, location_type, latitude, longitude, speed, gps_utc_time_millis, server_utc_read_time_millis, time_millis_for_query) values (?,'position','gps',?,?,?,?,?,?)",
				device, latitude, longitude, speed, time, System.currentTimeMillis(), time));
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		eventNotificationIsInsertedListedAndDeleted("sp_mironia_device_events_notifications", "device_id");
	}
}
