/*
 * Guards the schema by calling a set of database-controller reads for a fresh customer, user and
 * device. Meanwhile a root log4j appender records every logged SQLSyntaxErrorException. Reads that
 * return a value must not give null; the others run only for what they log. The appender is
 * removed in finally so later tests are not recorded, and the collected messages must be empty.
 */
package garnetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

/** The loaded schema holds every table and column that the tested DB methods read and write. */
class SchemaTest extends WebAppHarness {

	@Test
	void theDBMethodsOfTheJobsMeetNoMissingTableOrColumn() throws Exception {
		List<String> sqlErrors = new ArrayList<>();
		AppenderSkeleton recorder = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				// Only events whose throwable is a SQLSyntaxErrorException are kept; failures
				// logged with another type, or without a throwable, do not fail the test.
				if (event.getThrowableInformation() != null && event.getThrowableInformation().getThrowable() instanceof SQLSyntaxErrorException)
					sqlErrors.add(event.getThrowableInformation().getThrowable().getMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getRootLogger().addAppender(recorder);
		try {
			int customer = insertCustomer("Schema");
			int user = insertUser(customer, "schema" + System.nanoTime(), "secret");
			int device = insertDevice(customer, 14, "schema");
			GarneTroDataBaseController dataBase = new GarneTroDataBaseController();
			// The controller connects outside the webapp, to the same locator database the rows
			// were just written to.
			dataBase.conectar("com.mysql.jdbc.Driver", "jdbc:mysql://localhost:3306/locator", "locator", "locator");

			assertNotNull(dataBase.getCompleteUserInfo(user));
			assertNotNull(dataBase.getUserPrivileges(user));
			dataBase.getUserProperties(user);
			// The device's distribution group id comes from getDeviceBasicInfo, so that read and
			// the group read are exercised together.
			assertNotNull(dataBase.getDistributionGroupInfo(dataBase.getDeviceBasicInfo(device).messageDistributor));
			dataBase.getCustomerServices(customer);
			dataBase.getAllowedDevicesForAUser(user);
			assertNotNull(dataBase.getClientMainGroup(customer));
			dataBase.getAllUserZones(user);
		} finally {
			Logger.getRootLogger().removeAppender(recorder);
		}
		// Compared after the appender is gone, so any recorded message shows in the failure.
		assertEquals(List.of(), sqlErrors);
	}
}
