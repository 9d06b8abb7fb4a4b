/*
 * Tests the driver opcodes as a customer's "main" user: create (194), list (190), read (191), edit
 * (192) and delete (199), each checked against the drivers table. A second test checks that
 * another customer's driver cannot be edited or deleted and that a "sub" account cannot create
 * one. Each of these is answered "Not Allowed" and leaves the rows as they were.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Drivers, opcodes 194, 190, 191, 192, 199. */
class DriversTest extends MiscHarness {

	@Test
	void aDriverIsStoredListedReadEditedAndDeleted() throws Exception {
		loginMain("Drivers");
		String code = "IB" + System.nanoTime();
		assertTrue(xml("opcode", "194", "name", "Ana", "code", code).contains("OK"));
		// The row is found only if both the name and the code were stored as sent.
		Object id = queryValue("select id from drivers where customer_id=? and code=? and name='Ana'", customer, code);

		String driver = "<Driver><Id>" + id + "</Id><Code><![CDATA[" + code + "]]></Code><Name><![CDATA[Ana]]></Name></Driver>";
		assertTrue(xml("opcode", "190").contains(driver));
		assertEquals(driver, xml("opcode", "191", "id", "" + id));

		assertTrue(xml("opcode", "192", "id", "" + id, "name", "Ana Maria").contains("OK"));
		// The edit sent only a name, so the query checks that the code stayed and the name
		// changed.
		assertEquals(code, queryValue("select code from drivers where id=? and name='Ana Maria'", id));

		assertTrue(xml("opcode", "199", "id", "" + id).contains("OK"));
		assertNull(queryValue("select id from drivers where id=?", id));
	}

	@Test
	void anotherCustomersDriverAndASubAccountAreRefused() throws Exception {
		// The driver belongs to a second, freshly inserted customer, and its row id is what the
		// refused calls use.
		int foreign = insert("insert into drivers (customer_id, code, name) values (?, ?, 'Theirs')", insertCustomer("DriversForeign"), "IB" + System.nanoTime());
		loginMain("DriversOwn");
		assertTrue(xml("opcode", "192", "id", "" + foreign, "name", "Mine").contains("Not Allowed"));
		assertTrue(xml("opcode", "199", "id", "" + foreign).contains("Not Allowed"));
		assertEquals("Theirs", queryValue("select name from drivers where id=?", foreign));

		// Switches to a new user of the same customer with account type "sub".
		loginAs("driverssub", "sub");
		assertTrue(xml("opcode", "194", "name", "Sub", "code", "IB" + System.nanoTime()).contains("Not Allowed"));
		// Null shows that the refused create left no driver at all for this customer.
		assertNull(queryValue("select id from drivers where customer_id=?", customer));
	}
}
