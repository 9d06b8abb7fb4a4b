package privevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.ModelsDHarness;

/** Configuration (opcodes 2100/2000) of model 25 (GV500M), through privevia.GV500MSpecificDeviceWebController. */
class GV500MConfigTest extends ModelsDHarness {

	GV500MConfigTest() {
		super(25, "privevia", "locator_results_gv", "results");
	}

	@Test
	void aSpeedAlertEditIsStoredAndSentToTheDevice() throws Exception {
		int device = device();
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_privevia_functions_speed where idDevice=?", device));
		// 80 is the fourth field of AT+GTSPD; this model leaves the later fields empty instead of
		// zero.
		assertTrue(queued(device).contains("operation=sendATCmd device_type=GV500M deviceId=locator-" + device + " command=AT+GTSPD=gv500m,0,0,80,0,0,,,,,,,,,,,,,,,,0004$"), queued(device).toString());
	}
}
