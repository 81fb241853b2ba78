package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the IM server's HTTP side (the app calls it at 203.0.113.10:5502; the proxy
 * setting brings it here): unread counts, online and offline pulls of the notices the business
 * calls leave (ShowApi etc.), the device token and the offline-push switch. Answers are
 * {"result": {"err_no", "err_str"}, "data": ...}.
 */
final class ImApi {
	private ImApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.IM;
		a.put("get_new_no_read_msg_num", ImApi::count);
		a.put("online_pull_show_tab_msg", r -> pullList(r, "103002,103003,103004"));
		a.put("online_pull_msg_tab_msg", r -> pullList(r, "101,102,103001,104,106"));
		a.put("online_pull_system_msg", r -> pullList(r, "104"));
		a.put("offline_pull_system_msg", r -> pullOffline(r, "104"));
		a.put("offline_pull_socail_msg", r -> pullOffline(r, "103"));
		a.put("offline_pull_order_msg", r -> pullOffline(r, "101"));
		a.put("offline_pull_active_msg", r -> pullOffline(r, "102"));
		a.put("offline_pull_operation_msg", r -> pullOffline(r, "106"));
		a.put("post_android_device_token", ImApi::deviceToken);
		a.put("get_is_recv_offline_msg", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("is_recv", setting(uid(r)).get("is_recv").getAsInt());
			return ok(d);
		});
		a.put("set_is_recv_offline_msg", r -> {
			setting(uid(r)).addProperty("is_recv", r.i("is_recv", 1));
			return ok(new JsonObject());
		});
	}

	/** Leaves a notice of msgType for user to; from's avatar is the notice's picture. */
	static void notice(int to, int msgType, String msg, JsonObject from, int showId) {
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
		Store.get().insert("im_msgs", "msg_id", m);
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		JsonObject res = new JsonObject();
		res.addProperty("err_no", 0);
		res.addProperty("err_str", "");
		o.add("result", res);
		o.add("data", data);
		return o;
	}

	/** The asking user; a wrong encrypt_code (md5(salt + user_id)) is refused. */
	static int uid(Req r) {
		String id = r.need("user_id");
		String salt = Store.get().conf.get("im_salt").getAsString();
		if (!Store.md5(salt + id).equalsIgnoreCase(r.need("encrypt_code"))) throw new Req.Fail(1, "encrypt_code error");
		return Integer.parseInt(id);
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

	static JsonElement count(Req r) {
		int uid = uid(r);
		Map<Integer, Integer> n = new java.util.TreeMap<>();
		for (JsonObject m : Store.get().where("im_msgs", "user_id", uid)) {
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

	static JsonElement pullOffline(Req r, String types) {
		int uid = uid(r);
		JsonObject d = new JsonObject();
		d.addProperty("check_internal", Store.get().conf.get("check_internal").getAsInt());
		d.add("msg_array", setting(uid).get("is_recv").getAsInt() == 1 ? take(uid, types) : new JsonArray());
		return ok(d);
	}

	static JsonElement deviceToken(Req r) {
		setting(uid(r)).addProperty("device_token", r.any("device_token", "token"));
		return ok(new JsonObject());
	}
}
