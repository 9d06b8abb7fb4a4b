/*
 * Tests model 16 under the syrivia prefix through ModelsBHarness. Each test starts with a new
 * device that has one digital output, so parts 140 and 141 are read and part 140 is edited. The
 * speed-alert command of this model carries a plain speed field instead of maxSpeed. Notification
 * rounds use the syrivia-prefixed event tables, and the position history is read at the end.
 */
package syrivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsBHarness;

/** Configuration (opcodes 2100/2000) and history for model 16, syrivia MG2G. */
class MG2GConfigTest extends ModelsBHarness {

	@BeforeEach
	void device() throws Exception {
		// Creates the device that the output row below is attached to.
		newDevice(16, "syrivia");
		// Output number 1, of type dc, with value names Off and On.
		insert("insert into sp_syrivia_digital_outputs (device_id, output_number, type, duration, toggle_times, current_value, value0_name, value1_name, status_value) values (?,1,'dc',0,0,0,'Off','On','')", device);
	}

	@Test
	void readsTheWholeConfigurationAndEachPart() throws Exception {
		String all = read(0);
		assertTrue(all.contains("<AllInfo><DeviceConfig>") && all.contains("<SpeedAlert") && all.contains("<Services>") && all.contains("<Routes>"), all);
		assertEveryReadAnswers(1, 2, 3, 4, 5, 10, 12, 30, 40, 45, 50, 60, 70, 110, 111, 112, 113, 114, 115, 140, 141, 500, 700, 701, 702);
	}

	@Test
	void editsTheSpeedAlertAndSendsTheCommand() throws Exception {
		assertTrue(edit(60, "speed", "50-mph").contains("<OperationResult>true"));
		assertEquals("80 mph 1", queryValue("select concat_ws(' ', max_speed, units_to_show, status) from sp_syrivia_functions_speed where idDevice=?", device), "stored, and flagged as sent");
		// The spaces on both sides make the match exact: " speed=80 " does not match maxSpeed=80
		// or speed=800.
		assertTrue(commandsOfDevice().stream().anyMatch(c -> c.startsWith("operation=speedAlertConfig") && c.contains(" speed=80 ")), "" + commandsOfDevice());
		assertEveryEditSucceeds(1, 2, 10, 20, 30, 40, 45, 50, 70, 140);
	}

	@Test
	void notificationsAreInsertedListedEditedAndDeleted() throws Exception {
		assertNotificationRound("sp_syrivia_digital_enabled_input_events", "sp_syrivia_analog_enabled_input_events", true);
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		assertHistoryAndLastPosition();
	}
}
