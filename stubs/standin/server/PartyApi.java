package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: parties ("parties") and their sign-ups ("signups", key
 * order_id). Browse, detail, sign up and pay (the payment stays unpaid unless a test calls
 * standin/paid), my sign-ups and party orders, publishing (organizer, then the party),
 * managing the sign-ups, invitations and party shows.
 */
final class PartyApi {
	/** Seconds a sign-up may wait for its online payment. */
	static final int PAY_WINDOW = 900;

	private PartyApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("region/activity", PartyApi::regions);
		a.put("activity/activity/index", PartyApi::list);
		a.put("activity/activity/view", PartyApi::view);
		a.put("activity/publish/index", PartyApi::publishIndex);
		a.put("activity/publish/save_organizer", PartyApi::saveOrganizer);
		a.put("activity/publish/get_activity_info", PartyApi::info);
		a.put("activity/publish/save", PartyApi::save);
		a.put("my/activity/publish/index", PartyApi::published);
		a.put("my/activity/publish/remove", PartyApi::removeParty);
		a.put("my/activity/signup/save", PartyApi::signUp);
		a.put("my/activity/signup/index", PartyApi::mySignUps);
		a.put("my/activity/remove", PartyApi::hideSignUps);
		a.put("my/activity/order/index", PartyApi::orders);
		a.put("my/activity/order/pay", PartyApi::orderPay);
		a.put("order/payment/index", PartyApi::payment);
		a.put("order/payment/query", PartyApi::query);
		a.put("my/activity/order/cancel", PartyApi::cancel);
		a.put("my/activity/order/remove", PartyApi::removeOrder);
		a.put("my/activity/order/confirm", PartyApi::confirm);
		a.put("activity/join/index", PartyApi::joins);
		a.put("activity/join/modify_status", PartyApi::modifyStatus);
		a.put("activity/join/call_notice", PartyApi::callNotice);
		a.put("my/activity/sendinvite", PartyApi::sendInvite);
		a.put("activity/activity/show", PartyApi::postShow);
		a.put("my/activity/activity/show", PartyApi::partyShows);
	}

	static Store st() {
		return Store.get();
	}

	static int id(JsonObject row, String key) {
		return OrderApi.id(row, key);
	}

	static double num(JsonObject row, String key) {
		return row.has(key) ? row.get(key).getAsDouble() : 0;
	}

	static JsonObject party(int activityId) {
		JsonObject p = st().byId("parties", "activity_id", activityId);
		if (p == null || id(p, "is_del") == 1) throw new Req.Fail(3030, "活动不存在");
		return p;
	}

	/** The caller's own party (the organizer's calls). */
	static JsonObject myParty(Req r, int activityId) {
		JsonObject p = party(activityId);
		if (id(p, "user_id") != id(r.me(), "user_id")) throw new Req.Fail(3031, "这不是您发布的活动");
		return p;
	}

	/** Whether a sign-up is off: cancelled (3), refunded (6) or invalid (8). */
	static boolean off(JsonObject signUp) {
		int s = id(signUp, "order_status");
		return s == 3 || s == 6 || s == 8;
	}

	/** Live sign-ups (not off) of a party. */
	static List<JsonObject> liveSignUps(int activityId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : st().where("signups", "activity_id", activityId)) if (!off(o)) out.add(o);
		return out;
	}

	static int joinNum(int activityId) {
		int n = 0;
		for (JsonObject o : liveSignUps(activityId)) n += id(o, "man_join_num") + id(o, "feman_join_num");
		return n;
	}

	/** 1 signing up, 2 sign-up closed, 3 on, 4 full, 5 finished. */
	static int status(JsonObject p) {
		long now = Store.now();
		if (p.has("end_time") && now >= p.get("end_time").getAsLong()) return 5;
		if (now >= p.get("begin_time").getAsLong()) return 3;
		if (p.has("join_end_time") && now >= p.get("join_end_time").getAsLong()) return 2;
		int max = id(p, "activity_num");
		if (max > 0 && joinNum(id(p, "activity_id")) >= max) return 4;
		return 1;
	}

	/** The lowest price a party asks, or 0 for a free one. */
	static double minPrice(JsonObject p) {
		double min = 0;
		for (String k : new String[] {"prepay_m_price", "prepay_f_price", "topay_m_price", "topay_f_price"}) {
			double v = num(p, k);
			if (v > 0 && (min == 0 || v < min)) min = v;
		}
		return min;
	}

	static String payCost(JsonObject p) {
		if (id(p, "pay_type") == 0 || minPrice(p) == 0) return "免费";
		return "¥" + String.format("%.0f", minPrice(p)) + "起";
	}

	static String numText(JsonObject p) {
		return id(p, "activity_num") == 0 ? "不限" : id(p, "activity_num") + "人";
	}

	static String downtown(JsonObject p) {
		JsonObject s = HomeApi.shop(id(p, "shop_id"));
		JsonObject d = s == null ? null : st().byId("districts", "district_id", id(s, "district_id"));
		return d == null ? "" : d.get("district_name").getAsString();
	}

	/** km from the caller to the party's shop, 0 when either is unknown. */
	static double distance(Req r, JsonObject p) {
		JsonObject s = HomeApi.shop(id(p, "shop_id"));
		return s == null ? 0 : Math.max(0, ShopApi.km(r, s));
	}

	static int females(int activityId) {
		int n = 0;
		for (JsonObject o : liveSignUps(activityId)) n += id(o, "feman_join_num");
		return n;
	}

	/** A party as the lists read it (ActivityData). */
	static JsonObject card(Req r, JsonObject p) {
		int aid = id(p, "activity_id");
		JsonObject o = Store.pick(p, "activity_id", "activity_img", "activity_title", "activity_date", "shop_id",
				"is_support_coupon");
		o.addProperty("shop_name", HomeApi.shopName(id(p, "shop_id")));
		o.addProperty("is_recommend", id(p, "is_choiceness"));
		o.addProperty("downtown", downtown(p));
		int joined = joinNum(aid);
		o.addProperty("join_num", joined);
		o.addProperty("collect_num", st().where("party_wants", "activity_id", aid).size());
		o.addProperty("distance", String.format("%.1fkm", distance(r, p)));
		o.addProperty("activity_status", status(p));
		o.addProperty("pay_cost", payCost(p));
		o.addProperty("activity_num", numText(p));
		o.addProperty("is_popular", joined >= 10 ? 1 : 0);
		o.addProperty("is_beauty", females(aid) >= 5 ? 1 : 0);
		return o;
	}

	/** Parties on show: approved (audit 4) and not deleted, in a city (0: all). */
	static List<JsonObject> onShow(int city) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : HomeApi.parties(city)) if (!p.has("audit_status") || id(p, "audit_status") == 4) out.add(p);
		return out;
	}

	/** The first entry (all regions) is the one the screen selects at first. */
	static JsonElement regions(Req r) {
		int city = r.i("city_id", 0);
		List<JsonObject> parties = onShow(city);
		JsonArray out = new JsonArray();
		JsonObject all = new JsonObject();
		all.addProperty("region_id", 0);
		all.addProperty("region_name", "全部");
		all.addProperty("activity_num", parties.size());
		out.add(all);
		for (JsonObject d : st().where("districts", "city_id", city)) {
			int n = 0;
			for (JsonObject p : parties) {
				JsonObject s = HomeApi.shop(id(p, "shop_id"));
				if (s != null && id(s, "district_id") == id(d, "district_id")) n++;
			}
			JsonObject o = new JsonObject();
			o.add("region_id", d.get("district_id"));
			o.add("region_name", d.get("district_name"));
			o.addProperty("activity_num", n);
			out.add(o);
		}
		return out;
	}

	/** sort_type: 0 smart, 1 nearest, 2 most joined, 3 starting soon, 4 cheapest, 5 dearest, 6 most girls. */
	static JsonElement list(Req r) {
		int area = r.i("area_id", 0);
		String kw = r.s("keyword");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : onShow(r.i("city_id", 0))) {
			JsonObject s = HomeApi.shop(id(p, "shop_id"));
			if (area != 0 && (s == null || id(s, "district_id") != area)) continue;
			if (!kw.isEmpty() && !p.get("activity_title").getAsString().contains(kw)
					&& !HomeApi.shopName(id(p, "shop_id")).contains(kw)) continue;
			found.add(p);
		}
		Comparator<JsonObject> soon = Comparator.comparingLong(p -> p.get("begin_time").getAsLong());
		Comparator<JsonObject> c;
		switch (r.i("sort_type", 0)) {
		case 1:
			c = Comparator.comparingDouble(p -> distance(r, p));
			break;
		case 2:
			c = Comparator.comparingInt(p -> -joinNum(id(p, "activity_id")));
			break;
		case 3:
			c = soon;
			break;
		case 4:
			c = Comparator.comparingDouble(PartyApi::minPrice);
			break;
		case 5:
			c = Comparator.comparingDouble(p -> -minPrice(p));
			break;
		case 6:
			c = Comparator.comparingInt(p -> -females(id(p, "activity_id")));
			break;
		default:
			c = Comparator.comparingInt((JsonObject p) -> -id(p, "is_choiceness")).thenComparing(soon);
		}
		found.sort(c);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : found) out.add(card(r, p));
		return Store.page(out, r.i("offset", 0), r.i("limit", 20));
	}

	static JsonArray pics(JsonObject p) {
		JsonArray out = new JsonArray();
		JsonArray imgs = p.has("pics") ? p.getAsJsonArray("pics") : new JsonArray();
		if (imgs.isEmpty()) imgs.add(p.get("activity_img"));
		for (int i = 0; i < imgs.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("image_id", i + 1);
			o.add("image_url", imgs.get(i));
			o.add("small_image_url", imgs.get(i));
			out.add(o);
		}
		return out;
	}

	static JsonElement view(Req r) {
		JsonObject p = party(r.i("activity_id", 0));
		int aid = id(p, "activity_id");
		JsonObject me = r.user();
		int uid = me == null ? 0 : id(me, "user_id");
		JsonObject d = card(r, p);
		for (String k : new String[] {"pay_type", "prepay_m_price", "prepay_f_price", "topay_m_price", "topay_f_price"}) {
			d.addProperty(k, num(p, k));
		}
		d.addProperty("pay_type", id(p, "pay_type"));
		d.addProperty("activity_type_name", "派对");
		int mine = 0;
		for (JsonObject o : liveSignUps(aid)) if (id(o, "user_id") == uid) mine++;
		d.addProperty("is_join", mine > 0 ? 1 : 0);
		d.addProperty("is_allow_join", mine < 3 ? 1 : 0);
		d.addProperty("is_want", 0);
		d.addProperty("friend_signup_num", 0);
		JsonObject s = HomeApi.shop(id(p, "shop_id"));
		d.addProperty("lat", s == null ? "0" : s.get("lat").getAsString());
		d.addProperty("lng", s == null ? "0" : s.get("lng").getAsString());
		d.addProperty("address", s == null ? "" : s.get("address").getAsString());
		int max = id(p, "activity_num");
		d.addProperty("available_join_num", max == 0 ? 999 : Math.max(0, max - joinNum(aid)));
		long left = p.has("join_end_time") ? p.get("join_end_time").getAsLong() - Store.now() : 0;
		d.addProperty("join_expire_time", Math.max(0, left));
		JsonArray notice = new JsonArray();
		JsonObject n = new JsonObject();
		n.addProperty("content", "请按时到场，报名后如不能参加请提前取消");
		notice.add(n);
		d.add("join_notice", notice);
		JsonObject org = st().byId("users", "user_id", id(p, "user_id"));
		if (org != null) {
			JsonObject o = Store.pick(org, "user_id", "user_nick", "user_avatar");
			o.addProperty("mobile", org.has("organizer_mobile") ? org.get("organizer_mobile").getAsString()
					: org.get("mobile").getAsString());
			int done = 0, total = 0;
			for (JsonObject q : st().where("parties", "user_id", id(org, "user_id"))) {
				if (status(q) != 5 || id(q, "is_del") == 1) continue;
				done++;
				total += joinNum(id(q, "activity_id"));
			}
			o.addProperty("conduct_activity_num", done);
			o.addProperty("total_join_num", String.valueOf(total));
			d.add("organizer", o);
		}
		JsonArray details = new JsonArray();
		JsonObject t = new JsonObject();
		t.addProperty("content", p.has("activity_details") ? p.get("activity_details").getAsString() : "");
		details.add(t);
		d.add("activity_details", details);
		d.addProperty("audit_status", p.has("audit_status") ? id(p, "audit_status") : 4);
		d.addProperty("join_order_num", liveSignUps(aid).size());
		d.addProperty("is_organizer", id(p, "user_id") == uid ? 1 : 0);
		d.add("activity_pics", pics(p));
		JsonArray people = new JsonArray();
		for (JsonObject o : liveSignUps(aid)) {
			JsonObject u = st().byId("users", "user_id", id(o, "user_id"));
			if (u != null && id(o, "is_hidden") == 0) people.add(Store.pick(u, "user_id", "user_avatar"));
		}
		d.add("participator_list", people);
		return d;
	}

	static JsonArray types() {
		JsonArray out = new JsonArray();
		String[] names = {"派对", "演出", "聚会"};
		for (int i = 0; i < names.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("type_id", i + 1);
			o.addProperty("type_name", names[i]);
			out.add(o);
		}
		return out;
	}

	static JsonElement publishIndex(Req r) {
		JsonObject me = r.full();
		JsonObject d = new JsonObject();
		d.addProperty("is_organizer", id(me, "is_organizer"));
		joinNums(d);
		return d;
	}

	/** The people counts the publish form offers (join_num_min up to join_num_max by join_num_diff) and the party types. */
	static void joinNums(JsonObject d) {
		d.addProperty("join_num_min", 2);
		d.addProperty("join_num_max", 500);
		d.addProperty("join_num_diff", 2);
		d.add("type_list", types());
	}

	/** Becoming an organizer: a mobile (a new one needs its SMS code) and both ID card photos. */
	static JsonElement saveOrganizer(Req r) {
		JsonObject me = r.full();
		String mobile = r.need("mobile");
		if (!r.s("verifycode").isEmpty() || !mobile.equals(me.get("mobile").getAsString())) {
			AccountApi.checkCode(r, mobile, r.s("verifycode"));
		}
		List<String> ids = r.files.get("id_img_list[]");
		if (ids == null || ids.size() < 2) throw new Req.Fail(3032, "请上传身份证正反面照片");
		me.addProperty("is_organizer", 1);
		me.addProperty("organizer_mobile", mobile);
		me.add("id_img_list", StandinServer.GSON.toJsonTree(ids));
		ImApi.notice(id(me, "user_id"), 106001, "你已成为主办方，现在就去发布你的派对吧", null, 0)
				.addProperty("relate_data", "egpjp://localView/app/localJump?type=15");
		r.msg = "提交成功";
		return null;
	}

	static JsonElement info(Req r) {
		JsonObject p = myParty(r, r.i("activity_id", 0));
		JsonObject d = Store.pick(p, "activity_id", "activity_title", "activity_details", "activity_img", "shop_id",
				"pay_type", "activity_num", "prepay_m_price", "prepay_f_price", "topay_m_price", "topay_f_price");
		d.addProperty("activity_type_id", p.has("activity_type_id") ? id(p, "activity_type_id") : 1);
		d.add("begin_date", p.get("begin_time"));
		d.add("end_date", p.get("end_time"));
		d.add("join_end_time", p.get("join_end_time"));
		d.addProperty("shop_name", HomeApi.shopName(id(p, "shop_id")));
		d.addProperty("pay_cost", payCost(p));
		JsonArray pics = p.has("pics") ? p.getAsJsonArray("pics") : new JsonArray();
		for (int i = 1; i < pics.size() && i < 3; i++) d.add("activity_img" + (i + 1), pics.get(i));
		joinNums(d);
		return d;
	}

	static long time(Req r, String k) {
		try {
			return Long.parseLong(r.need(k));
		} catch (NumberFormatException e) {
			throw new Req.Fail(1000, "时间格式错误");
		}
	}

	/** Publishes a party (activity_id 0) or edits one of mine; either way it waits for review (audit 0), and the stand-in has no reviewers. */
	static JsonElement save(Req r) {
		JsonObject me = r.full();
		if (id(me, "is_organizer") != 1) throw new Req.Fail(3033, "请先申请成为主办方");
		int aid = r.i("activity_id", 0);
		JsonObject p = aid == 0 ? new JsonObject() : myParty(r, aid);
		String title = r.need("activity_title");
		JsonObject shop = HomeApi.shop(r.i("shop_id", 0));
		if (shop == null) throw new Req.Fail(3034, "请选择活动地点");
		long begin = time(r, "begin_date"), end = time(r, "end_date"), stop = time(r, "join_end_time");
		if (end <= begin) throw new Req.Fail(3035, "结束时间须晚于开始时间");
		if (stop > begin) throw new Req.Fail(3036, "报名截止时间须早于开始时间");
		List<String> imgs = r.files.get("activity_img[]");
		if (aid == 0 && (imgs == null || imgs.isEmpty())) throw new Req.Fail(3037, "请上传活动图片");
		p.addProperty("activity_title", title);
		p.add("shop_id", shop.get("shop_id"));
		p.add("city_id", shop.get("city_id"));
		p.add("user_id", me.get("user_id"));
		p.addProperty("begin_time", begin);
		p.addProperty("end_time", end);
		p.addProperty("join_end_time", stop);
		p.addProperty("activity_date", new SimpleDateFormat("MM-dd HH:mm").format(new Date(begin * 1000)));
		p.addProperty("pay_type", r.i("pay_type", 0));
		p.addProperty("activity_num", r.i("activity_num", 0));
		p.addProperty("activity_details", r.s("activity_details"));
		for (String k : new String[] {"prepay_m_price", "prepay_f_price", "topay_m_price", "topay_f_price"}) {
			double v = 0;
			try {
				v = r.s(k).isEmpty() ? 0 : Double.parseDouble(r.s(k));
			} catch (NumberFormatException e) {
				throw new Req.Fail(1000, "价格格式错误");
			}
			p.addProperty(k, v);
		}
		if (imgs != null && !imgs.isEmpty()) {
			p.add("pics", StandinServer.GSON.toJsonTree(imgs));
			p.addProperty("activity_img", imgs.get(0));
		}
		p.addProperty("audit_status", 0);
		p.addProperty("is_support_coupon", 1);
		if (aid == 0) {
			p.addProperty("is_choiceness", 0);
			p.addProperty("is_del", 0);
			p.addProperty("timestamp", Store.now());
			st().insert("parties", "activity_id", p);
		}
		r.msg = "发布成功";
		return null;
	}

	/** A user's published parties (others see only approved ones). */
	static JsonElement published(Req r) {
		JsonObject me = r.user();
		int uid = r.i("user_id", me == null ? 0 : id(me, "user_id"));
		boolean own = me != null && id(me, "user_id") == uid;
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> all = st().where("parties", "user_id", uid);
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject p = all.get(i);
			int audit = p.has("audit_status") ? id(p, "audit_status") : 4;
			if (id(p, "is_del") == 1 || (!own && audit != 4)) continue;
			JsonObject o = card(r, p);
			o.addProperty("activity_type_name", "派对");
			o.addProperty("audit_status", audit);
			o.addProperty("activity_status", String.valueOf(status(p)));
			o.addProperty("release_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.get("timestamp").getAsLong() * 1000)));
			out.add(o);
		}
		return Store.page(out, r.i("offset", 0), r.i("limit", 20));
	}

	static JsonElement removeParty(Req r) {
		JsonObject p = myParty(r, r.i("activity_id", 0));
		p.addProperty("is_del", 1);
		for (JsonObject o : liveSignUps(id(p, "activity_id"))) {
			o.addProperty("order_status", 8);
			notice(id(o, "user_id"), 102008, "你报名的「" + p.get("activity_title").getAsString() + "」已取消", r.me(), p);
		}
		r.msg = "删除成功";
		return null;
	}

	static int count(Req r, String k) {
		try {
			return r.s(k).isEmpty() ? 0 : Integer.parseInt(r.s(k));
		} catch (NumberFormatException e) {
			throw new Req.Fail(1000, "人数格式错误");
		}
	}

	/**
	 * pay_mode 1 pays online now (order_status 1 until paid, then 4), 2 pays at the door and 3 is
	 * free (both 4, joined). The amount comes from the party's prices less the coupon used.
	 */
	static JsonElement signUp(Req r) {
		JsonObject me = r.full();
		JsonObject p = party(r.i("activity_id", 0));
		int aid = id(p, "activity_id"), uid = id(me, "user_id");
		String name = r.need("name"), mobile = r.need("mobile");
		if (!mobile.matches("1\\d{10}")) throw new Req.Fail(2006, "手机号格式不正确");
		int man = count(r, "man_join_num"), fem = count(r, "feman_join_num");
		if (man + fem <= 0) throw new Req.Fail(3040, "请选择参加人数");
		int st = status(p);
		if (st == 2 || st == 3 || st == 5) throw new Req.Fail(3041, "报名已截止");
		int max = id(p, "activity_num");
		if (max > 0 && joinNum(aid) + man + fem > max) throw new Req.Fail(3042, "名额不足");
		int mine = 0;
		for (JsonObject o : liveSignUps(aid)) if (id(o, "user_id") == uid) mine++;
		if (mine >= 3) throw new Req.Fail(3043, "您已经报名3次了,下次再来吧");
		int mode = r.i("pay_mode", 3);
		if (mode != 3 && id(p, "pay_type") == 0) mode = 3;
		if (mode == 3 && id(p, "pay_type") != 0) throw new Req.Fail(3044, "请选择支付方式");
		double amount = mode == 1 ? man * num(p, "prepay_m_price") + fem * num(p, "prepay_f_price")
				: mode == 2 ? man * num(p, "topay_m_price") + fem * num(p, "topay_f_price") : 0;
		JsonObject coupon = null;
		int cid = r.i("use_coupon_id", 0);
		if (cid > 0) {
			coupon = st().byId("coupons", "coupon_id", cid);
			if (coupon == null || id(coupon, "user_id") != uid || id(coupon, "status") != 1 || id(coupon, "is_del") == 1
					|| id(p, "is_support_coupon") != 1 || mode != 1) {
				throw new Req.Fail(3045, "优惠券不可用");
			}
			amount = Math.max(0, amount - num(coupon, "amount"));
			coupon.addProperty("status", 2);
		}
		JsonObject o = new JsonObject();
		o.addProperty("user_id", uid);
		o.addProperty("activity_id", aid);
		o.addProperty("appellation", name);
		o.addProperty("mobile", mobile);
		o.addProperty("sex", r.i("sex", 1));
		o.addProperty("is_hidden", r.i("is_hidden", 0));
		o.addProperty("man_join_num", man);
		o.addProperty("feman_join_num", fem);
		o.addProperty("pay_mode", mode);
		o.addProperty("total_amount", amount);
		o.addProperty("use_coupon_id", cid);
		o.addProperty("order_status", mode == 1 && amount > 0 ? 1 : 4);
		o.addProperty("join_status", 0);
		o.addProperty("is_called", 0);
		o.addProperty("is_del", 0);
		o.addProperty("hidden_in_list", 0);
		o.addProperty("timestamp", Store.now());
		st().insert("signups", "order_id", o);
		int oid = id(o, "order_id");
		o.addProperty("order_sn", String.format("A%08d", oid));
		o.addProperty("trade_id", id(o, "order_status") == 1
				? id(st().addPayment(uid, "activity", oid, amount), "pay_id") : 0);
		if (id(p, "user_id") != uid) {
			notice(id(p, "user_id"), 102004, me.get("user_nick").getAsString() + "报名了你的派对「"
					+ p.get("activity_title").getAsString() + "」", me, p);
		}
		JsonObject d = new JsonObject();
		d.addProperty("order_id", String.valueOf(oid));
		d.add("order_status", o.get("order_status"));
		r.msg = "报名成功";
		return d;
	}

	/** My sign-up (order_id), not deleted. */
	static JsonObject mySignUp(Req r) {
		JsonObject o = st().byId("signups", "order_id", r.i("order_id", 0));
		if (o == null || id(o, "user_id") != id(r.me(), "user_id") || id(o, "is_del") == 1) {
			throw new Req.Fail(3046, "订单不存在");
		}
		return o;
	}

	/** The parties I signed up for; when none, organizers to follow (recommend_list). */
	static JsonElement mySignUps(Req r) {
		int uid = id(r.me(), "user_id");
		List<JsonObject> list = new ArrayList<>();
		List<Integer> seen = new ArrayList<>();
		List<JsonObject> all = st().where("signups", "user_id", uid);
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject o = all.get(i);
			int aid = id(o, "activity_id");
			if (id(o, "hidden_in_list") == 1 || seen.contains(aid)) continue;
			seen.add(aid);
			JsonObject p = st().byId("parties", "activity_id", aid);
			JsonObject c = card(r, p);
			c.addProperty("activity_status", off(o) ? 3 : status(p) == 5 ? 2 : 1);
			c.addProperty("has_del", id(p, "is_del"));
			list.add(c);
		}
		JsonObject d = new JsonObject();
		d.add("activity_list", Store.page(list, r.i("offset", 0), r.i("limit", 20)));
		JsonArray rec = new JsonArray();
		if (list.isEmpty()) {
			for (JsonObject p : onShow(0)) {
				JsonObject u = st().byId("users", "user_id", id(p, "user_id"));
				if (u == null || id(u, "user_id") == uid) continue;
				JsonObject o = Store.pick(u, "user_id", "user_nick", "user_avatar", "sex", "age");
				o.add("activity_id", p.get("activity_id"));
				o.add("activity_title", p.get("activity_title"));
				o.addProperty("is_vip", id(u, "is_recommended"));
				rec.add(o);
			}
		}
		d.add("recommend_list", rec);
		return d;
	}

	/** Takes a party off my sign-up list (my orders stay). */
	static JsonElement hideSignUps(Req r) {
		int uid = id(r.me(), "user_id");
		int aid = r.i("activity_id", 0);
		boolean any = false;
		for (JsonObject o : st().where("signups", "activity_id", aid)) {
			if (id(o, "user_id") == uid) {
				o.addProperty("hidden_in_list", 1);
				any = true;
			}
		}
		if (!any) throw new Req.Fail(3047, "没有该活动的报名");
		r.msg = "删除成功";
		return null;
	}

	static int remaining(JsonObject o) {
		return (int) Math.max(0, o.get("timestamp").getAsLong() + PAY_WINDOW - Store.now());
	}

	/** type 0 all, 1 to pay, 2 joined, 3 cancelled / refunds. */
	static JsonElement orders(Req r) {
		int uid = id(r.me(), "user_id");
		int type = r.i("type", 0);
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> all = st().where("signups", "user_id", uid);
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject o = all.get(i);
			int s = id(o, "order_status");
			if (id(o, "is_del") == 1) continue;
			if (type == 1 && s != 1 || type == 2 && s != 4 && s != 7 || type == 3 && s != 3 && s != 5 && s != 6) continue;
			JsonObject p = st().byId("parties", "activity_id", id(o, "activity_id"));
			JsonObject v = Store.pick(o, "order_sn", "activity_id", "pay_mode", "order_status", "total_amount");
			v.addProperty("order_id", String.valueOf(id(o, "order_id")));
			v.add("activity_title", p.get("activity_title"));
			v.add("activity_img_url", p.get("activity_img"));
			v.add("activity_date", p.get("activity_date"));
			v.add("shop_id", p.get("shop_id"));
			v.addProperty("shop_name", HomeApi.shopName(id(p, "shop_id")));
			v.addProperty("signup_num", (id(o, "man_join_num") + id(o, "feman_join_num")) + "人");
			JsonObject org = st().byId("users", "user_id", id(p, "user_id"));
			v.add("organizer_user_id", p.get("user_id"));
			v.add("organizer_id", p.get("user_id"));
			v.addProperty("organizer_mobile", org == null ? "" : org.has("organizer_mobile")
					? org.get("organizer_mobile").getAsString() : org.get("mobile").getAsString());
			v.addProperty("activity_status", status(p));
			v.addProperty("refund_amount", s == 5 || s == 6 ? String.format("%.2f", num(o, "total_amount")) : "0");
			v.addProperty("remaining", s == 1 ? remaining(o) : 0);
			v.addProperty("service_tel", "400-000-0000");
			JsonObject shop = HomeApi.shop(id(p, "shop_id"));
			v.addProperty("shop_lat", shop == null ? "" : shop.get("lat").getAsString());
			v.addProperty("shop_lng", shop == null ? "" : shop.get("lng").getAsString());
			out.add(v);
		}
		return Store.page(out, r.i("offset", 0), r.i("limit", 20));
	}

	/** The unpaid sign-up's bill (PartyToPayMode). */
	static JsonElement orderPay(Req r) {
		JsonObject o = mySignUp(r);
		if (id(o, "order_status") != 1) throw new Req.Fail(3048, "该订单无需支付");
		JsonObject p = st().byId("parties", "activity_id", id(o, "activity_id"));
		JsonObject d = Store.pick(o, "order_id", "trade_id", "mobile", "total_amount");
		d.addProperty("remaining", remaining(o));
		d.add("activity_title", p.get("activity_title"));
		d.addProperty("signup_num", (id(o, "man_join_num") + id(o, "feman_join_num")) + "人");
		d.add("customer_name", o.get("appellation"));
		d.add("surplus", o.get("total_amount"));
		return d;
	}

	/** Pay parameters for a sign-up's payment: pay_id 1 Alipay, 2 WeChat, 3 UnionPay. */
	static JsonElement payment(Req r) {
		JsonObject o = mySignUp(r);
		JsonObject pay = st().byId("payments", "pay_id", id(o, "trade_id"));
		if (pay == null || r.i("trade_id", 0) != id(pay, "pay_id")) throw new Req.Fail(3049, "支付单不存在");
		return OrderApi.payParams(pay, r.need("pay_id"), "params");
	}

	/** s 0 once the sign-up's payment is paid; otherwise the unpaid answer. */
	static JsonElement query(Req r) {
		JsonObject o = mySignUp(r);
		JsonObject pay = st().byId("payments", "pay_id", id(o, "trade_id"));
		if (pay == null || id(pay, "is_paid") != 1) throw new Req.Fail(3050, "订单未支付");
		r.msg = "支付成功";
		return null;
	}

	/** By the sign-up's user or the party's organizer; a paid sign-up is refunded (6). */
	static JsonElement cancel(Req r) {
		JsonObject me = r.me();
		JsonObject o = st().byId("signups", "order_id", r.i("order_id", 0));
		JsonObject p = o == null ? null : st().byId("parties", "activity_id", id(o, "activity_id"));
		if (o == null || id(o, "is_del") == 1
				|| id(o, "user_id") != id(me, "user_id") && id(p, "user_id") != id(me, "user_id")) {
			throw new Req.Fail(3046, "订单不存在");
		}
		int s = id(o, "order_status");
		if (s != 1 && s != 4) throw new Req.Fail(3051, "该订单不能取消");
		JsonObject pay = st().byId("payments", "pay_id", id(o, "trade_id"));
		o.addProperty("order_status", pay != null && id(pay, "is_paid") == 1 ? 6 : 3);
		o.addProperty("is_cancel", 1);
		r.msg = "取消成功";
		return null;
	}

	static JsonElement removeOrder(Req r) {
		JsonObject o = mySignUp(r);
		int s = id(o, "order_status");
		if (s == 4 && status(st().byId("parties", "activity_id", id(o, "activity_id"))) != 5) {
			throw new Req.Fail(3052, "进行中的订单不能删除");
		}
		// a sign-up still to pay gives its places back
		if (s == 1) o.addProperty("order_status", 3);
		o.addProperty("is_del", 1);
		r.msg = "删除成功";
		return null;
	}

	static JsonElement confirm(Req r) {
		JsonObject o = mySignUp(r);
		if (id(o, "order_status") != 4) throw new Req.Fail(3053, "该订单不能确认");
		o.addProperty("order_status", 7);
		OrderApi.arrived(o);
		r.msg = "已确认到场";
		return null;
	}

	/** The organizer's sign-up list; status (join status) 0 unconfirmed, 1 confirmed, 2 arrived. */
	static JsonElement joins(Req r) {
		JsonObject p = myParty(r, r.i("activity_id", 0));
		String status = r.s("status");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : st().where("signups", "activity_id", id(p, "activity_id"))) {
			if (id(o, "order_status") == 1 || (!status.isEmpty() && id(o, "join_status") != r.i("status", -1))) continue;
			JsonObject u = st().byId("users", "user_id", id(o, "user_id"));
			JsonObject v = Store.pick(u, "user_id", "age", "user_avatar", "description", "user_nick", "is_recommended");
			v.add("sex", o.get("sex"));
			v.add("mobile", o.get("mobile"));
			v.add("appellation", o.get("appellation"));
			v.addProperty("order_id", String.valueOf(id(o, "order_id")));
			v.add("activity_trade_no", o.get("order_sn"));
			v.add("status", o.get("join_status"));
			v.add("is_called", o.get("is_called"));
			v.add("man_join_num", o.get("man_join_num"));
			v.add("feman_join_num", o.get("feman_join_num"));
			v.addProperty("activity_status", status(p));
			v.add("pay_mode", o.get("pay_mode"));
			v.add("order_amount", o.get("total_amount"));
			v.addProperty("is_cancel", off(o) ? 1 : 0);
			out.add(v);
		}
		return Store.page(out, r.i("offset", 0), r.i("limit", 20));
	}

	/** A sign-up of my party (order_id) that is still on. */
	static JsonObject joinOf(Req r) {
		JsonObject p = myParty(r, r.i("activity_id", 0));
		JsonObject o = st().byId("signups", "order_id", r.i("order_id", 0));
		if (o == null || id(o, "activity_id") != id(p, "activity_id")) throw new Req.Fail(3046, "订单不存在");
		if (off(o)) throw new Req.Fail(3054, "该报名已取消");
		return o;
	}

	/** status 1 confirms the sign-up, 2 marks it arrived. */
	static JsonElement modifyStatus(Req r) {
		JsonObject o = joinOf(r);
		int status = r.i("status", -1);
		if (status != 1 && status != 2) throw new Req.Fail(1000, "状态错误");
		o.addProperty("join_status", status);
		if (status == 2) o.addProperty("order_status", 7);
		JsonObject p = party(id(o, "activity_id"));
		if (status == 1) {
			notice(id(o, "user_id"), 102007, "主办方已确认你报名的「" + p.get("activity_title").getAsString() + "」", r.me(), p);
		}
		r.msg = "操作成功";
		return null;
	}

	static JsonElement callNotice(Req r) {
		JsonObject o = joinOf(r);
		o.addProperty("is_called", 1);
		r.msg = "已通知";
		return null;
	}

	static JsonElement sendInvite(Req r) {
		JsonObject p = party(r.i("activity_id", 0));
		int uid = id(r.me(), "user_id");
		String list = r.need("friend_list");
		for (String f : list.split(",")) {
			JsonObject u;
			try {
				u = st().byId("users", "user_id", Integer.parseInt(f.trim()));
			} catch (NumberFormatException e) {
				u = null;
			}
			if (u == null) throw new Req.Fail(3055, "好友不存在");
			JsonObject inv = new JsonObject();
			inv.add("activity_id", p.get("activity_id"));
			inv.addProperty("user_id", uid);
			inv.add("friend_id", u.get("user_id"));
			inv.addProperty("timestamp", Store.now());
			st().rows("party_invites").add(inv);
			notice(id(u, "user_id"), 102003, r.me().get("user_nick").getAsString() + "邀请你参加「"
					+ p.get("activity_title").getAsString() + "」", r.me(), p);
		}
		r.msg = "邀请已发送";
		return null;
	}

	/**
	 * Tells user to about party p (102003 invited, 102004 a sign-up for my party, 102007 my sign-up
	 * confirmed, 102008 the party called off); from's avatar is its picture, and it opens the party.
	 */
	static void notice(int to, int type, String msg, JsonObject from, JsonObject p) {
		ImApi.notice(to, type, msg, from, 0).add("active_id", p.get("activity_id"));
	}

	/** Posts a show about a party (shared after signing up), tagged with the party. */
	static JsonElement postShow(Req r) {
		JsonObject me = r.full();
		JsonObject p = party(r.i("activity_id", 0));
		JsonObject s = new JsonObject();
		s.add("user_id", me.get("user_id"));
		s.addProperty("content", r.s("show_content"));
		s.addProperty("show_img", r.s("show_img").isEmpty() ? p.get("activity_img").getAsString() : r.s("show_img"));
		s.addProperty("img_w", 640);
		s.addProperty("img_h", 640);
		s.addProperty("release_time", "刚刚");
		s.addProperty("timestamp", Store.now());
		s.add("shop_id", p.get("shop_id"));
		s.addProperty("is_recommended", 0);
		s.addProperty("show_type", 1);
		s.add("activity_id", p.get("activity_id"));
		JsonArray tags = new JsonArray();
		JsonObject t = new JsonObject();
		t.add("tag_id", p.get("activity_id"));
		t.add("tag_name", p.get("activity_title"));
		t.add("item_id", p.get("activity_id"));
		t.addProperty("tag_x", 0.5);
		t.addProperty("tag_y", 0.5);
		t.addProperty("towards", 0);
		t.addProperty("type", 3);
		tags.add(t);
		s.add("tag_list", tags);
		st().insert("shows", "show_id", s);
		r.msg = "分享成功";
		return null;
	}

	/** Shows taken at the parties user_id organized. */
	static JsonElement partyShows(Req r) {
		int uid = r.i("user_id", 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : st().rows("shows")) {
			if (!s.has("activity_id")) continue;
			JsonObject p = st().byId("parties", "activity_id", id(s, "activity_id"));
			if (p == null || id(p, "user_id") != uid) continue;
			JsonObject o = new JsonObject();
			o.add("activity_title", p.get("activity_title"));
			o.add("show_img", s.get("show_img"));
			o.add("tag_id", p.get("activity_id"));
			out.add(o);
		}
		return Store.page(out, r.i("offset", 0), r.i("limit", 20));
	}
}
