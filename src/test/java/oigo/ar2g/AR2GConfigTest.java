/*
 * Tests model 19 under the oigo_ar2g prefix through ModelsCHarness. Each test creates its own
 * device with device(19, prefix). The tests read the full configuration, with the seeded speed 70
 * and call settings, and edit the speed to 90 to check both the stored value and the first queued
 * command. They also switch a long-stop alarm off, which must store mode 0 and queue a command
 * with mode=0. Finally, they read the position history from sp_oigo_ar2g_results.
 */
package oigo.ar2g;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 19 (AR2G), through AR2GSpecificDeviceWebController. */
class AR2GConfigTest extends garnetro.ModelsCHarness {

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(19, "oigo_ar2g"), "oigo_ar2g");
		// The configuration must begin with the speed alert; 70 is the value a new device of this
		// harness starts with.
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(19, "oigo_ar2g");
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_oigo_ar2g_functions_speed where idDevice=?", device));
		String command = queued(device).get(0);
		// The middle of the command is left unchecked; only its start and the speed=90 debounce=0
		// ending must match.
		assertTrue(command.startsWith("operation=speedAlertConfig device_type=AR2G deviceId=locator-" + device) && command.endsWith(" speed=90 debounce=0"), command);
	}

	@Test
	void aLongStopAlarmSwitchedOffIsSentWithModeZero() throws Exception {
		int device = device(19, "oigo_ar2g");
		// Mode is set to 1 first, so the later check for 0 shows that the edit with enabled=0
		// wrote it.
		insert("update sp_oigo_ar2g_functions_start_stop set current_mode=1 where idDevice=?", device);
		assertTrue(edit(device, 30, "enabled", "0", "longStop", "10").contains("<OperationResult>true</OperationResult>"));
		assertEquals(0, queryValue("select current_mode from sp_oigo_ar2g_functions_start_stop where idDevice=?", device));
		List<String> commands = queued(device);
		// Only the newest entry in the list is checked, and the spaces around mode=0 keep it from
		// matching a longer value.
		assertTrue(commands.get(commands.size() - 1).contains(" mode=0 "), "" + commands);
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		assertHistory(device(19, "oigo_ar2g"), "sp_oigo_ar2g_results");
	}
}
