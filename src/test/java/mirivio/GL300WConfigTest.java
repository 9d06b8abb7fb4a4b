/*
 * Runs the ModelsBHarness checks on a model 15 mirivio device, made fresh before each test: every
 * read part, edits with the commands they send, a notification round, and positions.
 */
package mirivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsBHarness;

/** Configuration (opcodes 2100/2000) and history for model 15, mirivio GL300W. */
class GL300WConfigTest extends ModelsBHarness {

	@BeforeEach
	void device() throws Exception {
		newDevice(15, "mirivio");
	}

	@Test
	void readsTheWholeConfigurationAndEachPart() throws Exception {
		String all = read(0);
		assertTrue(all.contains("<AllInfo><DeviceConfig>") && all.contains("<SpeedAlert") && all.contains("<Services>") && all.contains("<Routes>"), all);
		// Each listed part number must give an answer.
		assertEveryReadAnswers(1, 2, 3, 4, 5, 10, 12, 30, 40, 45, 50, 60, 70, 110, 111, 112, 113, 114, 115, 500, 700, 701, 702);
	}

	@Test
	void editsTheSpeedAlertAndSendsTheCommand() throws Exception {
		assertTrue(edit(60, "speed", "50-mph").contains("<OperationResult>true"));
		// 50 mph is about 80.5 km/h. The speed is stored as 80 while mph is kept as the unit to
		// show, and status 1 marks the command as sent.
		assertEquals("80 mph 1", queryValue("select concat_ws(' ', max_speed, units_to_show, status) from sp_mirivio_functions_speed where idDevice=?", device), "stored, and flagged as sent");
		assertTrue(commandsOfDevice().stream().anyMatch(c -> c.contains("command=AT+GTSPD=gl300w,0,0,80,")), "" + commandsOfDevice());
		assertEveryEditSucceeds(1, 2, 10, 20, 40, 45, 50, 70);
		// The engine command reaches the commands server directly. It is matched by the device id
		// that follows the dash.
		assertTrue(commandsReceived().stream().anyMatch(c -> c.startsWith("operation=engineStart") && c.contains("-" + device + " ") && c.endsWith("retry=false")), "the engine command is sent at once");
	}

	@Test
	void notificationsAreInsertedListedEditedAndDeleted() throws Exception {
		assertNotificationRound("enabled_digital_input_events", "enabled_analog_input_events", true);
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		resultsDb = "locator_results_gl";
		// A second device is made after resultsDb is switched, so its history is read from
		// locator_results_gl.
		newDevice(15, "mirivio");
		// The last position is 600000 ms (ten minutes) old and has accuracy 15, which opcode 10
		// must give back.
		insert("insert into " + resultsDb + ".last_result (iddevice, latitude, longitude, devicetime, locationType, accuracy) values (?,4.62,-74.09,?,0,15)", device, System.currentTimeMillis() - 600000);
		assertHistoryAndLastPosition();
		String last = xml("opcode", "10", "devices", "" + device, "selectedInterval", "60");
		assertTrue(last.contains("<Accuracy><![CDATA[15]]>"), last);
	}
}
