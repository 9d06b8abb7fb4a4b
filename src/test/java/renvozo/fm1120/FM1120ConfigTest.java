/*
 * Each test creates a model-20 device and drives the FM1120 controller: reading all settings as
 * one XML document, editing speed-alert and long-stop settings with checks on the stored column
 * and the queued command, and checking position history.
 */
package renvozo.fm1120;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 20 (FM1120), through FM1120SpecificDeviceWebController. */
class FM1120ConfigTest extends garnetro.ModelsCHarness {

	{
		// Runs at construction, before any test, so the harness reads results from this database.
		resultsDb = "locator_results_fm1120";
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(20, "renvozo_fm1120"), "renvozo_fm1120");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(20, "renvozo_fm1120");
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_renvozo_fm1120_functions_speed where idDevice=?", device));
		// Takes the first queued entry, so the speed edit must be the earliest command for this
		// device.
		String command = queued(device).get(0);
		assertTrue(command.startsWith("operation=speedAlertConfig device_type=FM1120 deviceId=locator-" + device) && command.endsWith(" enabled=on speed=90 debounce=0"), command);
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		assertHistory(device(20, "renvozo_fm1120"), "results");
	}

	@Test
	void aLongStopSwitchedOffIsStoredAndSentWithModeZero() throws Exception {
		int device = device(20, "renvozo_fm1120");
		// Forces current_mode to 1 first so reading 0 afterwards proves the edit wrote it.
		insert("update sp_renvozo_fm1120_functions_start_stop set current_mode=1 where idDevice=?", device);
		assertTrue(edit(device, 30, "enabled", "0", "longStop", "0").contains("<OperationResult>true</OperationResult>"));
		assertEquals(0, queryValue("select current_mode from sp_renvozo_fm1120_functions_start_stop where idDevice=?", device));
		// Spaces around mode=0 stop it matching inside another key or a longer value.
		assertTrue(queued(device).stream().anyMatch(command -> command.startsWith("operation=notifyStartStop ") && command.contains(" mode=0 ")), queued(device).toString());
	}
}
