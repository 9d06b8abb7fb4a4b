/*
 * Tests model 14 through the ModelsBHarness helpers. The @BeforeEach method creates a new device,
 * so each test starts from its own device. The tests cover reading every configuration part,
 * editing, a half-hour time zone, notifications and position history.
 */
package aldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsBHarness;

/** Configuration (opcodes 2100/2000) and history for model 14, aldedor GL300. */
class GL300ConfigTest extends ModelsBHarness {

	@BeforeEach
	void device() throws Exception {
		newDevice(14, "aldedor");
	}

	@Test
	void readsTheWholeConfigurationAndEachPart() throws Exception {
		String all = read(0);
		assertTrue(all.contains("<AllInfo><DeviceConfig>") && all.contains("<SpeedAlert") && all.contains("<Services>") && all.contains("<Routes>"), all);
		// Each listed opcode is read on its own and is expected to give an answer.
		assertEveryReadAnswers(1, 2, 3, 4, 5, 10, 12, 30, 40, 45, 50, 60, 70, 110, 111, 112, 113, 114, 115, 500, 700, 701, 702);
	}

	@Test
	void editsTheSpeedAlertAndSendsTheCommand() throws Exception {
		assertTrue(edit(60, "speed", "50-mph").contains("<OperationResult>true"));
		// The edit sends 50 with mph, yet 80 is expected both here and in the command. 50 mph is
		// about 80.5 km/h, which matches the speed being stored in km/h while units_to_show keeps
		// mph.
		assertEquals("80 mph 1", queryValue("select concat_ws(' ', max_speed, units_to_show, status) from sp_aldedor_functions_speed where idDevice=?", device), "stored, and flagged as sent");
		assertTrue(commandsOfDevice().stream().anyMatch(c -> c.contains("command=AT+GTSPD=gl300,0,0,80,")), "" + commandsOfDevice());
		assertEveryEditSucceeds(1, 2, 10, 20, 40, 45, 50, 70);
	}

	@Test
	void aHalfHourTimeZoneIsShownToTheMinute() throws Exception {
		// Asia/Kolkata is UTC+5:30, so this test fails if the offset is rounded to whole hours.
		insert("update clients set timeZone='Asia/Kolkata' where clientid=?", customer);
		// A connection one second old gives the health read an event whose time must be shown.
		insert("insert into connection_health_history (device_id, event, time_millis, time_text) values (?,'connected',?,'')", device, System.currentTimeMillis() - 1000);
		String health = read(12);
		assertTrue(health.contains("GMT+05:30"), health);
	}

	@Test
	void notificationsAreInsertedListedEditedAndDeleted() throws Exception {
		assertNotificationRound("enabled_digital_input_events", "enabled_analog_input_events", true);
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		assertHistoryAndLastPosition();
	}
}
