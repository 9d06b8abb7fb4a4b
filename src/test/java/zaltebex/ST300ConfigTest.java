/*
 * Tests model 17 under the zaltebex prefix through ModelsCHarness, with a new device for each
 * test. The tests cover reading the configuration, a speed edit with its exact queued command, and
 * an engine stop that queues a command and writes a locate SMS to a temp-dir outbox file. They
 * also cover the position history and a notification added, listed and deleted. A last test shows
 * that an edit missing a parameter gets no answer, writes no speed row and queues nothing.
 */
package zaltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Configuration (opcodes 2100/2000) and history for model 17 (ST300), through ST300SpecificDeviceWebController; also the branches the notification actions share. */
class ST300ConfigTest extends garnetro.ModelsCHarness {

	@Test
	void readsTheWholeConfiguration() throws Exception {
		String all = readAll(device(17, "zaltebex"), "zaltebex");
		assertTrue(all.startsWith("<AllInfo><DeviceConfig><SpeedAlertConfig><Enabled>1</Enabled><Speed><![CDATA[70]]>"), all);
		assertTrue(all.contains("<CallConfig><Enabled>1</Enabled><PhoneToCall><![CDATA[3009876543]]></PhoneToCall></CallConfig>"), all);
		// A device with no services shows an empty Services element, followed directly by the
		// notifications section.
		assertTrue(all.contains("<Services></Services><DeviceNotitications>"), all);
	}

	@Test
	void aSpeedAlertEditIsStoredAndQueuedForTheDevice() throws Exception {
		int device = device(17, "zaltebex");
		assertTrue(editSpeed(device).contains("<OperationResult>true</OperationResult>"));
		assertEquals(90, queryValue("select max_speed from sp_zaltebex_functions_speed where idDevice=?", device));
		// The whole first queued command must match exactly, with speed_limit=90 as its last
		// field.
		assertEquals("operation=speedAlertConfig device_type=ST300 deviceId=locator-" + device + " speed_limit=90", queued(device).get(0));
	}

	@Test
	void anEngineStopIsQueuedAndALocateSMSSent() throws Exception {
		int device = device(17, "zaltebex");
		// Part 2 with enabled=1 is the engine stop.
		assertTrue(edit(device, 2, "enabled", "1").contains("<OperationResult>true</OperationResult>"));
		assertTrue(queued(device).get(0).startsWith("operation=engineStart device_type=ST300 deviceId=locator-" + device + " enabled=on"));
		String outbox = Files.readString(Path.of(System.getProperty("java.io.tmpdir"), "elverix_sms_outbox.txt"));
		// Each outbox line holds the number 573001 followed by the device id, then a tab, then the
		// command with nine IMEI characters, from index 5 up to 14.
		assertTrue(outbox.contains("573001" + device + "\tST300CMD;" + imei.substring(5, 14) + ";02;StatusReq"), outbox);
		// Part 3 must then report the last command as SENT.
		assertTrue(read(device, 3).contains("<LastCommandStatus><![CDATA[SENT]]>"));
	}

	@Test
	void positionHistoryAndLastPosition() throws Exception {
		assertHistory(device(17, "zaltebex"), "results");
	}

	@Test
	void anEventNotificationIsInsertedListedAndDeleted() throws Exception {
		int device = device(17, "zaltebex");
		// The window runs from 22:00 to 06:00 and so crosses midnight; mail is on and SMS is off.
		String[] notification = { "type", "SOS", "event1", "true", "event2", "false", "sendsms", "false", "sendmail", "true", "operatorA", "0", "operatorB", "0",
				"phoneA", "", "phoneB", "", "mailA", "a@localhost", "mailB", "", "allTime", "false", "days", "127", "startTime", "22:00", "endTime", "06:00" };
		assertTrue(edit(device, 100, notification).contains("<OperationResult>true</OperationResult>"));
		String listed = read(device, 110);
		// A window that crosses midnight is listed as Overnight 1, and times are given with
		// seconds.
		assertTrue(listed.contains("<Type>SOS</Type>") && listed.contains("<Overnight><![CDATA[1]]></Overnight>") && listed.contains("<StartTime><![CDATA[22:00:00]]>"), listed);
		Object id = queryValue("select id from sp_zaltebex_device_events_notifications where iddevice=?", device);
		assertTrue(edit(device, 120, "notificationId", "" + id).contains("<OperationResult>true</OperationResult>"));
		// After the delete the list must be exactly empty.
		assertEquals("<Notifications></Notifications>", read(device, 110));
	}

	@Test
	void aMissingParameterIsRefusedAndChangesNothing() throws Exception {
		int device = device(17, "zaltebex");
		assertNull(edit(device, 60, "enabled", "1"));
		// Unlike ST4940, where the speed stays 90, no speed row exists here at all, so the query
		// returns null.
		assertNull(queryValue("select max_speed from sp_zaltebex_functions_speed where idDevice=?", device));
		assertTrue(queued(device).isEmpty());
	}
}
