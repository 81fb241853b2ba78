package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) shop API, answered in the older envelope
 * (see StandinServer.old). Clubs ("shops") and their drinks ("goods" in "goods_types"), collects,
 * recommends and comments, the cart ("old_carts"), drink orders ("old_orders", each with an
 * unpaid "payments" row), stored wine ("storage_wine").
 * Routes are registered as "v1.0.5/path" so the newer API's same paths keep their own answers.
 */
final class OldShopApi {
	private OldShopApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "shop/nightclubsinfo", OldShopApi::clubInfo);
		a.put(v + "shop/collect", OldShopApi::collect);
		a.put(v + "pao/getusercollection", OldShopApi::collections);
		a.put(v + "shop/drinkscategorylist", OldShopApi::categories);
		a.put(v + "shop/goodslist", OldShopApi::goodsList);
		a.put(v + "shop/goodsdetail", OldShopApi::goodsDetail);
		a.put(v + "shop/recommend", OldShopApi::recommend);
		a.put(v + "shop/comment", OldShopApi::comment);
		a.put(v + "shop/commentpageinfo", OldShopApi::commentPage);
		a.put(v + "shop/order", OldShopApi::addToCart);
		a.put(v + "shop/carts", r -> carts(r, r.i("mark", 0)));
		a.put(v + "shop/cartsdel", OldShopApi::cartsDel);
		a.put(v + "shop/cartsupnum", OldShopApi::cartsNum);
		a.put(v + "shop/checkgoods", OldShopApi::checkGoods);
		a.put(v + "shop/cartsshoplist", OldShopApi::cartShops);
		a.put(v + "shop/clearing", OldShopApi::clearing);
		a.put(v + "shop/buyitnow", OldShopApi::buyNow);
		a.put(v + "shop/payinfo", OldShopApi::payInfo);
		a.put(v + "payment/pay/getpayurl", OldShopApi::payUrl);
		a.put(v + "orders/orderList", OldShopApi::orderList);
		a.put(v + "shop/ordershopslist", OldShopApi::orderShops);
		a.put(v + "shop/cancelorder", r -> setStatus(r, 1, 3));
		a.put(v + "shop/delorder", OldShopApi::delOrder);
		a.put(v + "shop/storagewine", OldShopApi::storage);
		a.put(v + "shop/storagedel", OldShopApi::storageDel);
	}

	static Store st() {
		return Store.get();
	}

	/** The logged-in caller's id; none gives 1007, which the older screens answer with login. */
	static int me(Req r) {
		JsonObject u = r.user();
		if (u == null) throw new Req.Fail(1007, "请先登录");
		return u.get("user_id").getAsInt();
	}

	static int i(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsInt() : 0;
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static JsonObject status(int s) {
		JsonObject d = new JsonObject();
		d.addProperty("status", s);
		return d;
	}

	static String time(long sec) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(sec * 1000));
	}

	static JsonObject shop(int id) {
		JsonObject s = st().byId("shops", "shop_id", id);
		if (s == null) throw new Req.Fail(1014, "店铺已不存在");
		return s;
	}

	static JsonObject goods(int id) {
		JsonObject g = st().byId("goods", "goods_id", id);
		if (g == null) throw new Req.Fail(1013, "酒水已下架");
		return g;
	}

	static List<JsonObject> comments(int type, int target) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : st().where("old_comments", "target_id", target)) if (i(c, "type") == type) out.add(c);
		out.sort(Comparator.comparingInt((JsonObject c) -> i(c, "comment_id")).reversed());
		return out;
	}

	static JsonObject commentOut(JsonObject c) {
		JsonObject u = st().byId("users", "user_id", i(c, "user_id"));
		JsonObject o = new JsonObject();
		o.addProperty("commentId", i(c, "comment_id"));
		o.addProperty("content", s(c, "content"));
		o.addProperty("star", s(c, "star").isEmpty() ? "0" : s(c, "star"));
		o.addProperty("time", time(c.get("time").getAsLong()));
		o.addProperty("userId", i(c, "user_id"));
		o.addProperty("userName", u == null ? "" : s(u, "user_nick"));
		o.addProperty("userPhotoUrl", u == null ? "" : s(u, "user_avatar"));
		o.addProperty("status", c.has("star") ? 1 : 0); // 1 rated, 0 a plain comment
		return o;
	}

	static String star(int shopId) {
		return star(shopId, "star");
	}

	/** The average of a club's ratings' key (star, music, service, environment) where given. */
	static String star(int shopId, String key) {
		List<JsonObject> cs = comments(1, shopId);
		double sum = 0;
		int n = 0;
		for (JsonObject c : cs) if (!s(c, key).isEmpty()) {
			sum += c.get(key).getAsDouble();
			n++;
		}
		return n == 0 ? "0" : String.format("%.1f", sum / n);
	}

	static boolean collected(JsonObject u, int shopId) {
		if (u == null) return false;
		for (JsonObject c : st().where("old_collects", "user_id", u.get("user_id").getAsInt()))
			if (i(c, "shop_id") == shopId) return true;
		return false;
	}

	/** shop/nightclubsinfo?shopid: the club page. */
	static JsonElement clubInfo(Req r) {
		JsonObject s = shop(r.i("shopid", 0));
		int id = i(s, "shop_id");
		JsonObject d = new JsonObject();
		d.addProperty("shareUrl", "http://" + Store.HOST + "/shop/" + id + ".shtml");
		d.addProperty("is_verify", s(s, "is_verify"));
		d.addProperty("isSeat", st().where("seats", "shop_id", id).isEmpty() ? "0" : "1");
		d.addProperty("isBook", s(s, "is_reserve"));
		d.addProperty("x", s(s, "lat"));
		d.addProperty("y", s(s, "lng"));
		d.addProperty("is_unsub", s(s, "is_support_unsub_anytime"));
		d.addProperty("shop_type", s(s, "shop_type"));
		d.addProperty("business_hours", s(s, "open_time"));
		d.addProperty("pre_order_count", "" + OldClubApi.orders(id));
		d.addProperty("price", s(s, "avg_begin_price"));
		List<JsonObject> ps = st().where("old_promotions", "shop_id", id);
		JsonObject p = ps.isEmpty() ? new JsonObject() : ps.get(0);
		d.addProperty("activityId", i(p, "promotion_id"));
		d.addProperty("activityInfo", s(p, "name"));
		d.addProperty("activityCount", "" + st().where("old_supports", "promotion_id", i(p, "promotion_id")).size());
		d.addProperty("collectTag", collected(r.user(), id) ? 1 : 0);
		d.addProperty("star", star(id));
		d.addProperty("commentCount", "" + comments(1, id).size());
		d.addProperty("description", s(s, "description"));
		d.addProperty("address", s(s, "address"));
		d.addProperty("is_parking", s(s, "is_parking"));
		d.addProperty("shop_remark", s(s, "feature"));
		d.addProperty("imageUrl", s(s, "logo_img_url"));
		d.add("shop_staff", staffOf(id, "staffId", "staffName", "staffAvatar"));
		return d;
	}

	/** The club's counselors (is_staff), each with the given keys of usersId, staffId (both the user id), staffName, staffAvatar. */
	static JsonArray staffOf(int shopId, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject u : st().where("users", "shop_id", shopId)) {
			if (i(u, "is_staff") != 1) continue;
			JsonObject o = new JsonObject();
			o.addProperty("usersId", s(u, "user_id"));
			o.addProperty("staffId", s(u, "user_id"));
			o.addProperty("staffName", s(u, "user_nick"));
			o.addProperty("staffAvatar", s(u, "user_avatar"));
			a.add(Store.pick(o, keys));
		}
		return a;
	}

	/** shop/collect?type=1&targetId&mark: mark 1 collects the club, 0 lets it go. */
	static JsonElement collect(Req r) {
		int me = me(r);
		int shopId = i(shop(r.i("targetId", 0)), "shop_id");
		st().rows("old_collects").removeIf(c -> i(c, "user_id") == me && i(c, "shop_id") == shopId);
		if (r.i("mark", 1) == 1) {
			JsonObject c = new JsonObject();
			c.addProperty("user_id", me);
			c.addProperty("shop_id", shopId);
			c.addProperty("time", Store.now());
			st().insert("old_collects", "collect_id", c);
		}
		return status(1);
	}

	/** pao/getusercollection?pageNum&once: my collected clubs. */
	static JsonElement collections(Req r) {
		int me = me(r);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : st().where("old_collects", "user_id", me)) {
			JsonObject s = st().byId("shops", "shop_id", i(c, "shop_id"));
			if (s == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("collec_id", s(c, "collect_id"));
			o.addProperty("users_id", "" + me);
			o.addProperty("type", "1");
			o.addProperty("target_id", s(s, "shop_id"));
			o.addProperty("create_date", time(c.get("time").getAsLong()));
			o.addProperty("is_show", "1");
			o.addProperty("shop_id", s(s, "shop_id"));
			o.addProperty("shop_name", s(s, "shop_name"));
			o.addProperty("address", s(s, "address"));
			o.addProperty("imageUrl", s(s, "logo_img_url"));
			o.addProperty("star", star(i(s, "shop_id")));
			out.add(o);
		}
		return Store.page(out, r.i("once", 0), r.i("pageNum", 10));
	}

	/** shop/drinkscategorylist?shopId: the club's drink categories. */
	static JsonElement categories(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject t : st().where("goods_types", "shop_id", r.i("shopId", 0))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(t, "goods_type_id"));
			o.addProperty("shopId", s(t, "shop_id"));
			o.addProperty("name", s(t, "name"));
			a.add(o);
		}
		return a;
	}

	static int recommends(int goodsId) {
		return st().where("old_recommends", "goods_id", goodsId).size();
	}

	/** shop/goodslist?shopId&goodtypeId&mark: a category's drinks (mark 2: by price, 3: most recommended). */
	static JsonElement goodsList(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject g : st().where("goods", "shop_id", r.i("shopId", 0)))
			if (i(g, "goods_type_id") == r.i("goodtypeId", 0)) list.add(g);
		if (r.i("mark", 1) == 2) list.sort(Comparator.comparingDouble(g -> g.get("price").getAsDouble()));
		if (r.i("mark", 1) == 3) list.sort(Comparator.comparingInt((JsonObject g) -> recommends(i(g, "goods_id"))).reversed());
		JsonArray a = new JsonArray();
		for (JsonObject g : list) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(g, "goods_id"));
			o.addProperty("name", s(g, "goods_name"));
			o.addProperty("price", s(g, "price"));
			o.addProperty("description", s(g, "description"));
			o.addProperty("imageUrl", "http://" + Store.HOST + "/files/goods" + s(g, "goods_id") + ".png");
			o.addProperty("recommentCount", "" + recommends(i(g, "goods_id")));
			a.add(o);
		}
		return a;
	}

	/** The stock left, or "不限" for drinks without a stock. */
	static String stock(JsonObject g) {
		return g.has("stock_num") ? s(g, "stock_num") : "不限";
	}

	/** shop/goodsdetail?goodsId: a drink, its comments, whether I recommended it, how many I have in the cart. */
	static JsonElement goodsDetail(Req r) {
		JsonObject g = goods(r.i("goodsId", 0));
		int id = i(g, "goods_id");
		JsonObject u = r.user();
		int me = u == null ? 0 : u.get("user_id").getAsInt();
		JsonObject d = new JsonObject();
		d.addProperty("name", s(g, "goods_name"));
		d.addProperty("price", s(g, "price"));
		d.addProperty("paoMoney", "0");
		d.addProperty("stocknum", stock(g));
		d.addProperty("description", s(g, "description"));
		d.addProperty("imageUrl", "http://" + Store.HOST + "/files/goods" + id + ".png");
		d.addProperty("shareUrl", "http://" + Store.HOST + "/goods/" + id + ".shtml");
		d.addProperty("recommentCount", "" + recommends(id));
		int mine = 0;
		for (JsonObject x : st().where("old_recommends", "goods_id", id)) if (i(x, "user_id") == me) mine = 1;
		d.addProperty("status", mine);
		int inCart = 0;
		for (JsonObject c : st().where("old_carts", "user_id", me)) if (i(c, "goods_id") == id) inCart += i(c, "num");
		d.addProperty("orderCount", inCart);
		JsonArray cs = new JsonArray();
		for (JsonObject c : comments(2, id)) cs.add(commentOut(c));
		d.add("comments", cs);
		return d;
	}

	/** shop/recommend?type&targetId&mark: type 2 recommends a drink, 3 supports a promotion; mark 1 does, 0 takes it back. */
	static JsonElement recommend(Req r) {
		int me = me(r);
		if (r.i("type", 2) == 3) {
			JsonObject p = st().byId("old_promotions", "promotion_id", r.i("targetId", 0));
			if (p == null) throw new Req.Fail(1008, "活动不存在");
			st().rows("old_supports").removeIf(x -> i(x, "user_id") == me && i(x, "promotion_id") == i(p, "promotion_id"));
			if (r.i("mark", 1) == 1) {
				JsonObject x = new JsonObject();
				x.addProperty("user_id", me);
				x.addProperty("promotion_id", i(p, "promotion_id"));
				st().rows("old_supports").add(x);
			}
			return status(1);
		}
		int id = i(goods(r.i("targetId", 0)), "goods_id");
		st().rows("old_recommends").removeIf(x -> i(x, "user_id") == me && i(x, "goods_id") == id);
		if (r.i("mark", 1) == 1) {
			JsonObject x = new JsonObject();
			x.addProperty("user_id", me);
			x.addProperty("goods_id", id);
			st().rows("old_recommends").add(x);
		}
		return status(1);
	}

	/** shop/comment?type&targetId&content[&star or levelStar, music, service, environment]: type 1 rates a club, 2 comments on a drink. */
	static JsonElement comment(Req r) {
		int me = me(r);
		int type = r.i("type", 1);
		String content = r.s("content");
		if (content.isEmpty()) throw new Req.Fail(1008, "请输入评价内容");
		int target = type == 2 ? i(goods(r.i("targetId", 0)), "goods_id") : i(shop(r.i("targetId", 0)), "shop_id");
		JsonObject c = new JsonObject();
		if (!r.s("orderId").isEmpty()) {
			// rating a consumed order (ConsumeJudge): mine, consumed, once
			JsonObject o = st().find("old_orders", "orders_id", r.s("orderId"));
			if (o == null || i(o, "user_id") != me || i(o, "shop_id") != target) throw new Req.Fail(1009, "不能给别人的订单评分，请确认订单编号正确");
			if (i(o, "status") != 4) throw new Req.Fail(1008, "这个订单已经过期了，不能评论");
			if (i(o, "eval_status") == 1) throw new Req.Fail(1008, "订单已经被评论了，不能再次评论");
			o.addProperty("eval_status", 1);
			if (!r.s("staffStar").isEmpty()) o.addProperty("staff_star", r.s("staffStar"));
			c.addProperty("orders_id", i(o, "orders_id"));
		}
		c.addProperty("type", type);
		c.addProperty("target_id", target);
		c.addProperty("user_id", me);
		c.addProperty("content", content);
		if (!r.any("star", "levelStar").isEmpty()) c.addProperty("star", r.any("star", "levelStar"));
		for (String k : new String[] {"music", "service", "environment"}) if (!r.s(k).isEmpty()) c.addProperty(k, r.s(k));
		c.addProperty("time", Store.now());
		st().insert("old_comments", "comment_id", c);
		return status(1);
	}

	/** shop/commentpageinfo?shopId&pageNum&once: a club's rating and its comments. */
	static JsonElement commentPage(Req r) {
		JsonObject s = shop(r.i("shopId", 0));
		int id = i(s, "shop_id");
		JsonObject d = new JsonObject();
		d.addProperty("name", s(s, "shop_name"));
		for (String k : new String[] {"star", "music", "service", "environment"}) d.addProperty(k, star(id, k));
		List<JsonObject> cs = comments(1, id);
		d.addProperty("evalCount", cs.size());
		JsonArray a = new JsonArray();
		for (JsonElement c : Store.page(cs, r.i("once", 0), r.i("pageNum", 10))) a.add(commentOut(c.getAsJsonObject()));
		d.add("comments", a);
		return d;
	}

	/** shop/order?targetId&type=2&num: puts num of the drink into my cart (checked). */
	static JsonElement addToCart(Req r) {
		int me = me(r);
		JsonObject g = goods(r.i("targetId", 0));
		int num = r.i("num", 0);
		if (num < 1) throw new Req.Fail(1012, "请输入数量");
		JsonObject c = null;
		for (JsonObject x : st().where("old_carts", "user_id", me)) if (i(x, "goods_id") == i(g, "goods_id")) c = x;
		int total = num + (c == null ? 0 : i(c, "num"));
		if (g.has("stock_num") && total > i(g, "stock_num")) throw new Req.Fail(1015, "库存不足");
		if (c == null) {
			c = new JsonObject();
			c.addProperty("user_id", me);
			c.addProperty("goods_id", i(g, "goods_id"));
			st().insert("old_carts", "carts_id", c);
		}
		c.addProperty("num", total);
		c.addProperty("checked", 1);
		JsonObject d = new JsonObject();
		d.addProperty("totalCarts", st().where("old_carts", "user_id", me).size());
		return d;
	}

	/** shop/carts?type=2&mark: my cart (mark: only this club's drinks, 0 all) with the checked totals. */
	static JsonObject carts(Req r, int mark) {
		int me = me(r);
		JsonArray a = new JsonArray();
		int n = 0;
		double money = 0;
		for (JsonObject c : st().where("old_carts", "user_id", me)) {
			JsonObject g = st().byId("goods", "goods_id", i(c, "goods_id"));
			if (g == null || (mark != 0 && i(g, "shop_id") != mark)) continue;
			JsonObject s = st().byId("shops", "shop_id", i(g, "shop_id"));
			JsonObject o = new JsonObject();
			o.addProperty("cartsId", s(c, "carts_id"));
			o.addProperty("goodsId", s(g, "goods_id"));
			o.addProperty("goodsName", s(g, "goods_name"));
			o.addProperty("price", s(g, "price"));
			o.addProperty("num", s(c, "num"));
			o.addProperty("goodsPao", "0");
			o.addProperty("imageUrl", "http://" + Store.HOST + "/files/goods" + s(g, "goods_id") + ".png");
			o.addProperty("shopId", s(g, "shop_id"));
			o.addProperty("shopName", s == null ? "" : s(s, "shop_name"));
			o.addProperty("stockStatus", g.has("stock_num") ? "1" : "0");
			o.addProperty("stockNum", stock(g));
			a.add(o);
			if (i(c, "checked") == 1) {
				n += i(c, "num");
				money += i(c, "num") * g.get("price").getAsDouble();
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("validNum", "" + n);
		d.addProperty("money", String.format("%.2f", money));
		d.addProperty("paoMoney", "0");
		d.add("cartsList", a);
		return d;
	}

	static JsonObject cart(Req r, int me) {
		JsonObject c = st().byId("old_carts", "carts_id", r.i("cartsId", 0));
		if (c == null || i(c, "user_id") != me) throw new Req.Fail(1012, "未选择商品");
		return c;
	}

	/** shop/cartsdel?cartsId&mark: drops cart rows (ids joined by ","); answers the new totals. */
	static JsonElement cartsDel(Req r) {
		int me = me(r);
		for (String id : r.need("cartsId").split(","))
			st().rows("old_carts").removeIf(c -> s(c, "carts_id").equals(id.trim()) && i(c, "user_id") == me);
		return carts(r, r.i("mark", 0));
	}

	/** shop/cartsupnum?cartsId&num: sets a cart row's number. */
	static JsonElement cartsNum(Req r) {
		JsonObject c = cart(r, me(r));
		int num = r.i("num", 0);
		if (num < 1) throw new Req.Fail(1012, "数量不能为空");
		JsonObject g = goods(i(c, "goods_id"));
		if (g.has("stock_num") && num > i(g, "stock_num")) throw new Req.Fail(1015, "库存不足");
		c.addProperty("num", num);
		return carts(r, r.i("mark", 0));
	}

	/** shop/checkgoods?cartsId&status: 1 checks a cart row for checkout, 2 unchecks it. */
	static JsonElement checkGoods(Req r) {
		JsonObject c = cart(r, me(r));
		c.addProperty("checked", r.i("status", 1) == 1 ? 1 : 0);
		return carts(r, r.i("mark", 0));
	}

	/** shop/cartsshoplist: the clubs whose drinks are in my cart. */
	static JsonElement cartShops(Req r) {
		int me = me(r);
		List<Integer> ids = new ArrayList<>();
		for (JsonObject c : st().where("old_carts", "user_id", me)) {
			JsonObject g = st().byId("goods", "goods_id", i(c, "goods_id"));
			if (g != null && !ids.contains(i(g, "shop_id"))) ids.add(i(g, "shop_id"));
		}
		return shopList(ids);
	}

	static JsonArray shopList(List<Integer> ids) {
		JsonArray a = new JsonArray();
		for (int id : ids) {
			JsonObject s = st().byId("shops", "shop_id", id);
			if (s == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("shopId", id);
			o.addProperty("shopName", s(s, "shop_name"));
			a.add(o);
		}
		return a;
	}

	/** A new drinks order (status 1, to pay) of items [{goods_id, num, price}] at one club. */
	static JsonObject newOrder(int me, int shopId, JsonArray items) {
		double sum = 0;
		for (JsonElement e : items) sum += e.getAsJsonObject().get("num").getAsInt() * e.getAsJsonObject().get("price").getAsDouble();
		JsonObject o = new JsonObject();
		o.addProperty("user_id", me);
		o.addProperty("shop_id", shopId);
		o.add("items", items);
		o.addProperty("sum_price", String.format("%.2f", sum));
		o.addProperty("status", 1);
		o.addProperty("time", Store.now());
		st().insert("old_orders", "orders_id", o);
		int id = i(o, "orders_id");
		o.addProperty("orders_code", String.format("D%08d", id));
		o.addProperty("verify_code", String.format("%010d", (id * 7919L * 104729L) % 10000000000L));
		return o;
	}

	/** An order item's name: its drink's, or for a seat (goods_id 0) the seat name the item was booked with. */
	static String itemName(JsonObject it) {
		JsonObject g = st().byId("goods", "goods_id", i(it, "goods_id"));
		return g == null ? s(it, "name") : s(g, "goods_name");
	}

	static JsonObject item(JsonObject g, int num) {
		JsonObject it = new JsonObject();
		it.addProperty("goods_id", i(g, "goods_id"));
		it.addProperty("num", num);
		it.addProperty("price", s(g, "price"));
		return it;
	}

	/** shop/clearing: the checked cart rows become one order per club; answers their ids. */
	static JsonElement clearing(Req r) {
		int me = me(r);
		Map<Integer, JsonArray> byShop = new java.util.LinkedHashMap<>();
		List<JsonObject> done = new ArrayList<>();
		for (JsonObject c : st().where("old_carts", "user_id", me)) {
			if (i(c, "checked") != 1) continue;
			JsonObject g = goods(i(c, "goods_id"));
			if (st().byId("shops", "shop_id", i(g, "shop_id")) == null) throw new Req.Fail(1014, "店铺已不存在");
			if (g.has("stock_num") && i(c, "num") > i(g, "stock_num")) throw new Req.Fail(1015, "库存不足");
			byShop.computeIfAbsent(i(g, "shop_id"), k -> new JsonArray()).add(item(g, i(c, "num")));
			done.add(c);
		}
		if (done.isEmpty()) throw new Req.Fail(1012, "未选择提交商品");
		StringBuilder ids = new StringBuilder();
		for (Map.Entry<Integer, JsonArray> e : byShop.entrySet()) {
			if (ids.length() > 0) ids.append(',');
			ids.append(i(newOrder(me, e.getKey(), e.getValue()), "orders_id"));
		}
		st().rows("old_carts").removeAll(done);
		JsonObject d = new JsonObject();
		d.addProperty("ordersId", ids.toString());
		return d;
	}

	/** shop/buyitnow?targetId&num: an order of one drink, past the cart. */
	static JsonElement buyNow(Req r) {
		int me = me(r);
		JsonObject g = goods(r.i("targetId", 0));
		int num = r.i("num", 0);
		if (num < 1) throw new Req.Fail(1012, "未选择提交商品");
		if (g.has("stock_num") && num > i(g, "stock_num")) throw new Req.Fail(1015, "库存不足");
		JsonArray items = new JsonArray();
		items.add(item(g, num));
		JsonObject d = new JsonObject();
		JsonObject o = newOrder(me, i(g, "shop_id"), items);
		d.addProperty("ordersId", "" + i(o, "orders_id"));
		d.addProperty("id", i(o, "orders_id"));
		d.addProperty("goodsId", s(g, "goods_id"));
		d.addProperty("goodsName", s(g, "goods_name"));
		d.addProperty("goodsNum", num);
		d.addProperty("price", s(g, "price"));
		d.addProperty("paoMoney", "0");
		d.addProperty("shopName", s(shop(i(g, "shop_id")), "shop_name"));
		return d;
	}

	static List<JsonObject> myOrders(Req r, String ids) {
		int me = me(r);
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids.split(",")) {
			JsonObject o = st().find("old_orders", "orders_id", id.trim());
			if (o == null || i(o, "user_id") != me) throw new Req.Fail(1008, "订单不存在");
			out.add(expire(o));
		}
		return out;
	}

	/** shop/payinfo?orderIds: the orders to pay, their total, and one unpaid payment for them. */
	static JsonElement payInfo(Req r) {
		int me = me(r);
		List<JsonObject> orders = myOrders(r, r.need("orderIds"));
		JsonArray list = new JsonArray();
		int n = 0;
		double money = 0;
		for (JsonObject o : orders) {
			payable(o);
			JsonObject s = st().byId("shops", "shop_id", i(o, "shop_id"));
			JsonArray gl = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("items")) {
				JsonObject it = e.getAsJsonObject();
				JsonObject x = new JsonObject();
				x.addProperty("goodsName", itemName(it));
				x.addProperty("goodsNum", s(it, "num"));
				x.addProperty("price", s(it, "price"));
				x.addProperty("paoMoney", "0");
				x.addProperty("shopName", s == null ? "" : s(s, "shop_name"));
				gl.add(x);
				n += i(it, "num");
			}
			money += o.get("sum_price").getAsDouble();
			JsonObject ol = new JsonObject();
			ol.addProperty("ordersId", s(o, "orders_id"));
			ol.addProperty("orderCode", s(o, "orders_code"));
			ol.add("goodsList", gl);
			list.add(ol);
		}
		JsonObject pay = st().addPayment(me, "drinks", i(orders.get(0), "orders_id"), money);
		pay.addProperty("order_ids", r.s("orderIds"));
		JsonObject d = new JsonObject();
		d.addProperty("validNum", "" + n);
		d.addProperty("money", String.format("%.2f", money));
		d.addProperty("paoMoney", "0");
		d.addProperty("payId", s(pay, "pay_id"));
		d.add("orderList", list);
		return d;
	}

	/** payment/pay/getpayurl?pay_code&pay_id: the parameter the payment SDK is started with (WeChat's: its PayReq fields). */
	static JsonElement payUrl(Req r) {
		JsonObject p = st().byId("payments", "pay_id", r.i("pay_id", 0));
		if (p == null) throw new Req.Fail(1008, "支付单不存在");
		if (i(p, "is_paid") == 1) throw new Req.Fail(1011, "已支付");
		for (String id : s(p, "order_ids").split(",")) payable(st().find("old_orders", "orders_id", id.trim()));
		String code = r.need("pay_code");
		if (code.equals("weixin")) return OrderApi.payParams(p, code, "param");
		if (!code.equals("alipay") && !code.equals("unionpay")) throw new Req.Fail(1001, "暂不支持该支付方式");
		JsonObject d = new JsonObject();
		d.addProperty("param", "pay_id=" + s(p, "pay_id") + "&amount=" + s(p, "amount") + "&pay_code=" + code);
		return d;
	}

	static JsonObject orderOut(JsonObject o) {
		JsonObject s = st().byId("shops", "shop_id", i(o, "shop_id"));
		JsonObject x = new JsonObject();
		x.addProperty("ordersId", i(o, "orders_id"));
		x.addProperty("ordersCode", s(o, "orders_code"));
		JsonObject staff = st().byId("users", "user_id", i(o, "staff_id"));
		x.addProperty("staffName", staff == null ? "" : s(staff, "user_nick"));
		JsonArray det = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			JsonObject di = new JsonObject();
			di.addProperty("detailId", s(it, "goods_id"));
			di.addProperty("info", itemName(it) + " x" + s(it, "num"));
			det.add(di);
		}
		x.addProperty("sumNum", num(o));
		x.addProperty("sumPaoMoney", 0);
		x.addProperty("sumPrice", s(o, "sum_price"));
		x.addProperty("orderSource", "" + source(o));
		x.addProperty("scheduledPer", "" + num(o));
		x.addProperty("createTime", time(o.get("time").getAsLong()));
		x.addProperty("lockTime", (int) lockTime(o));
		x.addProperty("serverTime", (int) Store.now());
		x.addProperty("arriveTime", arrive(o));
		x.addProperty("type", 2);
		x.addProperty("shopName", s == null ? "" : s(s, "shop_name"));
		x.addProperty("verifyCode", i(o, "status") == 2 ? s(o, "verify_code") : "");
		x.addProperty("consumeTime", "");
		x.addProperty("orderStatus", s(o, "status"));
		x.addProperty("evalStatus", "0");
		x.addProperty("confirmTime", "");
		x.add("detailInfo", det);
		return x;
	}

	/** How long a to-pay order is held, in seconds: 15 minutes, as the app's own sample bill counts (made 12 s ago, 888 s left). */
	static final int HOLD = 15 * 60;

	/** The time (seconds, as the app's countdowns read it) until which a to-pay order is held; 0 once it is no longer to pay. */
	static long lockTime(JsonObject o) {
		return i(o, "status") == 1 ? o.get("time").getAsLong() + HOLD : 0;
	}

	/**
	 * A to-pay order past its hold is no longer to pay: it turns invalid (3), as the app's countdown closes its screen
	 * then. The reads of orders (lists, counts, payInfo and the other calls on my orders) go through here.
	 */
	static JsonObject expire(JsonObject o) {
		if (i(o, "status") == 1 && Store.now() >= o.get("time").getAsLong() + HOLD) o.addProperty("status", 3);
		return o;
	}

	/** An order that may still be paid: to pay and within its hold (expire decides); any other gives 1011. Paying goes through here. */
	static JsonObject payable(JsonObject o) {
		if (o == null || i(expire(o), "status") != 1) throw new Req.Fail(1011, "订单已支付或已失效");
		return o;
	}

	/**
	 * Where an order comes from, as the bills and sales lists label it: 2 a booking a counselor launched for the client
	 * (orders/launchBooking, accepted), 1 any other (drinks or seats the client ordered at the club, 店铺预订).
	 */
	static int source(JsonObject o) {
		return o.has("subscribe_id") ? 2 : 1;
	}

	/** The booking a counselor launched that an order was accepted from (source 2), or null. */
	static JsonObject booking(JsonObject o) {
		return st().byId("old_subscribes", "subscribe_id", i(o, "subscribe_id"));
	}

	/** The number the bills, details and sales give for an order: a counselor booking's people (人数), else how many items it holds (数量). */
	static int num(JsonObject o) {
		JsonObject b = booking(o);
		if (b != null) return i(b, "num");
		int n = 0;
		for (JsonElement e : o.getAsJsonArray("items")) n += i(e.getAsJsonObject(), "num");
		return n;
	}

	/** When the client is expected: a counselor booking's arrival time, a seat booking's day, else "". */
	static String arrive(JsonObject o) {
		JsonObject b = booking(o);
		return b != null ? s(b, "arrive_time") : s(o, "day");
	}

	/** The seats an order books (its items without a drink, goods_id 0), by name. */
	static String seats(JsonObject o) {
		List<String> names = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("items")) if (i(e.getAsJsonObject(), "goods_id") == 0) names.add(s(e.getAsJsonObject(), "name"));
		return String.join(" ", names);
	}

	/** orders/orderList?status&pageNum&once&shopId: my orders in a state (1 to pay, 2 to consume, 3 invalid, 4 consumed). */
	static JsonElement orderList(Req r) {
		int me = me(r);
		int status = r.i("status", 1);
		int shopId = r.i("shopId", 0);
		List<JsonObject> list = new ArrayList<>();
		int invalid = 0;
		for (JsonObject o : st().where("old_orders", "user_id", me)) {
			if (i(o, "is_del") == 1) continue;
			if (i(expire(o), "status") == 3) invalid++;
			if (i(o, "status") == status && (shopId == 0 || i(o, "shop_id") == shopId)) list.add(orderOut(o));
		}
		list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "ordersId")).reversed());
		JsonObject d = new JsonObject();
		d.addProperty("validNum", "" + list.size());
		d.addProperty("invalidNum", "" + invalid);
		d.add("orderList", Store.page(list, r.i("once", 0), r.i("pageNum", 10)));
		return d;
	}

	/** shop/ordershopslist?status: the clubs my orders are at. */
	static JsonElement orderShops(Req r) {
		int me = me(r);
		List<Integer> ids = new ArrayList<>();
		for (JsonObject o : st().where("old_orders", "user_id", me))
			if (i(o, "is_del") == 0 && !ids.contains(i(o, "shop_id"))) ids.add(i(o, "shop_id"));
		return shopList(ids);
	}

	/** Moves my order (ordersId) from state from to state to. */
	static JsonElement setStatus(Req r, int from, int to) {
		JsonObject o = myOrders(r, r.need("ordersId")).get(0);
		if (i(o, "status") != from) throw new Req.Fail(1011, "订单状态已改变");
		o.addProperty("status", to);
		return status(1);
	}

	/** shop/delorder?orderid: hides a finished (invalid or consumed) order. */
	static JsonElement delOrder(Req r) {
		JsonObject o = myOrders(r, r.need("orderid")).get(0);
		if (i(o, "status") != 3 && i(o, "status") != 4) throw new Req.Fail(1011, "订单未完成，不能删除");
		o.addProperty("is_del", 1);
		return status(1);
	}

	/**
	 * shop/storagewine?status&mark&order: my stored wine (status 0: all; mark a club, 0: all); order 2 (expiring soon) oldest
	 * stored first, 5 (price) cheapest first, the others (latest stored, latest taken, just expired) newest first.
	 */
	static JsonElement storage(Req r) {
		int me = me(r);
		int status = r.i("status", 0);
		int mark = r.i("mark", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject w : st().where("storage_wine", "user_id", me))
			if ((status == 0 || i(w, "status") == status) && (mark == 0 || i(w, "shop_id") == mark)) list.add(w);
		int order = r.i("order", 1);
		if (order == 5) list.sort(Comparator.comparingDouble(w -> Double.parseDouble(s(st().byId("goods", "goods_id", i(w, "goods_id")), "price"))));
		else list.sort(Comparator.comparingLong(w -> (order == 2 ? 1 : -1) * w.get("time").getAsLong()));
		JsonArray a = new JsonArray();
		for (JsonObject w : list) {
			JsonObject g = st().byId("goods", "goods_id", i(w, "goods_id"));
			JsonObject s = st().byId("shops", "shop_id", i(w, "shop_id"));
			JsonObject o = new JsonObject();
			o.addProperty("id", s(w, "wine_id"));
			o.addProperty("verifyCode", s(w, "verify_code"));
			o.addProperty("shopName", s == null ? "" : s(s, "shop_name"));
			o.addProperty("goodsId", s(w, "goods_id"));
			o.addProperty("goodsName", g == null ? "" : s(g, "goods_name"));
			o.addProperty("imageUrl", "http://" + Store.HOST + "/files/goods" + s(w, "goods_id") + ".png");
			o.addProperty("goodsNum", s(w, "num"));
			o.addProperty("storageTime", time(w.get("time").getAsLong()));
			o.addProperty("status", s(w, "status"));
			a.add(o);
		}
		return a;
	}

	/** shop/storagedel?winesId: drops my stored wine row. */
	static JsonElement storageDel(Req r) {
		int me = me(r);
		String id = r.need("winesId");
		if (!st().rows("storage_wine").removeIf(w -> s(w, "wine_id").equals(id) && i(w, "user_id") == me))
			throw new Req.Fail(1008, "存酒不存在");
		return null;
	}
}
