package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the IM server's HTTP side (the app calls it at 203.0.113.10:5502; the proxy
 * setting brings it here): unread counts, online and offline pulls of the notices the business
 * calls leave (ShowApi's, OrderApi's on orders, PartyApi's on parties and organizers), private chat (sent over the v2.4.0 path chat/chat/send, pulled
 * here), the device token and the offline-push switch; also the v2.4.0 my/message/* lists of the
 * same notices (new fans, show news: list, delete, clear). IM answers are
 * {"result": {"err_no", "err_str"}, "data": ...}.
 */
final class ImApi {
	private ImApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.IM;
		a.put("get_new_no_read_msg_num", ImApi::count);
		a.put("online_pull_show_tab_msg", r -> pullList(r, "103002,103003,103004"));
		a.put("online_pull_msg_tab_msg", r -> pullList(r, "101,102,103001,103005,104,106"));
		a.put("online_pull_system_msg", r -> ok(take(signed(r, "api_key", "user_id", "device_token"), "104")));
		a.put("offline_pull_system_msg", r -> pullOffline(signed(r, "api_key", "user_id", "device_token"), "104"));
		a.put("offline_pull_socail_msg", r -> pullOffline(signed(r, "sign_salt", "user_id", "timestamp"), "103"));
		a.put("offline_pull_order_msg", r -> pullOffline(signed(r, "sign_salt", "user_id", "timestamp"), "101"));
		a.put("offline_pull_active_msg", r -> pullOffline(signed(r, "sign_salt", "user_id", "timestamp"), "102"));
		a.put("offline_pull_operation_msg", r -> pullOffline(signed(r, "sign_salt", "user_id", "timestamp"), "106"));
		a.put("online_pull_chat_msg", r -> ok(takeChats(signed(r, "chat_salt", "user_id"), "pulled", 20)));
		a.put("offline_pull_chat_msg", r -> pullOffline(signed(r, "chat_salt", "user_id"), null));
		StandinServer.API.put("chat/chat/send", ImApi::send);
		StandinServer.API.put("my/message/fans/index", r -> notices(r, "103001"));
		StandinServer.API.put("my/message/show/index", r -> notices(r, "103002,103003,103004"));
		StandinServer.API.put("my/message/show/clear", r -> {
			Store.get().rows("im_msgs").removeAll(mine(r, "103002,103003,103004", 0));
			return null;
		});
		StandinServer.API.put("my/message/app/remove", r -> {
			int id = r.i("msg_id", 0);
			JsonObject m = null;
			for (JsonObject x : mine(r, "103", 0)) if (x.get("msg_id").getAsInt() == id) m = x;
			if (m == null) throw new Req.Fail(2003, "消息不存在");
			Store.get().rows("im_msgs").remove(m);
			return null;
		});
		a.put("post_android_device_token", ImApi::deviceToken);
		a.put("get_is_recv_offline_msg", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("is_recv_offline_msg", setting(uid(r)).get("is_recv").getAsInt());
			return ok(d);
		});
		a.put("set_is_recv_offline_msg", r -> {
			setting(uid(r)).addProperty("is_recv", r.i("is_recv_offline_msg", 1));
			return ok(new JsonObject());
		});
	}

	/**
	 * Leaves a notice of msgType for user to; from's avatar is the notice's picture. The row, whose
	 * order_id (101...), active_id (102...) or relate_data (106..., a link) the caller may set.
	 */
	static JsonObject notice(int to, int msgType, String msg, JsonObject from, int showId) {
		JsonObject m = new JsonObject();
		m.addProperty("user_id", to);
		m.addProperty("msg_type", msgType);
		m.addProperty("msg", msg);
		m.addProperty("timestamp", Store.now());
		m.addProperty("relate_headimg", from == null ? "" : from.get("user_avatar").getAsString());
		m.addProperty("show_id", showId);
		m.addProperty("active_id", 0);
		m.addProperty("order_id", 0);
		m.addProperty("relate_data", from == null ? "" : from.get("user_id").getAsString());
		m.addProperty("pulled", 0);
		return Store.get().insert("im_msgs", "msg_id", m);
	}

	/** The caller's notices of the given type prefixes (none newer than timestamp, when above 0), newest first. */
	static java.util.List<JsonObject> mine(Req r, String types, long timestamp) {
		java.util.List<JsonObject> l = new java.util.ArrayList<>();
		for (JsonObject m : Store.get().where("im_msgs", "user_id", r.full().get("user_id").getAsInt())) {
			if (matches(m, types) && (timestamp <= 0 || m.get("timestamp").getAsLong() <= timestamp)) l.add(0, m);
		}
		return l;
	}

	/**
	 * my/message/fans|show/index: a page (offset, limit) of the caller's new-fans or show notices
	 * as the message lists read them; timestamp (the newest one of the first page) keeps later
	 * pages to the same list. A show notice's type: 3 praise, 1 comment, 2 reply.
	 */
	static JsonElement notices(Req r, String types) {
		java.util.List<JsonObject> a = new java.util.ArrayList<>();
		for (JsonObject m : mine(r, types, r.i("timestamp", 0))) {
			JsonObject o = Store.pick(m, "msg_id", "timestamp", "show_id");
			JsonObject u = Store.get().byId("users", "user_id", m.get("relate_data").getAsInt());
			o.add("user_id", u.get("user_id"));
			o.add("user_nick", u.get("user_nick"));
			o.add("user_avatar", u.get("user_avatar"));
			o.addProperty("time", ShowApi.time(m.get("timestamp").getAsLong()));
			int t = m.get("msg_type").getAsInt();
			if (t != 103001) {
				o.addProperty("type", t == 103002 ? 3 : t - 103002);
				o.add("content", m.get("msg"));
				JsonObject s = Store.get().byId("shows", "show_id", m.get("show_id").getAsInt());
				o.addProperty("show_img", s == null ? "" : s.get("show_img").getAsString());
			}
			a.add(o);
		}
		return Store.page(a, r.i("offset", 0), r.i("limit", 20));
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = ChatSocketServer.result(0, "");
		o.add("data", data);
		return o;
	}

	/** The asking user; a wrong encrypt_code (md5(im_salt + user_id)) is refused. */
	static int uid(Req r) {
		return signed(r, "im_salt", "user_id");
	}

	/**
	 * The asking user (user_id, 0 when absent) once encrypt_code is md5(conf[saltKey] followed by
	 * the given fields' values); each IM path signs its own fields with its own salt.
	 */
	static int signed(Req r, String saltKey, String... fields) {
		StringBuilder b = new StringBuilder(Store.get().conf.get(saltKey).getAsString());
		for (String f : fields) b.append(r.need(f));
		if (!Store.md5(b.toString()).equalsIgnoreCase(r.need("encrypt_code"))) throw new Req.Fail(1, "encrypt_code error");
		return r.i("user_id", 0);
	}

	static JsonObject setting(int uid) {
		JsonObject s = Store.get().byId("im_settings", "user_id", uid);
		if (s == null) {
			s = new JsonObject();
			s.addProperty("user_id", uid);
			s.addProperty("is_recv", 1);
			s.addProperty("device_token", "");
			Store.get().rows("im_settings").add(s);
		}
		return s;
	}

	static boolean matches(JsonObject m, String types) {
		String t = m.get("msg_type").getAsString();
		for (String p : types.split(",")) if (t.startsWith(p)) return true;
		return false;
	}

	/** By type: the user's notices not counted before (a pull does not take them off), and his unpulled chats. */
	static JsonElement count(Req r) {
		int uid = uid(r);
		Map<Integer, Integer> n = new java.util.TreeMap<>();
		for (JsonObject m : Store.get().where("im_msgs", "user_id", uid)) {
			if (m.has("counted")) continue;
			m.addProperty("counted", 1);
			n.merge(m.get("msg_type").getAsInt(), 1, Integer::sum);
		}
		for (JsonObject m : Store.get().where("chats", "recv_id", uid)) {
			if (m.get("pulled").getAsInt() == 0) n.merge(m.get("msg_type").getAsInt(), 1, Integer::sum);
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<Integer, Integer> e : n.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("msg_type", e.getKey());
			o.addProperty("num", e.getValue());
			a.add(o);
		}
		return ok(a);
	}

	/** Hands over (once) the user's notices of the given type prefixes. */
	static JsonArray take(int uid, String types) {
		JsonArray a = new JsonArray();
		for (JsonObject m : Store.get().where("im_msgs", "user_id", uid)) {
			if (m.get("pulled").getAsInt() == 0 && matches(m, types)) {
				m.addProperty("pulled", 1);
				JsonObject o = m.deepCopy();
				o.remove("pulled");
				a.add(o);
			}
		}
		return a;
	}

	static JsonElement pullList(Req r, String types) {
		return ok(take(uid(r), types));
	}

	/** Offline pull of the given notice types (null: private chat), if the user takes offline messages. */
	static JsonElement pullOffline(int uid, String types) {
		JsonArray msgs = new JsonArray();
		if (setting(uid).get("is_recv").getAsInt() == 1) {
			msgs = types == null ? takeChats(uid, "notified", Integer.MAX_VALUE) : take(uid, types);
		}
		JsonObject d = new JsonObject();
		d.addProperty("check_internal", Store.get().conf.get("check_internal").getAsInt());
		d.add("msg_array", msgs);
		return ok(d);
	}

	static JsonElement deviceToken(Req r) {
		signed(r, "im_salt", "device_token");
		setting(r.i("user_id", 0)).addProperty("device_token", r.need("device_token"));
		return ok(new JsonObject());
	}

	/** True when user has blocked (shielded) other. */
	static boolean shields(int user, int other) {
		for (JsonObject x : Store.get().where("shield", "user_id", user)) {
			if (x.get("shield_id").getAsInt() == other) return true;
		}
		return false;
	}

	/**
	 * chat/chat/send: a private message from the caller to recv_id, kept until recv_id pulls it.
	 * d is {msg_id, code, info}; a receiver who blocked the caller gets nothing, and the sender
	 * code 2 (msg_id 0) with the reason.
	 */
	static JsonElement send(Req r) {
		JsonObject me = r.me();
		int from = me.get("user_id").getAsInt();
		int to = r.i("recv_id", 0);
		if (Store.get().byId("users", "user_id", to) == null) throw new Req.Fail(2002, "该用户不存在");
		JsonObject d = new JsonObject();
		if (shields(to, from)) {
			d.addProperty("msg_id", 0);
			d.addProperty("code", 2);
			d.addProperty("info", "对方已屏蔽你，消息无法送达");
			return d;
		}
		JsonObject m = new JsonObject();
		m.addProperty("send_id", from);
		m.addProperty("recv_id", to);
		m.addProperty("msg", r.need("msg"));
		m.addProperty("msg_type", 105000 + r.i("msg_type", 2));
		m.addProperty("timestamp", Store.now());
		for (String k : new String[] {"show_pic", "active_title", "paopao_title", "paopao_content"}) {
			m.addProperty(k, r.s(k));
		}
		for (String k : new String[] {"active_id", "paopao_id", "sex"}) m.addProperty(k, r.i(k, 0));
		m.addProperty("pulled", 0);
		m.addProperty("notified", 0);
		Store.get().insert("chats", "msg_id", m);
		ChatSocketServer.tell(m);
		d.add("msg_id", m.get("msg_id"));
		d.addProperty("code", 0);
		d.addProperty("info", "");
		return d;
	}

	/**
	 * The user's private messages not yet marked with flag (at most max), each marked now and
	 * with its sender's name and avatar. "pulled" hands them over for good; "notified" (the
	 * offline pull) only tells of each once and leaves it for the next online pull.
	 */
	static JsonArray takeChats(int uid, String flag, int max) {
		JsonArray a = new JsonArray();
		for (JsonObject m : Store.get().where("chats", "recv_id", uid)) {
			if (a.size() >= max) break;
			if (m.get("pulled").getAsInt() == 1 || m.get(flag).getAsInt() == 1) continue;
			m.addProperty(flag, 1);
			JsonObject o = m.deepCopy();
			o.remove("pulled");
			o.remove("notified");
			JsonObject u = Store.get().byId("users", "user_id", m.get("send_id").getAsInt());
			o.add("send_username", u.get("user_nick"));
			o.add("send_headimg", u.get("user_avatar"));
			a.add(o);
		}
		return a;
	}
}
