/*
 * Drives event reminders through opcodes 70 to 75 as a logged-in user, checking device_reminders
 * after each step. A stored reminder must get a compare_time two hours before its event and appear
 * in the user list (70), the device list (75) and by id (71). It is then edited (72) and deleted
 * (74). The second test shows that reminders on another customer's device, or owned by another
 * user, answer Not Allowed and stay unchanged. A store without a date gives an error and no row.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Event reminders, opcodes 70 to 75. */
class RemindersTest extends MiscHarness {

	/**
	 * Stores a reminder with fixed event fields; only the name varies, so rows can be told apart
	 * by event_name.
	 */
	private String store(int device, String name) throws Exception {
		return xml("opcode", "73", "deviceId", "" + device, "eventName", name, "eventInfo", "Change the oil", "hoursInAdvance", "2",
				"addresses", "fleet@localhost", "date", "2030-05-01", "time", "10:00:00");
	}

	@Test
	void aReminderIsStoredListedReadEditedAndDeleted() throws Exception {
		loginMain("Reminders");
		int device = insertDevice(customer, 9, "Truck");
		assertTrue(store(device, "Oil").contains("<OperationResult>true</OperationResult>"));
		// One query checks every stored field plus the initial PENDING and active statuses; a null
		// id means one of them differs.
		Object id = queryValue("select id from device_reminders where device_id=? and user_id=? and event_name='Oil' and event_date_time='2030-05-01 10:00:00' and hours_in_advance=2 and current_status='PENDING' and notification_status='active'", device, user);
		assertNotNull(id);
		// 2030-05-01 10:00 in Mexico City (UTC-6) less two hours, to the second
		assertEquals(1903881600L - 7200L, queryValue("select compare_time div 1000 from device_reminders where id=?", id));

		// The start of the reminder as opcodes 70, 75 and 71 all render it, with every value, even
		// the numeric ids, in CDATA.
		String reminder = "<Id><![CDATA[" + id + "]]></Id><UserId><![CDATA[" + user + "]]></UserId><DeviceId><![CDATA[" + device + "]]></DeviceId><DeviceName><![CDATA[Truck]]></DeviceName><EventName><![CDATA[Oil]]>";
		assertTrue(xml("opcode", "70").contains(reminder));
		assertTrue(xml("opcode", "75", "deviceId", "" + device).contains(reminder));
		assertTrue(xml("opcode", "71", "id", "" + id).contains(reminder));

		String edited = xml("opcode", "72", "id", "" + id, "eventName", "Tyres", "eventInfo", "Rotate", "hoursInAdvance", "1",
				"addresses", "boss@localhost", "date", "2030-06-01", "time", "08:30:00");
		// Edit and delete answer a body containing OK rather than an OperationResult element.
		assertTrue(edited.contains("OK"), edited);
		assertEquals("2030-06-01 08:30:00", queryValue("select event_date_time from device_reminders where id=? and event_name='Tyres' and addresses='boss@localhost'", id));

		assertTrue(xml("opcode", "74", "id", "" + id).contains("OK"));
		assertNull(queryValue("select id from device_reminders where id=?", id));
	}

	@Test
	void remindersOfAnotherCustomerAreRefusedAndAMissingDateFails() throws Exception {
		loginMain("RemindersOther");
		// The device belongs to a customer that nobody logged in as, not to the session's
		// customer.
		int foreignDevice = insertDevice(insertCustomer("Foreign"), 9, "Foreign");
		assertTrue(store(foreignDevice, "Sneaky").contains("Not Allowed"));
		assertNull(queryValue("select id from device_reminders where device_id=?", foreignDevice));

		// The row is written directly, under a user id other than the session user, with only its
		// name set.
		int foreign = insert("insert into device_reminders (device_id, user_id, event_name) values (?, ?, 'Theirs')", foreignDevice, user + 100000);
		assertTrue(xml("opcode", "71", "id", "" + foreign).contains("Not Allowed"));
		assertTrue(xml("opcode", "72", "id", "" + foreign, "eventName", "Mine").contains("Not Allowed"));
		assertTrue(xml("opcode", "74", "id", "" + foreign).contains("Not Allowed"));
		assertEquals("Theirs", queryValue("select event_name from device_reminders where id=?", foreign));

		int device = insertDevice(customer, 9, "Own");
		// With no date parameter the servlet answers an error status, which xml() reads as null,
		// and no row is left.
		assertNull(xml("opcode", "73", "deviceId", "" + device, "eventName", "NoDate", "hoursInAdvance", "2", "time", "10:00:00"));
		assertNull(queryValue("select id from device_reminders where device_id=?", device));
	}
}
