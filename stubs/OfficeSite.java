// Stand-in for the office's web site at R.string.siteurl, on this machine. ver.php is an update
// service and does the real comparison; ghrooz.php and mobilepost.php are the office's licence check
// (sign-in, device activation, contract), so they always refuse: nothing makes them answer "yes".
// Alone: java stubs/OfficeSite.java [latest-version] [noactive|passerror|nogharadad]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficeSite {
	public static final int PORT = 8585; // the port that R.string.siteurl names
	static final List<String> REFUSALS = List.of("noactive", "passerror", "nogharadad");
	static HttpServer server;
	// The newest version of the app; null: none newer than the app's own
	static String latest;
	static String refusal = "noactive";

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : null, args.length > 1 ? args[1] : "noactive");
		System.out.println("office site stand-in on http://localhost:" + PORT + "/");
	}

	// Starts the site once; later calls change only its settings
	public static synchronized void start(String latestVersion, String refusalName) throws IOException {
		if (!REFUSALS.contains(refusalName))
			throw new IllegalArgumentException("refusal is one of " + REFUSALS);
		latest = latestVersion;
		refusal = refusalName;
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/ver.php", exchange -> {
			String ver = form(exchange).get("ver");
			String host = exchange.getRequestHeaders().getFirst("Host");
			reply(exchange, latest != null && !latest.equals(ver)
					? "http://" + host + "/melkeirani-" + latest + ".apk" : "latest version");
		});
		server.createContext("/ghrooz.php", exchange -> reply(exchange, "nogh" + "joda" + form(exchange).get("user")));
		server.createContext("/mobilepost.php", exchange -> reply(exchange, refusal));
		server.start();
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				fields.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		return fields;
	}

	static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
