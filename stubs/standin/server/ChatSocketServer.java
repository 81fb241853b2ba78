package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat server the msg platform talks to over sockets (EGSocket / MsgEntity):
 * packets are an 18-byte head "EG" + 5-digit command + 10-digit body length (UTF-8 bytes) + "E",
 * then a JSON body. The login server (11) checks the user's session token and answers a sess_id
 * and where the connect server is; the connect server (21) keeps the user online, answers
 * heartbeats (51), kicks an older connection of the same user off (61, with the platform and
 * login_time of the login that displaced it) and tells of new private messages (33, the app then
 * pulls them over HTTP). Both listen on 127.0.0.1 only; the login port goes into the system
 * property eg.im.port (and eg.im.host is 127.0.0.1) for the app.
 */
final class ChatSocketServer {
	/** MsgEntity's USER_SECURE_KEY, which its login and connect encrypt_code include. */
	static final String SECURE_KEY = "YOUR_SECURE_KEY";
	/** user_id to sess_id handed out at login. */
	static final Map<Integer, String> sess = new HashMap<>();
	/** user_id to its latest login's platform and login_time, which a kick tells the older connection. */
	static final Map<Integer, JsonObject> logins = new HashMap<>();
	/** user_id to its connection on the connect server. */
	static final Map<Integer, Socket> online = new HashMap<>();
	private static int connectPort;

	private ChatSocketServer() {
	}

	static void start() {
		try {
			InetAddress lo = InetAddress.getLoopbackAddress();
			ServerSocket login = new ServerSocket(Integer.getInteger("eg.im.port", 0), 50, lo);
			ServerSocket connect = new ServerSocket(0, 50, lo);
			connectPort = connect.getLocalPort();
			System.setProperty("eg.im.host", "127.0.0.1");
			System.setProperty("eg.im.port", String.valueOf(login.getLocalPort()));
			accept(login, false);
			accept(connect, true);
		} catch (IOException e) {
			throw new IllegalStateException("standin: chat socket server cannot listen", e);
		}
	}

	private static void accept(ServerSocket ss, boolean keep) {
		thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					thread(() -> serve(s, keep));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "standin-im");
		t.setDaemon(true);
		t.start();
	}

	/** One client: login answers once and closes; a connection stays until the client goes. */
	private static void serve(Socket s, boolean keep) {
		int user = -1;
		try (Socket c = s) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			do {
				byte[] head = new byte[18];
				in.readFully(head);
				String h = new String(head, StandardCharsets.US_ASCII);
				if (!h.startsWith("EG") || !h.endsWith("E")) return;
				byte[] body = new byte[Integer.parseInt(h.substring(7, 17))];
				in.readFully(body);
				JsonObject p = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				int cmd = Integer.parseInt(h.substring(2, 7));
				if (cmd == 11) {
					send(c, 11, login(p));
				} else if (cmd == 21) {
					JsonObject res = connect(p, c);
					if (res.getAsJsonObject("result").get("err_no").getAsInt() == 0) {
						user = p.getAsJsonObject("data").get("user_id").getAsInt();
					}
					send(c, 21, res);
				} else if (cmd == 51 && user >= 0) {
					send(c, 51, result(0, ""));
				}
			} while (keep);
		} catch (IOException | RuntimeException e) {
			// the client went away or sent something that is no packet
		} finally {
			synchronized (Store.get()) {
				if (user >= 0 && online.get(user) == s) online.remove(user);
			}
		}
	}

	static JsonObject result(int errNo, String errStr) {
		JsonObject o = new JsonObject();
		JsonObject r = new JsonObject();
		r.addProperty("err_no", errNo);
		r.addProperty("err_str", errStr);
		o.add("result", r);
		return o;
	}

	/** Login (11): paopao_name is the user id, paopao_pwd the session token of the HTTP login. */
	private static JsonObject login(JsonObject p) {
		JsonObject d = p.getAsJsonObject("data");
		String name = d.get("paopao_name").getAsString();
		String pwd = d.get("paopao_pwd").getAsString();
		if (!Store.md5("11" + name + pwd + SECURE_KEY).equalsIgnoreCase(p.get("encrypt_code").getAsString())) {
			return result(1101, "encrypt_code error");
		}
		synchronized (Store.get()) {
			Integer uid = Store.get().sessions.get(pwd);
			if (uid == null || !String.valueOf(uid).equals(name)) return result(1102, "登录已失效，请重新登录");
			String id = Store.get().newToken();
			sess.put(uid, id);
			JsonObject by = new JsonObject();
			by.add("platform", d.get("platform"));
			by.addProperty("login_time", Store.now());
			logins.put(uid, by);
			JsonObject o = result(0, "");
			JsonObject data = new JsonObject();
			data.addProperty("sess_id", id);
			data.addProperty("user_id", uid);
			data.addProperty("ip", "127.0.0.1");
			data.addProperty("port", connectPort);
			o.add("data", data);
			return o;
		}
	}

	/** Connect (21): the sess_id of the login; an older connection of the user is kicked off. */
	private static JsonObject connect(JsonObject p, Socket c) throws IOException {
		JsonObject d = p.getAsJsonObject("data");
		int uid = d.get("user_id").getAsInt();
		String id = d.get("sess_id").getAsString();
		if (!Store.md5("21" + uid + id + SECURE_KEY).equalsIgnoreCase(p.get("encrypt_code").getAsString())) {
			return result(2101, "encrypt_code error");
		}
		synchronized (Store.get()) {
			if (!id.equals(sess.get(uid))) return result(2102, "连接已失效");
			Socket old = online.put(uid, c);
			if (old != null) {
				JsonObject k = new JsonObject();
				JsonObject kd = logins.get(uid).deepCopy();
				kd.addProperty("user_id", uid);
				k.add("data", kd);
				try {
					send(old, 61, k);
				} catch (IOException gone) {
					// already closed
				}
				old.close();
			}
		}
		return result(0, "");
	}

	/** Tells the receiver of a new private message m (a "chats" row), if online. */
	static void tell(JsonObject m) {
		Socket c = online.get(m.get("recv_id").getAsInt());
		if (c == null) return;
		JsonObject o = new JsonObject();
		JsonObject d = new JsonObject();
		for (String k : new String[] {"recv_id", "send_id", "msg", "msg_type", "msg_id"}) d.add(k, m.get(k));
		d.addProperty("send_time", m.get("timestamp").getAsString());
		o.add("data", d);
		try {
			send(c, 33, o);
		} catch (IOException gone) {
			online.remove(m.get("recv_id").getAsInt());
		}
	}

	static void send(Socket c, int cmd, JsonObject body) throws IOException {
		byte[] b = StandinServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		byte[] h = String.format("EG%05d%010dE", cmd, b.length).getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[h.length + b.length];
		System.arraycopy(h, 0, all, 0, h.length);
		System.arraycopy(b, 0, all, h.length, b.length);
		synchronized (c) {
			OutputStream o = c.getOutputStream();
			o.write(all);
			o.flush();
		}
	}
}
