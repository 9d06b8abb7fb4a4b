// Stand-in for the payment gateway, another program (context parameter elverixStripeGatewayUrl):
// it listens on this machine and takes the form posts of GarneTroAdminDevices (checkout session,
// add-payment-method session, detach a payment method) with the bearer token amloc_stripe_token.
// It opens sessions that stay unpaid and never reports a payment as made.
package gateway;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: PaymentGatewayServer PORT TOKEN. Each accepted request is recorded (standard output and
 * the list received).
 */
public class PaymentGatewayServer {

	static final Map<String, String[]> FIELDS = Map.of(
			"create-checkout-session-token", new String[] { "elverixCustomerId", "elverixCustomerUuid", "amount", "currency", "description", "operationUuid", "rememberCard" },
			"create-setup-intent-session-token", new String[] { "elverixCustomerId", "elverixCustomerUuid", "operationUuid" },
			"delete-customer-payment-method", new String[] { "elverixCustomerUuid", "operationUuid", "paymentMethodAmlocId", "paymentMethodId" });

	/** Every accepted request: its path, a space, its form body. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

	static final Map<String, String> operations = new HashMap<>();

	public static void main(String[] args) throws Exception {
		String token = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 50);
		server.createContext("/", exchange -> {
			try (exchange) {
				String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> form = new HashMap<>();
				for (String pair : body.split("&")) {
					String[] nameValue = pair.split("=", 2);
					if (nameValue.length == 2)
						form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
				}
				if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					answer(exchange, 401, "{\"error\":\"unauthorized\"}");
					return;
				}
				String[] fields = FIELDS.get(path);
				if (fields == null || !"POST".equals(exchange.getRequestMethod())) {
					answer(exchange, 404, "{\"error\":\"not_found\"}");
					return;
				}
				for (String field : fields)
					if (form.get(field) == null || form.get(field).isEmpty()) {
						answer(exchange, 400, "{\"error\":\"missing " + field + "\"}");
						return;
					}
				String status = path.equals("delete-customer-payment-method") ? "detached" : "unpaid";
				synchronized (operations) {
					if (operations.putIfAbsent(form.get("operationUuid"), status) != null) {
						answer(exchange, 409, "{\"error\":\"duplicate operationUuid\"}");
						return;
					}
				}
				System.out.println("gateway: " + path + " " + body);
				received.add(path + " " + body);
				answer(exchange, 200, "{\"operationUuid\":\"" + form.get("operationUuid") + "\",\"status\":\"" + status + "\"}");
			}
		});
		server.start();
		System.out.println("payment gateway stand-in listening on port " + args[0]);
	}

	static void answer(HttpExchange exchange, int status, String json) throws java.io.IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
