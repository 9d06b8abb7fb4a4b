/*
 * Each test creates a model-25 device, submits an edit of one setting section as key/value pairs,
 * then checks the stored column and the AT command text queued for the device.
 */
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
		// The value arrives as "80-km/h" yet is stored as 80, so the unit suffix is stripped
		// before storage.
		assertTrue(edit(device, 60, "enabled", "1", "speed", "80-km/h").contains("<OperationResult>true</OperationResult>"));
		assertEquals(80, queryValue("select max_speed from sp_privevia_functions_speed where idDevice=?", device));
		// The full queue is the failure message, showing what was actually sent.
		assertTrue(queued(device).contains("operation=sendATCmd device_type=GV500M deviceId=locator-" + device + " command=AT+GTSPD=gv500m,0,0,80,0,0,,,,,,,,,,,,,,,,0004$"), queued(device).toString());
	}

	@Test
	void trackingOnSendsCrashDetectionWithItsStoredMode() throws Exception {
		int device = device();
		for (String table : new String[] { "tracking", "start_stop", "harsh_driving" })
			insert("insert into sp_privevia_functions_" + table + " (idDevice) values (?)", device);
		insert("insert into sp_privevia_functions_config (device_id) values (?)", device);
		// Crash detection is stored disabled with mode 1; the test expects that mode, the 1 after
		// gv500m, in the queued command.
		insert("insert into sp_privevia_functions_crash_detection (idDevice, enabled, mode) values (?,0,1)", device);
		edit(device, 50, "mode", "1", "ignitionMode", "0");
		assertTrue(queued(device).stream().anyMatch(command -> command.contains("command=AT+GTCRA=gv500m,1,50,50,50,")), queued(device).toString());
	}
}
