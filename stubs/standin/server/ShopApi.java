package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: shops and clubs. The list with its area / type / sort / select
 * filters, name search and hot names, the shop page, its parties, collecting shops, error
 * reports, and reserving a seat ("seats" at the times of "seat_times"; a reservation becomes a
 * row of "orders" through Store.addOrder, which OrderApi reads back).
 */
final class ShopApi {
	/** Days ahead a seat can be reserved. */
	static final int BOOK_DAYS = 31;

	private ShopApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("shop/shop/index", ShopApi::list);
		a.put("shop/search/hot", ShopApi::hot);
		a.put("shop/search/autocomplete", ShopApi::autocomplete);
		a.put("shop/shop/detail", ShopApi::detail);
		a.put("shop/shop/activity", ShopApi::parties);
		a.put("shop/shop/reportcorrent", ShopApi::report);
		a.put("my/collect/shop/collect", ShopApi::collect);
		a.put("my/collect/shop/cancel", ShopApi::cancel);
		a.put("my/collect/shop/index", ShopApi::collected);
		a.put("shop/order/add", ShopApi::orderAdd);
		a.put("shop/order/gettimeseat", ShopApi::timeSeat);
		a.put("shop/order/save", ShopApi::orderSave);
	}

	static Store st() {
		return Store.get();
	}

	static int id(JsonObject row, String key) {
		return OrderApi.id(row, key);
	}

	static String str(JsonObject row, String key) {
		return row.has(key) ? row.get(key).getAsString() : "";
	}

	static JsonObject shop(Req r) {
		JsonObject s = HomeApi.shop(r.i("shop_id", 0));
		if (s == null) throw new Req.Fail(3040, "商家不存在");
		return s;
	}

	/** km (great circle) from the caller's lat/lng to a row's (a shop's, a city's, a user's), or -1 when the caller sent none. */
	static double km(Req r, JsonObject s) {
		double lat, lng;
		try {
			lat = Double.parseDouble(r.s("lat"));
			lng = Double.parseDouble(r.s("lng"));
		} catch (NumberFormatException e) {
			return -1;
		}
		if (lat == 0 && lng == 0) return -1;
		double lat2 = s.get("lat").getAsDouble(), k = Math.PI / 180, dLat = (lat2 - lat) * k, dLng = (s.get("lng").getAsDouble() - lng) * k;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat * k) * Math.cos(lat2 * k) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	static String distance(Req r, JsonObject s) {
		double d = km(r, s);
		return d < 0 ? "" : String.format("%.1fkm", d);
	}

	static List<JsonObject> shopParties(int shopId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : PartyApi.onShow(0)) if (id(p, "shop_id") == shopId) out.add(p);
		return out;
	}

	static int collects(int shopId) {
		return st().where("shop_collects", "shop_id", shopId).size();
	}

	static JsonObject collectOf(int userId, int shopId) {
		for (JsonObject c : st().where("shop_collects", "user_id", userId)) if (id(c, "shop_id") == shopId) return c;
		return null;
	}

	/** A shop as the lists read it (Shop). */
	static JsonObject card(Req r, JsonObject s, int sort) {
		JsonObject o = Store.pick(s, "shop_id", "shop_name", "logo_img_url", "is_recommend", "is_free_book",
				"is_support_unsub_anytime", "address", "tag_list");
		o.addProperty("is_activity", shopParties(id(s, "shop_id")).isEmpty() ? 0 : 1);
		o.addProperty("sort_msg", sort == 2 ? collects(id(s, "shop_id")) + "人收藏" : distance(r, s));
		return o;
	}

	static JsonObject named(String idKey, Object idValue, String name) {
		JsonObject o = new JsonObject();
		o.addProperty(idKey, String.valueOf(idValue));
		o.addProperty("name", name);
		return o;
	}

	static final String[] TYPES = {"全部", "KTV", "酒吧"};
	static final String[] SORTS = {"智能排序", "离我最近", "人气最高"};
	static final String[] SELECTS = {"全部", "可预订", "有活动", "免费预订"};

	/** Whether shop s matches keyword for search_type (0/1 name, 2 tag, 3 area or address). */
	static boolean matches(JsonObject s, String kw, int searchType) {
		if (kw.isEmpty()) return true;
		switch (searchType) {
		case 2:
			for (JsonElement t : s.getAsJsonArray("tag_list")) {
				if (t.getAsJsonObject().get("tag_name").getAsString().contains(kw)) return true;
			}
			return false;
		case 3:
			JsonObject d = st().byId("districts", "district_id", id(s, "district_id"));
			return str(s, "address").contains(kw) || d != null && str(d, "district_name").contains(kw);
		default:
			return str(s, "shop_name").contains(kw);
		}
	}

	static JsonElement list(Req r) {
		int city = HomeApi.cityOf(r);
		int type = r.i("shop_type", 0), district = r.i("district_id", 0), section = r.i("section_id", 0);
		int subType = r.i("type_id", 0), select = r.i("select_id", 0), sort = r.i("sort", 0);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject s : HomeApi.shops(city)) {
			if (type != 0 && id(s, "shop_type") != type || district != 0 && id(s, "district_id") != district
					|| section != 0 && id(s, "section_id") != section || subType != 0 && id(s, "type_id") != subType
					|| !matches(s, r.s("keyword"), r.i("search_type", 0))) continue;
			if (select == 1 && id(s, "is_reserve") != 1 || select == 2 && shopParties(id(s, "shop_id")).isEmpty()
					|| select == 3 && id(s, "is_free_book") != 1) continue;
			found.add(s);
		}
		if (sort == 1) found.sort(Comparator.comparingDouble(s -> km(r, s)));
		if (sort == 2) found.sort(Comparator.comparingInt(s -> -collects(id(s, "shop_id"))));
		if (sort == 0) found.sort(Comparator.comparingInt(s -> -id(s, "is_recommend")));
		List<JsonObject> cards = new ArrayList<>();
		for (JsonObject s : found) cards.add(card(r, s, sort));

		JsonObject d = new JsonObject();
		d.add("data", Store.page(cards, r.i("offset", 0), r.i("limit", 20)));
		JsonArray areas = new JsonArray();
		JsonObject all = named("district_id", 0, "全部区域");
		JsonArray none = new JsonArray();
		none.add(named("section_id", 0, "全部"));
		all.add("section_list", none);
		areas.add(all);
		for (JsonObject dist : st().where("districts", "city_id", city)) {
			JsonObject a = named("district_id", id(dist, "district_id"), str(dist, "district_name"));
			JsonArray sections = new JsonArray();
			sections.add(named("section_id", 0, "全部"));
			for (JsonObject sec : st().where("sections", "district_id", id(dist, "district_id"))) {
				sections.add(named("section_id", id(sec, "section_id"), str(sec, "section_name")));
			}
			a.add("section_list", sections);
			areas.add(a);
		}
		d.add("area_list", areas);
		JsonArray types = new JsonArray();
		for (int i = 0; i < TYPES.length; i++) {
			JsonObject t = named("shop_type", i, TYPES[i]);
			JsonArray subs = new JsonArray();
			subs.add(named("type_id", 0, "全部"));
			for (JsonObject st : st().where("shop_subtypes", "shop_type", i)) {
				subs.add(Store.pick(st, "type_id", "name"));
			}
			t.add("sub_list", subs);
			types.add(t);
		}
		d.add("type_list", types);
		JsonArray sorts = new JsonArray();
		for (int i = 0; i < SORTS.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("sort", String.valueOf(i));
			o.addProperty("sort_name", SORTS[i]);
			sorts.add(o);
		}
		d.add("sort_list", sorts);
		JsonArray selects = new JsonArray();
		for (int i = 0; i < SELECTS.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("select_id", i);
			o.addProperty("select_name", SELECTS[i]);
			selects.add(o);
		}
		d.add("select_list", selects);
		return d;
	}

	/** Hot names: the most collected shops. */
	static JsonElement hot(Req r) {
		List<JsonObject> shops = new ArrayList<>(st().rows("shops"));
		shops.sort(Comparator.comparingInt(s -> -collects(id(s, "shop_id"))));
		JsonArray out = new JsonArray();
		for (JsonObject s : shops) {
			JsonObject o = Store.pick(s, "shop_id", "shop_name");
			o.addProperty("title", "热门搜索");
			out.add(o);
		}
		return out;
	}

	/** Shops named like the keyword (type 0, open the shop), then tags (2) and areas (3) with counts. */
	static JsonElement autocomplete(Req r) {
		String kw = r.s("keyword");
		JsonArray out = new JsonArray();
		if (kw.isEmpty()) return out;
		List<JsonObject> shops = HomeApi.shops(HomeApi.cityOf(r));
		for (JsonObject s : shops) {
			if (!matches(s, kw, 0)) continue;
			JsonObject o = new JsonObject();
			o.addProperty("search_type", 0);
			o.add("title", s.get("shop_name"));
			o.addProperty("num", 1);
			o.add("shop_id", s.get("shop_id"));
			out.add(o);
		}
		for (int type = 2; type <= 3; type++) {
			int n = 0;
			for (JsonObject s : shops) if (matches(s, kw, type)) n++;
			if (n == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("search_type", type);
			o.addProperty("title", kw);
			o.addProperty("num", n);
			o.addProperty("shop_id", 0);
			out.add(o);
		}
		return out;
	}

	/** A shop's staff: users with is_staff 1 and its shop_id (StaffMode). */
	static JsonArray staff(int shopId) {
		JsonArray out = new JsonArray();
		for (JsonObject u : st().where("users", "shop_id", shopId)) {
			if (id(u, "is_staff") != 1) continue;
			JsonObject o = new JsonObject();
			o.add("staff_id", u.get("user_id"));
			o.addProperty("user_id", str(u, "user_id"));
			o.add("staff_name", u.get("user_nick"));
			o.add("staff_user_avatar", u.get("user_avatar"));
			out.add(o);
		}
		return out;
	}

	static JsonElement detail(Req r) {
		JsonObject s = shop(r);
		int sid = id(s, "shop_id");
		JsonObject d = Store.pick(s, "shop_id", "shop_name", "shop_type", "address", "description", "open_time",
				"is_support_unsub_anytime", "is_parking", "avg_begin_price", "avg_end_price", "lat", "lng",
				"is_free_book", "is_verify", "feature", "tag_list");
		d.addProperty("shop_id", str(s, "shop_id"));
		d.add("phone", s.get("tel"));
		d.addProperty("distance", distance(r, s));
		JsonObject me = r.user();
		d.addProperty("is_collect", me != null && collectOf(id(me, "user_id"), sid) != null ? 1 : 0);
		d.addProperty("is_allow_book", id(s, "is_reserve"));
		List<JsonObject> on = new ArrayList<>();
		int history = 0;
		for (JsonObject p : shopParties(sid)) {
			if (PartyApi.status(p) == 5) history = 1;
			else on.add(p);
		}
		d.addProperty("is_valid_activity", on.isEmpty() ? 0 : 1);
		d.addProperty("is_history_activity", history);
		d.addProperty("activity_num", on.size());
		if (!on.isEmpty()) {
			d.add("activity_id", on.get(0).get("activity_id"));
			d.add("activity_title", on.get(0).get("activity_title"));
		}
		JsonArray shows = new JsonArray(), imgs = new JsonArray();
		JsonObject logo = new JsonObject();
		logo.add("img_url", s.get("logo_img_url"));
		imgs.add(logo);
		for (JsonObject sh : st().where("shows", "shop_id", sid)) {
			JsonObject o = ShowApi.item(sh, me);
			o.add("thumb_img", sh.get("show_img"));
			shows.add(o);
			JsonObject img = new JsonObject();
			img.add("img_url", sh.get("show_img"));
			imgs.add(img);
		}
		d.add("show_list", shows);
		d.add("img_list", imgs);
		d.add("staff_list", staff(sid));
		JsonArray seats = new JsonArray();
		for (JsonObject seat : st().where("seats", "shop_id", sid)) {
			JsonObject o = Store.pick(seat, "seat_name");
			o.addProperty("min_price", String.format("%.2f", seat.get("book_price").getAsDouble()));
			seats.add(o);
		}
		d.add("seat_list", seats);
		JsonArray goods = new JsonArray();
		for (JsonObject g : st().where("goods", "shop_id", sid)) goods.add(Store.pick(g, "goods_name", "price"));
		d.add("goods_list", goods);
		return d;
	}

	static JsonElement parties(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : shopParties(r.i("shop_id", 0))) list.add(PartyApi.card(r, p));
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** corrent_type 1 closed, 2 wrong address, 3 wrong info, 4 duplicate, 5 other (with content). */
	static JsonElement report(Req r) {
		JsonObject me = r.me();
		JsonObject s = shop(r);
		int type = r.i("corrent_type", 0);
		if (type < 1 || type > 5) throw new Req.Fail(1000, "缺少参数corrent_type");
		JsonObject row = new JsonObject();
		row.add("user_id", me.get("user_id"));
		row.add("shop_id", s.get("shop_id"));
		row.addProperty("corrent_type", type);
		row.addProperty("content", type == 5 ? r.need("content") : r.s("content"));
		row.addProperty("timestamp", Store.now());
		st().insert("shop_reports", "report_id", row);
		r.msg = "感谢您的反馈";
		return null;
	}

	static JsonElement collect(Req r) {
		JsonObject me = r.me();
		JsonObject s = shop(r);
		if (collectOf(id(me, "user_id"), id(s, "shop_id")) != null) throw new Req.Fail(3041, "您已收藏过该商家");
		JsonObject c = new JsonObject();
		c.add("user_id", me.get("user_id"));
		c.add("shop_id", s.get("shop_id"));
		c.addProperty("timestamp", Store.now());
		st().insert("shop_collects", "collect_id", c);
		r.msg = "收藏成功";
		return null;
	}

	static JsonElement cancel(Req r) {
		JsonObject me = r.me();
		JsonObject c = collectOf(id(me, "user_id"), r.i("shop_id", 0));
		if (c == null) throw new Req.Fail(3042, "您没有收藏该商家");
		st().rows("shop_collects").remove(c);
		r.msg = "已取消收藏";
		return null;
	}

	static JsonElement collected(Req r) {
		List<JsonObject> mine = st().where("shop_collects", "user_id", id(r.me(), "user_id"));
		List<JsonObject> list = new ArrayList<>();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JsonObject s = HomeApi.shop(id(mine.get(i), "shop_id"));
			if (s != null) list.add(card(r, s, 0));
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	// ---- reservations ----

	static long midnight(long ts) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ts * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** The moment of slot t ("HH:mm") on the day starting at day. */
	static long at(long day, JsonObject t) {
		String[] hm = str(t, "time").split(":");
		return day + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L;
	}

	static boolean taken(JsonObject seat, long when) {
		for (JsonObject o : st().where("orders", "seat_id", id(seat, "seat_id"))) {
			int s = id(o, "book_status");
			if (s != 6 && s != 8 && s != 10 && o.get("book_ts").getAsLong() == when) return true;
		}
		return false;
	}

	/** The free seats of a shop per slot on one day (SeatConfigMode), past slots left out. */
	static JsonArray slots(int shopId, long day) {
		JsonArray out = new JsonArray();
		for (JsonObject t : st().where("seat_times", "shop_id", shopId)) {
			long when = at(day, t);
			if (when <= Store.now()) continue;
			JsonArray seats = new JsonArray();
			for (JsonObject seat : st().where("seats", "shop_id", shopId)) {
				if (taken(seat, when)) continue;
				JsonObject o = Store.pick(seat, "seat_id", "seat_name", "max_person", "book_price");
				o.add("sconfig_id", t.get("sconfig_id"));
				seats.add(o);
			}
			if (seats.size() == 0) continue;
			JsonObject c = new JsonObject();
			c.add("time", t.get("time"));
			c.add("seat_list", seats);
			out.add(c);
		}
		return out;
	}

	static JsonObject bookable(Req r) {
		JsonObject s = shop(r);
		if (id(s, "is_reserve") != 1) throw new Req.Fail(3043, "该商家暂不支持预订");
		return s;
	}

	/** The form: the first free seat of the first day that has one, that day's slots, staff, me. */
	static JsonElement orderAdd(Req r) {
		JsonObject me = r.me();
		JsonObject s = bookable(r);
		int sid = id(s, "shop_id");
		long day = midnight(Store.now());
		JsonArray slots = new JsonArray();
		for (int i = 0; i < BOOK_DAYS && slots.size() == 0; i++, day = midnight(day + 86400 + 3600)) {
			slots = slots(sid, day);
		}
		if (slots.size() == 0) throw new Req.Fail(3044, "该商家近期已订满");
		JsonObject first = slots.get(0).getAsJsonObject();
		JsonObject seat = first.getAsJsonArray("seat_list").get(0).getAsJsonObject();
		JsonObject d = Store.pick(seat, "seat_id", "seat_name", "max_person", "book_price", "sconfig_id");
		d.addProperty("book_time", at(day, first));
		d.add("shop_name", s.get("shop_name"));
		d.addProperty("mobile", str(me, "mobile"));
		d.add("sex", me.get("sex"));
		d.add("seat_config_list", slots);
		d.add("staff_list", staff(sid));
		return d;
	}

	static JsonElement timeSeat(Req r) {
		JsonObject s = bookable(r);
		long date;
		try {
			date = Long.parseLong(r.need("date"));
		} catch (NumberFormatException e) {
			throw new Req.Fail(1000, "缺少参数date");
		}
		return slots(id(s, "shop_id"), midnight(date));
	}

	/** Books seat_id at book_time (a slot sconfig_id of the seat's shop): a new order. */
	static JsonElement orderSave(Req r) {
		JsonObject me = r.me();
		JsonObject seat = st().byId("seats", "seat_id", r.i("seat_id", 0));
		if (seat == null) throw new Req.Fail(3045, "请选择座位");
		JsonObject t = st().byId("seat_times", "sconfig_id", r.i("sconfig_id", 0));
		long when;
		try {
			when = Long.parseLong(r.s("book_time"));
		} catch (NumberFormatException e) {
			when = 0;
		}
		if (t == null || id(t, "shop_id") != id(seat, "shop_id") || when != at(midnight(when), t)) {
			throw new Req.Fail(3046, "请选择预订时间");
		}
		if (when <= Store.now()) throw new Req.Fail(3047, "该时间已过，请重新选择");
		if (when > Store.now() + BOOK_DAYS * 86400L) throw new Req.Fail(3046, "请选择预订时间");
		if (taken(seat, when)) throw new Req.Fail(3048, "该座位已被预订，请重新选择");
		String person = r.need("contact_person");
		String mobile = r.need("contact_mobile");
		if (!mobile.matches("1\\d{10}")) throw new Req.Fail(3049, "请输入正确的手机号");
		JsonObject s = HomeApi.shop(id(seat, "shop_id"));
		int staffId = r.i("staff_id", 0);
		if (staffId != 0) {
			JsonObject u = st().byId("users", "user_id", staffId);
			if (u == null || id(u, "is_staff") != 1 || id(u, "shop_id") != id(s, "shop_id")) {
				throw new Req.Fail(3050, "该员工不存在");
			}
		}
		JsonObject o = new JsonObject();
		o.add("user_id", me.get("user_id"));
		o.add("shop_id", s.get("shop_id"));
		o.add("seat_id", seat.get("seat_id"));
		o.add("sconfig_id", t.get("sconfig_id"));
		o.add("seat_name", seat.get("seat_name"));
		o.add("max_person", seat.get("max_person"));
		o.addProperty("staff_id", staffId);
		o.addProperty("is_choose_staff", r.i("is_choose_staff", 1));
		o.addProperty("book_ts", when);
		o.addProperty("book_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(when * 1000)));
		o.add("book_price", seat.get("book_price"));
		o.addProperty("contact_person", person);
		o.addProperty("sex", r.i("sex", 1));
		o.addProperty("contact_mobile", mobile);
		o.addProperty("remarks", r.s("remarks"));
		o.add("is_support_unsub_anytime", s.get("is_support_unsub_anytime"));
		st().addOrder(o);
		JsonObject d = Store.pick(o, "pay_id", "book_id", "book_price");
		d.addProperty("is_need_pay", id(o, "pay_id") == 0 ? 0 : 1);
		d.addProperty("sure_time", "商家将在30分钟内确认您的预订");
		r.msg = "预订成功";
		return d;
	}
}
