/*
 * Tests emergency alerts and customer messages through the XML opcodes, each time for a fresh main
 * customer. Alert rows are inserted directly, with some belonging to another user or to another
 * customer's device, so the tests can check that listing and acknowledging keep to the user's own
 * alerts. Messages are checked as unread, marked read, and listed again with and without the all
 * flag.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Emergency alerts (opcodes 80, 81, 82) and customer messages (90, 91). */
class AlertsTest extends MiscHarness {

	/**
	 * Each alert is stored as an SOS from an 'external' user, with the current time as both event
	 * and read time; type is the text the listing shows.
	 */
	private int alert(int user, int device, String type) throws Exception {
		return insert("insert into emergency_events (user_type, user_id, device_id, event_data, event_time_millis, server_read_time_millis, event_type_text) values ('external',?,?,'SOS',?,?,?)",
				user, device, System.currentTimeMillis(), System.currentTimeMillis(), type);
	}

	@Test
	void onlineAlertsAreListedAndAcknowledged() throws Exception {
		loginMain("Alerts");
		int device = insertDevice(customer, 9, "Van");
		int first = alert(user, device, "PANIC");
		int second = alert(user, device, "TOWING");
		int third = alert(user, device, "CRASH");
		// This alert belongs to another user id and must be neither listed nor acknowledged.
		int othersUser = alert(user + 100000, device, "OTHER_USER");
		// This alert's device belongs to another customer, so it must not be listed.
		alert(user, insertDevice(insertCustomer("AlertsForeign"), 9, "Foreign"), "FOREIGN");

		String alerts = xml("opcode", "80");
		assertTrue(alerts.contains("<Id><![CDATA[" + first + "]]></Id><UserId><![CDATA[" + user + "]]></UserId><EventTypeText><![CDATA[PANIC]]>"), alerts);
		assertTrue(alerts.contains("Van"), alerts);
		assertFalse(alerts.contains("FOREIGN"), alerts);
		assertFalse(alerts.contains("OTHER_USER"), alerts);

		assertTrue(xml("opcode", "81", "id", "" + first).contains("OK."));
		assertEquals(1, queryValue("select attended from emergency_events where id=? and ack_ip<>''", first));
		// Opcode 82 takes ids joined by colons. Of the three, only the two alerts owned by this
		// user become attended, and othersUser stays 0.
		assertTrue(xml("opcode", "82", "list", second + ":" + third + ":" + othersUser).contains("OK."));
		// count(*) is compared as the long 2L.
		assertEquals(2L, queryValue("select count(*) from emergency_events where id in (?,?) and attended=1", second, third));
		assertEquals(0, queryValue("select attended from emergency_events where id=?", othersUser));
	}

	@Test
	void customerMessagesAreListedAndMarkedRead() throws Exception {
		loginMain("Messages");
		int message = insert("insert into admin_customer_messages (customer_id, message, insert_time) values (?, 'Invoice due', ?)", customer, System.currentTimeMillis());
		insert("insert into admin_customer_messages (customer_id, message, insert_time) values (?, 'Not yours', ?)", insertCustomer("MessagesForeign"), System.currentTimeMillis());

		String unread = xml("opcode", "90");
		assertTrue(unread.contains("<Id><![CDATA[" + message + "]]></Id><Read><![CDATA[0]]></Read><Message><![CDATA[Invoice due]]>"), unread);
		assertFalse(unread.contains("Not yours"), unread);

		assertTrue(xml("opcode", "91", "id", "" + message).contains("OK."));
		// Marking a message read also stores a read time above zero.
		assertEquals(1, queryValue("select is_read from admin_customer_messages where id=? and read_time>0", message));
		assertFalse(xml("opcode", "90").contains("Invoice due"));
		// With all=true, read messages are listed again, now with Read 1.
		assertTrue(xml("opcode", "90", "all", "true").contains("<Read><![CDATA[1]]></Read><Message><![CDATA[Invoice due]]>"));
	}

	@Test
	void aSubAccountGetsNoCustomerMessages() throws Exception {
		loginMain("MessagesSub");
		insert("insert into admin_customer_messages (customer_id, message, insert_time) values (?, 'Main only', ?)", customer, System.currentTimeMillis());
		// Logged in as a sub-account, the answer is the empty element even though the customer has
		// a message.
		loginAs("messagessub", "sub");
		assertEquals("<CustomerMessages></CustomerMessages>", xml("opcode", "90"));
	}
}
