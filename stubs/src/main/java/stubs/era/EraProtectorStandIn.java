/*
 * Stand-in of the ERA protector server, for runs and tests on this machine. It serves what
 * ERAProtectorServiceImpl calls, at any path:
 *   POST headerParamName, headerParamValue -> keeps the header and answers "name: value"
 *                                             (400 when the name or value is missing or blank)
 *   GET                                    -> 200 with the headers kept so far, one "name: value" a line
 * The caller only logs the POST answer and only checks that the GET gives 200.
 *
 * Usage: java stubs.era.EraProtectorStandIn [port (18090)]
 */
package stubs.era;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.StandInHttp;

public class EraProtectorStandIn {

	public static final int DEFAULT_PORT = 18090;

	private final HttpServer server;
	/** Header name to value, as last posted. */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public EraProtectorStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		EraProtectorStandIn era = new EraProtectorStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		era.start();
		Runtime.getRuntime().addShutdownHook(new Thread(era::stop));
		System.out.println("ERA protector stand-in on http://127.0.0.1:" + era.port() + "/");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public synchronized Map<String, String> headers() {
		return new LinkedHashMap<String, String>(headers);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			if ("GET".equals(method)) {
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, String> header : headers.entrySet()) {
					list.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
				}
				StandInHttp.sendText(exchange, 200, list.toString());
			} else if ("POST".equals(method)) {
				Map<String, String> form = StandInHttp.readForm(exchange);
				String name = form.get("headerParamName");
				String value = form.get("headerParamValue");
				if (name == null || name.isBlank()) {
					StandInHttp.sendText(exchange, 400, "headerParamName missing");
				} else if (value == null || value.isBlank()) {
					// ERAProtectorServiceImpl sends no value when it found none (e.g. no OESAPPINFO row).
					StandInHttp.sendText(exchange, 400, "no headerParamValue for " + name);
				} else {
					headers.put(name.trim(), value.trim());
					System.out.println("ERA protector stand-in: " + name.trim() + ": " + value.trim());
					StandInHttp.sendText(exchange, 200, name.trim() + ": " + value.trim());
				}
			} else {
				StandInHttp.sendText(exchange, 405, "GET or POST only");
			}
		} finally {
			exchange.close();
		}
	}
}
