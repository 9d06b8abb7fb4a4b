/*
 * Tests model 22 through ModelsCHarness helpers, pointing the harness at the locator_results_gv
 * database. It checks the whole configuration read, a speed edit that is stored and queued, zone
 * names with markup, and position history.
 */
package daldetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) of model 22 (GV75W), through GV75WSpecificDeviceWebController; its results database has accuracy right after longitude. */
class GV75WConfigTest extends garnetro.ModelsCHarness {

	{
		// An instance initializer runs after the harness constructor and before any test method,
		// so every test here uses this database.
		resultsDb = "locator_results_gv";
	}

	@Test
	void readsTheWholeConfiguration() throws Exception {
		// The expected values 70 and the phone number come from the configuration the harness
		// creates for a new device of this model.
		String all = readAll(device(22, "daldetec"), "daldetec");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(22, "daldetec");
		// The edited speed is expected to be 90 both in the stored row and in the queued AT+GTSPD
		// command.
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_daldetec_functions_speed where idDevice=?", device));
		String command = queued(device).get(0);
		assertTrue(command.startsWith("operation=sendATCmd device_type=GV75W deviceId=locator-" + device) && command.contains(" command=AT+GTSPD=gv75w,0,0,90,"), command);
	}

	@Test
	void aZoneNameWithMarkupIsListedAsText() throws Exception {
		int device = device(22, "daldetec");
		Object user = queryValue("select user_id from users_accounts where client_id=?", customer);
		// The name holds & and <, which would break XML outside CDATA.
		int zone = insert("insert into zones (iduser, latitude, longitude, radius, name) values (?,?,?,?,?)", user, 4.6, -74.08, 500, "Home & <Work>");
		insert("insert into sp_daldetec_zone_notifications (idDevice, idZone, arrivenotif, leavenotif, sendsms, sendmail, days, overnight, alltime, user_id, notification_status) values (?,?,1,0,0,1,127,0,1,?,'active')", device, zone, user);
		String list = xml("opcode", "1", "deviceId", "" + device);
		// Inside CDATA the name must come back as written, not entity-escaped.
		assertTrue(list.contains("<ZoneName><![CDATA[Home & <Work>]]></ZoneName>"), list);
	}

	@Test
	void readsItsPositionHistoryAndLastPosition() throws Exception {
		// "results" is the table name inside locator_results_gv.
		assertHistory(device(22, "daldetec"), "results");
	}
}
