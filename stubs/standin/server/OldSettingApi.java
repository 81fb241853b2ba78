package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) settings, in the older envelope. Account
 * bindings ("account_binds": users_id, opentype 1 QQ / 2 新浪 / 3 腾讯, openid, tokenid), the
 * launch answer (the newest of "versions"), binding and rebinding the mobile (with the SMS code
 * app/sendcode sent), the privacy and campaign notice switches (fields on the user), hobby labels
 * ("old_labels"; the user's "lables" holds the names, "label_ids" the ids) and the booking
 * messages a counselor's booking ("old_subscribes") sends its client.
 */
final class OldSettingApi {
	private OldSettingApi() {
	}

	static final String[] OPEN_TYPES = {"QQ", "新浪微博", "腾讯微博"};

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "account/accountstate", OldSettingApi::accountState);
		a.put(v + "account/accountbind", OldSettingApi::accountBind);
		a.put(v + "app/launch", OldSettingApi::launch);
		a.put(v + "shop/blindingmobile", OldSettingApi::bindMobile);
		a.put(v + "setting/chatset", r -> set(r, "is_chat_friend"));
		a.put(v + "setting/dynamicset", r -> set(r, "is_friend_see"));
		a.put(v + "setting/hidingset", r -> set(r, "is_hiding"));
		a.put(v + "setting/activitySet", r -> set(r, "activity_notice"));
		a.put(v + "setting/actStrangerSet", r -> set(r, "act_stranger_notice"));
		a.put(v + "account/defaultlabels", OldSettingApi::labels);
		a.put(v + "account/addlabel", OldSettingApi::addLabel);
		a.put(v + "systemmsg/subscribeMsgList", OldSettingApi::subscribeMsgs);
		a.put(v + "systemmsg/delSubscribeMsg", OldSettingApi::delSubscribeMsg);
	}

	static JsonObject bind(int me, int type) {
		for (JsonObject b : Store.get().where("account_binds", "users_id", me))
			if (OldShopApi.i(b, "opentype") == type) return b;
		return null;
	}

	/** One row per open type, is_bind 1 where the user has bound it. */
	static JsonElement accountState(Req r) {
		int me = OldShopApi.me(r);
		JsonArray out = new JsonArray();
		for (int t = 1; t <= OPEN_TYPES.length; t++) {
			JsonObject b = bind(me, t);
			JsonObject o = new JsonObject();
			o.addProperty("auth_id", b == null ? "" : OldShopApi.s(b, "auth_id"));
			o.addProperty("users_id", "" + me);
			o.addProperty("tokenid", b == null ? "" : OldShopApi.s(b, "tokenid"));
			o.addProperty("openid", b == null ? "" : OldShopApi.s(b, "openid"));
			o.addProperty("is_bind", b == null ? "0" : "1");
			o.addProperty("sort", "" + t);
			o.addProperty("opentype", "" + t);
			o.addProperty("type_name", OPEN_TYPES[t - 1]);
			out.add(o);
		}
		return out;
	}

	/** accountbind?opentype: binds that open account to the caller (once). */
	static JsonElement accountBind(Req r) {
		int me = OldShopApi.me(r);
		int type = r.i("opentype", 0);
		if (type < 1 || type > OPEN_TYPES.length) throw new Req.Fail(1004, "缺少参数opentype");
		if (bind(me, type) != null) throw new Req.Fail(1003, "该账号已绑定");
		JsonObject b = new JsonObject();
		b.addProperty("users_id", me);
		b.addProperty("opentype", type);
		b.addProperty("openid", Store.md5(type + ":" + me));
		b.addProperty("tokenid", Store.get().newToken());
		Store.get().insert("account_binds", "auth_id", b);
		return null;
	}

	/** The launch image (conf "launch") and the newest release, as the older splash reads them. */
	static JsonElement launch(Req r) {
		JsonObject l = Store.get().conf.getAsJsonObject("launch");
		JsonObject d = new JsonObject();
		JsonObject launch = new JsonObject();
		launch.addProperty("isShow", OldShopApi.s(l, "is_show"));
		launch.addProperty("launchImgUrl", OldShopApi.s(l, "img_url"));
		d.add("launch", launch);
		JsonObject n = HomeApi.newest();
		JsonObject ver = new JsonObject();
		ver.addProperty("upgrade_url", OldShopApi.s(n, "upgrade_url"));
		ver.addProperty("version", OldShopApi.s(n, "version"));
		ver.addProperty("update_time", OldShopApi.s(n, "update_time"));
		ver.addProperty("update_type", OldShopApi.s(n, "is_force"));
		ver.addProperty("description", OldShopApi.s(n, "description"));
		d.add("version", ver);
		return d;
	}

	/** A mobile with the code last sent to it, not in use by another user, becomes the caller's. */
	static void takeMobile(JsonObject u, String mobile, String code) {
		if (!mobile.matches("1\\d{10}")) throw new Req.Fail(1001, "手机号格式不正确");
		if (!code.equals(Store.get().sms.get(mobile))) throw new Req.Fail(1005, "验证码错误");
		JsonObject other = AccountApi.userByMobile(mobile);
		if (other != null && other != u) throw new Req.Fail(1004, "该手机号已注册");
		Store.get().sms.remove(mobile);
		u.addProperty("mobile", mobile);
		u.addProperty("is_bind_mobile", 1);
	}

	/** shop/blindingmobile?mobile&code: data.status 1 when bound. */
	static JsonElement bindMobile(Req r) {
		takeMobile(OldSocialApi.user(r), r.s("mobile"), r.s("code"));
		return OldShopApi.status(1);
	}

	/** A switch (status 0 / 1) kept as field on the caller. */
	static JsonElement set(Req r, String field) {
		JsonObject u = OldSocialApi.user(r);
		String s = r.s("status");
		if (!s.equals("0") && !s.equals("1")) throw new Req.Fail(1004, "缺少参数status");
		u.addProperty(field, s);
		return null;
	}

	static JsonObject label(JsonObject l) {
		JsonObject o = new JsonObject();
		o.addProperty("label_id", OldShopApi.s(l, "label_id"));
		o.addProperty("label_name", OldShopApi.s(l, "label_name"));
		return o;
	}

	/** All labels ("default") and the caller's ("selected"). */
	static JsonElement labels(Req r) {
		JsonObject u = OldSocialApi.user(r);
		JsonArray all = new JsonArray();
		JsonArray mine = new JsonArray();
		List<String> ids = List.of(OldShopApi.s(u, "label_ids").split(","));
		for (JsonObject l : Store.get().rows("old_labels")) {
			all.add(label(l));
			if (ids.contains(OldShopApi.s(l, "label_id"))) mine.add(label(l));
		}
		JsonObject d = new JsonObject();
		d.add("default", all);
		d.add("selected", mine);
		return d;
	}

	/** addlabel?labelId=1,2: the caller's labels become these. */
	static JsonElement addLabel(Req r) {
		JsonObject u = OldSocialApi.user(r);
		StringBuilder names = new StringBuilder();
		for (String id : r.need("labelId").split(",")) {
			JsonObject l = Store.get().find("old_labels", "label_id", id.trim());
			if (l == null) throw new Req.Fail(1008, "标签不存在");
			names.append(names.length() == 0 ? "" : " ").append(OldShopApi.s(l, "label_name"));
		}
		u.addProperty("label_ids", r.s("labelId"));
		u.addProperty("lables", names.toString());
		return null;
	}

	/** The booking messages to me: status 1 to answer, 2 accepted, 3 declined. */
	static JsonElement subscribeMsgs(Req r) {
		int me = OldShopApi.me(r);
		JsonArray out = new JsonArray();
		for (JsonObject b : Store.get().where("old_subscribes", "client_id", me)) {
			if (OldShopApi.i(b, "msg_deleted") == 1) continue;
			JsonObject staff = Store.get().byId("users", "user_id", OldShopApi.i(b, "staff_id"));
			JsonObject shop = Store.get().byId("shops", "shop_id", OldShopApi.i(b, "shop_id"));
			JsonObject o = new JsonObject();
			o.addProperty("subscribeId", OldShopApi.i(b, "subscribe_id"));
			o.addProperty("msgId", OldShopApi.i(b, "subscribe_id"));
			o.addProperty("msgInfo", OldShopApi.s(staff, "user_nick") + "为您预约了" + OldShopApi.s(shop, "shop_name")
					+ "的" + OldShopApi.s(b, "seat_name"));
			o.addProperty("sendTime", OldShopApi.s(b, "arrive_time"));
			o.addProperty("status", OldShopApi.i(b, "status") + 1);
			o.addProperty("isRead", OldShopApi.i(b, "status") == 0 ? 0 : 1);
			out.add(o);
		}
		return out;
	}

	static JsonElement delSubscribeMsg(Req r) {
		JsonObject b = Store.get().byId("old_subscribes", "subscribe_id", r.i("msgId", 0));
		if (b == null || OldShopApi.i(b, "client_id") != OldShopApi.me(r)) throw new Req.Fail(1008, "消息不存在");
		b.addProperty("msg_deleted", 1);
		return null;
	}
}
