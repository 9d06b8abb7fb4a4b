/*
 * Runs the ModelsCHarness checks on a model 21 micron_at3g device: the whole configuration read, a
 * speed edit stored and queued as an AT+GTSPD command, an engine command sent straight out, and
 * the position history.
 */
package micron.at3g;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 21 (AT3G), through AT3GSpecificDeviceWebController. */
class AT3GConfigTest extends garnetro.ModelsCHarness {

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(21, "micron_at3g"), "micron_at3g");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(21, "micron_at3g");
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_micron_at3g_functions_speed where idDevice=?", device));
		String command = queued(device).get(0);
		// The device type in the command is AT3G. Only the 90 is checked among the command's
		// fields.
		assertTrue(command.startsWith("operation=sendATCmd device_type=AT3G deviceId=locator-" + device + " command=AT+GTSPD=") && command.contains(",90,"), command);
	}

	@Test
	void anEngineStopGoesStraightToTheCommandsServer() throws Exception {
		int device = device(21, "micron_at3g");
		// Enabling part 2 sends engineStart with enabled=on directly to the commands server rather
		// than queueing it. The match needs both the prefix and a final retry=false.
		assertTrue(edit(device, 2, "enabled", "1").contains("<OperationResult>true</OperationResult>"));
		String prefix = "operation=engineStart device_type=AT3G deviceId=locator-" + device + " enabled=on";
		java.util.List<String> received = commandsReceived();
		assertTrue(received.stream().anyMatch(c -> c.startsWith(prefix) && c.endsWith("retry=false")), "" + received);
		// The read-back of part 2 must show status 1 for that last command.
		assertTrue(read(device, 2).contains("<LastCommandStatus><![CDATA[1]]>"));
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		// Positions are read from the common results table.
		assertHistory(device(21, "micron_at3g"), "results");
	}
}
