/*
 * Runs the ModelsDHarness checks for model 31, passing its model, package, results database and
 * results table. It checks that a motor-disable edit is stored and reaches the commands server.
 */
package cyradex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 31 (GL500M), through cyradex.GL500MSpecificDeviceWebController. */
class GL500MConfigTest extends ModelsDHarness {

	GL500MConfigTest() {
		super(31, "cyradex", "locator_results_gl", "sp_cyradex_results");
	}

	@Test
	void aMotorDisableEditIsStoredAndSentAtOnceToTheCommandsServer() throws Exception {
		int device = device();
		assertTrue(edit(device, 2, "enabled", "1").contains("<OperationResult>true</OperationResult>"));
		assertEquals(1, queryValue("select enabled from sp_cyradex_functions_motor_disable where idDevice=?", device));
		java.util.List<String> received = commandsReceived();
		// startsWith fixes the order of the first fields. The device id is sent with a locator-
		// prefix.
		assertTrue(received.stream().anyMatch(c -> c.startsWith("operation=engineStart device_type=GL500M deviceId=locator-" + device + " enabled=on ")), "" + received);
	}
}
