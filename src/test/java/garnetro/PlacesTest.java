/*
 * Drives places of interest end to end as a logged-in user. A place is created with opcode 150,
 * found in the list (25) and by id (30), edited (160) and deleted (170), and each step is checked
 * against userplaces. A second test covers a request without a session, a listing that leaves out
 * another user's place, and a store that is refused for a missing field.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Places of interest, opcodes 150, 25, 30, 160, 170. */
class PlacesTest extends MiscHarness {

	@Test
	void aPlaceIsStoredListedReadEditedAndDeleted() throws Exception {
		loginMain("Places");
		String stored = xml("opcode", "150", "name", "Office", "latitude", "4.5", "longitude", "-74.25", "icon", "home.png", "userId", "" + user);
		assertTrue(stored.contains("<OperationResult>true</OperationResult>"), stored);
		// The id is cut out of the InsertId element; if the element were absent, the whole body
		// would come back unchanged and the queries below would find no row.
		String id = stored.replaceAll(".*<InsertId>(\\d+)</InsertId>.*", "$1");
		assertEquals("Office", queryValue("select name from userplaces where idplace=? and userid=?", id, user));

		String list = xml("opcode", "25");
		assertTrue(list.contains("<IdPlace>" + id + "</IdPlace><Name>Office</Name><Latitude>4.5</Latitude><Longitude>-74.25</Longitude><Icon>home.png</Icon>"), list);
		assertTrue(xml("opcode", "30", "idPlace", id).contains("<Name>Office</Name>"));

		String edited = xml("opcode", "160", "idPlace", id, "name", "Depot", "latitude", "5.5", "longitude", "-75.5", "icon", "truck.png");
		assertTrue(edited.contains("<OperationResult>true</OperationResult>"), edited);
		// The latitude is compared to the double 5.5, and the name and icon conditions confirm
		// that the whole edit was written.
		assertEquals(5.5, queryValue("select latitude from userplaces where idplace=? and name='Depot' and icon='truck.png'", id));

		assertTrue(xml("opcode", "170", "idPlace", id).contains("<OperationResult>true</OperationResult>"));
		assertNull(queryValue("select idplace from userplaces where idplace=?", id));
	}

	@Test
	void placesNeedASessionAndAllFieldsAndListOnlyTheUsersOwn() throws Exception {
		// Before any login the servlet answers a non-200 status, which xml() turns into null.
		assertNull(xml("opcode", "25"));

		loginMain("PlacesOwn");
		// The other user belongs to the same customer, so keeping 'Theirs' out of the list needs
		// filtering by user, not by customer.
		int other = insertUser(customer, "placesother" + System.nanoTime(), "secret");
		insert("insert into userplaces (name, latitude, longitude, icon, userid) values ('Theirs', 1, 2, 'x', ?)", other);
		assertFalse(xml("opcode", "25").contains("Theirs"));

		// The same request as a valid store, but without icon; the false result and the missing
		// row show that nothing was stored.
		String refused = xml("opcode", "150", "name", "NoIcon", "latitude", "4.5", "longitude", "-74.25", "userId", "" + user);
		assertTrue(refused.contains("<OperationResult>false</OperationResult>"), refused);
		assertNull(queryValue("select idplace from userplaces where name='NoIcon' and userid=?", user));
	}
}
