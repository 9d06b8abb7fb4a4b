// Stand-in for the maker's elverix.basic.StatusClient library class (not available); only the
// members that this project calls, written from those callers.
package elverix.basic;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public class StatusClient {

	Logger logger = Logger.getLogger(StatusClient.class);

	/**
	 * Sends one status report to url as an HTTP POST of form fields; true when the server
	 * answers with a 2xx code.
	 */
	public boolean reportStatus(String url, int id, String key, String status, String message, long time) {
		HttpURLConnection conn = null;
		try {
			String body = "id=" + id
					+ "&key=" + URLEncoder.encode(key, "UTF-8")
					+ "&status=" + URLEncoder.encode(status, "UTF-8")
					+ "&message=" + URLEncoder.encode(message, "UTF-8")
					+ "&time=" + time;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			logger.debug("Status report to " + url + " answered " + code + ": " + answer);
			return code >= 200 && code < 300;
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
