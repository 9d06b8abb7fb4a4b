package garnetro;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the webapp (src/main/webapp, web.xml and GarneTroServlet) once per test run in Jetty,
 * against the loaded locator schema, with the commands-server stand-in listening on this machine.
 * Each test inserts its own customer, user, device and distribution-group rows and drives the
 * opcodes over HTTP with its own session.
 */
public abstract class WebAppHarness {

	/**
	 * The key AES_ENCRYPT stores psw with. Logins with "secret" succeed only while the webapp
	 * reads psw with this same key.
	 */
	protected static final String PASSWORD_KEY = "USER_PASSWORD_KEY_PLACEHOLDER";
	protected static Server server;
	protected static String baseUrl;
	protected static Connection db;
	protected static Path commandsFile;
	protected static int commandsPort;

	/**
	 * Each test instance gets its own cookie store, and with it its own session.
	 */
	protected HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	static {
		try {
			db = DriverManager.getConnection("jdbc:mysql://localhost:3306/locator", "locator", "locator");
			commandsFile = Files.createTempFile("commands", ".txt");
			// Binding port 0 yields a free port. The socket is closed so the commands server can
			// bind that port.
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				commandsPort = free.getLocalPort();
			}
			Thread commandsThread = new Thread(() -> {
				try {
					commands.CommandsServer.main(new String[] { "" + commandsPort, commandsFile.toString() });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// Daemon, so the commands server does not keep the JVM alive after the tests.
			commandsThread.setDaemon(true);
			commandsThread.start();
			// Port 0 lets Jetty pick a free port, which is read back once the server has started.
			server = new Server(0);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// The webapp loads classes from the test classpath first. That is why tests see the
			// same static GarneTroServlet.controllerPool the servlet uses.
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Inserts a row and answers its generated id. */
	protected static int insert(String sql, Object... values) throws Exception {
		try (PreparedStatement s = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
			s.executeUpdate();
			ResultSet keys = s.getGeneratedKeys();
			// 0 when no key was generated, as for the update statements also run through here.
			return keys.next() ? keys.getInt(1) : 0;
		}
	}

	/** The first column of the first row, or null. */
	protected static Object queryValue(String sql, Object... values) throws Exception {
		try (PreparedStatement s = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
			ResultSet r = s.executeQuery();
			// Null also when the first column holds SQL NULL, so the two cases cannot be told
			// apart.
			return r.next() ? r.getObject(1) : null;
		}
	}

	/** A customer with its country, domain and main device group; answers the customer id. */
	protected static int insertCustomer(String name) throws Exception {
		// Every customer gets fresh country and domain rows, so tests never share them.
		int country = insert("insert into admin_countries (name) values (?)", "Colombia");
		int domain = insert("insert into admin_domains (domainName) values (?)", "localhost");
		int customer = insert("insert into clients (name, lastname, timeZone, units, country, domainId, is_master, active) values (?,?,?,?,?,?,1,1)",
				name, "Test", "America/Bogota", "km", country, domain);
		// parent_id -1 marks the main group, which insertDevice looks up.
		insert("insert into admin_clients_groups (parent_id, type, client_id, name) values (-1, 'group', ?, ?)", customer, name);
		return customer;
	}

	/** A user of the customer with every privilege, and access to all its devices. */
	protected static int insertUser(int customer, String login, String password) throws Exception {
		int user = insert("insert into users_accounts (client_id, account_type, login, name, last_name, psw, mail, access_to_all_devices, language_code) values (?,?,?,?,?,AES_ENCRYPT(?,?),?,1,'en')",
				customer, "master", login, login, "Test", password, PASSWORD_KEY, login + "@localhost");
		// Positional: the user id, then 14 privilege flags, all 1. This depends on the table's
		// column order.
		insert("insert into users_accounts_privileges values (?,1,1,1,1,1,1,1,1,1,1,1,1,1,1)", user);
		return user;
	}

	/** A distribution group whose commands go to the stand-in and whose results are in locator. */
	protected static int insertDistributionGroup(int modelId) throws Exception {
		return insert("insert into admin_devices_distribution_groups (group_name, commands_ip, commands_port, devices_ip, devices_port, resultsdb_url, resultsdb_user, resultsdb_password, model_id) values (?,?,?,?,?,?,?,?,?)",
				"test", "127.0.0.1", commandsPort, "127.0.0.1", 0, "jdbc:mysql://localhost:3306/locator", "locator", "locator", modelId);
	}

	/** A device of the given model, with an active service, in the customer's main group. */
	protected static int insertDevice(int customer, int modelId, String nick) throws Exception {
		int group = insertDistributionGroup(modelId);
		int device = insert("insert into devices (userid, model, nick, color, messageDistributor, authorized, serial_number_type, serial_number) values (?,?,?,?,?,1,'IMEI',?)",
				customer, modelId, nick, "#FF0000", group, "35" + System.nanoTime() % 10000000000000L);
		// Paid until one day ahead (86400000 ms), so the service is current during the run.
		int service = insert("insert into admin_services (customer_id, name, status_id, time_millis_utc, paid_until) values (?,?,2,?,?)",
				customer, nick, System.currentTimeMillis(), System.currentTimeMillis() + 86400000L);
		insert("update devices set service_id=? where iddevice=?", service, device);
		Object mainGroup = queryValue("select element_id from admin_clients_groups where client_id=? and type='group' and parent_id=-1", customer);
		insert("insert into admin_clients_groups (parent_id, type, client_id, name, device_id) values (?, 'device', ?, ?, ?)", mainGroup, customer, nick, device);
		return device;
	}

	/** The same, with its group's results in the given database of this server (setup.sh: locator_results_<family>). */
	protected static int insertDevice(int customer, int modelId, String nick, String resultsDb) throws Exception {
		int device = insertDevice(customer, modelId, nick);
		insert("update admin_devices_distribution_groups set resultsdb_url=? where id=(select messageDistributor from devices where iddevice=?)",
				"jdbc:mysql://localhost:3306/" + resultsDb, device);
		return device;
	}

	protected HttpResponse<String> post(String path, String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Names and values alternate. An odd count throws on the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			if (form.length() > 0) form.append('&');
			form.append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString());
	}

	protected HttpResponse<String> login(String login, String password) throws Exception {
		return post("/login", "login", login, "password", password);
	}

	/** Inserts a customer and its user, and logs this test's session in as that user; answers the customer id. */
	protected int loginNewCustomer(String name) throws Exception {
		int customer = insertCustomer(name);
		String login = name + System.nanoTime();
		insertUser(customer, login, "secret");
		if (login(login, "secret").statusCode() != 200) throw new IllegalStateException("login refused");
		return customer;
	}

	/** An XML opcode; the body, or null when the servlet answered an error. */
	protected String xml(String... nameValues) throws Exception {
		HttpResponse<String> response = post("/xml", nameValues);
		// Any status but 200 becomes null, and tests use null to mean "refused".
		return response.statusCode() == 200 ? response.body() : null;
	}

	/** Opcode 2100 (read a device's configuration) or 2000 (edit it) with the specificAction, then the other parameters. */
	protected String deviceConfig(String opcode, int device, Object action, String... params) throws Exception {
		// specificAction always goes before the remaining parameters.
		List<String> all = new ArrayList<>(List.of("opcode", opcode, "deviceId", "" + device, "specificAction", "" + action));
		all.addAll(List.of(params));
		return xml(all.toArray(new String[0]));
	}

	protected String json(String... nameValues) throws Exception {
		// The body is answered whatever the status, unlike xml.
		return post("/json", nameValues).body();
	}

	/** The commands queued for the device, oldest first, in command_queue of a results database, where the commands server sends them from. */
	protected static List<String> queuedCommands(String resultsDb, int device) throws Exception {
		List<String> commands = new ArrayList<>();
		// Ordered by id, so the list follows the order of insertion.
		ResultSet r = db.createStatement().executeQuery("select command from " + resultsDb + ".command_queue where device_id=" + device + " order by id");
		while (r.next()) commands.add(r.getString(1));
		return commands;
	}

	/** Every command line that the commands stand-in has received so far, read once its record has been still for 300 ms. */
	protected static List<String> commandsReceived() throws Exception {
		// Rereads every 300 ms until two reads match. The wait is at least 300 ms, and an empty
		// file settles to an empty list.
		List<String> lines = Files.readAllLines(commandsFile), before;
		do {
			before = lines;
			Thread.sleep(300);
			lines = Files.readAllLines(commandsFile);
		} while (!lines.equals(before));
		return lines;
	}
}
