/*
 * Tests a speed-alert edit of model 29 under the zenlato prefix through ModelsDHarness. The test
 * checks that 80 km/h is stored and that the queued speedAlertConfig command carries
 * speed_limit=80 with entry and exit delays of 10.
 */
package zenlato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 29 (ST4950), through zenlato.ST4950SpecificDeviceWebController. */
class ST4950ConfigTest extends ModelsDHarness {

	ST4950ConfigTest() {
		super(29, "zenlato", "results");
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		int device = device();
		insert("update devices_zenlato set manufacturer_id='907' where iddevice=?", device);
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_zenlato_functions_speed where idDevice=?", device));
		// The whole command line must be in the queue, with the delays in the order entry, then
		// exit.
		assertTrue(queued(device).contains("operation=speedAlertConfig device_type=ST4950 deviceId=locator-" + device + " speed_limit=80 entry_delay=10 exit_delay=10"), queued(device).toString());
	}
}
