package aldedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsBHarness;

/** Job 13 and history for model 14, aldedor GL300. */
class GL300ConfigTest extends ModelsBHarness {

	@BeforeEach
	void device() throws Exception {
		newDevice(14, "aldedor");
	}

	@Test
	void readsTheWholeConfigurationAndEachPart() throws Exception {
		String all = read(0);
		assertTrue(all.contains("<AllInfo><DeviceConfig>") && all.contains("<SpeedAlert") && all.contains("<Services>"), all);
		assertEveryReadAnswers(1, 2, 3, 4, 5, 10, 12, 30, 40, 45, 50, 60, 70, 110, 111, 112, 113, 114, 115, 500, 700, 701, 702);
	}

	@Test
	void editsTheSpeedAlertAndSendsTheCommand() throws Exception {
		assertTrue(edit(60, "speed", "50-mph").contains("<OperationResult>true"));
		assertEquals(80, queryValue("select max_speed from sp_aldedor_functions_speed where idDevice=?", device));
		assertEquals("mph", queryValue("select units_to_show from sp_aldedor_functions_speed where idDevice=?", device));
		assertTrue(commandsOfDevice().stream().anyMatch(c -> c.contains("command=AT+GTSPD=gl300,0,0,80,")), "" + commandsOfDevice());
		assertEveryEditSucceeds(1, 2, 10, 20, 40, 45, 50, 70);
	}

	@Test
	void notificationsAreInsertedListedEditedAndDeleted() throws Exception {
		assertNotificationRound("enabled_digital_input_events", "enabled_analog_input_events", true);
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		insertResult(30, 4.61, -74.08);
		insertResult(10, 4.62, -74.09);
		String history = xml("opcode", "0", "deviceId", "" + device, "type", "simple", "selectedHours", "1");
		assertTrue(history.contains("4.61") && history.contains("4.62"), history);
		String last = xml("opcode", "10", "devices", "" + device, "selectedInterval", "60");
		assertTrue(last.contains("4.62") && !last.contains("4.61"), last);
	}
}
