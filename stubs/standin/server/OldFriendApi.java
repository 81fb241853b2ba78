package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) people API. Search, a user's card
 * (pao/getuserinfo, also the caller's own profile), profile edits, friends ("old_friends":
 * user_id, friend_id, remark_name; one row per direction), follows (the "attention" table the
 * newer API keeps too), reports ("old_reports") and deleting a friend request (the older chat
 * socket keeps them in "old_friend_requests").
 */
final class OldFriendApi {
	private OldFriendApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "pao/searchuser", OldFriendApi::search);
		a.put(v + "pao/getuserinfo", OldFriendApi::userInfo);
		a.put(v + "pao/edituserinfo", OldFriendApi::editInfo);
		a.put(v + "pao/getuserfriends", OldFriendApi::friends);
		a.put(v + "pao/delUserfriends", OldFriendApi::delFriend);
		a.put(v + "pao/delfriendmessage", r -> {
			JsonObject q = request(r.i("frienduser_id", 0), OldShopApi.me(r));
			if (q == null) throw new Req.Fail(1008, "好友请求不存在");
			Store.get().rows("old_friend_requests").remove(q);
			return null;
		});
		a.put(v + "pao/UserRemarkname", OldFriendApi::remark);
		a.put(v + "pao/UserReport", OldFriendApi::report);
		a.put(v + "pao/AddAttention", r -> attention(r, true));
		a.put(v + "pao/CancelAttention", r -> attention(r, false));
		a.put(v + "pao/UserAttenList", OldFriendApi::attentions);
	}

	/** Follows touser_id (on) or stops following them. */
	static JsonElement attention(Req r, boolean on) {
		Store.get().toggle("attention", "user_id", OldShopApi.me(r), "attention_id", other(r, "touser_id"), on);
		return null;
	}

	/** The users I follow (ContactsActivity's follow list). */
	static JsonElement attentions(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject x : Store.get().where("attention", "user_id", OldShopApi.me(r))) {
			JsonObject u = Store.get().byId("users", "user_id", OldShopApi.i(x, "attention_id"));
			if (u == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("touser_id", AccountApi.id(u));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("head_image_url", OldShopApi.s(u, "user_avatar"));
			o.addProperty("description", OldShopApi.s(u, "description"));
			o.addProperty("sex", OldShopApi.i(u, "sex"));
			o.addProperty("level_name", String.valueOf(level(u)));
			o.addProperty("create_date", OldShopApi.time(x.get("timestamp").getAsLong()));
			out.add(o);
		}
		return out;
	}

	/** The user a request names by key; none (or oneself) gives 1002. */
	static int other(Req r, String key) {
		int id = r.i(key, 0);
		if (Store.get().byId("users", "user_id", id) == null) throw new Req.Fail(1002, "用户不存在");
		return id;
	}

	static JsonObject friendRow(int me, int other) {
		for (JsonObject f : Store.get().where("old_friends", "user_id", me))
			if (OldShopApi.i(f, "friend_id") == other) return f;
		return null;
	}

	/** The pending friend request from one user to another (older chat socket, 101). */
	static JsonObject request(int from, int to) {
		for (JsonObject q : Store.get().where("old_friend_requests", "recv_id", to))
			if (OldShopApi.i(q, "send_id") == from) return q;
		return null;
	}

	static JsonElement search(Req r) {
		OldShopApi.me(r);
		String k = r.need("keyword");
		JsonArray out = new JsonArray();
		for (JsonObject u : Store.get().rows("users")) {
			if (!OldShopApi.s(u, "user_nick").contains(k) && !OldShopApi.s(u, "mobile").equals(k)
					&& !String.valueOf(AccountApi.id(u)).equals(k)) continue;
			JsonObject o = new JsonObject();
			o.addProperty("users_id", String.valueOf(AccountApi.id(u)));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
			out.add(o);
		}
		if (out.size() == 0) throw new Req.Fail(1001, "没有找到该用户");
		return out;
	}

	/** Experience a sign-in brings, and the experience each level spans. */
	static final int EXPER = 5, LEVEL = 100;

	static int signs(JsonObject u) {
		return Store.get().where("old_signs", "user_id", AccountApi.id(u)).size();
	}

	/** A user's level: 1, and one more for each LEVEL of experience. */
	static int level(JsonObject u) {
		return 1 + EXPER * signs(u) / LEVEL;
	}

	static JsonElement userInfo(Req r) {
		int me = OldShopApi.me(r);
		int id = r.i("user_id", me);
		JsonObject u = Store.get().byId("users", "user_id", id);
		if (u == null) throw new Req.Fail(1002, "用户不存在");
		JsonObject f = friendRow(me, id);
		JsonObject d = new JsonObject();
		d.addProperty("users_id", id);
		d.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
		d.addProperty("remark_name", f == null ? "" : OldShopApi.s(f, "remark_name"));
		int signs = signs(u), level = level(u);
		d.addProperty("user_level", level);
		d.addProperty("currlevel", String.valueOf(level));
		d.addProperty("nextlevel", String.valueOf(level + 1));
		d.addProperty("exper_sum", EXPER * signs);
		d.addProperty("end_exper", LEVEL * level);
		d.addProperty("signcount", String.valueOf(signs));
		d.addProperty("sex", OldShopApi.i(u, "sex"));
		d.addProperty("age", OldShopApi.i(u, "age"));
		d.addProperty("birthday_month", Math.max(1, OldShopApi.i(u, "birthday_month")));
		d.addProperty("birthday_day", Math.max(1, OldShopApi.i(u, "birthday_day")));
		d.addProperty("distance", "");
		d.addProperty("city_name", OldShopApi.s(u, "address"));
		d.addProperty("description", OldShopApi.s(u, "description"));
		d.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
		d.addProperty("personal_url", OldShopApi.s(u, "background_url"));
		d.addProperty("lables", OldShopApi.s(u, "lables"));
		d.addProperty("paomoney", OldShopApi.i(u, "paomoney"));
		d.addProperty("mobile", OldShopApi.s(u, "mobile"));
		d.addProperty("mobile_is_valid", OldShopApi.s(u, "mobile").isEmpty() ? 0 : 1);
		d.addProperty("is_friend_see", OldShopApi.s(u, "is_friend_see").isEmpty() ? "0" : OldShopApi.s(u, "is_friend_see"));
		d.addProperty("is_chat_friend", OldShopApi.s(u, "is_chat_friend").isEmpty() ? "0" : OldShopApi.s(u, "is_chat_friend"));
		d.addProperty("is_friend", f == null ? 0 : 1);
		d.addProperty("is_attention", AccountApi.follows(me, id) ? 1 : 0);
		d.addProperty("is_staff", OldShopApi.i(u, "is_staff"));
		JsonArray pics = new JsonArray();
		for (JsonObject dy : OldDynamicApi.all(id))
			for (JsonElement p : dy.getAsJsonArray("images")) pics.add(p);
		d.add("dynamics", pics);
		return d;
	}

	/** Any of the text fields; the head (head_img_file) or the figure (person_url) as a file. */
	static JsonElement editInfo(Req r) {
		JsonObject u = OldSocialApi.user(r);
		if (r.p.containsKey("paopao_name")) {
			String n = r.need("paopao_name");
			JsonObject other = Store.get().find("users", "user_nick", n);
			if (other != null && other != u) throw new Req.Fail(1008, "昵称已被使用");
			u.addProperty("user_nick", n);
		}
		for (String k : new String[] {"age", "sex", "birthday_month", "birthday_day"})
			if (r.p.containsKey(k)) u.addProperty(k, r.i(k, 0));
		if (r.p.containsKey("description")) u.addProperty("description", r.s("description"));
		if (r.p.containsKey("mobile")) OldSettingApi.takeMobile(u, r.s("mobile"), r.s("code"));
		JsonObject d = new JsonObject();
		List<String> head = r.files.get("head_img_file");
		if (head != null) {
			u.addProperty("user_large", head.get(0));
			u.addProperty("user_avatar", head.get(0));
			d.addProperty("head_img_url", head.get(0));
		}
		List<String> fig = r.files.get("person_url");
		if (fig != null) {
			u.addProperty("background_url", fig.get(0));
			d.addProperty("personal_url", fig.get(0));
		}
		return d;
	}

	static JsonElement friends(Req r) {
		JsonArray out = new JsonArray();
		int me = OldShopApi.me(r);
		for (JsonObject f : Store.get().where("old_friends", "user_id", me)) {
			JsonObject u = Store.get().byId("users", "user_id", OldShopApi.i(f, "friend_id"));
			if (u == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("friend_id", Store.get().rows("old_friends").indexOf(f) + 1);
			o.addProperty("hostusers_id", me);
			o.addProperty("create_date", OldShopApi.s(f, "timestamp"));
			o.addProperty("sex", OldShopApi.i(u, "sex"));
			o.addProperty("is_online", OldChatSocketServer.online.containsKey(AccountApi.id(u)) ? "1" : "0");
			o.addProperty("frienduser_id", AccountApi.id(u));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("remark_name", OldShopApi.s(f, "remark_name"));
			o.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
			o.addProperty("description", OldShopApi.s(u, "description"));
			out.add(o);
		}
		return out;
	}

	static JsonElement delFriend(Req r) {
		int me = OldShopApi.me(r);
		int other = r.i("frienduser_id", 0);
		JsonObject f = friendRow(me, other);
		if (f == null) throw new Req.Fail(1008, "不是好友");
		Store.get().rows("old_friends").remove(f);
		Store.get().rows("old_friends").remove(friendRow(other, me));
		return null;
	}

	static JsonElement remark(Req r) {
		JsonObject f = friendRow(OldShopApi.me(r), r.i("frienduser_id", 0));
		if (f == null) throw new Req.Fail(1008, "不是好友");
		f.addProperty("remark_name", r.s("remark_name"));
		return null;
	}

	static JsonElement report(Req r) {
		int type = r.i("type", 0);
		if (type < 1 || type > 5) throw new Req.Fail(1004, "请选择举报原因");
		JsonObject o = new JsonObject();
		o.addProperty("user_id", OldShopApi.me(r));
		o.addProperty("type", type);
		o.addProperty("report_class", r.i("report_class", 1));
		o.addProperty("report_class_id", other(r, "report_class_id"));
		o.addProperty("timestamp", Store.now());
		Store.get().insert("old_reports", "report_id", o);
		return null;
	}
}
