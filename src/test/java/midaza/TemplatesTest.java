/*
 * Exercises route templates through their opcodes, and the background thread that turns device
 * positions into zone entries, exits and mails. template() must run first: it logs a customer in
 * and fills the fields that activeRoute, result and the assertions use. Positions are inserted
 * directly with times just before now. awaitExit then polls template_results until the thread has
 * recorded the depot exit.
 */
package midaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnetro.WebAppHarness;

/**
 * Route templates through opcodes 20000 to 20013, and the results thread that the servlet
 * starts, on an aldedor GL300 (model 14) whose results the tests insert into sp_aldedor_results.
 */
class TemplatesTest extends WebAppHarness {

	/**
	 * Set by template() for the current test. JUnit makes a new instance for each test, so these
	 * fields don't carry over between tests.
	 */
	String user;
	int device, depot, client;

	/** Logs a new customer in, with a device and two zones; answers the template id made through opcode 20000. */
	Object template(String name) throws Exception {
		int customer = loginNewCustomer(name);
		user = "" + queryValue("select user_id from users_accounts where client_id=?", customer);
		device = insertDevice(customer, 14, name + "Truck");
		// Both zones are circles of radius 500. The positions in the tests enter and leave the
		// depot.
		depot = insert("insert into zones (iduser, latitude, longitude, radius, name) values (?,?,?,?,?)", user, 4.60, -74.08, 500, "Depot");
		client = insert("insert into zones (iduser, latitude, longitude, radius, name) values (?,?,?,?,?)", user, 4.70, -74.05, 500, "Client");
		String created = xml("opcode", "20000", "newTemplateName", name, "userId", user, "zonesForTemplate", depot + "," + client);
		assertTrue(created.contains("<OperationResult>true</OperationResult>"), created);
		return queryValue("select id_template from template where id_user=?", user);
	}

	/** A route made through opcode 20006 and activated through 20007 for two hours; answers its id. */
	Object activeRoute(Object template) throws Exception {
		// The route is created inactive, checked as 0, and then switched on through 20007.
		xml("opcode", "20006", "idTemplate", "" + template, "idDevice", "" + device, "newRouteName", "Morning", "emails", "boss@localhost", "option", "by_time", "isActive", "0", "duration", "2");
		Object route = queryValue("select id from template_route where id_user=?", user);
		assertEquals(0, queryValue("select is_active from template_route where id=?", route));
		assertTrue(xml("opcode", "20007", "idRoute", "" + route).contains("<OperationResult>true</OperationResult>"));
		return route;
	}

	/** A GL300 result of the device; its time is at most 10 s old, so the thread's next window holds it. */
	void result(double latitude, double longitude, long time) throws Exception {
		insert("insert into sp_aldedor_results (iddevice, latitude, longitude, devicetime, timeInText, locationType) values (?,?,?,?,?,1)", device, latitude, longitude, time, "t" + time);
	}

	/** Waits (the thread reads every 20 s) until the route has left the depot. */
	void awaitExit(Object route) throws Exception {
		// At most 90 tries one second apart, which covers about four reading cycles. If the exit
		// never shows, the loop simply ends and the assertions after it fail.
		for (int i = 0; i < 90 && queryValue("select out_zone from template_results where id_route=? and id_zone=? and out_zone=1", route, depot) == null; i++)
			Thread.sleep(1000);
	}

	@Test
	void routeTemplates() throws Exception {
		Object template = template("Templates");
		assertTrue(xml("opcode", "20013", "editTemplateName", "Deliveries", "idTemplate", "" + template, "zonesForTemplateEdit", "" + depot + "," + client).contains("<OperationResult>true</OperationResult>"));
		String templates = xml("opcode", "20002", "userId", user);
		assertTrue(templates.contains("<Name><![CDATA[Deliveries]]></Name>") && templates.contains("<ZoneName><![CDATA[Depot]]></ZoneName>") && templates.contains("<ZoneName><![CDATA[Client]]></ZoneName>"), templates);
		assertTrue(xml("opcode", "20004", "userId", user, "templateId", "" + template).contains("<ZoneId><![CDATA[" + client + "]]></ZoneId>"));

		Object route = activeRoute(template);
		assertTrue(xml("opcode", "20001", "userId", user).contains("<RouteId><![CDATA[" + route + "]]></RouteId>"));
		assertTrue(xml("opcode", "20003", "userId", user, "routeId", "" + route).contains("<IsActive><![CDATA[true]]></IsActive>"));

		long now = System.currentTimeMillis();
		// The first point is about 15 m from the depot centre, inside it. The second is several km
		// from both zones, so the depot is entered at now-10000 and left at now-9000.
		result(4.6001, -74.0801, now - 10000);
		result(4.65, -74.07, now - 9000);
		awaitExit(route);
		String results = xml("opcode", "20008", "userId", user, "routeId", "" + route, "dateMillis", "" + now);
		assertTrue(results.contains("<InMillis><![CDATA[" + (now - 10000) + "]]></InMillis><OutMillis><![CDATA[" + (now - 9000) + "]]></OutMillis>"), results);
		assertTrue(results.contains("<ZonesPassed><![CDATA[Client,]]></ZonesPassed>"), results);
		// The two zone_status mails match one for entering the depot and one for leaving it.
		assertEquals(2L, queryValue("select count(*) from admin_customer_emails where secondary_id=? and message_type='zone_status'", Integer.parseInt(user)));

		insert("insert into template_subroute_days (id_route, day_route) values (?,?)", route, now);
		assertTrue(xml("opcode", "20011", "userId", user, "routeId", "" + route).contains("<Millis><![CDATA[" + now + "]]></Millis>"));
		// 20009 switches the route off, and 20010 then deletes the route along with its results.
		assertTrue(xml("opcode", "20009", "routeId", "" + route).contains("<OperationResult>true</OperationResult>"));
		assertEquals(0, queryValue("select is_active from template_route where id=?", route));
		assertTrue(xml("opcode", "20010", "routeId", "" + route).contains("<OperationResult>true</OperationResult>"));
		assertNull(queryValue("select id_route from template_results where id_route=?", route));
		assertNull(queryValue("select id from template_route where id=?", route));

		// A second route is made so that deleting the template through 20012 can be seen to remove
		// its routes too.
		activeRoute(template);
		assertTrue(xml("opcode", "20012", "templateId", "" + template).contains("<OperationResult>true</OperationResult>"));
		assertNull(queryValue("select id_template from template where id_template=?", template));
		assertNull(queryValue("select id from template_route where id_template=?", template));
	}

	@Test
	void aZoneIsEnteredOnceAndLeftAndAnExpiredRouteIsSwitchedOff() throws Exception {
		Object template = template("Zones");
		Object route = activeRoute(template);
		int other = insert("insert into template (name, id_user) values (?,?)", "Old", user);
		// An active route of another template whose max_time_active passed a second ago. The
		// thread must switch it off.
		int expired = insert("insert into template_route (id_template, id_device, is_active, max_time_active, name, id_user, optionroute) values (?,?,1,?,?,?,'by_time')", other, device, System.currentTimeMillis() - 1000, "Old", user);

		long now = System.currentTimeMillis();
		// The points go outside, inside twice, then outside. Only the first inside reading opens
		// the stay, so a single row records entry at now-9900 and exit at now-9700.
		result(4.65, -74.07, now - 10000);
		result(4.6001, -74.0801, now - 9900);
		result(4.6002, -74.0802, now - 9800);
		result(4.65, -74.07, now - 9700);
		awaitExit(route);

		assertEquals(now - 9900, queryValue("select millis_time_in from template_results where id_route=? and id_zone=?", route, depot));
		assertEquals(now - 9700, queryValue("select millis_time_out from template_results where id_route=? and id_zone=?", route, depot));
		assertEquals(1L, queryValue("select count(*) from template_results where id_route=?", route));
		assertEquals(0, queryValue("select is_active from template_route where id=?", expired));
		assertEquals(1, queryValue("select is_active from template_route where id=?", route));

		// The subject carries the device name ZonesTruck in capitals. Each kind of mail must
		// appear exactly once.
		String entered = "select count(*) from admin_customer_emails where secondary_id=? and addresses='boss@localhost' and subject='NOTIFICACION DE RUTA :  EQUIPOZONESTRUCK.' and content like ?";
		assertEquals(1L, queryValue(entered, Integer.parseInt(user), "%ha Ingresado de la zona Depot%"));
		assertEquals(1L, queryValue(entered, Integer.parseInt(user), "%ha Salido de la zona Depot%"));
	}
}
