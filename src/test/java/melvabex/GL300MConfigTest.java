/*
 * Runs the shared ModelsCHarness checks on a model 23 melvabex device: reading the whole
 * configuration, storing and queueing a speed alert edit, and reading positions, with results kept
 * in locator_results_gl.
 */
package melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 23 (GL300M), through GL300MSpecificDeviceWebController. */
class GL300MConfigTest extends garnetro.ModelsCHarness {

	{
		// An instance initializer runs for each test instance before its test method, so every
		// test in this class sees this resultsDb.
		resultsDb = "locator_results_gl";
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(23, "melvabex"), "melvabex");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(23, "melvabex");
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_melvabex_functions_speed where idDevice=?", device));
		String command = queued(device).get(0);
		// The stored 90 must reach the queued command as the speed field of AT+GTSPD, addressed
		// with gl300m.
		assertTrue(command.startsWith("operation=sendATCmd device_type=GL300M deviceId=locator-" + device) && command.contains(" command=AT+GTSPD=gl300m,0,0,90,"), command);
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		assertHistory(device(23, "melvabex"), "sp_melvabex_results");
	}
}
