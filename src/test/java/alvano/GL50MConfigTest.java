/*
 * Runs the ModelsDHarness checks for model 30. The constructor passes the model, package, results
 * database and results table. The tests cover a motor-disable edit that reaches the commands
 * server, and the accuracy shown for the last position.
 */
package alvano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 30 (GL50M), through alvano.GL50MSpecificDeviceWebController. */
class GL50MConfigTest extends ModelsDHarness {

	GL50MConfigTest() {
		super(30, "alvano", "locator_results_gl", "sp_alvano_results");
	}

	@Test
	void aMotorDisableEditIsStoredAndSentAtOnceToTheCommandsServer() throws Exception {
		int device = device();
		// enabled=1 is stored as 1, and the command sent carries it as enabled=on.
		assertTrue(edit(device, 2, "enabled", "1").contains("<OperationResult>true</OperationResult>"));
		assertEquals(1, queryValue("select enabled from sp_alvano_functions_motor_disable where idDevice=?", device));
		java.util.List<String> received = commandsReceived();
		assertTrue(received.stream().anyMatch(c -> c.startsWith("operation=engineStart device_type=GL50M deviceId=locator-" + device + " enabled=on ")), "" + received);
	}

	@Test
	void theLastPositionShowsTheAccuracyOfItsLastResult() throws Exception {
		int device = device();
		// The row is written into the last_result table of the locator_results_gl schema, with the
		// name qualified by the schema. Its device time is 60 s ago.
		insert("insert into locator_results_gl.last_result (iddevice, latitude, longitude, devicetime, locationType, digital1, accuracy) values (?,4.6,-74.1,?,0,1,25)",
				device, System.currentTimeMillis() - 60000);
		String last = xml("opcode", "10", "devices", "" + device, "selectedInterval", "60");
		assertTrue(last.contains("<Accuracy><![CDATA[25]]></Accuracy>"), last);
	}
}
