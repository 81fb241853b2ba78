package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) find API. Nearby people (users with a
 * position of their own, "lat"/"lng", or of their shop; nearest first), and invitations:
 * "old_promos" (promo_id, from_users_id, type 1 meal 2 date 3 bar 4 game, item_id, create_time)
 * and one "old_invites" row per invited user (res_id, promo_id, from_users_id, to_users_id,
 * is_response, response_time, is_read, create_time). Games are rows of "old_games".
 */
final class OldFindApi {
	private OldFindApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "find/friendsneary", OldFindApi::nearby);
		a.put(v + "find/activiyTotal", OldFindApi::totals);
		a.put(v + "find/gameList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject g : Store.get().rows("old_games")) out.add(g);
			return out;
		});
		a.put(v + "find/OpenActivity", OldFindApi::open);
		a.put(v + "find/ActivityInvite", OldFindApi::invites);
		a.put(v + "find/MyActivity", OldFindApi::mine);
		a.put(v + "find/ResponseList", OldFindApi::responses);
		a.put(v + "find/ResponseActivity", r -> {
			int me = OldShopApi.me(r);
			JsonObject inv = Store.get().byId("old_invites", "res_id", r.i("res_id", 0));
			if (inv == null || OldShopApi.i(inv, "to_users_id") != me) throw new Req.Fail(1008, "邀请不存在");
			inv.addProperty("is_response", 1);
			inv.addProperty("response_time", Store.now());
			return null;
		});
	}

	/** km from the caller's lat/lng to a user's position (their own, else their shop's); -1 when either is unknown. */
	static double km(Req r, JsonObject u) {
		JsonObject p = u.has("lat") ? u : Store.get().byId("shops", "shop_id", OldShopApi.i(u, "shop_id"));
		return p == null || !p.has("lat") ? -1 : ShopApi.km(r, p);
	}

	static String distance(double km) {
		return km < 0 ? "未知" : String.format("%.1fkm", km);
	}

	/** find/friendsneary?lat&lng&sex: sex 0 all, 1 men, 2 women (stored as 1 and 0). */
	static JsonElement nearby(Req r) {
		JsonObject caller = r.user();
		int sex = r.i("sex", 0);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject u : Store.get().rows("users")) {
			if (u == caller || (sex != 0 && OldShopApi.i(u, "sex") != 2 - sex)) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(AccountApi.id(u)));
			o.addProperty("name", OldShopApi.s(u, "user_nick"));
			o.addProperty("sex", OldShopApi.s(u, "sex"));
			o.addProperty("age", OldShopApi.s(u, "age"));
			o.addProperty("level", String.valueOf(OldFriendApi.level(u)));
			o.addProperty("level_name", "");
			o.addProperty("imageUrl", OldShopApi.s(u, "user_avatar"));
			o.addProperty("personal_url", OldShopApi.s(u, "user_large"));
			o.addProperty("description", OldShopApi.s(u, "description"));
			o.addProperty("time", OldShopApi.time(OldShopApi.i(u, "timestamp")));
			double d = km(r, u);
			o.addProperty("distance", distance(d));
			o.addProperty("km", d < 0 ? Double.MAX_VALUE : d);
			found.add(o);
		}
		found.sort((x, y) -> Double.compare(x.get("km").getAsDouble(), y.get("km").getAsDouble()));
		found.forEach(o -> o.remove("km"));
		JsonObject d = new JsonObject();
		d.add("list", Store.page(found, r.i("once", 0), r.i("pageNum", 10)));
		d.addProperty("totalUser", String.valueOf(found.size()));
		return d;
	}

	static JsonElement totals(Req r) {
		int me = OldShopApi.me(r);
		int invite = 0, response = 0;
		for (JsonObject inv : Store.get().rows("old_invites")) {
			if (OldShopApi.i(inv, "to_users_id") == me && OldShopApi.i(inv, "is_response") == 0) invite++;
			if (OldShopApi.i(inv, "from_users_id") == me && OldShopApi.i(inv, "is_response") == 1) response++;
		}
		JsonObject d = new JsonObject();
		d.addProperty("inviteTotal", String.valueOf(invite));
		d.addProperty("responseTotal", String.valueOf(response));
		return d;
	}

	static JsonElement open(Req r) {
		int me = OldShopApi.me(r);
		int type = r.i("activity_type", 0);
		if (type < 1 || type > 4) throw new Req.Fail(1041, "活动类型不正确");
		JsonObject game = Store.get().byId("old_games", "game_id", r.i("item_id", 0));
		if (type == 4 && game == null) throw new Req.Fail(1041, "请选择游戏");
		List<Integer> to = new ArrayList<>();
		if (r.i("invite_type", 0) == 2) {
			for (String id : r.s("friends_list").split(","))
				if (!id.isEmpty() && OldFriendApi.friendRow(me, Integer.parseInt(id)) != null) to.add(Integer.parseInt(id));
		} else {
			for (JsonObject u : Store.get().rows("users")) if (AccountApi.id(u) != me) to.add(AccountApi.id(u));
		}
		if (to.isEmpty()) throw new Req.Fail(1041, "没有可邀请的人");
		JsonObject p = new JsonObject();
		p.addProperty("from_users_id", me);
		p.addProperty("type", type);
		p.addProperty("item_id", type == 4 ? r.i("item_id", 0) : 0);
		p.addProperty("create_time", Store.now());
		Store.get().insert("old_promos", "promo_id", p);
		for (int u : to) {
			JsonObject inv = new JsonObject();
			inv.add("promo_id", p.get("promo_id"));
			inv.addProperty("from_users_id", me);
			inv.addProperty("to_users_id", u);
			inv.addProperty("is_response", 0);
			inv.addProperty("response_time", 0);
			inv.addProperty("is_read", 0);
			inv.add("create_time", p.get("create_time"));
			Store.get().insert("old_invites", "res_id", inv);
		}
		JsonObject d = new JsonObject();
		d.addProperty("promo_id", p.get("promo_id").getAsString());
		return d;
	}

	static JsonElement invites(Req r) {
		int me = OldShopApi.me(r);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject inv : Store.get().where("old_invites", "to_users_id", me)) {
			JsonObject p = Store.get().byId("old_promos", "promo_id", OldShopApi.i(inv, "promo_id"));
			JsonObject from = Store.get().byId("users", "user_id", OldShopApi.i(inv, "from_users_id"));
			JsonObject o = new JsonObject();
			for (String k : new String[] {"res_id", "promo_id", "to_users_id", "from_users_id", "is_response", "is_read"})
				o.addProperty(k, OldShopApi.s(inv, k));
			o.addProperty("paopao_name", OldShopApi.s(from, "user_nick"));
			o.addProperty("avatar_small", OldShopApi.s(from, "user_avatar"));
			o.addProperty("create_time", OldShopApi.time(OldShopApi.i(inv, "create_time")));
			o.addProperty("type", OldShopApi.s(p, "type"));
			JsonObject g = Store.get().byId("old_games", "game_id", OldShopApi.i(p, "item_id"));
			if (OldShopApi.i(p, "type") == 4 && g != null) {
				o.add("game_name", g.get("game_name"));
				o.addProperty("remain_time", String.valueOf(Math.max(0, OldShopApi.i(p, "create_time") + 3600 - Store.now())));
				o.add("parameter", g.get("parameter"));
			}
			out.add(o);
			inv.addProperty("is_read", 1);
		}
		return Store.page(out, r.i("once", 0), r.i("pageNum", 10));
	}

	static JsonElement mine(Req r) {
		int me = OldShopApi.me(r);
		JsonObject u = Store.get().byId("users", "user_id", me);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : Store.get().where("old_promos", "from_users_id", me)) {
			int responded = 0, unread = 0;
			long last = 0;
			for (JsonObject inv : Store.get().where("old_invites", "promo_id", OldShopApi.i(p, "promo_id"))) {
				if (OldShopApi.i(inv, "is_response") == 0) continue;
				responded++;
				last = Math.max(last, OldShopApi.i(inv, "response_time"));
				if (!inv.has("seen")) unread++;
			}
			JsonObject o = new JsonObject();
			o.addProperty("promo_id", OldShopApi.s(p, "promo_id"));
			o.addProperty("type", OldShopApi.s(p, "type"));
			o.addProperty("from_users_id", String.valueOf(me));
			o.addProperty("create_time", OldShopApi.time(OldShopApi.i(p, "create_time")));
			o.addProperty("avatar_small", OldShopApi.s(u, "user_avatar"));
			o.addProperty("unreadTotal", String.valueOf(unread));
			o.addProperty("response_num", String.valueOf(responded));
			o.addProperty("last_response_time", last == 0 ? "" : OldShopApi.time(last));
			JsonObject g = Store.get().byId("old_games", "game_id", OldShopApi.i(p, "item_id"));
			if (OldShopApi.i(p, "type") == 4) o.addProperty("game_name", g == null ? "" : OldShopApi.s(g, "game_name"));
			out.add(0, o);
		}
		return Store.page(out, r.i("once", 0), r.i("pageNum", 10));
	}

	static JsonElement responses(Req r) {
		int me = OldShopApi.me(r);
		JsonObject p = Store.get().byId("old_promos", "promo_id", r.i("promo_id", 0));
		if (p == null || OldShopApi.i(p, "from_users_id") != me) throw new Req.Fail(1008, "活动不存在");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject inv : Store.get().where("old_invites", "promo_id", OldShopApi.i(p, "promo_id"))) {
			if (OldShopApi.i(inv, "is_response") == 0) continue;
			inv.addProperty("seen", 1);
			JsonObject u = Store.get().byId("users", "user_id", OldShopApi.i(inv, "to_users_id"));
			JsonObject o = new JsonObject();
			for (String k : new String[] {"res_id", "promo_id", "to_users_id", "is_response"})
				o.addProperty(k, OldShopApi.s(inv, k));
			o.addProperty("response_time", OldShopApi.time(OldShopApi.i(inv, "response_time")));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("sex", OldShopApi.s(u, "sex"));
			o.addProperty("age", OldShopApi.s(u, "age"));
			o.addProperty("avatar_small", OldShopApi.s(u, "user_avatar"));
			out.add(o);
		}
		return Store.page(out, r.i("once", 0), r.i("pageNum", 10));
	}
}
