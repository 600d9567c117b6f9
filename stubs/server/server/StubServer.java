// Stand-in for the game's two servers, which can't be reached here: the more-apps list that
// ScreenMoreApp reads (built from a data file of apps, whose logos it serves too) and the ranking
// that ScreenRanking asks for (each device's name and best score, kept from the requests it has
// had). Start it on a port: java stubs/server/server/StubServer.java 8080 [stubs/server/apps.txt]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
	final HttpServer http;
	final Path logos;
	/**
	 * One array per data line, split on '|': [0] the app name, [1] the download link, [2] the logo
	 * file name, as moreApps reads them.
	 */
	final List<String[]> apps = new ArrayList<String[]>();
	/** deviceid to {name, best score} */
	final Map<String, String[]> players = new LinkedHashMap<String, String[]>();

	public StubServer(int port, Path appsFile) throws IOException {
		// Blank lines and lines starting with # are skipped; the bar is escaped because split
		// takes a regex.
		for (String line : Files.readAllLines(appsFile, StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#")) apps.add(line.split("\\|"));
		// Logos are read from a folder named logos beside the apps file, e.g. stubs/server/logos
		// for the default path.
		logos = appsFile.resolveSibling("logos");
		// Bound to loopback only; port 0 picks a free port, which getPort then reports.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/moreapp.xml", this::moreApps);
		// Contexts match by path prefix, so every path under /logo/ reaches this handler.
		http.createContext("/logo/", this::logo);
		http.createContext("/ranking", this::ranking);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void moreApps(HttpExchange ex) throws IOException {
		StringBuilder xml = new StringBuilder("<DATA><MOREAPP>");
		// Each logo link is built from the request's Host header, so it points back at the address
		// and port the client used.
		for (String[] app : apps)
			xml.append("<APP><NAME>").append(escape(app[0])).append("</NAME><logolink>http://")
					.append(ex.getRequestHeaders().getFirst("Host")).append("/logo/").append(app[2])
					.append("</logolink><linkdown>").append(app[1]).append("</linkdown></APP>");
		send(ex, 200, "application/xml", xml.append("</MOREAPP></DATA>").toString().getBytes(StandardCharsets.UTF_8));
	}

	void logo(HttpExchange ex) throws IOException {
		// Only the last path element is used, so /logo/a/b.png looks up b.png in the logos folder.
		Path file = logos.resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
		// Anything that is not a regular file, whether missing or a folder, gets 404.
		if (Files.isRegularFile(file)) send(ex, 200, "image/png", Files.readAllBytes(file));
		else send(ex, 404, "text/plain", "no such logo".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Synchronized so that reading, updating and listing players happen as one step per request.
	 */
	synchronized void ranking(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		// The raw query is split before each part is decoded, so an encoded & or = inside a value
		// stays in that value.
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without = or with an empty key are dropped; a repeated key keeps its last
				// value.
				if (eq > 0) q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		String device = q.get("deviceid");
		String score = q.getOrDefault("score", "0");
		// A score of at most 9 digits (0 when missing) stays below the int limit, so parseInt
		// cannot overflow.
		if (!"hsanimalworld".equals(q.get("app")) || !"getranking".equals(q.get("action")) || device == null
				|| device.isEmpty() || !score.matches("\\d{1,9}")) {
			send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String[] old = players.get(device);
		// The stored best only rises: an old best of 120 and a new score of 80 keep 120, while the
		// name is replaced by each request's, or empty if none.
		int best = Math.max(Integer.parseInt(score), old == null ? 0 : Integer.parseInt(old[1]));
		players.put(device, new String[]{q.getOrDefault("name", ""), String.valueOf(best)});

		List<String[]> rows = new ArrayList<String[]>(players.values());
		// Highest first; with scores of at most 999999999 the subtraction cannot overflow, and the
		// stable sort keeps first-seen devices ahead on equal scores.
		rows.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
		StringBuilder xml = new StringBuilder("<DATA><RANKING>");
		for (String[] row : rows)
			xml.append("<ROW><NAME>").append(escape(row[0])).append("</NAME><SCORE>").append(row[1]).append("</SCORE></ROW>");
		send(ex, 200, "application/xml", xml.append("</RANKING></DATA>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A + becomes a space and %XX sequences are read as UTF-8.
	 */
	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/**
	 * The & is replaced first so that the & of the later &lt; and &gt; is not escaped again;
	 * quotes are not changed.
	 */
	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The declared length is the body's byte count; closing the body stream in the try
		// finishes the response.
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		// args[0] is the port; without a second argument the apps file is stubs/server/apps.txt,
		// relative to the working directory.
		StubServer server = new StubServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/apps.txt"));
		System.out.println("Listening on http://127.0.0.1:" + server.getPort() + " (/moreapp.xml, /logo/, /ranking)");
	}
}
