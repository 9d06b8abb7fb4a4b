/*
 * Tests one edit of model 32 under the selrolor prefix through ModelsDHarness. Part 2, motor
 * disable, is set to enabled. The test checks that the flag is stored and that an engineStart
 * command with enabled=on reached the commands server.
 */
package selrolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 32 (GL320M), through selrolor.GL320MSpecificDeviceWebController. */
class GL320MConfigTest extends ModelsDHarness {

	GL320MConfigTest() {
		// The model number, prefix and two table names go to ModelsDHarness.
		super(32, "selrolor", "locator_results_gl", "sp_selrolor_results");
	}

	@Test
	void aMotorDisableEditIsStoredAndSentAtOnceToTheCommandsServer() throws Exception {
		int device = device();
		assertTrue(edit(device, 2, "enabled", "1").contains("<OperationResult>true</OperationResult>"));
		assertEquals(1, queryValue("select enabled from sp_selrolor_functions_motor_disable where idDevice=?", device));
		// Checks the commands that the commands server received, not the per-device queue the
		// other ModelsDHarness tests read.
		java.util.List<String> received = commandsReceived();
		assertTrue(received.stream().anyMatch(c -> c.startsWith("operation=engineStart device_type=GL320M deviceId=locator-" + device + " enabled=on ")), "" + received);
	}
}
