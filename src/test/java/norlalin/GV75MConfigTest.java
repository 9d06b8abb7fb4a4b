/*
 * Tests one configuration edit of model 26 under the norlalin prefix through ModelsDHarness. The
 * test sets part 60, the speed alert, to enabled at 80 km/h. It then checks the stored max_speed
 * and the exact AT command line queued for the device, in which 80 is the fourth field after the
 * command name.
 */
package norlalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 26 (GV75M), through norlalin.GV75MSpecificDeviceWebController. */
class GV75MConfigTest extends ModelsDHarness {

	/**
	 * ModelsDHarness receives the model number, the prefix and two table names; what each table is
	 * used for is decided inside the harness.
	 */
	GV75MConfigTest() {
		super(26, "norlalin", "locator_results_gv", "results");
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		int device = device();
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_norlalin_functions_speed where idDevice=?", device));
		assertTrue(queued(device).contains("operation=sendATCmd device_type=GV75M deviceId=locator-" + device + " command=AT+GTSPD=gv75m,0,0,80,0,0,0,0,0,0,,,,,,,,,,,,0004$"), queued(device).toString());
	}
}
