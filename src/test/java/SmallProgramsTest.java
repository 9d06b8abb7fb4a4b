/*
 * Runs two standalone main programs and checks their output. A status server on port 8084 writes
 * what TestClient sends into a temp file, and Test2's printed text is compared exactly.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** TestClient's status report, and test.Test2.main. */
class SmallProgramsTest {

	/**
	 * Swaps System.out for an in-memory stream while main runs. The finally block restores the
	 * original even if main throws, so later tests print normally. The bytes are decoded with the
	 * default charset.
	 */
	static String printedBy(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void testClientSendsTheStatusReportToTheEndpoint() throws Exception {
		Path record = Files.createTempFile("status", ".txt");
		status.StatusServer.main(new String[] { "8084", record.toString() });

		assertTrue(printedBy(() -> TestClient.main(new String[0])).contains("Result = true"));
		String report = Files.readString(record);
		assertTrue(report.startsWith("/ELVERIX_HTTPSTATUS/updatestatus_json.jsp "), report);
		assertTrue(report.contains("status=FAIL") && report.contains("message=database+log+full"), report);
	}

	@Test
	void test2SwapsTheBytesOfTheHexString() {
		// Carriage returns are removed so the expected text also matches output with Windows line
		// endings.
		assertEquals("00000D5900000063\n0.0000000\n", printedBy(() -> test.Test2.main(new String[0])).replace("\r", ""));
	}
}
