package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.server.OldShopApi.i;
import static standin.server.OldShopApi.me;
import static standin.server.OldShopApi.s;
import static standin.server.OldShopApi.shop;
import static standin.server.OldShopApi.st;
import static standin.server.OldShopApi.status;
import static standin.server.OldShopApi.time;

/**
 * Stand-in for the app's backend: the rest of the older (v1.0.5) shop API, in the older envelope.
 * Home (banner, city, recommended clubs), city and district lists, the club list, promotions
 * ("old_promotions", supported in "old_supports"), order details, seats ("seats" are the seat
 * types, "old_seats" the seats, "old_seat_books" the booked days), counselors (users with
 * is_staff), bookings a counselor launches for a client ("old_subscribes"), counselor applications
 * ("staff_applies"), and a merchant's sales (the orders at the shop its staff user belongs to).
 */
final class OldClubApi {
	private OldClubApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "app/rotatead", OldClubApi::rotateAd);
		a.put(v + "area/getCityId", r -> {
			JsonObject d = new JsonObject();
			d.addProperty("cityId", "" + i(nearestCity(r), "city_id"));
			return d;
		});
		a.put(v + "app/recommendnightclubs", OldClubApi::recommendClubs);
		a.put(v + "area/cityinfo", OldClubApi::cityInfo);
		a.put(v + "area/districtsinfo", OldClubApi::districts);
		a.put(v + "shop/category", OldClubApi::category);
		a.put(v + "shop/activitydetail", OldClubApi::promotion);
		a.put(v + "account/dbarcode", OldClubApi::consume);
		a.put(v + "orders/orderDetail", OldClubApi::orderDetail);
		a.put(v + "shop/againbuy", OldClubApi::againBuy);
		a.put(v + "shop/cancelunsubscribe", OldClubApi::cancelUnsub);
		a.put(v + "shop/unsubscribe", OldClubApi::unsubscribe);
		a.put(v + "app/searchinfo", OldClubApi::search);
		a.put(v + "shop/storageshops", OldClubApi::storageShops);
		a.put(v + "shop/seatinfo", OldClubApi::seatInfo);
		a.put(v + "shop/seatdetail", OldClubApi::seatDetail);
		a.put(v + "shop/seatsbooking", OldClubApi::seatsBooking);
		a.put(v + "staff/staffdetail", OldClubApi::staffDetail);
		a.put(v + "staff/commentlist", r -> {
			JsonObject u = st().byId("users", "user_id", r.i("staffId", 0));
			if (u == null || i(u, "is_staff") != 1) throw new Req.Fail(1029, "顾问不存在");
			return staffComments(i(u, "user_id"));
		});
		a.put(v + "pao/getusersign", OldClubApi::signs);
		a.put(v + "pao/usersignin", OldClubApi::signIn);
		a.put(v + "shop/stafflist", OldClubApi::staffList);
		a.put(v + "shop/selectthewaiter", OldClubApi::selectWaiter);
		a.put(v + "orders/basicBooking", OldClubApi::basicBooking);
		a.put(v + "orders/launchBooking", OldClubApi::launchBooking);
		a.put(v + "orders/subscribeInfo", OldClubApi::subscribeInfo);
		a.put(v + "orders/subscribeRespond", OldClubApi::subscribeRespond);
		a.put(v + "staff/IsStaff", OldClubApi::isStaff);
		a.put(v + "staff/ApplyStaff", OldClubApi::applyStaff);
		a.put(v + "account/businesslist", OldClubApi::businessList);
		a.put(v + "account/consumerCode", OldClubApi::consumerCode);
		a.put(v + "standin/paid", OldClubApi::paid);
	}

	/**
	 * For tests only (the payment SDK stand-ins answer unpaid): marks my drinks payment pay_id paid;
	 * its orders go on to 2 (to consume), if still to pay within their hold.
	 */
	static JsonElement paid(Req r) {
		JsonObject p = st().byId("payments", "pay_id", r.i("pay_id", 0));
		if (p == null || !"drinks".equals(s(p, "order_type"))) throw new Req.Fail(1011, "支付单不存在");
		List<JsonObject> orders = OldShopApi.myOrders(r, s(p, "order_ids"));
		orders.forEach(OldShopApi::payable);
		p.addProperty("is_paid", 1);
		for (JsonObject o : orders) {
			o.addProperty("status", 2);
			o.addProperty("pay_time", Store.now());
		}
		return null;
	}

	static double d(Req r, String k) {
		try {
			return Double.parseDouble(r.s(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The city nearest the caller's lat/lng; the first one when the caller sent none. */
	static JsonObject nearestCity(Req r) {
		JsonObject best = null;
		for (JsonObject c : st().rows("cities")) if (best == null || ShopApi.km(r, c) < ShopApi.km(r, best)) best = c;
		return best;
	}

	/** cityId, or (0: located by GPS) the city nearest lat/lng. */
	static int city(Req r) {
		int id = r.i("cityId", 0);
		return id != 0 ? id : i(nearestCity(r), "city_id");
	}

	/** app/rotatead: the banner, one page per recommended club (type 3: a club). */
	static JsonElement rotateAd(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject s : st().rows("shops")) {
			if (i(s, "is_recommend") != 1) continue;
			JsonObject o = new JsonObject();
			o.addProperty("type", 3);
			o.addProperty("rotateImgUrl", s(s, "logo_img_url"));
			o.addProperty("detail", s(s, "shop_id"));
			o.addProperty("title", s(s, "shop_name"));
			a.add(o);
		}
		return a;
	}

	static int orders(int shopId) {
		int n = 0;
		for (JsonObject o : st().where("old_orders", "shop_id", shopId)) if (i(OldShopApi.expire(o), "status") != 3) n++;
		return n;
	}

	/** A club in the older lists' shape, distance from lat/lng. */
	static JsonObject club(Req r, JsonObject s) {
		int id = i(s, "shop_id");
		JsonObject o = new JsonObject();
		o.addProperty("id", "" + id);
		o.addProperty("shopName", s(s, "shop_name"));
		o.addProperty("type", s(s, "shop_type"));
		o.addProperty("logo", s(s, "logo_img_url"));
		o.addProperty("isVerify", s(s, "is_verify"));
		o.addProperty("isReserve", s(s, "is_reserve"));
		o.addProperty("isUnsub", s(s, "is_support_unsub_anytime"));
		o.addProperty("star", OldShopApi.star(id));
		o.addProperty("address", s(s, "address"));
		o.addProperty("distance", ShopApi.distance(r, s));
		o.addProperty("price", s(s, "avg_begin_price"));
		o.addProperty("lat", s(s, "lat"));
		o.addProperty("lng", s(s, "lng"));
		o.addProperty("isSeat", st().where("old_seats", "shop_id", id).isEmpty() ? "0" : "1");
		o.addProperty("isBook", s(s, "is_reserve"));
		o.add("staffList", OldShopApi.staffOf(id, "staffId", "staffAvatar"));
		return o;
	}

	/** app/recommendnightclubs?cityId&lat&lng&type&pageNum&once: the city's recommended clubs of a type. */
	static JsonElement recommendClubs(Req r) {
		int city = city(r);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : st().rows("shops"))
			if (i(s, "city_id") == city && i(s, "is_recommend") == 1 && s(s, "shop_type").equals(r.s("type"))) list.add(club(r, s));
		return Store.page(list, r.i("once", 0), r.i("pageNum", 10));
	}

	/** area/cityinfo: hot cities and all cities grouped by first letter. */
	static JsonElement cityInfo(Req r) {
		JsonArray hot = new JsonArray();
		Map<String, JsonArray> groups = new java.util.TreeMap<>();
		for (JsonObject c : st().rows("cities")) {
			if (i(c, "is_hot") == 1) {
				JsonObject o = new JsonObject();
				o.addProperty("id", s(c, "city_id"));
				o.addProperty("hotCityName", s(c, "city_name"));
				hot.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", s(c, "city_id"));
			o.addProperty("cityName", s(c, "city_name"));
			o.addProperty("firstName", s(c, "first_name"));
			o.addProperty("fullName", s(c, "full_name"));
			groups.computeIfAbsent(s(c, "first_name"), k -> new JsonArray()).add(o);
		}
		JsonArray all = new JsonArray();
		for (JsonArray g : groups.values()) all.add(g);
		JsonObject d = new JsonObject();
		d.add("hotCity", hot);
		d.add("cityList", all);
		return d;
	}

	/** area/districtsinfo?cityId&lat&lng: the city's districts. */
	static JsonElement districts(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject x : st().where("districts", "city_id", city(r))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(x, "district_id"));
			o.addProperty("district", s(x, "district_name"));
			a.add(o);
		}
		return a;
	}

	/**
	 * shop/category?type&cityId&lat&lng&pageNum&once&distinctId&mark&isVerify: the city's clubs of
	 * a type (100: all types) in a district (0: all); isVerify 1 only those taking bookings;
	 * mark 4 nearest, 3 best rated, 2 most ordered, 1 newest first.
	 */
	static JsonElement category(Req r) {
		int city = city(r);
		int district = r.i("distinctId", 0);
		String type = r.s("type");
		List<JsonObject> shops = new ArrayList<>();
		for (JsonObject s : st().rows("shops"))
			if (i(s, "city_id") == city && (district == 0 || i(s, "district_id") == district)
					&& ("100".equals(type) || s(s, "shop_type").equals(type)) && (r.i("isVerify", 0) == 0 || i(s, "is_reserve") == 1))
				shops.add(s);
		switch (r.i("mark", 3)) {
			case 4:
				shops.sort(Comparator.comparingDouble(s -> ShopApi.km(r, s)));
				break;
			case 3:
				shops.sort(Comparator.comparingDouble((JsonObject s) -> Double.parseDouble(OldShopApi.star(i(s, "shop_id")))).reversed());
				break;
			case 2:
				shops.sort(Comparator.comparingInt((JsonObject s) -> orders(i(s, "shop_id"))).reversed());
				break;
			default:
				shops.sort(Comparator.comparingInt((JsonObject s) -> i(s, "shop_id")).reversed());
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : shops) list.add(club(r, s));
		return Store.page(list, r.i("once", 0), r.i("pageNum", 10));
	}

	/** shop/activitydetail?promotionId: a club's promotion, how many support it, whether I do. */
	static JsonElement promotion(Req r) {
		JsonObject p = st().byId("old_promotions", "promotion_id", r.i("promotionId", 0));
		if (p == null) throw new Req.Fail(1008, "活动不存在");
		JsonObject s = shop(i(p, "shop_id"));
		JsonObject u = r.user();
		int mine = 0;
		List<JsonObject> sup = st().where("old_supports", "promotion_id", i(p, "promotion_id"));
		for (JsonObject x : sup) if (u != null && i(x, "user_id") == i(u, "user_id")) mine = 1;
		JsonObject d = new JsonObject();
		d.addProperty("id", s(p, "promotion_id"));
		d.addProperty("name", s(p, "name"));
		d.addProperty("beginTime", s(p, "begin_time"));
		d.addProperty("endTime", s(p, "end_time"));
		d.addProperty("imageUrl", s(s, "logo_img_url"));
		d.addProperty("description", s(p, "description"));
		d.addProperty("phone", s(s, "tel"));
		d.addProperty("address", s(s, "address"));
		d.addProperty("status", mine);
		d.addProperty("shareUrl", "http://" + Store.HOST + "/promotion/" + s(p, "promotion_id") + ".shtml");
		d.addProperty("activityCount", "" + sup.size());
		return d;
	}

	/** The shop a staff caller works at; others get 1046. */
	static int myShop(Req r) {
		int me = me(r);
		JsonObject u = st().byId("users", "user_id", me);
		if (i(u, "is_staff") != 1 || i(u, "shop_id") == 0) throw new Req.Fail(1046, "登录用户和订单验证失败");
		return i(u, "shop_id");
	}

	/** account/dbarcode?orderCode: the club's staff marks a paid order (to consume) consumed. */
	static JsonElement consume(Req r) {
		int shop = myShop(r);
		JsonObject o = st().find("old_orders", "orders_code", r.s("orderCode"));
		if (o == null) throw new Req.Fail(1048, "订单不存在");
		if (i(o, "shop_id") != shop) throw new Req.Fail(1046, "登录用户和订单验证失败");
		if (i(o, "status") != 2) throw new Req.Fail(1047, "订单已消费或已过期");
		o.addProperty("status", 4);
		o.addProperty("consume_time", Store.now());
		return status(1);
	}

	static JsonObject myOrder(Req r) {
		return OldShopApi.myOrders(r, r.need("ordersId")).get(0);
	}

	static String t(JsonObject o, String k) {
		return o.has(k) ? time(o.get(k).getAsLong()) : "";
	}

	/** orders/orderDetail?ordersId&type&status: one of my orders, in the fields every state's screen reads. */
	static JsonElement orderDetail(Req r) {
		JsonObject o = myOrder(r);
		JsonObject s = st().byId("shops", "shop_id", i(o, "shop_id"));
		JsonObject staff = st().byId("users", "user_id", i(o, "staff_id"));
		int status = i(o, "status");
		JsonObject d = new JsonObject();
		d.addProperty("ordersId", s(o, "orders_id"));
		d.addProperty("ordersCode", s(o, "orders_code"));
		d.addProperty("orderSource", "" + OldShopApi.source(o));
		d.addProperty("scheduledPer", "" + OldShopApi.num(o));
		d.addProperty("createTime", t(o, "time"));
		d.addProperty("lockTime", "" + OldShopApi.lockTime(o));
		d.addProperty("serverTime", "" + Store.now());
		d.addProperty("shopId", i(o, "shop_id"));
		d.addProperty("shopName", s == null ? "" : s(s, "shop_name"));
		d.addProperty("staffName", staff == null ? "" : s(staff, "user_nick"));
		d.addProperty("arriveTime", OldShopApi.arrive(o));
		d.addProperty("orderStatus", "" + status);
		d.addProperty("verifyCode", status == 2 ? s(o, "verify_code") : "");
		// unsubscribe: 0 may unsubscribe, 3 asked (may take it back); the button shows unsubscribeStatus
		d.addProperty("unsubscribe", i(o, "unsub_status"));
		d.addProperty("unsubscribeStatus", i(o, "unsub_status") == 3 ? "取消退订" : "退订");
		d.addProperty("audit_time", "");
		d.addProperty("consumeTime", t(o, "consume_time"));
		d.addProperty("confirmTime", t(o, "consume_time"));
		d.addProperty("payTime", t(o, "pay_time"));
		d.addProperty("payMent", status == 1 ? "" : "支付宝");
		d.addProperty("evalStatus", i(o, "eval_status"));
		d.addProperty("consumeStatus", status == 2 || status == 4 ? 1 : 0);
		d.addProperty("is_unsub", s == null ? 0 : i(s, "is_support_unsub_anytime"));
		int n = 0;
		JsonArray goods = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			n += i(it, "num");
			JsonObject x = new JsonObject();
			x.addProperty("goodsId", s(it, "goods_id"));
			x.addProperty("shopId", i(o, "shop_id"));
			x.addProperty("goodsName", OldShopApi.itemName(it));
			x.addProperty("imageUrl", "http://" + Store.HOST + "/files/goods" + s(it, "goods_id") + ".png");
			x.addProperty("goodsNum", s(it, "num"));
			x.addProperty("totalPrice", String.format("%.2f", i(it, "num") * it.get("price").getAsDouble()));
			x.addProperty("totalPao", "0");
			x.addProperty("expireTime", "");
			x.addProperty("orderStatus", "" + status);
			goods.add(x);
		}
		d.addProperty("validNum", "" + OldShopApi.num(o));
		d.addProperty("validGoodsNum", "" + (status == 3 ? 0 : n));
		d.addProperty("invalidGoodNum", "" + (status == 3 ? n : 0));
		d.addProperty("money", s(o, "sum_price"));
		d.addProperty("paoMoney", "0");
		d.add("goodsList", goods);
		return d;
	}

	/** shop/againbuy?ordersId: puts an order's drinks back into my cart (checked). */
	static JsonElement againBuy(Req r) {
		int me = me(r);
		JsonObject o = myOrder(r);
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			JsonObject g = st().byId("goods", "goods_id", i(it, "goods_id"));
			if (g == null) continue;
			JsonObject c = null;
			for (JsonObject x : st().where("old_carts", "user_id", me)) if (i(x, "goods_id") == i(g, "goods_id")) c = x;
			if (c == null) {
				c = new JsonObject();
				c.addProperty("user_id", me);
				c.addProperty("goods_id", i(g, "goods_id"));
				c.addProperty("num", 0);
				st().insert("old_carts", "carts_id", c);
			}
			c.addProperty("num", i(c, "num") + i(it, "num"));
			c.addProperty("checked", 1);
		}
		return status(1);
	}

	/** shop/cancelunsubscribe?ordersId: takes back my request to unsubscribe an order. */
	static JsonElement cancelUnsub(Req r) {
		JsonObject o = myOrder(r);
		if (i(o, "unsub_status") != 3) throw new Req.Fail(1011, "订单状态已改变");
		o.addProperty("unsub_status", 0);
		return status(1);
	}

	/** shop/unsubscribe (shopId, ordersId, reason): asks to unsubscribe my paid order at a club that allows it. */
	static JsonElement unsubscribe(Req r) {
		JsonObject o = myOrder(r);
		if (i(o, "shop_id") != r.i("shopId", 0) || i(shop(i(o, "shop_id")), "is_support_unsub_anytime") != 1)
			throw new Req.Fail(1051, "该店铺不支持随时退订");
		if (i(o, "status") != 2 || i(o, "unsub_status") != 0) throw new Req.Fail(1011, "订单状态已改变");
		o.addProperty("unsub_status", 3);
		o.addProperty("unsub_reason", r.s("reason"));
		return status(1);
	}

	/** app/searchinfo?keyword: the clubs whose name holds the keyword. */
	static JsonElement search(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject s : st().rows("shops")) {
			if (!s(s, "shop_name").contains(r.need("keyword"))) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", s(s, "shop_id"));
			o.addProperty("shopName", s(s, "shop_name"));
			a.add(o);
		}
		return a;
	}

	/** shop/storageshops?status: the clubs where I have wine stored (status 0: any). */
	static JsonElement storageShops(Req r) {
		int me = me(r);
		List<Integer> ids = new ArrayList<>();
		for (JsonObject w : st().where("storage_wine", "user_id", me))
			if ((r.i("status", 0) == 0 || i(w, "status") == r.i("status", 0)) && !ids.contains(i(w, "shop_id"))) ids.add(i(w, "shop_id"));
		return OldShopApi.shopList(ids);
	}

	/** The day (yyyy-MM-dd) of an endtime in ms or s; 0 is today. */
	static String day(long t) {
		if (t == 0) t = Store.now();
		if (t > 100000000000L) t /= 1000;
		return time(t).substring(0, 10);
	}

	static JsonObject seatOut(JsonObject seat, String day) {
		boolean booked = false;
		for (JsonObject b : st().where("old_seat_books", "seat_id", i(seat, "seat_id"))) if (s(b, "day").equals(day)) booked = true;
		JsonObject o = new JsonObject();
		o.addProperty("seatId", s(seat, "seat_id"));
		o.addProperty("seatName", s(seat, "seat_name"));
		o.addProperty("price", s(seat, "price"));
		o.addProperty("paoMoney", "0");
		o.addProperty("hold", s(seat, "hold"));
		o.addProperty("leastSpend", s(seat, "least_spend"));
		o.addProperty("status", booked ? "0" : "1");
		return o;
	}

	/** shop/seatinfo?shopId&endtime&seattypeId&pageNum&once: the club's seat types and one type's seats (0: the first type). */
	static JsonElement seatInfo(Req r) {
		int shopId = i(shop(r.i("shopId", 0)), "shop_id");
		String day = day(r.i("endtime", 0));
		JsonArray types = new JsonArray();
		int type = r.i("seattypeId", 0);
		for (JsonObject t : st().where("seats", "shop_id", shopId)) {
			if (type == 0) type = i(t, "seat_id");
			JsonObject o = new JsonObject();
			o.addProperty("typeId", s(t, "seat_id"));
			o.addProperty("typeName", s(t, "seat_name"));
			o.addProperty("seatTotal", "" + st().where("old_seats", "type_id", i(t, "seat_id")).size());
			types.add(o);
		}
		List<JsonObject> seats = new ArrayList<>();
		for (JsonObject x : st().where("old_seats", "type_id", type)) seats.add(seatOut(x, day));
		JsonObject d = new JsonObject();
		d.addProperty("serverTime", "" + (r.i("endtime", 0) == 0 ? Store.now() : r.i("endtime", 0)));
		d.add("typeList", types);
		d.add("seatList", Store.page(seats, r.i("once", 0), r.i("pageNum", 20)));
		return d;
	}

	/** shop/seatdetail?shopId&seatsId&endtime: one seat on a day. */
	static JsonElement seatDetail(Req r) {
		JsonObject seat = st().byId("old_seats", "seat_id", r.i("seatsId", 0));
		if (seat == null || i(seat, "shop_id") != r.i("shopId", 0)) throw new Req.Fail(1008, "座位不存在");
		JsonObject d = seatOut(seat, day(Long.parseLong("0" + r.s("endtime"))));
		d.addProperty("remark", s(seat, "remark"));
		JsonArray imgs = new JsonArray();
		imgs.add("http://" + Store.HOST + "/files/seat" + s(seat, "seat_id") + ".png");
		d.add("imagesUrl", imgs);
		return d;
	}

	/** shop/seatsbooking?shopId&seatIds&endTime&staff_id: books seats for a day: an order to pay. */
	static JsonElement seatsBooking(Req r) {
		int me = me(r);
		JsonObject u = st().byId("users", "user_id", me);
		if (i(u, "is_bind_mobile") != 1) throw new Req.Fail(1011, "请先绑定手机");
		int shopId = i(shop(r.i("shopId", 0)), "shop_id");
		String day = day(Long.parseLong("0" + r.s("endTime")));
		JsonArray items = new JsonArray();
		List<JsonObject> seats = new ArrayList<>();
		for (String id : r.need("seatIds").split(",")) {
			JsonObject seat = st().byId("old_seats", "seat_id", Integer.parseInt(id.trim()));
			if (seat == null || i(seat, "shop_id") != shopId) throw new Req.Fail(1004, "缺少参数seatIds");
			if ("0".equals(seatOut(seat, day).get("status").getAsString())) throw new Req.Fail(1016, "座位已被预订");
			JsonObject it = new JsonObject();
			it.addProperty("goods_id", 0);
			it.addProperty("name", s(seat, "seat_name"));
			it.addProperty("num", 1);
			it.addProperty("price", s(seat, "price"));
			items.add(it);
			seats.add(seat);
		}
		JsonObject o = OldShopApi.newOrder(me, shopId, items);
		o.addProperty("seat_ids", r.s("seatIds"));
		o.addProperty("day", day);
		if (r.i("staff_id", -1) > 0) o.addProperty("staff_id", r.i("staff_id", 0));
		for (JsonObject seat : seats) {
			JsonObject b = new JsonObject();
			b.addProperty("seat_id", i(seat, "seat_id"));
			b.addProperty("day", day);
			b.addProperty("orders_id", i(o, "orders_id"));
			st().rows("old_seat_books").add(b);
		}
		JsonObject d = new JsonObject();
		d.addProperty("ordersId", s(o, "orders_id"));
		return d;
	}

	static JsonObject staff(int shopId, int staffId) {
		JsonObject u = st().byId("users", "user_id", staffId);
		if (u == null || i(u, "is_staff") != 1 || i(u, "shop_id") != shopId) throw new Req.Fail(1029, "顾问不存在");
		return u;
	}

	/** staff/staffdetail?shopId&staffId: a club's counselor (staff_function 0: takes seat bookings) and the comments on them. */
	static JsonElement staffDetail(Req r) {
		JsonObject u = staff(r.i("shopId", 0), r.i("staffId", 0));
		JsonObject s = shop(i(u, "shop_id"));
		JsonObject d = new JsonObject();
		d.addProperty("userId", i(u, "user_id"));
		d.addProperty("staffName", s(u, "user_nick"));
		d.addProperty("sroleName", "顾问");
		d.addProperty("mobile", s(u, "mobile"));
		d.addProperty("function", "订座、点酒");
		d.addProperty("staffPhoto", s(u, "user_avatar"));
		d.addProperty("functionDes", "为您预订" + s(s, "shop_name") + "的座位和酒水");
		d.addProperty("staffDes", s(u, "description"));
		d.addProperty("shopVerify", s(s, "is_verify"));
		d.addProperty("staffFunction", s(u, "staff_function"));
		JsonArray cs = staffComments(i(u, "user_id"));
		double sum = 0;
		for (JsonElement x : cs) sum += x.getAsJsonObject().get("levelStar").getAsDouble();
		d.addProperty("levelStar", cs.size() == 0 ? "0" : String.format("%.1f", sum / cs.size()));
		d.add("commentList", cs);
		return d;
	}

	/** staff/commentlist?staffId (and the staff page's commentList): the ratings clients gave a counselor's orders. */
	static JsonArray staffComments(int staffId) {
		JsonArray cs = new JsonArray();
		for (JsonObject o : st().where("old_orders", "staff_id", staffId)) {
			if (!o.has("staff_star")) continue;
			JsonObject c = st().find("old_comments", "orders_id", s(o, "orders_id"));
			JsonObject cu = st().byId("users", "user_id", i(o, "user_id"));
			JsonObject x = new JsonObject();
			x.addProperty("userId", s(o, "user_id"));
			x.addProperty("userName", cu == null ? "" : s(cu, "user_nick"));
			x.addProperty("commentId", c == null ? "" : s(c, "comment_id"));
			x.addProperty("content", c == null ? "" : s(c, "content"));
			x.addProperty("levelStar", s(o, "staff_star"));
			x.addProperty("time", c == null ? "" : time(c.get("time").getAsLong()));
			cs.add(x);
		}
		return cs;
	}

	/** pao/getusersign: my sign-ins ("old_signs"), newest first. */
	static JsonElement signs(Req r) {
		List<JsonObject> l = st().where("old_signs", "user_id", me(r));
		JsonArray a = new JsonArray();
		for (int k = l.size() - 1; k >= 0; k--) {
			JsonObject x = new JsonObject();
			x.addProperty("addr", s(l.get(k), "addr"));
			x.addProperty("time", time(l.get(k).get("time").getAsLong()));
			x.addProperty("coin", s(l.get(k), "coin"));
			a.add(x);
		}
		return a;
	}

	/** pao/usersignin (x, y, city_id): signs me in at my city, once a day, for 5 PaoPao coins. */
	static JsonElement signIn(Req r) {
		int me = me(r);
		JsonObject city = st().byId("cities", "city_id", r.i("city_id", 0));
		if (city == null) throw new Req.Fail(1004, "缺少参数city_id");
		for (JsonObject x : st().where("old_signs", "user_id", me))
			if (day(x.get("time").getAsLong()).equals(day(0))) throw new Req.Fail(1051, "今天已经签到过了，明天再来吧");
		JsonObject n = new JsonObject();
		n.addProperty("user_id", me);
		n.addProperty("addr", s(city, "city_name"));
		n.addProperty("x", r.s("x"));
		n.addProperty("y", r.s("y"));
		n.addProperty("coin", 5);
		n.addProperty("time", Store.now());
		st().insert("old_signs", "sign_id", n);
		JsonObject u = st().byId("users", "user_id", me);
		u.addProperty("paomoney", i(u, "paomoney") + 5);
		return status(1);
	}

	/** The order ids (joined by ",") of payment payId. */
	static String payOrderIds(Req r) {
		JsonObject p = st().byId("payments", "pay_id", r.i("payId", 0));
		if (p == null) throw new Req.Fail(1004, "缺少参数payId");
		return s(p, "order_ids");
	}

	static List<JsonObject> payOrders(Req r) {
		return OldShopApi.myOrders(r, payOrderIds(r));
	}

	/** shop/stafflist?payId: the counselors of the clubs a payment's orders are at (the app asks without its session). */
	static JsonElement staffList(Req r) {
		JsonArray a = new JsonArray();
		List<Integer> done = new ArrayList<>();
		for (String id : payOrderIds(r).split(",")) {
			int shopId = i(st().find("old_orders", "orders_id", id.trim()), "shop_id");
			if (done.contains(shopId)) continue;
			done.add(shopId);
			JsonObject o2 = new JsonObject();
			o2.addProperty("shopId", "" + shopId);
			o2.addProperty("shopName", s(shop(shopId), "shop_name"));
			o2.add("staffList", OldShopApi.staffOf(shopId, "usersId", "staffId", "staffName", "staffAvatar"));
			a.add(o2);
		}
		return a;
	}

	/** shop/selectthewaiter (payId, params=[{shopId, staffId}]): the counselor who serves each club's order. */
	static JsonElement selectWaiter(Req r) {
		List<JsonObject> orders = payOrders(r);
		for (JsonElement e : JsonParser.parseString(r.need("params")).getAsJsonArray()) {
			JsonObject x = e.getAsJsonObject();
			JsonObject u = staff(x.get("shopId").getAsInt(), x.get("staffId").getAsInt());
			for (JsonObject o : orders) if (i(o, "shop_id") == i(u, "shop_id")) o.addProperty("staff_id", i(u, "user_id"));
		}
		return status(1);
	}

	/** orders/basicBooking?clientId: what a counselor's booking for a client starts from. */
	static JsonElement basicBooking(Req r) {
		int shopId = myShop(r);
		JsonObject c = st().byId("users", "user_id", r.i("clientId", 0));
		if (c == null) throw new Req.Fail(1002, "用户不存在");
		JsonObject s = shop(shopId);
		JsonObject d = new JsonObject();
		d.addProperty("shopId", "" + shopId);
		d.addProperty("shopName", s(s, "shop_name"));
		d.addProperty("clientId", s(c, "user_id"));
		d.addProperty("clientName", s(c, "user_nick"));
		d.addProperty("isAcceptFee", i(s, "is_free_book") == 1 ? "0" : "1");
		return d;
	}

	/** orders/launchBooking (clientId, shopId, clientName, num, time in epoch seconds, seatName, deposit): a booking the client answers. */
	static JsonElement launchBooking(Req r) {
		int shopId = myShop(r);
		if (st().byId("users", "user_id", r.i("clientId", 0)) == null || r.i("shopId", 0) != shopId || !r.s("time").matches("\\d+"))
			throw new Req.Fail(1004, "缺少参数");
		JsonObject b = new JsonObject();
		b.addProperty("staff_id", me(r));
		b.addProperty("client_id", r.i("clientId", 0));
		b.addProperty("shop_id", shopId);
		b.addProperty("num", r.need("num"));
		b.addProperty("arrive_time", time(Long.parseLong(r.s("time"))));
		b.addProperty("seat_name", r.s("seatName"));
		b.addProperty("price", String.format("%.2f", d(r, "deposit")));
		b.addProperty("status", 0);
		st().insert("old_subscribes", "subscribe_id", b);
		return status(1);
	}

	static JsonObject mySubscribe(Req r) {
		int me = me(r);
		JsonObject b = st().byId("old_subscribes", "subscribe_id", r.i("subscribeId", 0));
		if (b == null || (i(b, "client_id") != me && i(b, "staff_id") != me)) throw new Req.Fail(1008, "预约不存在");
		return b;
	}

	/** orders/subscribeInfo?subscribeId: a booking launched for me. */
	static JsonElement subscribeInfo(Req r) {
		JsonObject b = mySubscribe(r);
		JsonObject d = new JsonObject();
		d.addProperty("shopName", s(shop(i(b, "shop_id")), "shop_name"));
		d.addProperty("consumePer", s(b, "num"));
		d.addProperty("seatName", s(b, "seat_name"));
		d.addProperty("arriveTime", s(b, "arrive_time"));
		d.addProperty("price", s(b, "price"));
		return d;
	}

	/** orders/subscribeRespond?subscribeId&filter: 1 accepts (an order, and a payment when there is a deposit), 2 declines. */
	static JsonElement subscribeRespond(Req r) {
		JsonObject b = mySubscribe(r);
		if (i(b, "client_id") != me(r)) throw new Req.Fail(1008, "预约不存在");
		if (i(b, "status") != 0) throw new Req.Fail(1044, "该预约已处理");
		int filter = r.i("filter", 0);
		b.addProperty("status", filter == 1 ? 1 : 2);
		JsonObject d = new JsonObject();
		if (filter == 1) {
			JsonArray items = new JsonArray();
			JsonObject it = new JsonObject();
			it.addProperty("goods_id", 0);
			it.addProperty("name", s(b, "seat_name"));
			it.addProperty("num", 1);
			it.addProperty("price", s(b, "price"));
			items.add(it);
			JsonObject o = OldShopApi.newOrder(i(b, "client_id"), i(b, "shop_id"), items);
			o.addProperty("staff_id", i(b, "staff_id"));
			o.addProperty("subscribe_id", i(b, "subscribe_id"));
			if (b.get("price").getAsDouble() == 0) {
				o.addProperty("status", 2);
			} else {
				JsonObject p = st().addPayment(i(b, "client_id"), "drinks", i(o, "orders_id"), b.get("price").getAsDouble());
				p.addProperty("order_ids", s(o, "orders_id"));
				d.addProperty("par_id", s(p, "pay_id"));
			}
		}
		return d;
	}

	static JsonObject apply(int me) {
		List<JsonObject> l = st().where("staff_applies", "user_id", me);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** staff/IsStaff: my counselor state: 3 a counselor, 0 applied (in review), 1 refused, 2 none. */
	static JsonElement isStaff(Req r) {
		int me = me(r);
		JsonObject u = st().byId("users", "user_id", me);
		JsonObject a = apply(me);
		JsonObject d = new JsonObject();
		d.addProperty("status", i(u, "is_staff") == 1 ? 3 : a == null ? 2 : i(a, "status"));
		d.addProperty("staff_id", i(u, "is_staff") == 1 ? s(u, "user_id") : "");
		return d;
	}

	/** staff/ApplyStaff (real_name, shopName, cardNum, identity_card_img[]): a counselor application, in review. */
	static JsonElement applyStaff(Req r) {
		int me = me(r);
		JsonObject u = st().byId("users", "user_id", me);
		if (i(u, "is_staff") == 1) throw new Req.Fail(1037, "已经是顾问");
		JsonObject a = apply(me);
		if (a != null && i(a, "status") == 0) throw new Req.Fail(1050, "已经提交过顾问申请");
		String card = r.need("cardNum");
		if (!card.matches("\\d{17}[\\dXx]")) throw new Req.Fail(1009, "身份证号码不正确");
		JsonObject shop = st().find("shops", "shop_name", r.need("shopName"));
		if (shop == null) throw new Req.Fail(1036, "酒吧不存在");
		if (r.files.get("identity_card_img[]") == null) throw new Req.Fail(1038, "身份证照片上传失败");
		for (JsonObject x : st().rows("staff_applies"))
			if (s(x, "card_num").equalsIgnoreCase(card) && i(x, "user_id") != me) throw new Req.Fail(1049, "身份证号已被使用");
		JsonObject n = new JsonObject();
		n.addProperty("user_id", me);
		n.addProperty("real_name", r.need("real_name"));
		n.addProperty("shop_id", i(shop, "shop_id"));
		n.addProperty("card_num", card);
		n.add("card_imgs", StandinServer.GSON.toJsonTree(r.files.get("identity_card_img[]")));
		n.addProperty("status", 0);
		st().insert("staff_applies", "apply_id", n);
		return null;
	}

	/** The sales state of an order: 2 to consume, 4 consumed, 9 invalid; unpaid ones are no sale (0). */
	static int saleStatus(JsonObject o) {
		switch (i(o, "status")) {
			case 2:
				return 2;
			case 4:
				return 4;
			case 3:
				return o.has("pay_time") ? 9 : 0;
			default:
				return 0;
		}
	}

	/** account/businesslist?type&filter: my club's sales: type 4 all to consume, 1 today, 2 this week, 3 this month; filter a state (0 all). */
	static JsonElement businessList(Req r) {
		int shop = myShop(r);
		int type = r.i("type", 4);
		int filter = r.i("filter", 0);
		long since = type == 1 ? 86400 : type == 2 ? 7 * 86400 : type == 3 ? 30 * 86400 : Long.MAX_VALUE;
		List<JsonObject> list = new ArrayList<>();
		double sum = 0;
		for (JsonObject o : st().where("old_orders", "shop_id", shop)) {
			int ss = saleStatus(o);
			if (ss == 0 || (filter != 0 && ss != filter) || Store.now() - o.get("time").getAsLong() > since) continue;
			JsonObject c = st().byId("users", "user_id", i(o, "user_id"));
			JsonObject x = new JsonObject();
			x.addProperty("orderId", i(o, "orders_id"));
			x.addProperty("shopId", shop);
			x.addProperty("shopName", s(shop(shop), "shop_name"));
			x.addProperty("userId", i(o, "user_id"));
			x.addProperty("userName", c == null ? "" : s(c, "user_nick"));
			x.addProperty("userAvatar", c == null ? "" : s(c, "user_avatar"));
			x.addProperty("mobile", c == null ? "" : s(c, "mobile"));
			x.addProperty("seatsInfo", OldShopApi.seats(o));
			x.addProperty("scheduledTime", OldShopApi.arrive(o));
			x.addProperty("consumptionTime", t(o, "consume_time"));
			x.addProperty("unsubscribeTime", "");
			x.addProperty("price", s(o, "sum_price"));
			x.addProperty("orderStatus", ss);
			x.addProperty("orderCode", s(o, "orders_code"));
			x.addProperty("verifyCode", ss == 2 ? s(o, "verify_code") : "");
			x.addProperty("clientName", c == null ? "" : s(c, "user_nick"));
			x.addProperty("orderSource", OldShopApi.source(o));
			x.addProperty("scheduledPer", OldShopApi.num(o));
			list.add(x);
			sum += o.get("sum_price").getAsDouble();
		}
		list.sort(Comparator.comparingInt((JsonObject x) -> i(x, "orderId")).reversed());
		JsonObject d = new JsonObject();
		d.addProperty("orderCount", list.size());
		d.addProperty("sumPrice", String.format("%.2f", sum));
		JsonArray a = new JsonArray();
		for (JsonObject x : list) a.add(x);
		d.add("orderList", a);
		return d;
	}

	/** account/consumerCode (clientId, orderCode, verifyCode): the club checks a client's code and marks the order consumed. */
	static JsonElement consumerCode(Req r) {
		int shop = myShop(r);
		JsonObject o = st().find("old_orders", "orders_code", r.s("orderCode"));
		if (o == null || i(o, "shop_id") != shop || i(o, "user_id") != r.i("clientId", 0) || i(o, "status") != 2
				|| !s(o, "verify_code").equals(r.s("verifyCode")))
			throw new Req.Fail(1035, "消费码错误");
		o.addProperty("status", 4);
		o.addProperty("consume_time", Store.now());
		return status(1);
	}
}
