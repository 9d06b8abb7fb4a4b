/*
 * Tests a customer's devices and the group tree that holds them, through the web application's xml
 * and json opcodes. Each test logs in a fresh customer, or inserts one with no session. It inserts
 * devices straight into the database, sends opcodes, and then checks both the answer text and the
 * rows left behind. The refusal tests build root, group and child chains to check that bad moves
 * and removals answer false and leave parent_id unchanged. The last tests check that a limited
 * user, a missing session or parameter, and another customer's device each get a narrowed or
 * refused answer.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Devices and the device tree (opcodes 6, 7, 11, 19, 20, 21, 56 to 60, 350; json getDeviceBasicInfo). */
class DevicesTest extends DevicesHarness {

	/**
	 * Takes the digits of an InsertId tag out of an admin answer: "<R><InsertId>42</InsertId></R>"
	 * becomes "42", so the result is 42. Because the leading .* is greedy, the last InsertId wins.
	 * If the answer has no such tag, the string is left unchanged and parseInt throws
	 * NumberFormatException.
	 */
	static int insertId(String adminResult) {
		return Integer.parseInt(adminResult.replaceAll(".*<InsertId>(\\d+)</InsertId>.*", "$1"));
	}

	/**
	 * Returns null both when the element has no row and when its parent_id is null; the check
	 * after opcode 60 relies on this.
	 */
	static Object parentOf(int element) throws Exception {
		return queryValue("select parent_id from admin_clients_groups where element_id=?", element);
	}

	@Test
	void devicesAndTheDeviceTree() throws Exception {
		int customer = loginNewCustomer("Tree");
		// The nanoTime suffix makes the nick unique, so the search below matches this device only;
		// for "truck987654" the term is "uck987".
		String nick = "truck" + System.nanoTime();
		int device = insertDevice(customer, 14, nick);
		int root = rootTree(customer);
		// The tree opcodes take the device's node element_id, not its iddevice, so the node is
		// read back from the row that the device insert left.
		int node = ((Number) queryValue("select element_id from admin_clients_groups where device_id=?", device)).intValue();

		assertTrue(xml("opcode", "11").contains("<IdDevice>" + device + "</IdDevice>"));
		assertTrue(xml("opcode", "7", "deviceId", "" + device).contains("<Nick><![CDATA[" + nick + "]]></Nick><Color><![CDATA[#FF0000]]></Color><ModelName><![CDATA[GL300]]>"));
		// matches() needs the whole answer to fit: the root group with ParentId -1 must come
		// first, and the device's node comes later under the root.
		assertTrue(xml("opcode", "6").matches("<Group><ElementId>" + root + "</ElementId><ParentId>-1</ParentId>.*<ElementId>" + node + "</ElementId><ParentId>" + root + "</ParentId><Device><IdDevice>" + device + "<.*"));
		assertTrue(xml("opcode", "19", "searchTerm", nick.substring(2, 8)).contains("<IdDevice>" + device + "</IdDevice>"));

		int group = insertId(xml("opcode", "56", "parentId", "" + root, "name", "North"));
		assertEquals(customer, queryValue("select client_id from admin_clients_groups where element_id=? and parent_id=? and type='group'", group, root));
		assertTrue(xml("opcode", "57", "elementId", "" + group, "name", "South").contains("<OperationResult>true"));
		assertEquals("<Group><ElementId>" + group + "</ElementId><ParentId>" + root + "</ParentId><Name><![CDATA[South]]></Name></Group>", xml("opcode", "20", "groupId", "" + group));
		// Opcode 59 moves a device node and opcode 58 moves a group; opcodes 21 and parentOf then
		// confirm the new parent.
		assertTrue(xml("opcode", "59", "elementId", "" + node, "newParentId", "" + group).contains("<OperationResult>true"));
		assertTrue(xml("opcode", "21", "elementId", "" + node).startsWith("<DeviceInGroupInfo><ElementId>" + node + "</ElementId><ParentId>" + group + "</ParentId>"));
		int inner = insertId(xml("opcode", "56", "parentId", "" + root, "name", "East"));
		assertTrue(xml("opcode", "58", "elementId", "" + inner, "newParentId", "" + group).contains("<OperationResult>true"));
		assertEquals(group, parentOf(inner));
		// Opcode 60 succeeds here because the group East has no children; afterwards no parent is
		// found for it.
		assertTrue(xml("opcode", "60", "elementId", "" + inner).contains("<OperationResult>true"));
		assertNull(parentOf(inner));

		assertTrue(xml("opcode", "350", "deviceId", "" + device, "name", "van", "color", "#00FF00").contains("<OperationResult>true"));
		// concat checks both columns in one query: "van" followed by "#00FF00".
		assertEquals("van#00FF00", queryValue("select concat(nick, color) from devices where iddevice=?", device));
		String json = json("opcode", "getDeviceBasicInfo", "deviceId", "" + device);
		assertTrue(json.startsWith("{\"idDevice\":" + device + ",") && json.contains("\"nick\":\"van\""), json);
	}

	@Test
	void treeEditsThatWouldBreakTheTreeAreRefused() throws Exception {
		int customer = loginNewCustomer("Refuse");
		int device = insertDevice(customer, 14, "bus" + System.nanoTime());
		int root = rootTree(customer);
		int group = insertId(xml("opcode", "56", "parentId", "" + root, "name", "A"));
		int child = insertId(xml("opcode", "56", "parentId", "" + group, "name", "B"));

		// The group still has child B, so opcode 60 on it must fail.
		assertTrue(xml("opcode", "60", "elementId", "" + group).contains("<OperationResult>false"));
		assertTrue(xml("opcode", "58", "elementId", "" + group, "newParentId", "" + group).contains("<OperationResult>false"));
		// Moving a group under its own child would make a cycle, so the move is refused.
		assertTrue(xml("opcode", "58", "elementId", "" + group, "newParentId", "" + child).contains("<OperationResult>false"));
		// Parent 0 is not an element of the tree, so the device node cannot move there.
		assertTrue(xml("opcode", "59", "elementId", "" + queryValue("select element_id from admin_clients_groups where device_id=?", device), "newParentId", "0").contains("<OperationResult>false"));
		assertEquals(root, parentOf(group));
		assertEquals(group, parentOf(child));
	}

	@Test
	void aUserLimitedToSomeDevicesSeesOnlyThose() throws Exception {
		int customer = insertCustomer("Limited");
		int allowed = insertDevice(customer, 14, "seen" + System.nanoTime());
		int hidden = insertDevice(customer, 14, "unseen" + System.nanoTime());
		rootTree(customer);
		String login = "limited" + System.nanoTime();
		int user = insertUser(customer, login, "secret");
		// Turning off access to all devices leaves the single users_devices_allowed row as the
		// user's whole view.
		insert("update users_accounts set access_to_all_devices=0 where user_id=?", user);
		insert("insert into users_devices_allowed (user_id, device_id) values (?,?)", user, allowed);
		login(login, "secret");

		// The term "seen" matches both nicks ("seen..." and "unseen..."), so the search itself
		// must drop the hidden device.
		for (String answer : new String[] { xml("opcode", "11"), xml("opcode", "6"), xml("opcode", "19", "searchTerm", "seen") }) {
			assertTrue(answer.contains("<IdDevice>" + allowed + "</IdDevice>"), answer);
			assertFalse(answer.contains("<IdDevice>" + hidden + "</IdDevice>"), answer);
		}
	}

	@Test
	void withoutASessionOrAParameterNothingIsAnswered() throws Exception {
		int customer = insertCustomer("NoSession");
		int device = insertDevice(customer, 14, "nosession");
		// Without a login the xml opcodes answer null and the json endpoint answers HTTP 500.
		assertNull(xml("opcode", "6"));
		assertNull(xml("opcode", "7", "deviceId", "" + device));
		assertEquals(500, post("/json", "opcode", "getDeviceBasicInfo", "deviceId", "" + device).statusCode());

		// Logged in, but with deviceId or parentId left out, the answers are still null, or HTTP
		// 500.
		loginNewCustomer("Missing");
		assertNull(xml("opcode", "7"));
		assertNull(xml("opcode", "56", "name", "NoParent"));
		assertEquals(500, post("/json", "opcode", "getDeviceBasicInfo").statusCode());
	}

	@Test
	void anotherCustomersDeviceIsNeitherShownNorEdited() throws Exception {
		int other = insertCustomer("Other");
		String nick = "foreign" + System.nanoTime();
		int device = insertDevice(other, 14, nick);
		loginNewCustomer("Own");

		assertFalse(xml("opcode", "11").contains("<IdDevice>" + device + "<"));
		assertFalse(xml("opcode", "19", "searchTerm", nick).contains("<IdDevice>"));
		assertTrue(xml("opcode", "350", "deviceId", "" + device, "name", "stolen", "color", "#000000").contains("<OperationResult>false"));
		assertEquals(nick, queryValue("select nick from devices where iddevice=?", device));
		// Another customer's device gets HTTP 400, unlike the 500 of a missing session or
		// parameter.
		assertEquals(400, post("/json", "opcode", "getDeviceBasicInfo", "deviceId", "" + device).statusCode());
	}
}
