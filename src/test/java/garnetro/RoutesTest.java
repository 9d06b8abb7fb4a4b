/*
 * Tests routes, which are kept in two stores under the same id: the route row in MySQL, and the
 * line and its buffer polygon in PostGIS. A route is stored with opcode 132, listed (42), read
 * whole (43), edited (137) and deleted (142), with both stores checked at each step. Route
 * notifications are checked through the commands they queue for the device, in order. The last
 * test covers a missing session, an unknown width unit, another customer's routes and a route
 * shared through shared_routes.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Routes (a line and its buffer in PostGIS) and route notifications. */
class RoutesTest extends ZonesHarness {

	/**
	 * Longitude and latitude pairs separated by commas, as in WKT. The same text is checked in the
	 * stored geometry and, reformatted, in the command sent to the device.
	 */
	static final String LINE = "-74.1 4.6,-74 4.6,-74 4.7";

	String storeRoute() throws Exception {
		// Width is given as value-unit; 100-m is stored as 100 and 1-km as 1000.
		return insertId(xml("opcode", "132", "name", "Road", "color", "#00FF00", "line", LINE, "width", "100-m"));
	}

	@Test
	void aRouteIsStoredListedEditedAndDeletedInBothDatabases() throws Exception {
		loginNewCustomer("Routes");
		String route = storeRoute();
		assertEquals(100, queryValue("select width from routes where route_id=?", Integer.parseInt(route)));
		assertEquals("LINESTRING(" + LINE + ")", pgValue("select ST_AsText(the_geom) from ubiknos_routes_lines where id=?", Integer.parseInt(route)));
		// The point lies about 55 m east of the segment at longitude -74, so the buffer must reach
		// at least that far from the line.
		assertEquals(true, pgValue("select ST_Contains(the_geom, ST_GeomFromText('POINT(-74.0005 4.65)', 4326)) from ubiknos_routes_buffers where id=?", Integer.parseInt(route)));

		assertTrue(xml("opcode", "42").contains("<RouteId><![CDATA[" + route + "]]></RouteId>"));
		String full = xml("opcode", "43", "routeId", route);
		assertTrue(full.contains("<Polygon><OuterRing>") && full.contains("<LineString><![CDATA[" + LINE + "]]>"), full);

		String edited = xml("opcode", "137", "routeId", route, "name", "Road2", "color", "#0000FF", "line", "-74.2 4.6,-74 4.6", "width", "1-km");
		assertTrue(edited.contains("<OperationResult>true"), edited);
		assertEquals(1000, queryValue("select width from routes where route_id=?", Integer.parseInt(route)));
		assertEquals("LINESTRING(-74.2 4.6,-74 4.6)", pgValue("select ST_AsText(the_geom) from ubiknos_routes_lines where id=?", Integer.parseInt(route)));
		assertTrue(xml("opcode", "43", "routeId", route).contains("<Name><![CDATA[Road2]]></Name>"));

		assertTrue(xml("opcode", "142", "routeId", route).contains("<OperationResult>true"));
		assertNull(queryValue("select route_id from routes where route_id=?", Integer.parseInt(route)));
		assertNull(pgValue("select id from ubiknos_routes_lines where id=?", Integer.parseInt(route)));
		assertNull(pgValue("select id from ubiknos_routes_buffers where id=?", Integer.parseInt(route)));
		assertEquals("<Routes></Routes>", xml("opcode", "42"));
	}

	@Test
	void routeNotificationsAreStoredAndSentToTheDevice() throws Exception {
		int customer = loginNewCustomer("RouteNotif");
		int device = insertGL300(customer);
		String route = storeRoute();

		// Storing the notification queues two commands in order. The first is the route, with its
		// line as lon,lat pairs joined by colons and its width. The second is the notification,
		// with its arrive and leave flags.
		String stored = xml(notification("15", device, "routeId", route, false, true));
		assertTrue(stored.contains("<OperationResult>true"), stored);
		String id = insertId(stored);
		List<String> sent = queued(device);
		assertTrue(sent.get(0).contains("operation=configRoute ") && sent.get(0).contains("line=-74.1,4.6:-74,4.6:-74,4.7 width=100"), sent.toString());
		assertTrue(sent.get(1).contains("operation=configRouteNotification") && sent.get(1).contains("routeId=" + route + " arrive=1 leave=0"), sent.toString());
		assertTrue(xml("opcode", "2", "deviceId", "" + device).contains("<Id>" + id + "</Id>"));

		assertTrue(xml(notification("17", device, "notificationId", id, true, false)).contains("true"));
		String config = xml("opcode", "8", "deviceId", "" + device, "notificationId", id);
		assertTrue(config.contains("<Overnight><![CDATA[1]]></Overnight><AllTime><![CDATA[0]]></AllTime>"), config);
		// The edit adds two more commands, so the fourth entry (index 3) carries the updated
		// flags, with leave now 1.
		assertTrue(queued(device).get(3).contains("arrive=1 leave=1"));

		assertTrue(xml("opcode", "111", "deviceId", "" + device, "notificationId", id).contains("true"));
		assertEquals("<RouteNotificationsConfigs></RouteNotificationsConfigs>", xml("opcode", "2", "deviceId", "" + device));
		// The delete also removes the device's routes_in_devices rows, and index 5 in the queue is
		// the deleteRoute command; count(*) reads back as a Long.
		assertEquals(0L, queryValue("select count(*) from routes_in_devices where device_id=?", device));
		assertTrue(queued(device).get(5).contains("operation=deleteRoute "));
	}

	@Test
	void routesNeedASessionAKnownUnitAndStayWithTheirCustomer() throws Exception {
		assertNull(xml("opcode", "42"));
		int other = loginNewCustomer("Owner");
		String route = storeRoute();
		Object otherUser = queryValue("select user_id from users_accounts where client_id=?", other);

		int customer = loginNewCustomer("Stranger");
		Object user = queryValue("select user_id from users_accounts where client_id=?", customer);
		// Reading another customer's route or user gives an error status, read as null.
		assertNull(xml("opcode", "43", "routeId", route));
		assertNull(xml("opcode", "44", "requestedUser", "" + otherUser));
		// An unknown unit (ft) or a missing width makes opcode 132 fail, and the count confirms
		// that no route was stored for this user.
		assertNull(xml("opcode", "132", "name", "Road", "color", "#00FF00", "line", LINE, "width", "100-ft"));
		assertNull(xml("opcode", "132", "name", "Road", "color", "#00FF00", "line", LINE));
		assertEquals(0L, queryValue("select count(*) from routes where user_id=?", user));
		// Once shared with this user, the other customer's route appears in opcode 44 without a
		// requestedUser.
		insert("insert into shared_routes (route_id, user_id) values (?,?)", route, user);
		assertTrue(xml("opcode", "44").contains("<RouteId><![CDATA[" + route + "]]></RouteId>"));
	}
}
