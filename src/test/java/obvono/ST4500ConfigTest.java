/*
 * Tests a speed-alert edit of model 28 under the obvono prefix through ModelsDHarness. The test
 * stores the speed and checks the queued PRG command, which carries the manufacturer id and the
 * speed among its numbered fields.
 */
package obvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 28 (ST4500), through obvono.ST4500SpecificDeviceWebController. */
class ST4500ConfigTest extends ModelsDHarness {

	ST4500ConfigTest() {
		super(28, "obvono", "results");
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		int device = device();
		// This must run before the edit: 907 reappears as the second field of the expected PRG
		// line, and 80 as field 21.
		insert("update devices_obvono set manufacturer_id='907' where iddevice=?", device);
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_obvono_functions_speed where idDevice=?", device));
		assertTrue(queued(device).contains("operation=sendCmd device_type=ST4500 deviceId=locator-" + device + " command=PRG;907;16;20#4;21#80;22#10;23#10;24#5;25#5"), queued(device).toString());
	}
}
