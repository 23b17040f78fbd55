// Stand-in for the game's score server, which can't be had here: a small in-memory HTTP server on
// 127.0.0.1 that answers the form POSTs of ServerClient with one plain-text line each.
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

	/** Rounds start every ROUND_MS of the server clock. */
	public static final long ROUND_MS = 120 * 1000;
	static final long DAY_MS = 24L * 60 * 60 * 1000;

	private final HttpServer server;
	private final String version;
	private final Map<String, String> users = new HashMap<>();
	/** round start -> uid -> latest score */
	private final Map<Long, Map<String, Float>> rounds = new HashMap<>();
	/** day start -> user -> best score */
	private final Map<Long, Map<String, Float>> days = new HashMap<>();

	/** Starts the server on 127.0.0.1 at port (0 for a free one), accepting that client version. */
	public ScoreServer(int port, String version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The base URL for ServerClient's scores.url setting. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String reply;
		synchronized (this) {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), form, System.currentTimeMillis());
		}
		int status = reply == null ? 404 : 200;
		byte[] bytes = ((reply == null ? "Unknown request" : reply) + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String action, Map<String, String> form, long now) {
		long round = now - now % ROUND_MS;
		long day = now - now % DAY_MS;
		switch (action) {
		case "login.do":
			if (!version.equals(form.get("version"))) return "LOGIN Update";
			users.put(form.get("uid"), form.get("user"));
			return "LOGIN Success " + (round + ROUND_MS) + "," + now + "," + users.size() + "," + day;
		case "score.do":
			return place(rounds.computeIfAbsent(round, r -> new HashMap<>()), form.get("uid"), Float.parseFloat(form.get("score")), false);
		case "scores.view":
			return table(rounds.get(round), true);
		case "gotd.do":
			if (!String.valueOf(day).equals(form.get("gotd"))) return "SCORE Error4";
			return place(days.computeIfAbsent(day, d -> new HashMap<>()), form.get("user"), Float.parseFloat(form.get("score")), true);
		case "gotd.view":
			return table(days.get(day), false);
		default:
			return null;
		}
	}

	/** Keeps the score (or the best, when keepBest) and answers its place among the others. */
	private static String place(Map<String, Float> scores, String key, float score, boolean keepBest) {
		Float old = scores.get(key);
		scores.put(key, keepBest && old != null ? Math.max(old, score) : score);
		float mine = scores.get(key);
		int place = 1;
		for (float other : scores.values()) {
			if (other > mine) place++;
		}
		return "SCORE Success " + place + "," + scores.size();
	}

	/** The top ten as place,name,score joined by |, highest first; keys are uids when byUid. */
	private String table(Map<String, Float> scores, boolean byUid) {
		StringBuilder text = new StringBuilder("HISCORES Success ");
		if (scores == null) return text.toString();
		List<Map.Entry<String, Float>> sorted = new ArrayList<>(scores.entrySet());
		sorted.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
		for (int i = 0; i < Math.min(10, sorted.size()); i++) {
			String key = sorted.get(i).getKey();
			String name = byUid ? users.getOrDefault(key, key) : key;
			text.append(i == 0 ? "" : "|").append(i + 1).append(',').append(name).append(',').append(sorted.get(i).getValue());
		}
		return text.toString();
	}

	/** Runs the stand-in alone: ScoreServer [port] (default 8080), accepting client version 1.11. */
	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "1.11");
		System.out.println("Score server stand-in at " + server.url());
	}
}
