/*
 * Tests model 24, whose devices live in devices_elronex, through the models-C harness. It covers a
 * full configuration read, a speed-alert edit that is stored and queued, the position history, and
 * an action command that only the logged-in customer's own device may run. Queued commands are
 * read back as plain strings, so their exact text is part of what is checked.
 */
package elronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 24 (ST4340), through ST4340SpecificDeviceWebController. */
class ST4340ConfigTest extends garnetro.ModelsCHarness {

	/** A device with the manufacturer id that the ST4340 commands carry. */
	int elronexDevice() throws Exception {
		// The manufacturer id is "805" followed by the device id, so device 12 gets 80512; the
		// expected command strings below are built the same way.
		int device = device(24, "elronex");
		insert("update devices_elronex set manufacturer_id=? where iddevice=?", "805" + device, device);
		return device;
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(24, "elronex"), "elronex");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = elronexDevice();
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_elronex_functions_speed where idDevice=?", device));
		String command = queued(device).get(0);
		// The expected tail fixes the whole PRG parameter list after the manufacturer id, so any
		// change to the order or values of the parameters fails here.
		assertTrue(command.startsWith("operation=sendCmd device_type=ST4340 deviceId=locator-" + device) && command.endsWith(" command=PRG;805" + device + ";16;20#4;21#90;22#10;23#10;24#5;25#5"), command);
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		assertHistory(device(24, "elronex"), "results");
	}

	@Test
	void anActionCommandIsSentForTheCustomersOwnDeviceOnly() throws Exception {
		int device = elronexDevice();
		int action = insert("insert into sp_elronex_functions_action_commands (device_id, command, description) values (?,?,?)", device, "Reboot", "reboot");
		// This device belongs to a second customer, and the action row for it exists, yet the edit
		// below must be refused.
		int other = insertDevice(insertCustomer("other"), 24, "other");
		insert("insert into devices_elronex (iddevice, IMEI, MSISDN) values (?,?,?)", other, imei, "573002" + other);
		int otherAction = insert("insert into sp_elronex_functions_action_commands (device_id, command, description) values (?,?,?)", other, "Reboot", "reboot");
		assertTrue(edit(other, 80, "id", "" + otherAction).contains("<OperationResult>false</OperationResult>"));
		// The refusal must also leave that device's queue empty, not just answer false.
		assertTrue(queued(other).isEmpty());
		assertTrue(edit(device, 80, "id", "" + action).contains("<OperationResult>true</OperationResult>"));
		// Only the action's command text, Reboot, is sent; its description is not.
		assertEquals("operation=sendCmd device_type=ST4340 deviceId=locator-" + device + " command=Reboot", queued(device).get(0));
	}
}
