/*
 * Tests the main account's own data and its sub-accounts through the XML opcodes. Each test logs
 * in a fresh main customer, changes data through opcodes, and then checks the database rows and
 * later logins. The sub-account test runs its steps in order: it creates a sub-account, lists it,
 * reads it, edits it, and logs in as it. It then switches to another main login and expects
 * deleting and reading the sub-account to be refused.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The account, opcodes 12, 22, 1000, 1020, 1030, 1206, 1210, 1240, 1241, 1245, 1246. */
class AccountTest extends MiscHarness {

	@Test
	void initialDataGathersTheAccountAndItsExternalMaps() throws Exception {
		loginMain("Initial");
		// The single device makes AllowedDevicesCount 1, and its nick must appear in the main
		// tree.
		insertDevice(customer, 9, "Tanker");
		// the root of the zone tree (parent -1)
		insert("insert into admin_zones_groups (parent_id, type, user_id, name) values (-1, 'group', ?, 'Zonas')", user);
		insert("insert into userplaces (name, latitude, longitude, icon, userid) values ('Port', 1, 2, 'p.png', ?)", user);
		int map = insert("insert into external_maps (customer_id, name, url) values (?, 'Topo', 'http://localhost/topo')", customer);

		String maps = "<ExternalMaps><ExternalMap><Id>" + map + "</Id><Name><![CDATA[Topo]]></Name><URL><![CDATA[http://localhost/topo]]></URL></ExternalMap></ExternalMaps>";
		// Opcode 22 alone must answer exactly this list; opcode 12 must nest the same list inside
		// its own ExternalMaps.
		assertEquals(maps, xml("opcode", "22"));

		String data = xml("opcode", "12", "maxAllowedDevicesOnHistoryTab", "10");
		assertTrue(data.startsWith("<InitialData><UserInfo><User><UserId><![CDATA[" + user + "]]></UserId><ClientId><![CDATA[" + customer + "]]>"), data);
		assertTrue(data.contains("<Name>Port</Name>"), data);
		assertTrue(data.matches(".*<UserMainTree><Group>.*<Nick><!\\[CDATA\\[Tanker\\]\\]></Nick>.*</UserMainTree><UserZonesTree><Group>.*<Name><!\\[CDATA\\[Zonas\\]\\]>.*"), data);
		assertTrue(data.contains("<AllowedDevicesCount>1</AllowedDevicesCount>"), data);
		assertTrue(data.contains("<ExternalMaps>" + maps + "</ExternalMaps>"), data);
		// With no customer messages, the initial data still ends with the empty, doubly nested
		// CustomerMessages element.
		assertTrue(data.endsWith("<CustomerMessages><CustomerMessages></CustomerMessages></CustomerMessages></InitialData>"), data);
	}

	@Test
	void theUserEditsMapViewTimeZonePasswordAndAcceptsTheTerms() throws Exception {
		loginMain("Settings");
		String login = (String) queryValue("select login from users_accounts where user_id=?", user);
		assertTrue(xml("opcode", "1000", "centerLat", "4.5", "centerLon", "-74.25", "zoomLevel", "12", "mapType", "satellite").contains("Done"));
		// The zoom level is found only if the same row also holds the new map center; mapType goes
		// to user_properties instead.
		assertEquals(12, queryValue("select zoom_level from users_accounts where user_id=? and center_lat=4.5 and center_lon=-74.25", user));
		assertEquals("satellite", queryValue("select property_value from user_properties where user_id=? and property_name='mapType'", user));

		assertTrue(xml("opcode", "1020", "timeZone", "America/Lima").contains("Done"));
		assertEquals("America/Lima", queryValue("select timeZone from clients where clientid=?", customer));

		assertTrue(xml("opcode", "1246", "ip", "127.0.0.1").contains("OK."));
		assertEquals(1, queryValue("select accepted_terms_of_use from clients where clientid=?", customer));
		assertEquals("127.0.0.1", queryValue("select ip from legal_terms_info where id_client=?", customer));

		// A wrong old password answers false and leaves the password as it was, which the 401 with
		// "secret" below only shows after the correct change.
		assertTrue(xml("opcode", "1030", "oldPassword", "wrong", "password", "other").contains("<OperationResult>false</OperationResult>"));
		assertTrue(xml("opcode", "1030", "oldPassword", "secret", "password", "renewed").contains("Done"));
		assertEquals(401, login(login, "secret").statusCode());
		assertEquals(200, login(login, "renewed").statusCode());
	}

	private String createSub(String login, String devices) throws Exception {
		// The sub-account gets no shared zones or routes, and it can reach only the devices passed
		// in, because accessToAll is false.
		return xml("opcode", "1240", "name", "Sub", "lastName", "User", "login", login, "mail", "sub@localhost", "psw", "subsecret",
				"accessToAll", "false", "devices", devices, "findNow", "true", "editAvancedConfig", "true", "sharedZonesIds", "", "sharedRoutesIds", "");
	}

	@Test
	void theMainAccountCreatesListsReadsEditsAndDeletesASubAccount() throws Exception {
		loginMain("Subs");
		int device = insertDevice(customer, 9, "Pickup");
		String login = "subuser" + System.nanoTime();
		String created = createSub(login, "" + device);
		assertTrue(created.contains("<OperationResult>true</OperationResult>"), created);
		// The new user id is taken from the InsertId element of the answer.
		int sub = Integer.parseInt(created.replaceAll(".*<InsertId>(\\d+)</InsertId>.*", "$1"));
		// The privileges row must have find_now and edit_basic_config set and reports off.
		assertEquals(1, queryValue("select view_basic_config from users_accounts_privileges where user_id=? and find_now=1 and edit_basic_config=1 and reports=0", sub));
		assertEquals(device, queryValue("select device_id from users_devices_allowed where user_id=?", sub));
		// Creating a sub-account also creates the root of its own zone tree (parent -1).
		assertNotNull(queryValue("select element_id from admin_zones_groups where user_id=? and parent_id=-1", sub));

		assertTrue(xml("opcode", "1210").contains("<Login><![CDATA[" + login + "]]></Login>"));
		assertTrue(xml("opcode", "1206", "userId", "" + sub, "completeInfo", "true").contains("<Devices><Device>" + device + "</Device></Devices>"));

		// The password is checked as stored through AES_ENCRYPT with PASSWORD_KEY, not as plain
		// text.
		assertEquals(sub, queryValue("select user_id from users_accounts where login=? and psw=AES_ENCRYPT('subsecret', ?)", login, PASSWORD_KEY));
		String edited = xml("opcode", "1241", "userId", "" + sub, "mail", "new@localhost", "changePsw", "true", "psw", "changed", "accessToAll", "true",
				"reports", "true", "sharedZonesIds", "", "sharedRoutesIds", "");
		assertTrue(edited.contains("<OperationResult>true</OperationResult>"), edited);
		assertEquals(1, queryValue("select access_to_all_devices from users_accounts where user_id=? and mail='new@localhost'", sub));
		assertEquals(1, queryValue("select reports from users_accounts_privileges where user_id=? and find_now=0", sub));
		// After accessToAll becomes true, no allowed-device rows are left. find_now drops to 0
		// because the edit leaves it out.
		assertNull(queryValue("select device_id from users_devices_allowed where user_id=?", sub));

		assertEquals(200, login(login, "changed").statusCode());
		// Logged in as the sub-account, the list of sub-accounts answers null.
		assertNull(xml("opcode", "1210"));
		loginMain("SubsAgain");
		// From the SubsAgain login, the delete answers Error. and the sub-account's row is kept.
		assertTrue(xml("opcode", "1245", "userId", "" + sub).contains("Error."));
		assertNotNull(queryValue("select user_id from users_accounts where user_id=?", sub));
		assertNull(xml("opcode", "1206", "userId", "" + sub, "completeInfo", "false"));
	}

	@Test
	void aSubAccountIsDeletedAndAShortLoginIsRefused() throws Exception {
		// Before any login, opcode 1000 answers null.
		assertNull(xml("opcode", "1000", "centerLat", "1", "centerLon", "1", "zoomLevel", "1"));
		loginMain("SubsDelete");
		// The login "short" is refused, and no user row is made for it.
		assertTrue(createSub("short", "").contains("<OperationResult>false</OperationResult>"));
		assertNull(queryValue("select user_id from users_accounts where login='short' and client_id=?", customer));

		int sub = Integer.parseInt(createSub("gone" + System.nanoTime(), "").replaceAll(".*<InsertId>(\\d+)</InsertId>.*", "$1"));
		assertTrue(xml("opcode", "1245", "userId", "" + sub).contains("OK."));
		assertNull(queryValue("select user_id from users_accounts where user_id=?", sub));
		// Deleting removes both the account row and its privileges row.
		assertNull(queryValue("select user_id from users_accounts_privileges where user_id=?", sub));
	}
}
