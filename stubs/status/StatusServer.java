// Stand-in for the status endpoint, another program: it records the status reports posted to it.
package status;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the status endpoint, another program: it listens on this machine, records each
 * status report that is posted to it (standard output and a file), answers 200 and nothing more.
 * Usage: StatusServer PORT FILE
 */
public class StatusServer {

	public static void main(String[] args) throws Exception {
		PrintWriter record = new PrintWriter(new FileWriter(args[1], true), true);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String report = exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("status report: " + report);
			synchronized (record) {
				record.println(report);
			}
			byte[] answer = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("status stand-in listening on port " + args[0]);
	}
}
