package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: my shop orders (the "orders" table that ShopApi's reservations
 * fill, see Store.addOrder), their payment links, staff orders and consumption, coupons and
 * invitation codes. Payments stay unpaid: only a test's own call (standin/paid) sets one paid.
 */
final class OrderApi {
	/** Coupon amount an invitation code gives its user and, later (see arrived), its owner. */
	static final int INVITE_AMOUNT = 10;

	private OrderApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("my/order/index", OrderApi::index);
		a.put("my/order/detail", OrderApi::detail);
		a.put("my/order/cancel", OrderApi::cancel);
		a.put("my/order/del", OrderApi::del);
		a.put("my/order/applyrefund", OrderApi::applyRefund);
		a.put("shop/order/getSureTime", OrderApi::sureTime);
		a.put("order/pay/getPayUrl", OrderApi::payUrl);
		a.put("default/querycallnumber", OrderApi::callNumber);
		a.put("my/staff/order/index", OrderApi::staffIndex);
		a.put("my/staff/order/consume", OrderApi::consume);
		a.put("my/user/user/coupon", OrderApi::coupons);
		a.put("my/user/user/delcoupon", OrderApi::delCoupon);
		a.put("my/user/user/validcoupon", OrderApi::validCoupons);
		a.put("my/user/user/invitationcode", OrderApi::invitation);
		a.put("my/user/user/inputinvitationcode", OrderApi::inputInvitation);
		a.put("standin/paid", OrderApi::paid);
	}

	static Store st() {
		return Store.get();
	}

	static int id(JsonObject row, String key) {
		return row.has(key) ? row.get(key).getAsInt() : 0;
	}

	/**
	 * For tests only (no app call goes here; the payment SDK stand-ins answer unpaid): marks the
	 * payment of order_id (order_type "book": a reservation, "activity": a party sign-up) paid and
	 * moves the order on (the reservation to 1, to consume; the sign-up to 4, joined).
	 */
	static JsonElement paid(Req r) {
		String type = r.need("order_type");
		int oid = r.i("order_id", 0);
		JsonObject p = null;
		for (JsonObject q : st().where("payments", "order_id", oid)) if (q.get("order_type").getAsString().equals(type)) p = q;
		if (p == null) throw new Req.Fail(3016, "支付单不存在");
		p.addProperty("is_paid", 1);
		JsonObject o = type.equals("book") ? st().byId("orders", "book_id", oid) : st().byId("signups", "order_id", oid);
		String key = type.equals("book") ? "book_status" : "order_status";
		int from = type.equals("book") ? 2 : 1;
		if (o != null && id(o, key) == from) {
			o.addProperty(key, type.equals("book") ? 1 : 4);
			if (type.equals("book")) notice(o, 101001, "已成功，请按时到店");
		}
		return null;
	}

	/** Tells a reservation's user how it went (101001 booked, 101003 consumed); the notice opens the order. */
	static void notice(JsonObject o, int type, String what) {
		ImApi.notice(id(o, "user_id"), type, "您在" + HomeApi.shopName(id(o, "shop_id")) + "的订座" + what, null, 0)
				.add("order_id", o.get("book_id"));
	}

	/** The caller's (not deleted) order book_id, or the 3011 answer the detail screen closes on. */
	static JsonObject myOrder(Req r) {
		JsonObject me = r.me();
		JsonObject o = st().byId("orders", "book_id", r.i("book_id", 0));
		if (o == null || id(o, "user_id") != id(me, "user_id") || id(o, "is_del") == 1) {
			throw new Req.Fail(3011, "订单不存在");
		}
		return o;
	}

	/** An order row as MyOrder / OrderDetailMode read it: the row plus shop and staff names. */
	static JsonObject view(JsonObject o) {
		JsonObject v = o.deepCopy();
		v.addProperty("shop_name", HomeApi.shopName(id(o, "shop_id")));
		JsonObject staff = st().byId("users", "user_id", id(o, "staff_id"));
		if (staff != null) {
			v.add("staff_name", staff.get("user_nick"));
			v.add("staff_mobile", staff.get("mobile"));
			v.add("staff_user_avatar", staff.get("user_avatar"));
		}
		v.addProperty("share_title", v.get("shop_name").getAsString());
		v.addProperty("share_content", "我在" + v.get("shop_name").getAsString() + "订了座位");
		v.add("share_img", HomeApi.shop(id(o, "shop_id")).get("logo_img_url"));
		return v;
	}

	static JsonElement index(Req r) {
		int uid = id(r.me(), "user_id");
		int status = r.i("book_status", 0);
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> all = st().where("orders", "user_id", uid);
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject o = all.get(i);
			if (id(o, "is_del") == 1 || (status != 0 && id(o, "book_status") != status)) continue;
			list.add(view(o));
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	static JsonElement detail(Req r) {
		return view(myOrder(r));
	}

	static double price(JsonObject o) {
		return o.get("book_price").getAsDouble();
	}

	/** Unpaid orders, and free ones not yet used, can be cancelled (paid ones ask for a refund). */
	static JsonElement cancel(Req r) {
		JsonObject o = myOrder(r);
		int s = id(o, "book_status");
		if (s != 2 && !((s == 1 || s == 3) && price(o) <= 0)) throw new Req.Fail(3012, "该订单不能取消");
		o.addProperty("book_status", 10);
		r.msg = "订单已取消";
		return null;
	}

	/** Finished orders (consumed, failed, refunded, expired, cancelled) can be deleted. */
	static JsonElement del(Req r) {
		JsonObject o = myOrder(r);
		int s = id(o, "book_status");
		if (s != 4 && s != 6 && s != 7 && s != 8 && s != 9 && s != 10) throw new Req.Fail(3013, "该订单不能删除");
		o.addProperty("is_del", 1);
		r.msg = "订单已删除";
		return null;
	}

	/** A paid order not yet consumed goes to refunding (5); type 1 / 2 is how it is paid back. */
	static JsonElement applyRefund(Req r) {
		JsonObject o = myOrder(r);
		int s = id(o, "book_status");
		JsonObject pay = st().byId("payments", "pay_id", id(o, "pay_id"));
		if (pay == null || id(pay, "is_paid") != 1 || (s != 1 && s != 3 && s != 6)) {
			throw new Req.Fail(3014, "该订单不能退款");
		}
		o.addProperty("book_status", 5);
		o.addProperty("refund_type", r.i("type", 2));
		r.msg = "退款申请已提交";
		return null;
	}

	static JsonElement sureTime(Req r) {
		JsonObject o = myOrder(r);
		if (id(o, "book_status") == 2) throw new Req.Fail(3015, "订单尚未支付");
		return new JsonPrimitive("预订成功，请于" + o.get("book_time").getAsString() + "到店消费");
	}

	/** The pay parameters of the caller's unpaid payment pay_id for the chosen way. */
	static JsonElement payUrl(Req r) {
		JsonObject p = st().byId("payments", "pay_id", r.i("pay_id", 0));
		if (p == null || id(p, "user_id") != id(r.me(), "user_id")) throw new Req.Fail(3016, "支付单不存在");
		return payParams(p, r.need("pay_code"), "param");
	}

	/** What a payment way needs to start (Alipay order string, WeChat PayReq fields, UnionPay tn). */
	static JsonObject payParams(JsonObject p, String way, String key) {
		if (id(p, "is_paid") == 1) throw new Req.Fail(3017, "该订单已支付");
		String trade = "T" + id(p, "pay_id");
		String amount = String.format("%.2f", p.get("amount").getAsDouble());
		JsonObject d = new JsonObject();
		switch (way) {
		case "alipay":
		case "1":
			d.addProperty(key, "out_trade_no=\"" + trade + "\"&total_fee=\"" + amount + "\"&subject=\"夜生活订单\"");
			break;
		case "weixin":
		case "2":
			d.addProperty("appid", "WEIXIN_APP_ID_PLACEHOLDER");
			d.addProperty("partnerid", "1000000000");
			d.addProperty("prepayid", "wx" + trade);
			d.addProperty("noncestr", st().newToken());
			d.addProperty("timestamp", String.valueOf(Store.now()));
			d.addProperty("package", "Sign=WXPay");
			d.addProperty("sign", Store.md5(trade + amount));
			break;
		case "unionpay":
		case "3":
			d.addProperty(key, trade);
			d.addProperty("mode", "01");
			break;
		default:
			throw new Req.Fail(3018, "不支持的支付方式");
		}
		return d;
	}

	/** type 1 staff, 2 buyer, 3 shop, 4 an order's staff (else its shop), 5 an order's buyer. */
	static JsonElement callNumber(Req r) {
		r.me();
		String tel = null;
		switch (r.i("type", 0)) {
		case 1:
		case 2: {
			JsonObject u = st().byId("users", "user_id", r.i(r.i("type", 0) == 1 ? "staff_id" : "user_id", 0));
			if (u != null) tel = u.get("mobile").getAsString();
			break;
		}
		case 3: {
			JsonObject s = HomeApi.shop(r.i("shop_id", 0));
			if (s != null) tel = s.get("tel").getAsString();
			break;
		}
		case 4:
		case 5: {
			JsonObject o = st().byId("orders", "book_id", r.i("order_id", 0));
			if (o == null) break;
			if (r.i("type", 0) == 5) {
				tel = o.get("contact_mobile").getAsString();
			} else {
				JsonObject u = st().byId("users", "user_id", id(o, "staff_id"));
				JsonObject s = HomeApi.shop(id(o, "shop_id"));
				tel = u != null ? u.get("mobile").getAsString() : s == null ? null : s.get("tel").getAsString();
			}
			break;
		}
		}
		if (tel == null || tel.isEmpty()) throw new Req.Fail(3019, "暂无联系电话");
		JsonObject d = new JsonObject();
		d.addProperty("tel", tel);
		return d;
	}

	/** A staff member (is_staff 1) of a shop, or 3020. */
	static JsonObject staff(Req r) {
		JsonObject me = r.me();
		if (id(me, "is_staff") != 1) throw new Req.Fail(3020, "您不是店铺员工");
		return me;
	}

	/** The staff list's status for a reservation: 1 booked, 2 arrived, 3 expired, 4 cancelled. */
	static int staffStatus(int bookStatus) {
		switch (bookStatus) {
		case 1:
		case 3:
			return 1;
		case 4:
		case 7:
			return 2;
		case 9:
			return 3;
		case 10:
			return 4;
		default:
			return 0;
		}
	}

	/** days 1 today, 2 a week, 3 two weeks, 4 a month; status 0 all. */
	static JsonElement staffIndex(Req r) {
		JsonObject me = staff(r);
		int[] span = {1, 1, 7, 14, 30};
		int days = r.i("days", 1);
		long from = Store.now() - 86400L * span[days >= 1 && days <= 4 ? days : 1];
		int status = r.i("status", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : st().where("orders", "shop_id", id(me, "shop_id"))) {
			int s = staffStatus(id(o, "book_status"));
			if (s == 0 || (status != 0 && s != status) || o.get("timestamp").getAsLong() < from) continue;
			if (id(o, "staff_id") != 0 && id(o, "staff_id") != id(me, "user_id")) continue;
			JsonObject v = Store.pick(o, "book_id", "contact_person", "contact_mobile", "book_time", "seat_name",
					"max_person", "book_code", "remarks");
			v.addProperty("status", s);
			list.add(v);
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** A booked order of the staff member's shop with this consume code becomes consumed (4). */
	static JsonElement consume(Req r) {
		JsonObject me = staff(r);
		String code = r.need("code");
		for (JsonObject o : st().where("orders", "shop_id", id(me, "shop_id"))) {
			if (!o.get("consume_code").getAsString().equals(code)) continue;
			if (staffStatus(id(o, "book_status")) != 1) throw new Req.Fail(3022, "该消费码已使用或已失效");
			o.addProperty("book_status", 4);
			notice(o, 101003, "已消费，欢迎再次光临");
			r.msg = "消费成功";
			return null;
		}
		throw new Req.Fail(3021, "消费码无效");
	}

	/** The caller's coupons (not deleted), newest first; status 1 valid, 2 used or expired. */
	static List<JsonObject> myCoupons(int uid) {
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> all = st().where("coupons", "user_id", uid);
		for (int i = all.size() - 1; i >= 0; i--) if (id(all.get(i), "is_del") == 0) out.add(all.get(i));
		return out;
	}

	static JsonObject couponView(JsonObject c, int usable) {
		JsonObject v = Store.pick(c, "coupon_id", "amount", "type", "expire_date", "status");
		v.addProperty("is_usable", usable);
		return v;
	}

	static JsonElement coupons(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : myCoupons(id(r.me(), "user_id"))) list.add(couponView(c, id(c, "status") == 1 ? 1 : 0));
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	static JsonElement delCoupon(Req r) {
		JsonObject c = st().byId("coupons", "coupon_id", r.i("coupon_id", 0));
		if (c == null || id(c, "user_id") != id(r.me(), "user_id") || id(c, "is_del") == 1) {
			throw new Req.Fail(3023, "优惠券不存在");
		}
		if (id(c, "status") != 2) throw new Req.Fail(3024, "只能删除已失效的优惠券");
		c.addProperty("is_del", 1);
		r.msg = "删除成功";
		return null;
	}

	/** Valid coupons for a party: usable when the party takes coupons. */
	static JsonElement validCoupons(Req r) {
		JsonObject party = st().byId("parties", "activity_id", r.i("activity_id", 0));
		int usable = party != null && id(party, "is_support_coupon") == 1 ? 1 : 0;
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : myCoupons(id(r.me(), "user_id"))) if (id(c, "status") == 1) list.add(couponView(c, usable));
		JsonObject d = new JsonObject();
		d.addProperty("all_coupon_num", usable == 1 ? list.size() : 0);
		d.add("coupons", Store.page(list, r.i("offset", 0), r.i("limit", 20)));
		return d;
	}

	static String codeOf(JsonObject u) {
		if (!u.has("invitation_code")) u.addProperty("invitation_code", String.format("NL%05d", id(u, "user_id")));
		return u.get("invitation_code").getAsString();
	}

	static JsonElement invitation(Req r) {
		JsonObject me = r.full();
		JsonObject d = new JsonObject();
		d.addProperty("invitation_code", codeOf(me));
		d.addProperty("is_use_code", me.has("used_code") ? 1 : 0);
		d.addProperty("config_amount", INVITE_AMOUNT);
		d.addProperty("config_type_name", "嗨券");
		d.addProperty("share_content", "注册夜生活并填写我的邀请码" + codeOf(me) + "，得" + INVITE_AMOUNT + "元嗨券");
		return d;
	}

	/** A new valid coupon of amount for user uid, good for 30 days (invitations, PaoPao gifts). */
	static JsonObject giveCoupon(int uid, JsonElement amount) {
		JsonObject c = new JsonObject();
		c.addProperty("user_id", uid);
		c.add("amount", amount);
		c.addProperty("type", 0);
		c.addProperty("expire_date", new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date((Store.now() + 30 * 86400L) * 1000)));
		c.addProperty("status", 1);
		c.addProperty("is_del", 0);
		return st().insert("coupons", "coupon_id", c);
	}

	/**
	 * Someone else's code, once per user: the user gets a coupon now, the code's owner once this
	 * user's first online-paid party sign-up is confirmed arrived ("invitations" row, see arrived).
	 */
	static JsonElement inputInvitation(Req r) {
		JsonObject me = r.full();
		String code = r.need("invitation_code");
		if (me.has("used_code")) throw new Req.Fail(3025, "您已经使用过邀请码");
		JsonObject owner = null;
		for (JsonObject u : st().rows("users")) if (codeOf(u).equalsIgnoreCase(code)) owner = u;
		if (owner == null) throw new Req.Fail(3026, "邀请码不存在");
		if (owner == me) throw new Req.Fail(3027, "不能使用自己的邀请码");
		me.addProperty("used_code", code);
		JsonPrimitive amount = new JsonPrimitive(INVITE_AMOUNT);
		giveCoupon(id(me, "user_id"), amount);
		JsonObject inv = new JsonObject();
		inv.addProperty("from_user_id", id(owner, "user_id"));
		inv.addProperty("to_user_id", id(me, "user_id"));
		inv.addProperty("rewarded", 0);
		st().insert("invitations", "invitation_id", inv);
		r.msg = "兑换成功";
		return null;
	}

	/** Party sign-up o is confirmed arrived: if paid online, the inviter of its user gets a coupon, once. */
	static void arrived(JsonObject o) {
		if (id(o, "pay_mode") != 1) return;
		for (JsonObject inv : st().where("invitations", "to_user_id", id(o, "user_id"))) {
			if (id(inv, "rewarded") == 1) continue;
			inv.addProperty("rewarded", 1);
			giveCoupon(id(inv, "from_user_id"), new JsonPrimitive(INVITE_AMOUNT));
		}
	}
}
