/*
 * Stand-in for the app's backend, written from the app's requests, not from any real server.
 * It listens on 127.0.0.1 (-Dstub.server.host; port 21080 for the app), answers POST /newcoach/iovsaas with the 29 commands over an
 * in-memory store seeded from stubs/server/seed.json, and serves by GET the files its answers name:
 * /img/<name>.png (a solid-colour placeholder drawn on request) and /files/<name> (stubs/server/files).
 * Validation codes cannot go out by SMS: they are printed to stdout.
 * Run alone: java -cp <test classes>:<gson jar> server.StubServer [port]; the data dir is -Dstub.server.dir (default stubs/server).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
	public static final int PORT = 21080;

	private final Store store;
	private final Commands commands;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, JsonObject> lastRequests = new HashMap<>();

	private StubServer(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		store = new Store(Paths.get(System.getProperty("stub.server.dir", "stubs/server")));
		commands = new Commands(store);
		http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.server.host", "127.0.0.1"), port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server with a freshly seeded store on 127.0.0.1:port. */
	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The last request body received for a command, or null. */
	public JsonObject lastRequest(String cmd) {
		synchronized (store) {
			JsonObject q = lastRequests.get(cmd);
			return q == null ? null : q.deepCopy();
		}
	}

	/** The last validation code made for a mobile (either type), or null. */
	public String validCode(String mobile) {
		synchronized (store) {
			return store.lastCode.get(mobile);
		}
	}

	/** Publishes a new latest app version, as a release would. */
	public void release(String version) {
		synchronized (store) {
			store.config.addProperty("latestVersion", version);
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("[stub-server] listening on http://127.0.0.1:" + s.port() + "/newcoach/iovsaas");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			if (ex.getRequestMethod().equals("POST") && path.equals("/newcoach/iovsaas")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				JsonObject answer;
				synchronized (store) {
					answer = post(body, base);
				}
				send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (ex.getRequestMethod().equals("GET") && path.matches("/img/[\\w-]+\\.png")) {
				int[] img;
				synchronized (store) {
					img = store.images.get(path.substring(5, path.length() - 4));
				}
				if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "image/png", png(img));
			} else if (ex.getRequestMethod().equals("GET") && path.matches("/files/[\\w.-]+")) {
				Path f = store.dir.resolve("files").resolve(path.substring(7));
				if (!Files.isRegularFile(f)) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, f.toString().endsWith(".html") ? "text/html; charset=UTF-8" : "application/vnd.android.package-archive",
						Files.readAllBytes(f));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject a = new JsonObject();
			a.addProperty("result", 500);
			a.addProperty("note", "服务器内部错误");
			send(ex, 500, "application/json; charset=UTF-8", a.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject post(String body, String base) {
		JsonElement q;
		try {
			q = JsonParser.parseString(body);
		} catch (RuntimeException e) {
			q = null;
		}
		if (q == null || !q.isJsonObject()) {
			JsonObject a = new JsonObject();
			a.addProperty("result", 1);
			a.addProperty("note", "请求格式错误");
			return a;
		}
		String cmd = Commands.str(q.getAsJsonObject(), "cmd");
		lastRequests.put(cmd, q.getAsJsonObject());
		JsonObject a = commands.handle(cmd, q.getAsJsonObject(), base);
		System.out.println("[stub-server] " + cmd + " -> " + a.get("result") + " " + a.get("note").getAsString());
		return a;
	}

	private static byte[] png(int[] img) throws IOException {
		BufferedImage b = new BufferedImage(img[1], img[2], BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[img[1] * img[2]];
		java.util.Arrays.fill(pixels, img[0]);
		b.setRGB(0, 0, img[1], img[2], pixels, 0, img[1]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(b, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
