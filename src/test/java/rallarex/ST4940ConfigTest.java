/*
 * Tests model 27 under the rallarex prefix through ModelsDHarness. The speed-alert test turns the
 * alert on and then off. Each of these edits must queue a tracking report command built from the
 * tracking row seeded beforehand. A second test shows that an edit without the speed parameter
 * gets no answer and leaves the stored 90 and the queue untouched. A third test shows that the
 * last-position opcode lists only devices of the same customer.
 */
package rallarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 27 (ST4940), through rallarex.ST4940SpecificDeviceWebController. */
class ST4940ConfigTest extends ModelsDHarness {

	ST4940ConfigTest() {
		super(27, "rallarex", "results");
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		int device = device();
		// The manufacturer id 907 reappears as the second field of both the ST600SVC and ST600RPT
		// commands checked below.
		insert("update devices_rallarex set manufacturer_id='907' where iddevice=?", device);
		// Seeds drive interval 60 and park interval 600; the expected ST600RPT command carries
		// them as 600;60, park first.
		insert("insert into sp_rallarex_functions_tracking (idDevice, enabled, drive_rep_interval, park_rep_interval) values (?,1,60,600)", device);
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_rallarex_functions_speed where idDevice=?", device));
		assertTrue(queued(device).contains("operation=sendATCmd device_type=ST4940 deviceId=locator-" + device + " command=ST600SVC;907;02;0;0;0;0;0;0;0;0;80;"), queued(device).toString());
		assertTrue(edit(device, 60, "enabled", "0", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		List<String> commands = queued(device);
		// Two matches are expected, one from the enabling edit and one from the disabling edit, so
		// the tracking command is resent even when the alert goes off.
		assertEquals(2, commands.stream().filter(c -> c.contains("command=ST600RPT;907;02;600;60;")).count(), "tracking kept on: " + commands);
	}

	@Test
	void anEditMissingAParameterIsRefusedAndChangesNothing() throws Exception {
		int device = device();
		// Without a speed parameter the edit gives no reply at all, not a false result.
		assertNull(edit(device, 60, "enabled", "1"));
		// 90 is the speed a new device starts with, so an unchanged value shows that nothing was
		// written.
		assertEquals(90, queryValue("select max_speed from sp_rallarex_functions_speed where idDevice=?", device));
		assertTrue(queued(device).isEmpty());
	}

	@Test
	void theLastPositionOfAnotherCustomersDeviceIsRefused() throws Exception {
		int other = insertDevice(insertCustomer("Other"), 27, "other");
		int device = device();
		// Opcode 10 takes device ids joined by a colon; here it asks for one device of this
		// customer and one of another.
		String last = xml("opcode", "10", "devices", device + ":" + other, "selectedInterval", "60");
		assertTrue(last.contains("<IdDevice>" + device + "</IdDevice>"), last);
		assertFalse(last.contains("<IdDevice>" + other + "</IdDevice>"), last);
	}
}
