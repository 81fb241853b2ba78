package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) account and social API, in the older envelope
 * (StandinServer.old): password check and change, log out, feedback ("feedback", as the newer
 * API's), and the blacklist ("old_black": user_id, blackuser_id). Routes are "v1.0.5/path".
 * Not logged in gives 1007 (OldShopApi.me), which the older screens answer with their login.
 */
final class OldSocialApi {
	private OldSocialApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "account/verifypassword", r -> {
			checkPwd(user(r), r.s("password"));
			return null;
		});
		a.put(v + "account/updatepassword", OldSocialApi::updatePwd);
		a.put(v + "account/logout", r -> {
			Store.get().sessions.remove(r.cookie("PHPSESSID"));
			return null;
		});
		a.put(v + "setting/feedback", OldSocialApi::feedback);
		a.put(v + "pao/getuserblack", OldSocialApi::blackList);
		a.put(v + "pao/adduserblack", OldSocialApi::addBlack);
		a.put(v + "pao/delUserblack", OldSocialApi::delBlack);
	}

	static JsonObject user(Req r) {
		return Store.get().byId("users", "user_id", OldShopApi.me(r));
	}

	/** A wrong (or empty) password gives 1026. */
	static void checkPwd(JsonObject u, String pwd) {
		if (!AccountApi.pwdOk(u, pwd)) throw new Req.Fail(1026, "原密码错误");
	}

	static JsonElement updatePwd(Req r) {
		JsonObject u = user(r);
		checkPwd(u, r.s("oldpwd"));
		String pwd = r.s("password");
		if (pwd.length() < 6 || pwd.length() > 16) throw new Req.Fail(1004, "密码长度为6-16位");
		if (!pwd.equals(r.s("verifypwd"))) throw new Req.Fail(1027, "两次输入的密码不一致");
		u.addProperty("user_pwd", Store.md5(pwd));
		return null;
	}

	static JsonElement feedback(Req r) {
		JsonObject f = new JsonObject();
		f.addProperty("content", r.need("feedback_content"));
		f.addProperty("mobile", r.s("mobile"));
		f.addProperty("platform", r.s("platform"));
		f.addProperty("user_id", OldShopApi.me(r));
		JsonArray imgs = new JsonArray();
		List<String> l = r.files.get("feedback_image");
		if (l != null) for (String s : l) imgs.add(s);
		f.add("img_list", imgs);
		f.addProperty("timestamp", Store.now());
		Store.get().insert("feedback", "feedback_id", f);
		return null;
	}

	static JsonElement blackList(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject b : Store.get().where("old_black", "user_id", OldShopApi.me(r))) {
			JsonObject u = Store.get().byId("users", "user_id", OldShopApi.i(b, "blackuser_id"));
			if (u == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("blackuser_id", OldShopApi.i(b, "blackuser_id"));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("remark_name", "");
			o.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
			o.addProperty("description", OldShopApi.s(u, "description"));
			out.add(o);
		}
		return out;
	}

	static JsonObject black(int me, int other) {
		for (JsonObject b : Store.get().where("old_black", "user_id", me))
			if (OldShopApi.i(b, "blackuser_id") == other) return b;
		return null;
	}

	static JsonElement addBlack(Req r) {
		int me = OldShopApi.me(r);
		int other = r.i("blackuser_id", 0);
		if (Store.get().byId("users", "user_id", other) == null || other == me) throw new Req.Fail(1002, "用户不存在");
		if (black(me, other) == null) {
			JsonObject b = new JsonObject();
			b.addProperty("user_id", me);
			b.addProperty("blackuser_id", other);
			Store.get().rows("old_black").add(b);
		}
		return null;
	}

	static JsonElement delBlack(Req r) {
		JsonObject b = black(OldShopApi.me(r), r.i("blackuser_id", 0));
		if (b == null) throw new Req.Fail(1008, "不在黑名单中");
		Store.get().rows("old_black").remove(b);
		return null;
	}
}
