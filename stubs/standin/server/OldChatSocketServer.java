package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the older chat server (util/msg EGSocket / MsgEntity). Packets are the same
 * 18-byte head "EG" + 5-digit command + 10-digit JSON length + "E" as the newer one, then the
 * JSON; an image (41, 141, and 43 out) has its Base64 + "EG" ("size" bytes) after the JSON.
 * Login (11) takes the user id and password (login_type 1), answers a sess_id and this same
 * port for the connect (21). Online: heartbeats (51), kick-off of an older connection (61),
 * one-to-one text/images (31/41 → 33/43 to the receiver, friends only, no blacklist), unread
 * lists (81 per sender, 82 friend requests, 83 one sender's messages), acks (92), friend
 * requests (101 → 103 to the receiver, 104 the answer: attitude 2 makes them friends), groups (121 create,
 * 122 add, 123 exit, 125 remove, 126 rename, 131/141 → 133/143 to the members, 151 unread per
 * group, 152 one group's messages); from the system sender 10000, 33s of msg_type 8 (group notices:
 * added to or removed from a group) and 3 (system notices: a friend request accepted), sent when
 * made to a user who is online (the app files them by kind only from a live 33; the unread lists
 * leave them out). Tables: "old_chats" (msg_id, send_id, recv_id, msg, is_pic, send_time, acked;
 * msg_type for the system sender's), "old_friend_requests" (msg_id, send_id, recv_id, msg, time_token, acked), "old_groups" (group_id, owner_id, group_name, group_level, members,
 * timestamp), "old_group_msgs" (grp_msg_id, group_id, send_id, msg, is_pic, time_token,
 * send_time, unread: members yet to ack). Listens on 127.0.0.1; its port goes into eg.im.oldport.
 */
final class OldChatSocketServer {
	/** user_id to sess_id handed out at login. */
	private static final Map<Integer, String> sess = new HashMap<>();
	/** user_id to the platform of its last login (1 ios, 2 android, 3 pc). */
	private static final Map<Integer, Integer> platform = new HashMap<>();
	/** user_id to its connection. */
	static final Map<Integer, Socket> online = new HashMap<>();
	private static int port;
	/** The sender of system messages. */
	static final int SYSTEM = 10000;

	private OldChatSocketServer() {
	}

	static void start() {
		try {
			ServerSocket ss = new ServerSocket(Integer.getInteger("eg.im.oldport", 0), 50, InetAddress.getLoopbackAddress());
			port = ss.getLocalPort();
			System.setProperty("eg.im.oldport", String.valueOf(port));
			Thread t = new Thread(() -> {
				while (true) {
					try {
						Socket s = ss.accept();
						Thread c = new Thread(() -> serve(s), "standin-oldim");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}, "standin-oldim");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			throw new IllegalStateException("standin: older chat socket server cannot listen", e);
		}
	}

	private static void serve(Socket s) {
		int user = -1;
		try (Socket c = s) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			while (true) {
				byte[] head = new byte[18];
				in.readFully(head);
				String h = new String(head, StandardCharsets.US_ASCII);
				if (!h.startsWith("EG") || !h.endsWith("E")) return;
				byte[] body = new byte[Integer.parseInt(h.substring(7, 17))];
				in.readFully(body);
				JsonObject p = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				int cmd = Integer.parseInt(h.substring(2, 7));
				String img = null;
				if (cmd == 41 || cmd == 141) {
					byte[] b = new byte[p.get("size").getAsInt()];
					in.readFully(b);
					img = new String(b, StandardCharsets.UTF_8);
				}
				synchronized (Store.get()) {
					if (cmd == 11) {
						send(c, 11, login(p), null);
					} else if (cmd == 21) {
						JsonObject res = connect(p, c);
						if (res.getAsJsonObject("result").get("err_no").getAsInt() == 0) user = OldShopApi.i(data(p), "user_id");
						send(c, 21, res, null);
					} else if (user >= 0) {
						JsonObject res = online(cmd, user, data(p), img);
						if (res != null) send(c, cmd, res, null);
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			// the client went away or sent something that is no packet
		} finally {
			synchronized (Store.get()) {
				if (user >= 0 && online.get(user) == s) online.remove(user);
			}
		}
	}

	private static JsonObject data(JsonObject p) {
		return p.has("data") ? p.getAsJsonObject("data") : new JsonObject();
	}

	private static JsonObject login(JsonObject p) {
		JsonObject d = data(p);
		String name = OldShopApi.s(d, "paopao_name");
		String pwd = OldShopApi.s(d, "paopao_pwd");
		if (!Store.md5("11" + name + pwd + ChatSocketServer.SECURE_KEY).equalsIgnoreCase(OldShopApi.s(p, "encrypt_code"))) {
			return ChatSocketServer.result(1101, "encrypt_code error");
		}
		JsonObject u = name.matches("\\d+") ? Store.get().byId("users", "user_id", Integer.parseInt(name)) : null;
		if (u == null || OldShopApi.i(d, "login_type") != 1 || !AccountApi.pwdOk(u, pwd)) {
			return ChatSocketServer.result(1102, "用户名或密码错误");
		}
		String id = Store.get().newToken();
		sess.put(AccountApi.id(u), id);
		platform.put(AccountApi.id(u), OldShopApi.i(d, "platform"));
		JsonObject o = ChatSocketServer.result(0, "");
		JsonObject data = new JsonObject();
		data.addProperty("sess_id", id);
		data.addProperty("user_id", AccountApi.id(u));
		data.addProperty("ip", "127.0.0.1");
		data.addProperty("port", port);
		o.add("data", data);
		return o;
	}

	private static JsonObject connect(JsonObject p, Socket c) throws IOException {
		JsonObject d = data(p);
		int uid = OldShopApi.i(d, "user_id");
		String id = OldShopApi.s(d, "sess_id");
		if (!Store.md5("21" + uid + id + ChatSocketServer.SECURE_KEY).equalsIgnoreCase(OldShopApi.s(p, "encrypt_code"))) {
			return ChatSocketServer.result(2101, "encrypt_code error");
		}
		if (!id.equals(sess.get(uid))) return ChatSocketServer.result(2102, "连接已失效");
		Socket old = online.put(uid, c);
		if (old != null) {
			JsonObject k = new JsonObject();
			JsonObject kd = new JsonObject();
			kd.addProperty("user_id", uid);
			kd.addProperty("platform", platform.get(uid));
			kd.addProperty("login_time", String.valueOf(System.currentTimeMillis() / 1000));
			k.add("data", kd);
			try {
				send(old, 61, k, null);
			} catch (IOException gone) {
				// already closed
			}
			old.close();
		}
		return ChatSocketServer.result(0, "");
	}

	/** A command of a connected user; the answer to send back (null: none). */
	private static JsonObject online(int cmd, int me, JsonObject d, String img) throws IOException {
		Store st = Store.get();
		switch (cmd) {
		case 51:
			return ChatSocketServer.result(0, "");
		case 31:
		case 41: {
			int to = OldShopApi.i(d, "recv_id");
			if (st.byId("users", "user_id", to) == null || OldFriendApi.friendRow(me, to) == null) {
				return ChatSocketServer.result(cmd == 31 ? 3108 : 4109, cmd == 31 ? "非好友禁止发送消息" : "非好友禁止发送图片");
			}
			if (OldSocialApi.black(to, me) != null) return ChatSocketServer.result(3110, "你已经被对方拉入黑名单，无法发送消息");
			if (OldSocialApi.black(me, to) != null) return ChatSocketServer.result(3111, "对方在你的黑名单中，无法发送消息");
			JsonObject m = new JsonObject();
			m.addProperty("send_id", me);
			m.addProperty("recv_id", to);
			m.addProperty("msg", cmd == 31 ? OldShopApi.s(d, "msg") : picture(img));
			m.addProperty("is_pic", cmd == 31 ? 0 : 1);
			m.addProperty("send_time", String.valueOf(Store.now()));
			m.addProperty("acked", 0);
			st.insert("old_chats", "msg_id", m);
			Socket c = online.get(to);
			if (c != null) {
				JsonObject o = new JsonObject();
				JsonObject od = Store.pick(m, "recv_id", "send_id", "send_time", "msg_id");
				od.addProperty("msg_type", 0);
				if (cmd == 31) {
					od.add("msg", m.get("msg"));
					o.add("data", od);
					tell(to, c, 33, o, null);
				} else {
					String base = img.substring(0, img.length() - 2);
					o.addProperty("size", img.getBytes(StandardCharsets.UTF_8).length);
					o.addProperty("pic_size", Base64.getMimeDecoder().decode(base).length);
					o.addProperty("ext", "jpg");
					o.add("data", od);
					tell(to, c, 43, o, img);
				}
			}
			return ChatSocketServer.result(0, "");
		}
		case 81: {
			Map<Integer, JsonObject> by = new java.util.LinkedHashMap<>();
			for (JsonObject m : st.where("old_chats", "recv_id", me)) {
				if (OldShopApi.i(m, "acked") == 1 || OldShopApi.i(m, "send_id") == SYSTEM) continue;
				int from = OldShopApi.i(m, "send_id");
				JsonObject e = by.get(from);
				if (e == null) {
					JsonObject u = st.byId("users", "user_id", from);
					JsonObject f = OldFriendApi.friendRow(me, from);
					e = new JsonObject();
					e.addProperty("msg_type", 0);
					e.addProperty("with_id", from);
					e.addProperty("remark_name", f != null && !OldShopApi.s(f, "remark_name").isEmpty()
							? OldShopApi.s(f, "remark_name") : OldShopApi.s(u, "user_nick"));
					e.addProperty("head_img", OldShopApi.s(u, "user_large"));
					e.addProperty("num", 0);
					by.put(from, e);
				}
				e.addProperty("num", e.get("num").getAsInt() + 1);
				e.add("is_pic", m.get("is_pic"));
				e.add("send_time", m.get("send_time"));
				e.add("msg", m.get("msg"));
			}
			return list(by.values());
		}
		case 82: {
			// friend requests not yet handed over, one entry per sender; listing hands them over
			Map<Integer, JsonObject> by = new java.util.LinkedHashMap<>();
			for (JsonObject q : st.where("old_friend_requests", "recv_id", me)) {
				if (OldShopApi.i(q, "acked") == 1) continue;
				q.addProperty("acked", 1);
				int from = OldShopApi.i(q, "send_id");
				JsonObject u = st.byId("users", "user_id", from);
				JsonObject e = by.computeIfAbsent(from, k -> new JsonObject());
				e.addProperty("with_id", from);
				e.addProperty("head_img", OldShopApi.s(u, "user_large"));
				e.addProperty("num", e.has("num") ? e.get("num").getAsInt() + 1 : 1);
				e.addProperty("is_pic", 0);
				e.addProperty("remark_name", OldShopApi.s(u, "user_nick"));
				e.addProperty("send_time", OldShopApi.s(q, "time_token"));
				e.add("msg", q.get("msg"));
			}
			return list(by.values());
		}
		case 101: {
			int to = OldShopApi.i(d, "recv_id");
			if (to == me) return ChatSocketServer.result(3109, "不能添加自己为好友");
			JsonObject u = st.byId("users", "user_id", me);
			if (st.byId("users", "user_id", to) == null) return ChatSocketServer.result(3101, "用户不存在");
			if (OldFriendApi.friendRow(me, to) != null) return ChatSocketServer.result(3304, "你们已经是好友");
			st.rows("old_friend_requests").remove(OldFriendApi.request(me, to));
			JsonObject q = new JsonObject();
			q.addProperty("send_id", me);
			q.addProperty("recv_id", to);
			q.addProperty("msg", OldShopApi.s(d, "msg"));
			q.addProperty("time_token", String.valueOf(Store.now()));
			q.addProperty("acked", 0);
			st.insert("old_friend_requests", "msg_id", q);
			Socket c = online.get(to);
			if (c != null) {
				JsonObject od = Store.pick(q, "recv_id", "send_id", "msg", "time_token", "msg_id");
				od.addProperty("head_img", OldShopApi.s(u, "user_large"));
				od.addProperty("remark_name", OldShopApi.s(u, "user_nick"));
				JsonObject o = new JsonObject();
				o.add("data", od);
				tell(to, c, 103, o, null);
			}
			return ChatSocketServer.result(0, "");
		}
		case 104: {
			int from = OldShopApi.i(d, "request_id");
			if (OldFriendApi.friendRow(me, from) != null) return ChatSocketServer.result(3304, "你们已经是好友");
			JsonObject q = OldFriendApi.request(from, me);
			if (q == null) return ChatSocketServer.result(3301, "好友请求不存在");
			st.rows("old_friend_requests").remove(q);
			if (OldShopApi.i(d, "attitude") == 2) {
				system(from, 3, OldShopApi.s(st.byId("users", "user_id", me), "user_nick") + "通过了你的好友请求");
				for (int[] f : new int[][] {{me, from}, {from, me}}) {
					JsonObject r = new JsonObject();
					r.addProperty("user_id", f[0]);
					r.addProperty("friend_id", f[1]);
					r.addProperty("remark_name", "");
					st.rows("old_friends").add(r);
				}
			}
			return ChatSocketServer.result(0, "");
		}
		case 83: {
			JsonArray a = new JsonArray();
			for (JsonObject m : st.where("old_chats", "recv_id", me)) {
				if (OldShopApi.i(m, "acked") == 1 || OldShopApi.i(m, "send_id") != OldShopApi.i(d, "send_id")) continue;
				JsonObject o = Store.pick(m, "send_id", "is_pic", "send_time", "msg", "msg_id");
				o.addProperty("msg_type", 0);
				a.add(o);
			}
			JsonObject o = ChatSocketServer.result(0, "");
			o.add("data", a);
			return o;
		}
		case 92:
			for (JsonElement e : d.getAsJsonArray("ack_msg_list")) {
				JsonObject k = e.getAsJsonObject();
				int id = OldShopApi.i(k, "msg_id");
				if (OldShopApi.i(k, "msg_type") == 2) {
					JsonObject q = st.byId("old_friend_requests", "msg_id", id);
					if (q != null && OldShopApi.i(q, "recv_id") == me) q.addProperty("acked", 1);
				} else if (OldShopApi.i(k, "msg_type") == 1) {
					JsonObject g = st.byId("old_group_msgs", "grp_msg_id", id);
					if (g != null) g.getAsJsonArray("unread").remove(new com.google.gson.JsonPrimitive(me));
				} else {
					JsonObject m = st.byId("old_chats", "msg_id", id);
					if (m != null && OldShopApi.i(m, "recv_id") == me) m.addProperty("acked", 1);
				}
			}
			return null;
		case 121: {
			String name = OldShopApi.s(d, "group_name");
			if (name.isEmpty()) return ChatSocketServer.result(8101, "群名称不能为空");
			JsonArray members = new JsonArray();
			members.add(me);
			for (JsonElement e : d.has("group_member") ? d.getAsJsonArray("group_member") : new JsonArray()) {
				int id = e.getAsInt();
				if (id == me || members.contains(e)) continue;
				if (OldFriendApi.friendRow(me, id) == null) return ChatSocketServer.result(8102, "只能邀请好友加入群聊");
				members.add(id);
			}
			JsonObject g = new JsonObject();
			g.addProperty("owner_id", me);
			g.addProperty("group_name", name);
			g.addProperty("group_level", OldShopApi.i(d, "group_level"));
			g.add("members", members);
			g.addProperty("timestamp", Store.now());
			st.insert("old_groups", "group_id", g);
			for (JsonElement e : members) if (e.getAsInt() != me) added(g, me, e.getAsInt());
			JsonObject o = ChatSocketServer.result(0, "");
			JsonObject od = new JsonObject();
			od.addProperty("user_id", me);
			od.add("group_id", g.get("group_id"));
			od.addProperty("group_name", name);
			od.addProperty("group_member_num", members.size());
			od.add("group_level", g.get("group_level"));
			o.add("data", od);
			return o;
		}
		case 122:
		case 123:
		case 125:
		case 126:
			return group(cmd, me, d);
		case 131:
		case 141: {
			JsonObject g = st.byId("old_groups", "group_id", OldShopApi.i(d, "group_id"));
			if (g == null) return ChatSocketServer.result(8103, "群组不存在");
			if (!OldChatApi.member(g, me)) {
				return ChatSocketServer.result(8114, "你已不是该群成员");
			}
			JsonObject m = new JsonObject();
			m.add("group_id", g.get("group_id"));
			m.addProperty("send_id", me);
			m.addProperty("msg", cmd == 131 ? OldShopApi.s(d, "msg") : picture(img));
			m.addProperty("is_pic", cmd == 131 ? 0 : 1);
			m.addProperty("time_token", Store.now());
			m.addProperty("send_time", String.valueOf(Store.now()));
			JsonArray unread = g.getAsJsonArray("members").deepCopy();
			unread.remove(new com.google.gson.JsonPrimitive(me));
			m.add("unread", unread);
			st.insert("old_group_msgs", "grp_msg_id", m);
			for (JsonElement e : unread) {
				Socket c = online.get(e.getAsInt());
				if (c == null) continue;
				JsonObject od = Store.pick(m, "grp_msg_id", "group_id", "send_id", "time_token", "send_time");
				od.addProperty("msg_type", 1);
				od.add("recv_id", e);
				od.add(cmd == 131 ? "msg" : "pic_url", m.get("msg"));
				JsonObject o = new JsonObject();
				o.add("data", od);
				tell(e.getAsInt(), c, cmd + 2, o, null);
			}
			return ChatSocketServer.result(0, "");
		}
		case 151: {
			java.util.List<JsonObject> out = new java.util.ArrayList<>();
			for (JsonObject g : st.rows("old_groups")) {
				JsonObject e = null;
				for (JsonObject m : st.where("old_group_msgs", "group_id", OldShopApi.i(g, "group_id"))) {
					if (!m.getAsJsonArray("unread").contains(new com.google.gson.JsonPrimitive(me))) continue;
					if (e == null) {
						e = Store.pick(g, "group_id", "group_name");
						e.addProperty("head_img", "");
						e.addProperty("no_read_num", 0);
						out.add(e);
					}
					e.addProperty("no_read_num", e.get("no_read_num").getAsInt() + 1);
					e.add("is_pic", m.get("is_pic"));
					e.add("send_time", m.get("send_time"));
					e.add("msg", m.get("msg"));
				}
			}
			return list(out);
		}
		case 152: {
			JsonArray a = new JsonArray();
			for (JsonObject m : st.where("old_group_msgs", "group_id", OldShopApi.i(d, "group_id"))) {
				if (!m.getAsJsonArray("unread").contains(new com.google.gson.JsonPrimitive(me))) continue;
				JsonObject o = Store.pick(m, "grp_msg_id", "group_id", "send_id", "is_pic", "msg", "send_time", "time_token");
				o.addProperty("msg_type", 1);
				a.add(o);
			}
			JsonObject o = ChatSocketServer.result(0, "");
			o.add("data", a);
			return o;
		}
		default:
			return null;
		}
	}

	/** Add (122), exit (123), remove (125), rename (126) on a group the caller is in. */
	private static JsonObject group(int cmd, int me, JsonObject d) {
		JsonObject g = Store.get().byId("old_groups", "group_id", OldShopApi.i(d, "group_id"));
		if (g == null || !OldChatApi.member(g, me)) return ChatSocketServer.result(8103, "群组不存在或你已不在该群");
		JsonArray members = g.getAsJsonArray("members");
		if (cmd == 122) {
			JsonArray add = d.has("friend_list") ? d.getAsJsonArray("friend_list") : new JsonArray();
			if (add.isEmpty()) return ChatSocketServer.result(8104, "请选择要添加的好友");
			for (JsonElement e : add) {
				if (members.contains(e)) return ChatSocketServer.result(8115, "该好友已是群成员");
				if (OldFriendApi.friendRow(me, e.getAsInt()) == null) return ChatSocketServer.result(8105, "只能邀请好友加入群聊");
			}
			members.addAll(add);
			for (JsonElement e : add) added(g, me, e.getAsInt());
		} else if (cmd == 123) {
			members.remove(new com.google.gson.JsonPrimitive(me));
			if (members.isEmpty()) Store.get().rows("old_groups").remove(g);
			else if (OldShopApi.i(g, "owner_id") == me) g.add("owner_id", members.get(0));
		} else if (cmd == 125) {
			int out = OldShopApi.i(d, "remove_id");
			if (OldShopApi.i(g, "owner_id") != me) return ChatSocketServer.result(8110, "只有群主才能移除成员");
			if (out == me || !OldChatApi.member(g, out)) {
				return ChatSocketServer.result(8111, "该用户不是群成员");
			}
			members.remove(new com.google.gson.JsonPrimitive(out));
			system(out, 8, "你已被移出群组「" + OldShopApi.s(g, "group_name") + "」");
		} else {
			String name = OldShopApi.s(d, "group_name");
			if (name.isEmpty()) return ChatSocketServer.result(8101, "群名称不能为空");
			g.addProperty("group_name", name);
		}
		return ChatSocketServer.result(0, "");
	}

	/** Tells user that by added them to group g. */
	private static void added(JsonObject g, int by, int user) {
		system(user, 8, OldShopApi.s(Store.get().byId("users", "user_id", by), "user_nick") + "邀请你加入了群组「"
				+ OldShopApi.s(g, "group_name") + "」");
	}

	/** A message of msg_type kind from the system sender to user to, sent now when to is online. */
	private static void system(int to, int kind, String msg) {
		JsonObject m = new JsonObject();
		m.addProperty("send_id", SYSTEM);
		m.addProperty("recv_id", to);
		m.addProperty("msg", msg);
		m.addProperty("is_pic", 0);
		m.addProperty("msg_type", kind);
		m.addProperty("send_time", String.valueOf(Store.now()));
		m.addProperty("acked", 0);
		Store.get().insert("old_chats", "msg_id", m);
		Socket c = online.get(to);
		if (c == null) return;
		JsonObject o = new JsonObject();
		o.add("data", Store.pick(m, "recv_id", "send_id", "send_time", "msg_id", "msg_type", "msg"));
		tell(to, c, 33, o, null);
	}

	/** Keeps an image's Base64 (ending "EG") as a file; its URL. */
	private static String picture(String img) {
		String base = img.endsWith("EG") ? img.substring(0, img.length() - 2) : img;
		return Store.get().putFile("chat.jpg", Base64.getMimeDecoder().decode(base));
	}

	private static JsonObject list(java.util.Collection<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) a.add(r);
		JsonObject o = ChatSocketServer.result(0, "");
		o.add("data", a);
		return o;
	}

	private static void tell(int to, Socket c, int cmd, JsonObject o, String img) {
		try {
			send(c, cmd, o, img);
		} catch (IOException gone) {
			online.remove(to);
		}
	}

	/** The newer server's packet, then (an image) img's bytes, together. */
	private static void send(Socket c, int cmd, JsonObject body, String img) throws IOException {
		synchronized (c) {
			ChatSocketServer.send(c, cmd, body);
			if (img == null) return;
			OutputStream o = c.getOutputStream();
			o.write(img.getBytes(StandardCharsets.UTF_8));
			o.flush();
		}
	}
}
