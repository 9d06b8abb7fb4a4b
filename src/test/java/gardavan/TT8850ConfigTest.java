/*
 * Tests the TT8850 (model 4) configuration and positions, stored in gardavan tables that key rows
 * by device_id. Unlike the TT9500, sections are read one at a time (50 for speed, 60 for
 * tracking), and flags come back as true rather than 1.
 */
package gardavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsAHarness;

/** Model 4 (TT8850): opcodes 2100/2000 through TT8850SpecificDeviceWebController, and its positions. */
class TT8850ConfigTest extends ModelsAHarness {

	@BeforeEach
	void tt8850() throws Exception {
		device(4, "devices_gardavan");
		config("sp_gardavan_functions_speed", "enabled=1, speed=90");
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		config("sp_gardavan_functions_tracking", "enabled=1, mode='time'");
		String speed = read("50"), tracking = read("60");
		// The speed is expected bare, not wrapped in CDATA, which differs from the other models'
		// answers.
		assertTrue(speed.contains("<SpeedAlertConfig><Enabled>true</Enabled><Speed>90</Speed>"), speed);
		assertTrue(tracking.contains("<TrackingConfig><Enabled>true</Enabled><Mode>time</Mode>"), tracking);
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		// 50 mph is about 80.47 km/h. The stored speed and the command's maxSpeed are both 80, so
		// the edit is kept in km/h as a whole number.
		String answer = edit("60", "enabled", "true", "speed", "50-mph");
		assertTrue(answer.contains("<OperationResult>true</OperationResult>"), answer);
		assertEquals(80, queryValue("select speed from sp_gardavan_functions_speed where device_id=?", device));
		String command = command("speedAlertConfig");
		assertNotNull(command);
		assertTrue(command.contains("device_type=tt8850") && command.contains("maxSpeed=80"), command);
	}

	@Test
	void historyAndLastPositionComeFromItsResults() throws Exception {
		// The same device time is written as both the GPS time and time_millis_for_query.
		assertHistoryAndLastPosition((latitude, longitude, speed, time) -> insert("insert into sp_gardavan_results (device_id, event_name, location_type, latitude, longitude, speed, gps_utc_time_millis, server_utc_read_time_millis, time_millis_for_query) values (?,'position','gps',?,?,?,?,?,?)",
				device, latitude, longitude, speed, time, System.currentTimeMillis(), time));
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		eventNotificationIsInsertedListedAndDeleted("sp_gardavan_device_events_notifications", "device_id");
	}
}
