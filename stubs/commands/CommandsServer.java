// Stand-in for the commands server, another program: it records the commands the device controllers send.
package commands;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the commands server, another program: it listens on this machine, reads the
 * commands that the device controllers write, one a line, and records each (standard output and
 * a file), nothing more. Usage: CommandsServer PORT FILE
 */
public class CommandsServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		PrintWriter record = new PrintWriter(new FileWriter(args[1], true), true);
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("commands stand-in listening on port " + port);
			while (true) {
				Socket client = server.accept();
				new Thread(() -> {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"))) {
						for (String line; (line = in.readLine()) != null;) {
							System.out.println("command: " + line);
							synchronized (record) {
								record.println(line);
							}
						}
					} catch (Exception e) {
						System.out.println("connection closed: " + e);
					}
				}).start();
			}
		}
	}
}
