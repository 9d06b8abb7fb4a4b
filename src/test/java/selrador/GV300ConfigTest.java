/*
 * Tests model 9 under the selrador prefix through ModelsBHarness. Each test gets a new device that
 * has one digital output, and the read and edit lists include parts 140 and 141. The tests cover
 * reading, the speed-alert edit with its stored row and recorded command, a notification round and
 * the history. They also cover two branches the harness comment says this group shares. First,
 * another customer's group gets no answer, and its device is dropped from a last-position request.
 * Second, an edit without its parameters gets no answer and changes nothing.
 */
package selrador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsBHarness;

/** Configuration (opcodes 2100/2000) and history for model 9, selrador GV300. */
class GV300ConfigTest extends ModelsBHarness {

	@BeforeEach
	void device() throws Exception {
		// A new device is created before each test, and the output row below is added to it.
		newDevice(9, "selrador");
		// Adds digital output number 1 of type dc, with value names Off and On, for the device
		// just created.
		insert("insert into sp_selrador_digital_outputs (device_id, output_number, type, duration, toggle_times, current_value, value0_name, value1_name, status_value) values (?,1,'dc',0,0,0,'Off','On','')", device);
	}

	@Test
	void readsTheWholeConfigurationAndEachPart() throws Exception {
		String all = read(0);
		assertTrue(all.contains("<AllInfo><DeviceConfig>") && all.contains("<SpeedAlert") && all.contains("<Services>") && all.contains("<Routes>"), all);
		// Unlike the models without an output row, this list also asks for parts 140 and 141.
		assertEveryReadAnswers(1, 2, 3, 4, 5, 10, 12, 30, 40, 45, 50, 60, 70, 110, 111, 112, 113, 114, 115, 140, 141, 500, 700, 701, 702);
	}

	@Test
	void editsTheSpeedAlertAndQueuesTheCommand() throws Exception {
		assertTrue(edit(60, "speed", "50-mph").contains("<OperationResult>true"));
		assertEquals("80 mph 1", queryValue("select concat_ws(' ', max_speed, units_to_show, status) from sp_selrador_functions_speed where idDevice=?", device), "stored, and flagged as sent");
		assertTrue(commandsOfDevice().stream().anyMatch(c -> c.startsWith("operation=speedAlertConfig") && c.contains("maxSpeed=80")), "" + commandsOfDevice());
		assertEveryEditSucceeds(1, 2, 10, 20, 30, 40, 45, 50, 70, 140);
	}

	@Test
	void notificationsAreInsertedListedEditedAndDeleted() throws Exception {
		assertNotificationRound("sp_selrador_digital_enabled_input_events", "sp_selrador_analog_enabled_input_events", true);
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		assertHistoryAndLastPosition();
	}

	/** Branches shared by the models of this group (GarneTroAdminDevices and the controllers' parameter parsing). */
	@Test
	void aDeviceOfAnotherCustomerIsLeftOut() throws Exception {
		// Gives this device a position at latitude 4.63, which the last-position reply must show.
		insertResult(5, 4.63, -74.1);
		// The device name gets the clock value, so repeated runs do not clash on the name.
		int otherCustomer = insertCustomer("Other"), other = insertDevice(otherCustomer, 9, "other" + System.nanoTime());
		// The other customer's top group is the row of type group whose parent_id is -1.
		Object otherGroup = queryValue("select element_id from admin_clients_groups where client_id=? and type='group' and parent_id=-1", otherCustomer);
		// Asking for the devices of another customer's group gives no reply at all.
		assertNull(xml("opcode", "9", "groupId", "" + otherGroup, "selectedInterval", "60"));
		String last = xml("opcode", "10", "devices", device + ":" + other, "selectedInterval", "60");
		// Splitting on the element tag gives one piece more than there are elements, so a result
		// of 1 means that only this customer's device is listed.
		assertEquals(1, last.split("<DeviceInfoAndPosition>").length - 1, last);
		assertTrue(last.contains("4.63"), last);
	}

	@Test
	void anEditMissingAParameterAnswersNothingAndChangesNothing() throws Exception {
		// Opcode 2000 for part 60 without the speed fields gives no reply.
		assertNull(xml("opcode", "2000", "specificAction", "60", "deviceId", "" + device));
		// The stored speed stays at 0, the value a new device of this group starts with.
		assertEquals(0, queryValue("select max_speed from sp_selrador_functions_speed where idDevice=?", device));
		assertTrue(commandsOfDevice().isEmpty());
	}
}
