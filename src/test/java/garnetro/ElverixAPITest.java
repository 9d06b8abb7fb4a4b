/*
 * Calls ElverixAPI directly, not over HTTP, against the local locator database for a model 17
 * device. The test inserts the device's zaltebex row, an engine-start-disable row with enabled 0,
 * and a last position one minute old. It then reads back basic info, the customer's devices and
 * the last location. Finally it disables engine start and checks the flag row and the pending
 * queued command.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** garnetro.ElverixAPI over a customer's ST300 device. */
class ElverixAPITest extends WebAppHarness {

	@Test
	void basicInfoCustomerDevicesLastLocationAndEngineStartDisable() throws Exception {
		long now = System.currentTimeMillis();
		int customer = insertCustomer("Elverix");
		int device = insertDevice(customer, 17, "elverix");
		insert("insert into devices_zaltebex (iddevice, IMEI, MSISDN) values (?,?,?)", device, "35" + device, "57300" + device);
		insert("insert into sp_zaltebex_functions_motor_disable (idDevice, enabled) values (?,0)", device);
		// A devicetime one minute old falls inside the one-hour window asked for below.
		insert("insert into last_result (iddevice, latitude, longitude, devicetime, locationType) values (?,4.65,-74.05,?,0)", device, now - 60000);
		ElverixAPI api = new ElverixAPI();
		api.setDBParameters("jdbc:mysql://localhost:3306/locator", "locator", "locator");
		// The server name becomes the prefix of the command's deviceId, "locator-<id>".
		api.setServerName("locator");

		assertEquals("elverix", api.geBasicDeviceInfo(device).nick);
		assertEquals(device, api.getCustomerDevices(customer).get(0).idDevice);
		assertEquals(4.65f, api.getLastKnownExactLocation(device, now - 3600000).latitude, 0.0001);

		// The argument 1 is what turns the enabled column from 0 to 1.
		assertTrue(api.disableEngineStart(device, 1).result);
		assertEquals(1, queryValue("select enabled from sp_zaltebex_functions_motor_disable where idDevice=?", device));
		// Not urgent: the command waits in the results database's queue for the commands server.
		assertEquals("pending", queryValue("select status from command_queue where device_id=?", device));
		String command = queuedCommands("locator", device).get(0);
		// The trailing space stops device 12 from matching a command for device 123.
		assertTrue(command.contains("deviceId=locator-" + device + " "), command);
	}
}
