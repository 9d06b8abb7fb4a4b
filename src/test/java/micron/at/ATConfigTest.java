/*
 * Runs the ModelsCHarness checks on a model 18 micron_at device: reading the whole configuration,
 * queueing a speed edit as an AT command, sending an engine command at once, and reading position
 * history.
 */
package micron.at;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 18 (AT), through ATSpecificDeviceWebController. */
class ATConfigTest extends garnetro.ModelsCHarness {

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(18, "micron_at"), "micron_at");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(18, "micron_at");
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_micron_at_functions_speed where idDevice=?", device));
		String command = queued(device).get(0);
		// Only the value 90 is checked among the AT+GTSPD fields, along with the command's fixed
		// prefix.
		assertTrue(command.startsWith("operation=sendATCmd device_type=AT deviceId=locator-" + device + " command=AT+GTSPD=") && command.contains(",90,"), command);
	}

	@Test
	void anEngineStopGoesStraightToTheCommandsServer() throws Exception {
		int device = device(18, "micron_at");
		// Part 2 with enabled 1 is the engine command. It doesn't go through the device queue: the
		// test looks for it among what the commands server received, ending in retry=false.
		assertTrue(edit(device, 2, "enabled", "1").contains("<OperationResult>true</OperationResult>"));
		String prefix = "operation=engineStart device_type=AT deviceId=locator-" + device + " enabled=on";
		java.util.List<String> received = commandsReceived();
		assertTrue(received.stream().anyMatch(c -> c.startsWith(prefix) && c.endsWith("retry=false")), "" + received);
		// Reading part 2 afterwards must show status 1 for the last command.
		assertTrue(read(device, 2).contains("<LastCommandStatus><![CDATA[1]]>"));
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		// This model's positions come from the common results table, not a model table.
		assertHistory(device(18, "micron_at"), "results");
	}
}
