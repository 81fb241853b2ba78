package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the v2.4.0 / v1.0.5 business API and the IM server's HTTP
 * side), which can't be had. One server on 127.0.0.1:&lt;standin.port&gt; (default 18080) takes
 * all of the app's HTTP through the JVM's http.proxyHost/http.proxyPort (https through
 * https.proxyHost/https.proxyPort, see TlsFront) and routes by path.
 * It never connects anywhere itself.
 */
public final class StandinServer {
	/** One route: returns the answer's "d" (null for none). */
	interface Api {
		JsonElement call(Req r);
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** v2.4.0 / v1.0.5 paths (without the version) to their handlers; answers are {s, m, d}. */
	static final Map<String, Api> API = new HashMap<>();
	/** IM server paths; the handler's result is the whole body. */
	static final Map<String, Api> IM = new HashMap<>();
	private static HttpServer server;
	/** The listener on the proxy port (TlsFront); server listens on an internal loopback port. */
	private static ServerSocket front;
	/** API paths that came as plain HTTP (a proxy request with the whole URL), not through TLS. */
	private static final java.util.Set<String> PLAIN = java.util.concurrent.ConcurrentHashMap.newKeySet();

	static {
		AccountApi.register();
		HomeApi.register();
		ShowApi.register();
		ImApi.register();
		OrderApi.register();
		PartyApi.register();
		ShopApi.register();
		PaoPaoApi.register();
		OldShopApi.register();
		OldSocialApi.register();
		OldAccountApi.register();
		OldFriendApi.register();
		OldDynamicApi.register();
		OldClubApi.register();
		OldChatApi.register();
		OldSettingApi.register();
		OldFindApi.register();
		OldLikeApi.register();
	}

	private StandinServer() {
	}

	/** Starts the server once per JVM (daemon threads); later calls return its port. */
	public static synchronized int ensureStarted() {
		if (server == null) {
			int port = Integer.getInteger("standin.port", 18080);
			try {
				front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
			} catch (IOException e) {
				throw new IllegalStateException("standin: cannot listen on 127.0.0.1:" + port, e);
			}
			Store.get();
			server.createContext("/", StandinServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			TlsFront.start(front, server.getAddress().getPort());
			ChatSocketServer.start();
			OldChatSocketServer.start();
		}
		return front.getLocalPort();
	}

	/** The last SMS code sent to mobile (null when none), for tests. */
	public static String lastSmsCode(String mobile) {
		synchronized (Store.get()) {
			return Store.get().sms.get(mobile);
		}
	}

	/** Whether a request to path (as "account/login", without the API version) came as plain HTTP, for tests. */
	public static boolean sentPlain(String path) {
		return PLAIN.contains(path);
	}

	public static void main(String[] args) throws InterruptedException {
		if (args.length > 0) System.setProperty("standin.port", args[0]);
		int port = ensureStarted();
		System.out.println("standin server on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String v = null;
			for (String pre : new String[] {"/v2.4.0/", "/v1.0.5/"}) {
				if (path.startsWith(pre)) {
					v = pre.substring(1, pre.length() - 1);
					path = path.substring(pre.length());
				}
			}
			if (path.startsWith("/")) path = path.substring(1);
			if (ex.getRequestURI().isAbsolute()) PLAIN.add(path);
			if (path.startsWith("files/")) {
				byte[] b = Store.get().file(path.substring(6));
				if (b == null) {
					send(ex, 404, "text/plain", ("standin: no file " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(ex, 200, b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
				return;
			}
			if (path.endsWith(".shtml")) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
						+ path + "</h3></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req(ex, v, path);
			if (path.equals("standin/sms")) {
				JsonObject o = new JsonObject();
				o.addProperty("mobile", r.s("mobile"));
				o.addProperty("code", lastSmsCode(r.s("mobile")));
				json(ex, o);
				return;
			}
			Api im = IM.get(path);
			if (im != null && v == null) {
				JsonElement body;
				try {
					synchronized (Store.get()) {
						body = im.call(r);
					}
				} catch (Req.Fail f) {
					body = ChatSocketServer.result(f.s, f.getMessage());
				}
				json(ex, body);
				return;
			}
			// a route registered as "v1.0.5/path" answers that version only (the older API)
			Api api = API.getOrDefault(v + "/" + path, API.get(path));
			if (api == null) {
				send(ex, 404, "text/plain", ("standin: no route " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject out = new JsonObject();
			try {
				JsonElement d;
				synchronized (Store.get()) {
					d = api.call(r);
				}
				out.addProperty("s", 0);
				out.addProperty("m", r.msg);
				if (d != null) out.add("d", d);
			} catch (Req.Fail f) {
				out.addProperty("s", f.s);
				out.addProperty("m", f.getMessage());
			}
			if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
			json(ex, "v1.0.5".equals(v) ? old(out) : out);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The older API's envelope: {"result":{"errNo", "errMessage"}, "data"}. */
	static JsonObject old(JsonObject out) {
		JsonObject res = new JsonObject();
		res.add("errNo", out.get("s"));
		res.add("errMessage", out.get("m"));
		JsonObject o = new JsonObject();
		o.add("result", res);
		if (out.has("d")) o.add("data", out.get("d"));
		return o;
	}

	private static void json(HttpExchange ex, JsonElement o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
