/*
 * Tests model 13 through the ModelsBHarness helpers, with a new device created before each test.
 * It covers reads, notifications (which must queue no command) and position history.
 */
package calvitro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsBHarness;

/** Configuration (opcodes 2100/2000) and history for model 13, calvitro SMARTONE: its edits are the notifications only, none sends a command. */
class SMARTONEConfigTest extends ModelsBHarness {

	@BeforeEach
	void device() throws Exception {
		newDevice(13, "calvitro");
	}

	@Test
	void readsTheWholeConfigurationAndEachPart() throws Exception {
		String all = read(0);
		assertTrue(all.contains("<AllInfo><DeviceConfig>") && all.contains("<LastKeepAlive>") && all.contains("<Services>") && all.contains("<Routes>"), all);
		// This list of opcodes is shorter than GL300's because this model answers only these
		// reads.
		assertEveryReadAnswers(4, 5, 12, 110, 111, 112, 113, 114, 500);
	}

	@Test
	void notificationsAreInsertedListedEditedAndDeleted() throws Exception {
		assertNotificationRound("sp_calvitro_digital_enabled_input_events", "sp_calvitro_analog_enabled_input_events", false);
		// After inserting, editing and deleting notifications, the device must still have no
		// queued command.
		assertTrue(commandsOfDevice().isEmpty());
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		assertHistoryAndLastPosition();
	}
}
