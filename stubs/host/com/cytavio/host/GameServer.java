// Stand-in of the game's server (asset host and service host) for running here: one HTTP server on 127.0.0.1.
package com.cytavio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * start() points the JVM's HTTP proxy at this server, which answers for both hosts; after stop() the
 * app is offline. It serves stubs/host/data from the checkout.
 */
public class GameServer {

	public static final File DATA = new File("stubs/host/data");

	private static final String ASSET_HOST = "assets.example";
	private static final String SERVICE_HOST = "game-service.example";
	private static final String SERVICE_PATH = "/bust-a-nut/service/";
	private static final Pattern IMAGE_PATH = Pattern.compile("/game/(level|clip|backdrop)/\\d{3}\\.png");
	private static final Pattern LEVEL_FILE = Pattern.compile("\\d{3}\\.png");

	private final HttpServer mServer;
	private final List<String> mRequests = new CopyOnWriteArrayList<String>();
	private final Map<Long, Player> mPlayers = new HashMap<Long, Player>();
	private long mLastPlayerId;

	private static class Player {
		String country;
		long bestScore;
	}

	private GameServer() throws IOException {
		this.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		this.mServer.createContext("/", this::handle);
	}

	public static GameServer start() throws IOException {
		final GameServer server = new GameServer();
		server.mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.mServer.getAddress().getPort()));
		return server;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		this.mServer.stop(0);
	}

	/** Each request as "host path", in the order they came. */
	public List<String> getRequests() {
		return this.mRequests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		final String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		final String path = exchange.getRequestURI().getPath();
		this.mRequests.add(host + " " + path);
		try {
			byte[] body = null;
			if (ASSET_HOST.equals(host)) {
				body = asset(path);
			} else if (SERVICE_HOST.equals(host)) {
				body = service(path, exchange.getRequestURI().getRawQuery());
			}
			respond(exchange, body == null ? 404 : 200, body);
		} catch (JSONException e) {
			respond(exchange, 400, null);
		}
	}

	/** total.txt counts the level images, on a line of its own. */
	private static byte[] asset(String path) throws IOException {
		if (path.equals("/game/level/total.txt")) {
			final String[] levels = new File(DATA, "game/level").list((dir, name) -> LEVEL_FILE.matcher(name).matches());
			return ((levels == null ? 0 : levels.length) + "\n").getBytes(StandardCharsets.UTF_8);
		}
		if (IMAGE_PATH.matcher(path).matches()) {
			final File file = new File(DATA, path.substring(1));
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		return null;
	}

	/** The service root answers 200 with no body. */
	private byte[] service(String path, String query) throws IOException, JSONException {
		if (path.equals(SERVICE_PATH)) {
			return new byte[0];
		} else if (path.equals(SERVICE_PATH + "highscore.php")) {
			return highScore(parameter(query, "score")).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals(SERVICE_PATH + "hyperlink_ringtone.php")) {
			return link("ringtone");
		} else if (path.equals(SERVICE_PATH + "hyperlink_promo.php")) {
			return link("promo");
		}
		return null;
	}

	/** Keeps the player's best score and answers the ranks worldwide and in the country. */
	private synchronized String highScore(String score) throws JSONException {
		final JSONObject request = new JSONObject(score);
		long playerId = request.optLong("playerId", 0);
		if (playerId == 0) {
			playerId = ++this.mLastPlayerId;
		} else {
			this.mLastPlayerId = Math.max(this.mLastPlayerId, playerId);
		}
		Player player = this.mPlayers.get(playerId);
		if (player == null) {
			player = new Player();
			this.mPlayers.put(playerId, player);
		}
		player.country = request.optString("country");
		player.bestScore = Math.max(player.bestScore, request.getLong("highscore"));

		int globalRanking = 1;
		int localRanking = 1;
		int localPlayers = 0;
		for (Player other : this.mPlayers.values()) {
			final boolean local = other.country.equals(player.country);
			if (local) {
				localPlayers++;
			}
			if (other.bestScore > player.bestScore) {
				globalRanking++;
				if (local) {
					localRanking++;
				}
			}
		}
		final String quote = "You rank " + globalRanking + " of " + this.mPlayers.size() + " players worldwide and "
				+ localRanking + " of " + localPlayers + " in your country.";
		return new JSONObject().put("playerId", playerId).put("localRanking", localRanking)
				.put("globalRanking", globalRanking).put("quote", quote).toString();
	}

	private static byte[] link(String name) throws IOException {
		final Properties links = new Properties();
		try (InputStream in = new FileInputStream(new File(DATA, "links.properties"))) {
			links.load(in);
		}
		final String link = links.getProperty(name);
		return link == null ? null : link.getBytes(StandardCharsets.UTF_8);
	}

	private static String parameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
		if (body == null || body.length == 0) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
