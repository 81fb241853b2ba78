package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: launch advert and version, adverts, city, the home tab's
 * featured parties / shops / nav flags / recommended clubs, the people-to-follow list, and
 * the click and crash logs the app sends.
 */
final class HomeApi {
	private HomeApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("launch/index", HomeApi::launch);
		a.put("setting/version/index", HomeApi::version);
		a.put("app_version/new/android", r -> newest());
		a.put("standin/version", HomeApi::seedVersion);
		a.put("advert/advert/index", HomeApi::advert);
		a.put("area/cityinfo", HomeApi::cityInfo);
		a.put("activity/activity/choiceness", HomeApi::choiceness);
		a.put("shop/shop/choiceness", HomeApi::shopChoiceness);
		a.put("app/iconstatus", HomeApi::iconStatus);
		a.put("app/recommendnightclubs", HomeApi::recommendClubs);
		a.put("show/search/lists", HomeApi::recommendUsers);
		a.put("analy/behavior/log", r -> log(r, "click_log"));
		a.put("analy/behavior/crash", r -> log(r, "crash_log"));
	}

	static Store st() {
		return Store.get();
	}

	static int cityOf(Req r) {
		return r.i("city_id", r.i("s_city_id", 0));
	}

	static JsonElement launch(Req r) {
		JsonObject d = new JsonObject();
		d.add("launch", st().conf.get("launch"));
		d.add("version", newest());
		d.add("invite_friend_prompt", st().conf.get("invite_friend_prompt"));
		return d;
	}

	static JsonObject newest() {
		List<JsonObject> v = st().rows("versions");
		return v.get(v.size() - 1);
	}

	/**
	 * For tests only (no app call goes here): puts a release (version, description, upgrade_url,
	 * is_force) last in the versions, so it is the newest; with remove=1 takes that version off.
	 */
	static JsonElement seedVersion(Req r) {
		String v = r.need("version");
		List<JsonObject> rows = st().rows("versions");
		rows.removeIf(x -> x.get("version").getAsString().equals(v));
		if (r.i("remove", 0) == 1) return null;
		JsonObject row = new JsonObject();
		row.addProperty("version", v);
		row.addProperty("description", r.s("description"));
		row.addProperty("upgrade_url", r.need("upgrade_url"));
		row.addProperty("is_force", r.i("is_force", 0));
		rows.add(row);
		return null;
	}

	static int[] parts(String v) {
		String[] s = v.replaceAll("[^0-9.]", "").split("\\.");
		int[] out = new int[4];
		for (int i = 0; i < s.length && i < 4; i++) out[i] = s[i].isEmpty() ? 0 : Integer.parseInt(s[i]);
		return out;
	}

	static int compare(String a, String b) {
		int[] x = parts(a), y = parts(b);
		for (int i = 0; i < 4; i++) if (x[i] != y[i]) return Integer.compare(x[i], y[i]);
		return 0;
	}

	/** current: the asking version's entry; newest: only when a later version exists. */
	static JsonElement version(Req r) {
		String mine = r.s("version");
		JsonObject cur = null;
		for (JsonObject v : st().rows("versions")) if (compare(v.get("version").getAsString(), mine) == 0) cur = v;
		if (cur == null) {
			cur = new JsonObject();
			cur.addProperty("version", mine);
			cur.addProperty("description", "");
		}
		JsonObject d = new JsonObject();
		d.add("current", cur);
		JsonObject n = newest();
		if (compare(n.get("version").getAsString(), mine) > 0) d.add("newest", n);
		return d;
	}

	static JsonElement advert(Req r) {
		int loc = r.i("location", 0);
		JsonArray out = new JsonArray();
		for (JsonObject ad : st().where("adverts", "location", loc)) {
			out.add(Store.pick(ad, "advert_id", "title", "img_url", "link_url"));
		}
		return out;
	}

	static JsonElement cityInfo(Req r) {
		List<JsonObject> cities = st().rows("cities");
		JsonObject cur = OldClubApi.nearestCity(r);
		JsonObject d = new JsonObject();
		d.addProperty("province_id", cur.get("city_id").getAsString());
		d.add("current_city", cur.get("city_name"));
		JsonArray hot = new JsonArray(), all = new JsonArray();
		for (JsonObject c : cities) {
			if (c.get("is_hot").getAsInt() == 1) hot.add(Store.pick(c, "city_id", "city_name"));
			all.add(Store.pick(c, "city_id", "city_name", "first_name", "full_name"));
		}
		d.add("hot_list", hot);
		d.add("city_list", all);
		return d;
	}

	static JsonObject shop(int id) {
		return st().byId("shops", "shop_id", id);
	}

	static String shopName(int id) {
		JsonObject s = shop(id);
		return s == null ? "" : s.get("shop_name").getAsString();
	}

	/** Parties that are on (not deleted) in a city; every city when city is 0. */
	static List<JsonObject> parties(int city) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : st().rows("parties")) {
			if (p.has("is_del") && p.get("is_del").getAsInt() == 1) continue;
			if (city == 0 || p.get("city_id").getAsInt() == city) out.add(p);
		}
		return out;
	}

	static List<JsonObject> shops(int city) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : st().rows("shops")) if (city == 0 || s.get("city_id").getAsInt() == city) out.add(s);
		return out;
	}

	static JsonElement choiceness(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject p : parties(cityOf(r))) {
			if (p.get("is_choiceness").getAsInt() != 1) continue;
			JsonObject o = Store.pick(p, "activity_id", "activity_img", "activity_title", "activity_date", "pay_cost");
			o.addProperty("shop_name", shopName(p.get("shop_id").getAsInt()));
			out.add(o);
		}
		return out;
	}

	static JsonElement shopChoiceness(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject s : shops(cityOf(r))) {
			JsonObject o = Store.pick(s, "shop_id", "shop_name", "logo_img_url");
			o.addProperty("is_activity", st().where("parties", "shop_id", s.get("shop_id").getAsInt()).isEmpty() ? 0 : 1);
			out.add(o);
		}
		return out;
	}

	/** The home nav: its adverts (location 1) and which of the four entries the city has. */
	static JsonElement iconStatus(Req r) {
		int city = cityOf(r);
		int bar = 0, ktv = 0, reserve = 0;
		for (JsonObject s : shops(city)) {
			String type = s.get("shop_type").getAsString();
			if (type.equals("2")) bar = 1;
			if (type.equals("1")) ktv = 1;
			if (s.get("is_reserve").getAsInt() == 1) reserve = 1;
		}
		JsonObject d = new JsonObject();
		JsonArray ads = new JsonArray();
		for (JsonObject ad : st().where("adverts", "location", 1)) {
			JsonObject o = new JsonObject();
			o.add("adver_id", ad.get("advert_id"));
			o.add("position", ad.get("position"));
			o.add("image_url", ad.get("img_url"));
			o.addProperty("province_id", city);
			o.add("navigate_url", ad.get("link_url"));
			ads.add(o);
		}
		d.add("advert", ads);
		d.addProperty("activity", parties(city).isEmpty() ? 0 : 1);
		d.addProperty("reserve", reserve);
		d.addProperty("bar", bar);
		d.addProperty("ktv", ktv);
		return d;
	}

	static JsonElement recommendClubs(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : shops(cityOf(r))) {
			if (s.get("is_recommend").getAsInt() != 1) continue;
			JsonObject o = Store.pick(s, "shop_id", "shop_name", "shop_type", "city_id", "logo_img_url", "tag_list");
			o.addProperty("show_number", st().where("shows", "shop_id", s.get("shop_id").getAsInt()).size());
			JsonObject c = st().byId("cities", "city_id", s.get("city_id").getAsInt());
			o.addProperty("city_name", c == null ? "" : c.get("city_name").getAsString());
			list.add(o);
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** People to follow: recommended users the caller doesn't follow yet. */
	static JsonElement recommendUsers(Req r) {
		JsonObject me = r.user();
		int uid = me == null ? r.i("user_id", 0) : me.get("user_id").getAsInt();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : st().rows("users")) {
			int id = u.get("user_id").getAsInt();
			if (id == uid || u.get("is_recommended").getAsInt() != 1 || AccountApi.follows(uid, id)) continue;
			list.add(Store.pick(u, "user_id", "user_nick", "user_avatar", "timestamp"));
		}
		JsonObject d = new JsonObject();
		d.add("lists", Store.page(list, r.i("offset", 0), r.i("limit", 20)));
		d.add("content", st().conf.get("recommend_content"));
		return d;
	}

	static JsonElement log(Req r, String table) {
		JsonObject row = new JsonObject();
		row.addProperty("body", r.body);
		row.addProperty("time", Store.now());
		st().rows(table).add(row);
		return null;
	}
}
