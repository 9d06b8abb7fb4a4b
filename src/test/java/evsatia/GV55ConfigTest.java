/*
 * Tests the GV55 (model 8) configuration and positions through the shared harness. Each test
 * starts from a devices_evsatia device with a speed row at 90 km/h. The tests check a full read, a
 * speed edit that is stored and turned into a device command, an edit missing its parameter,
 * positions by device and by group, event notifications, and the refusal of another customer's
 * last position.
 */
package evsatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import garnetro.ModelsAHarness;

/** Model 8 (GV55): opcodes 2100/2000 through GV55SpecificDeviceWebController, and its positions. */
class GV55ConfigTest extends ModelsAHarness {

	@BeforeEach
	void gv55() throws Exception {
		device(8, "devices_evsatia");
		// The row also stores the speed and units to show; the later checks only look at
		// max_speed, which must stay 90 unless a valid edit replaces it.
		config("sp_evsatia_functions_speed", "enabled=1, max_speed=90, speed_to_show=90, units_to_show='km/h'");
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		config("sp_evsatia_functions_tracking", "enabled=1");
		config("sp_evsatia_functions_call", "enabled=1, phone_to_call='3001112233'");
		String all = read("0");
		assertTrue(all.contains("<SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[90]]>"), all);
		assertTrue(all.contains("<TrackingConfig><Enabled>1</Enabled>"), all);
		assertTrue(all.contains("<PhoneToCall><![CDATA[3001112233]]>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		// The speed arrives as a value and a unit, "80-km/h"; only the 80 is stored, and it is
		// sent as maxSpeed.
		String answer = edit("60", "enabled", "1", "speed", "80-km/h");
		assertTrue(answer.contains("<OperationResult>true</OperationResult>"), answer);
		assertEquals(80, queryValue("select max_speed from sp_evsatia_functions_speed where idDevice=?", device));
		String command = command("speedAlertConfig");
		assertNotNull(command);
		assertTrue(command.contains("device_type=GV55") && command.contains("maxSpeed=80"), command);
	}

	@Test
	void anEditWithoutItsParameterChangesNothing() throws Exception {
		// Without the speed parameter the edit answers null, the stored 90 stays, and no
		// speedAlertConfig command is produced.
		assertNull(edit("60", "enabled", "1"));
		assertEquals(90, queryValue("select max_speed from sp_evsatia_functions_speed where idDevice=?", device));
		assertNull(command("speedAlertConfig"));
	}

	@Test
	void historyAndLastPositionComeFromItsResults() throws Exception {
		assertHistoryAndLastPosition((latitude, longitude, speed, time) -> insert("insert into sp_evsatia_results (iddevice, latitude, longitude, devicetime, locationType, serverreadtime, speed) values (?,?,?,?,0,?,?)",
				device, latitude, longitude, time, System.currentTimeMillis(), speed));
		// The customer's group element (type 'group') is looked up so opcode 9 can list its
		// devices; the device must show up with the 4.61 latitude written above.
		Object group = queryValue("select element_id from admin_clients_groups where client_id=? and type='group'", customer);
		String inGroup = xml("opcode", "9", "groupId", "" + group, "selectedInterval", "60");
		assertTrue(inGroup.contains("<IdDevice>" + device + "</IdDevice>") && inGroup.contains("<Latitude><![CDATA[4.61]]>"), inGroup);
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		eventNotificationIsInsertedListedAndDeleted("sp_evsatia_device_events_notifications", "iddevice");
	}

	@Test
	void theLastPositionOfAnotherCustomersDeviceIsRefused() throws Exception {
		// A second customer's device with a fresh position of its own; opcode 10 must still leave
		// out its DeviceInfoAndPosition.
		int other = insertDevice(insertCustomer("other"), 8, "theirs");
		insert("insert into devices_evsatia (iddevice, IMEI, MSISDN) values (?,?,?)", other, "35" + other, "57300" + other);
		long now = System.currentTimeMillis();
		insert("insert into sp_evsatia_results (iddevice, latitude, longitude, devicetime, locationType, serverreadtime) values (?,4.61,-74.08,?,0,?)", other, now, now);
		String answer = xml("opcode", "10", "devices", "" + other, "selectedInterval", "60");
		assertFalse(answer.contains("<DeviceInfoAndPosition>"), answer);
	}
}
