/*
 * Drives the zone opcodes end to end and checks their effects directly in the MariaDB tables and,
 * through pgValue, in PostGIS. Each test logs in a fresh customer, so the zones, groups and
 * devices it makes belong to that customer. A stored zone's id, taken from InsertId in the answer,
 * feeds the later steps: listing, editing, grouping, notifications and deletion. The GL300 tests
 * then check the device's command queue by position.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Zones (MariaDB and PostGIS), the zone tree and zone notifications. */
class ZonesTest extends ZonesHarness {

	/**
	 * Longitude-latitude pairs in WKT order. The last point repeats the first to close the ring,
	 * and the same text is expected back from ST_AsText and in OuterRing.
	 */
	static final String TRIANGLE = "-74.1 4.6,-74 4.6,-74 4.7,-74.1 4.6";

	/**
	 * Stores a special polygon zone through opcode 130 under the given parent. The caller takes
	 * the new id from InsertId in the answer.
	 */
	String storePolygonZone(String name, Object parentId) throws Exception {
		return xml("opcode", "130", "name", name, "color", "#00FF00", "parentId", "" + parentId, "isSpecialZone", "true",
				"isRoute", "false", "polygon", TRIANGLE);
	}

	@Test
	void aPolygonZoneIsStoredListedEditedAndDeletedInBothDatabases() throws Exception {
		loginNewCustomer("Zones");
		String stored = storePolygonZone("Plant", 0);
		assertTrue(stored.contains("<OperationResult>true"), stored);
		int zone = Integer.parseInt(insertId(stored));
		// assertEquals compares boxed values with equals, so each expected value must match the
		// type of the result: an int 1 here, and a Long for the count(*) checks further on.
		assertEquals(1, queryValue("select isspecial from zones where idzone=?", zone));
		assertEquals("POLYGON((" + TRIANGLE + "))", pgValue("select ST_AsText(the_geom) from ubiknosspecialzones where id=?", zone));
		assertEquals("Plant", queryValue("select name from admin_zones_groups where zone_id=? and type='zone'", zone));

		// Opcode 40 lists the session's zones. Opcode 50 answers one zone with its ring in the
		// same text as TRIANGLE.
		assertTrue(xml("opcode", "40").contains("<IdZone>" + zone + "</IdZone><IdUser>"));
		assertTrue(xml("opcode", "50", "idZone", "" + zone).contains("<OuterRing>" + TRIANGLE + "</OuterRing>"));

		String edited = xml("opcode", "135", "idZone", "" + zone, "name", "Yard", "color", "#0000FF", "parentId", "0",
				"polygon", "-74.2 4.6,-74 4.6,-74 4.7,-74.2 4.6");
		assertTrue(edited.contains("<OperationResult>true"), edited);
		assertEquals("Yard", queryValue("select name from zones where idzone=?", zone));
		assertEquals("Yard", queryValue("select name from admin_zones_groups where zone_id=?", zone));
		assertTrue(xml("opcode", "50", "idZone", "" + zone).contains("<OuterRing>-74.2 4.6,"));

		// Opcode 140 deletes in all three places: the zones row, its admin_zones_groups element
		// and the PostGIS shape. The list is left empty.
		assertTrue(xml("opcode", "140", "idZone", "" + zone).contains("<OperationResult>true"));
		assertNull(queryValue("select idzone from zones where idzone=?", zone));
		assertNull(queryValue("select element_id from admin_zones_groups where zone_id=?", zone));
		assertNull(pgValue("select id from ubiknosspecialzones where id=?", zone));
		assertEquals("<Zones></Zones>", xml("opcode", "40"));
	}

	@Test
	void aCircleZoneIsABufferInMetresAndAPolylineGetsABuffer() throws Exception {
		loginNewCustomer("Circle");
		// The circle is sent as a centre plus a radius written as value-unit, and 1-km is stored
		// as 1000 metres.
		String stored = xml("opcode", "130", "name", "Depot", "color", "#FF0000", "parentId", "0", "isSpecialZone", "false",
				"isRoute", "false", "latitude", "4.6", "longitude", "-74.1", "radius", "1-km");
		int zone = Integer.parseInt(insertId(stored));
		assertEquals(1000, queryValue("select radius from zones where idzone=?", zone));
		// The cast to geography makes 10 a distance in metres. The test point lies 0.0085 degrees
		// north of the centre, so it passes only if the stored shape is the metric buffer and not
		// the bare centre point.
		assertEquals(true, pgValue("select ST_DWithin(the_geom::geography, ST_GeogFromText('POINT(-74.1 4.6085)'), 10) from ubiknosspecialzones where id=?", zone));
		assertTrue(xml("opcode", "50", "idZone", "" + zone).contains("<Radius>1000</Radius><RadiusToShow>1.0</RadiusToShow><UnitsToShow><![CDATA[km]]>"));

		String buffer = xml("opcode", "52", "radius", "100", "polyline", "-74.1 4.6,-74 4.6");
		// Opcode 52 buffers a polyline by 100 m. 4.6008983 is 4.6 plus about 100 / 111320 degrees
		// of latitude, so the ring starts just north of the line.
		assertTrue(buffer.startsWith("<Polygon><OuterRing>-74 4.6008983"), buffer);
		// An unknown unit makes the whole request answer null.
		assertNull(xml("opcode", "130", "name", "Bad", "color", "#FF0000", "parentId", "0", "isSpecialZone", "false",
				"isRoute", "false", "latitude", "4.6", "longitude", "-74.1", "radius", "1-ft"));
	}

	@Test
	void theZoneTreeGroupsZonesAndRefusesLoopsAndNonEmptyDeletes() throws Exception {
		int customer = loginNewCustomer("Tree");
		Object user = queryValue("select user_id from users_accounts where client_id=?", customer);
		// The root group is inserted directly, with parent_id -1 and zone_id 0. The groups below
		// it come from opcode 390, which answers the new element id.
		int root = insert("insert into admin_zones_groups (parent_id, type, user_id, name, zone_id) values (-1,'group',?,'Zonas',0)", user);
		String north = insertId(xml("opcode", "390", "parentId", "" + root, "name", "North"));
		String south = insertId(xml("opcode", "390", "parentId", "" + root, "name", "South"));
		String zone = insertId(storePolygonZone("Plant", north));

		String tree = xml("opcode", "360");
		// North has no subgroups and holds the zone stored under it, listed with its element id
		// and zone id.
		assertTrue(tree.matches(".*<Name><!\\[CDATA\\[North]]></Name><Groups></Groups><ZonesInGroup><ZoneInGroupInfo><ElementId>\\d+</ElementId><Zone><IdZone>" + zone + "<.*"), tree);
		assertTrue(xml("opcode", "370", "groupId", "" + root).contains("<IdZone>" + zone + "</IdZone>"));
		assertTrue(xml("opcode", "410", "elementId", north, "name", "Nord").contains("true"));
		assertTrue(xml("opcode", "380", "groupId", north).contains("<Name><![CDATA[Nord]]></Name>"));

		// After North is moved under South, moving South under North would make a loop, so that
		// request answers false.
		assertTrue(xml("opcode", "420", "elementId", north, "newParentId", south).contains("true"));
		assertEquals(Integer.parseInt(south), queryValue("select parent_id from admin_zones_groups where element_id=?", north));
		assertTrue(xml("opcode", "420", "elementId", south, "newParentId", north).contains("<OperationResult>false"));
		// A group that still holds a zone can't be deleted. Once the zone is deleted, the same
		// request succeeds and the row is gone.
		assertTrue(xml("opcode", "400", "elementId", north).contains("<OperationResult>false"));

		xml("opcode", "140", "idZone", zone);
		assertTrue(xml("opcode", "400", "elementId", north).contains("true"));
		assertNull(queryValue("select element_id from admin_zones_groups where element_id=?", north));
	}

	@Test
	void zoneNotificationsAreStoredAndSentToTheDevice() throws Exception {
		int customer = loginNewCustomer("ZoneNotif");
		int device = insertGL300(customer);
		String zone = insertId(storePolygonZone("Plant", 0));

		String stored = xml(notification("14", device, "zoneId", zone, false, true));
		assertTrue(stored.contains("<OperationResult>true"), stored);
		String id = insertId(stored);
		assertEquals(1L, queryValue("select count(*) from zones_in_devices where iddevice=? and zoneid=?", device, zone));
		List<String> sent = queued(device);
		// Storing the notification queues the zone's shape first and then the notification, with
		// arrive=1 leave=0 taken from the form.
		assertTrue(sent.get(0).contains("operation=configZone ") && sent.get(0).contains("type=polygon"), sent.toString());
		assertTrue(sent.get(1).contains("operation=configZoneNotification") && sent.get(1).contains("zoneId=" + zone + " arrive=1 leave=0"), sent.toString());
		assertTrue(xml("opcode", "1", "deviceId", "" + device).contains("<Id>" + id + "</Id>"));

		// The edit turns leave on and allTime off. The form's window of 22:00 to 06:00 crosses
		// midnight and reads back as Overnight 1.
		assertTrue(xml(notification("16", device, "notificationId", id, true, false)).contains("true"));
		String config = xml("opcode", "5", "deviceId", "" + device, "notificationId", id);
		assertTrue(config.contains("<Overnight><![CDATA[1]]></Overnight><AllTime><![CDATA[0]]></AllTime><StartTime><![CDATA[22:00:00]]>"), config);
		// The edit queues two more commands, so its notification command sits at index 3.
		assertTrue(queued(device).get(3).contains("arrive=1 leave=1"));

		// Opcode 110 empties the list and zones_in_devices, and the sixth queued command removes
		// the zone from the device.
		assertTrue(xml("opcode", "110", "deviceId", "" + device, "notificationId", id).contains("true"));
		assertEquals("<ZoneNotificationsConfigs></ZoneNotificationsConfigs>", xml("opcode", "1", "deviceId", "" + device));
		assertEquals(0L, queryValue("select count(*) from zones_in_devices where iddevice=?", device));
		assertTrue(queued(device).get(5).contains("operation=deleteZone "));
	}

	@Test
	void deletingAZoneADeviceUsesRemovesItFromTheDevice() throws Exception {
		int customer = loginNewCustomer("ZoneInUse");
		int device = insertGL300(customer);
		String zone = insertId(storePolygonZone("Plant", 0));
		xml(notification("14", device, "zoneId", zone, true, true));

		// Deleting a zone that a device uses drops the device's notifications for it. The last
		// queued command then deletes that zone on the device.
		assertTrue(xml("opcode", "140", "idZone", zone).contains("true"));
		assertEquals(0L, queryValue("select count(*) from sp_aldedor_zone_notifications where idDevice=?", device));
		List<String> sent = queued(device);
		assertTrue(sent.get(sent.size() - 1).contains("operation=deleteZone ") && sent.get(sent.size() - 1).contains("zoneId=" + zone), sent.toString());
	}

	@Test
	void zonesNeedASessionAndStayWithTheirCustomer() throws Exception {
		// Without a session the request answers null.
		assertNull(xml("opcode", "40"));
		int other = loginNewCustomer("Owner");
		String zone = insertId(storePolygonZone("Private", 0));
		Object otherUser = queryValue("select user_id from users_accounts where client_id=?", other);

		int customer = loginNewCustomer("Stranger");
		Object user = queryValue("select user_id from users_accounts where client_id=?", customer);
		// Another customer's zone, a request with no idZone, and another user's list asked for
		// through requestedUser all answer null.
		assertNull(xml("opcode", "50", "idZone", zone));
		assertNull(xml("opcode", "50"));
		assertNull(xml("opcode", "41", "requestedUser", "" + otherUser));
		// A shared_zones row is enough for opcode 41 to list the other customer's zone.
		insert("insert into shared_zones (zone_id, user_id) values (?,?)", zone, user);
		assertTrue(xml("opcode", "41").contains("<IdZone>" + zone + "</IdZone>"));
	}
}
