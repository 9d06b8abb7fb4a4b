/*
 * Checks start-up and sessions. After one request, at least one controller in the servlet's pool
 * must be connected to both MySQL and PostGIS. Login must answer 200 and put the user into the
 * session, so opcode 1205 shows the login, and opcode 1200 ends it. A wrong password answers 401
 * and leaves no session.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The webapp starts and connects to both databases; a user logs in and out. */
class StartTest extends WebAppHarness {

	@Test
	void startConnectsTheControllerToBothDatabases() throws Exception {
		int customer = insertCustomer("Start");
		insertUser(customer, "start" + System.nanoTime(), "secret");
		// The answer is ignored; the request only makes the servlet handle a call before its pool
		// is inspected.
		post("/xml", "opcode", "1205");
		boolean connected = false;
		for (GarneTroAppController controller : GarneTroServlet.controllerPool.pool)
			connected |= controller.dataBaseController.validateIfIsConnectedToDB() && controller.postgisDBController.validateIfIsConnectedToDB();
		assertTrue(connected);
	}

	@Test
	void loginPutsTheUserIntoTheSessionAndLogoutEndsIt() throws Exception {
		int customer = insertCustomer("Login");
		String login = "login" + System.nanoTime();
		insertUser(customer, login, "secret");

		assertEquals(200, login(login, "secret").statusCode());
		String user = xml("opcode", "1205");
		assertTrue(user.contains(login), user);

		assertTrue(xml("opcode", "1200").contains("Done"));
		// After logout opcode 1205 answers an error status, read as null.
		assertNull(xml("opcode", "1205"));
	}

	@Test
	void aWrongPasswordIsRefused() throws Exception {
		int customer = insertCustomer("Refused");
		String login = "refused" + System.nanoTime();
		insertUser(customer, login, "secret");

		assertEquals(401, login(login, "wrong").statusCode());
		assertNull(xml("opcode", "1205"));
	}
}
