/*
 * Each handler is registered under a request path in StandinServer.API and turns a Req into an
 * answer: it reads parameters through any, need, s and i, fails with a Req.Fail carrying an error
 * code and Chinese message, may set r.msg, and returns JSON data or null, with all accounts and
 * codes kept as rows and maps in the shared Store. Login, registration, light login and open login
 * all end in startSession, which maps a fresh Store token to the user id and sends that same token
 * both as the PHPSESSID cookie and in the answer. SMS codes come from sendCode, which first checks
 * an MD5 over mobile, timestamp and type plus the configured sign_salt; checkCode later compares a
 * given code with the one stored for that mobile. A password reset takes two calls in order:
 * findPwdCheck adds the mobile to resetOk, and resetPwd removes it again, so one check allows one
 * reset. Passwords are stored as lowercase MD5, and a 32-digit hex input is taken as already
 * hashed.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: accounts. Log in, register (SMS code), light login and its
 * completion, forgotten password, bind / change phone, change password, log out, third-party
 * login, profile read and edit, uploads. Sessions are PHPSESSID cookies (plus the token field).
 */
final class AccountApi {
	private AccountApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("my/default/login", AccountApi::login);
		a.put("my/default/logout", AccountApi::logout);
		a.put("my/default/register", AccountApi::register);
		a.put("my/default/checkmobile", AccountApi::checkMobile);
		a.put("my/default/sendverifycode", AccountApi::sendCode);
		a.put("my/default/checkverifycode", r -> {
			checkCode(r, r.any("mobile", "user_name"), r.any("verifycode", "code"));
			return null;
		});
		a.put("my/default/lightlogin", AccountApi::lightLogin);
		a.put("my/default/openlogin", AccountApi::openLogin);
		a.put("my/user/light/perfectinfo", AccountApi::perfectInfo);
		a.put("my/findpwd/checkmobile", AccountApi::findPwdCheck);
		a.put("my/findpwd/resetpwd", AccountApi::resetPwd);
		a.put("my/user/security/modifypwd", AccountApi::modifyPwd);
		a.put("my/user/security/bindmobile", AccountApi::bindMobile);
		a.put("my/user/security/modifybindmobile", AccountApi::modifyBindMobile);
		a.put("my/user/user/modifyinfo", AccountApi::modifyInfo);
		a.put("my/user/user/index", AccountApi::userIndex);
		a.put("upload", AccountApi::upload);
		a.put("region/index", AccountApi::regions);
		a.put("setting/feedback/save", AccountApi::feedback);
		a.put("share/template", AccountApi::shareTemplate);
	}

	static Store st() {
		return Store.get();
	}

	/** The login answer's "d": the fields LoginPresenter / RegisterPresenter read. */
	static JsonObject loginInfo(JsonObject u, String token) {
		JsonObject d = Store.pick(u, "user_id", "user_nick", "sex", "age", "user_avatar", "mobile",
				"is_bind_mobile", "is_staff", "is_light", "paopao_avatar");
		d.addProperty("show_num", st().where("shows", "user_id", id(u)).size());
		d.addProperty("token", token);
		return d;
	}

	static int id(JsonObject u) {
		return u.get("user_id").getAsInt();
	}

	/** Opens a session for u: the PHPSESSID cookie and the answer's token are the same value. */
	static JsonObject startSession(Req r, JsonObject u) {
		String token = st().newToken();
		st().sessions.put(token, id(u));
		r.setCookie = "PHPSESSID=" + token + "; path=/";
		r.msg = "登录成功";
		return loginInfo(u, token);
	}

	static JsonObject userByMobile(String mobile) {
		return mobile.isEmpty() ? null : st().find("users", "mobile", mobile);
	}

	/** Matches the stored MD5 against what the app sent (its MD5, or the plain password). */
	static boolean pwdOk(JsonObject u, String given) {
		String stored = u.has("user_pwd") ? u.get("user_pwd").getAsString() : "";
		return !stored.isEmpty() && (stored.equalsIgnoreCase(given) || stored.equalsIgnoreCase(Store.md5(given)));
	}

	static String pwdToStore(String given) {
		return given.matches("[0-9a-fA-F]{32}") ? given.toLowerCase() : Store.md5(given);
	}

	static void checkCode(Req r, String mobile, String code) {
		if (mobile.isEmpty()) throw new Req.Fail(1000, "请输入手机号");
		if (code.isEmpty()) throw new Req.Fail(1000, "请输入验证码");
		if (!code.equals(st().sms.get(mobile))) throw new Req.Fail(2004, "验证码错误");
	}

	static JsonElement login(Req r) {
		String account = r.any("user_name", "mobile", "account", "user_account", "username");
		String pwd = r.any("user_pwd", "password", "pwd", "user_password");
		if (account.isEmpty()) throw new Req.Fail(1000, "请输入手机号");
		if (pwd.isEmpty()) throw new Req.Fail(1000, "请输入密码");
		JsonObject u = userByMobile(account);
		if (u == null) u = st().find("users", "user_nick", account);
		if (u == null) throw new Req.Fail(2002, "该用户不存在");
		if (!pwdOk(u, pwd)) throw new Req.Fail(2001, "密码错误");
		return startSession(r, u);
	}

	static JsonElement logout(Req r) {
		st().sessions.remove(r.cookie("PHPSESSID"));
		st().sessions.remove(r.s("token"));
		r.msg = "已退出登录";
		return null;
	}

	static JsonElement checkMobile(Req r) {
		String mobile = r.need("mobile");
		if (!mobile.matches("1\\d{10}")) throw new Req.Fail(2006, "手机号格式不正确");
		JsonObject u = userByMobile(mobile);
		if (u != null && u.get("is_light").getAsInt() == 0) throw new Req.Fail(2003, "该手机号已注册");
		return null;
	}

	static JsonElement sendCode(Req r) {
		String mobile = r.need("mobile");
		String type = r.need("type");
		String ts = r.need("timestamp");
		String salt = st().conf.get("sign_salt").getAsString();
		if (!Store.md5("mobile=" + mobile + "&timestamp=" + ts + "&type=" + type + salt).equalsIgnoreCase(r.need("sign"))) {
			throw new Req.Fail(1004, "签名错误");
		}
		if (!mobile.matches("1\\d{10}")) throw new Req.Fail(2006, "手机号格式不正确");
		JsonObject u = userByMobile(mobile);
		if (type.equals("1") && u != null && u.get("is_light").getAsInt() == 0) {
			throw new Req.Fail(2003, "该手机号已注册");
		}
		if (type.equals("2") && u == null) throw new Req.Fail(2002, "该手机号未注册");
		st().newSmsCode(mobile);
		r.msg = "验证码已发送";
		return null;
	}

	static JsonElement register(Req r) {
		String nick = r.need("user_nick");
		String pwd = r.need("user_pwd");
		String mobile = r.need("mobile");
		checkCode(r, mobile, r.need("verifycode"));
		JsonObject u = userByMobile(mobile);
		if (u != null) throw new Req.Fail(2003, "该手机号已注册");
		if (st().find("users", "user_nick", nick) != null) throw new Req.Fail(2007, "昵称已被使用");
		u = newUser(nick, r.i("sex", 1));
		u.addProperty("mobile", mobile);
		u.addProperty("is_bind_mobile", 1);
		u.addProperty("user_pwd", pwdToStore(pwd));
		st().insert("users", "user_id", u);
		JsonObject d = startSession(r, u);
		r.msg = "注册成功";
		return d;
	}

	static JsonObject newUser(String nick, int sex) {
		JsonObject u = new JsonObject();
		u.addProperty("user_nick", nick);
		u.addProperty("sex", sex);
		u.addProperty("age", 18);
		u.add("user_avatar", st().conf.get("default_avatar"));
		u.add("user_large", st().conf.get("default_avatar"));
		u.addProperty("mobile", "");
		u.addProperty("user_pwd", "");
		u.addProperty("is_bind_mobile", 0);
		u.addProperty("is_staff", 0);
		u.addProperty("is_light", 0);
		u.addProperty("paopao_avatar", "");
		u.addProperty("description", "");
		u.addProperty("background_url", "");
		u.addProperty("address", "");
		u.addProperty("is_recommended", 0);
		u.addProperty("shop_id", 0);
		u.addProperty("is_organizer", 0);
		u.addProperty("timestamp", Store.now());
		return u;
	}

	static JsonElement lightLogin(Req r) {
		String mobile = r.need("mobile");
		checkCode(r, mobile, r.need("verifycode"));
		JsonObject u = userByMobile(mobile);
		if (u == null) {
			u = newUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)), 1);
			u.addProperty("mobile", mobile);
			u.addProperty("is_bind_mobile", 1);
			u.addProperty("is_light", 1);
			st().insert("users", "user_id", u);
		}
		return startSession(r, u);
	}

	static JsonElement openLogin(Req r) {
		String type = r.need("open_type");
		String openId = r.need("open_id");
		String salt = st().conf.get("open_sign_key").getAsString();
		String sign = "access_token=" + r.s("access_token") + "&code=" + r.s("code") + "&open_id=" + openId
				+ "&open_type=" + type + "&timestamp=" + r.need("timestamp") + salt;
		if (!Store.md5(sign).equalsIgnoreCase(r.need("sign"))) throw new Req.Fail(1004, "签名错误");
		JsonObject u = null;
		for (JsonObject x : st().rows("users")) {
			if (x.has("open_id") && x.get("open_id").getAsString().equals(type + ":" + openId)) u = x;
		}
		if (u == null) {
			String nick = r.s("user_nick").isEmpty() ? "用户" + openId : r.s("user_nick");
			u = newUser(nick, r.i("sex", 1));
			if (!r.s("head_img_url").isEmpty()) u.addProperty("user_avatar", r.s("head_img_url"));
			u.addProperty("open_id", type + ":" + openId);
			st().insert("users", "user_id", u);
		}
		return startSession(r, u);
	}

	static JsonElement perfectInfo(Req r) {
		JsonObject u = r.me();
		String mobile = r.need("mobile");
		checkCode(r, mobile, r.need("verifycode"));
		String pwd = r.need("user_pwd");
		String nick = r.need("user_nick");
		JsonObject other = userByMobile(mobile);
		if (other != null && other != u) throw new Req.Fail(2003, "该手机号已注册");
		JsonObject byNick = st().find("users", "user_nick", nick);
		if (byNick != null && byNick != u) throw new Req.Fail(2007, "昵称已被使用");
		u.addProperty("mobile", mobile);
		u.addProperty("is_bind_mobile", 1);
		u.addProperty("user_pwd", pwdToStore(pwd));
		u.addProperty("user_nick", nick);
		u.addProperty("sex", r.i("sex", u.get("sex").getAsInt()));
		u.addProperty("is_light", 0);
		return loginInfo(u, r.cookie("PHPSESSID"));
	}

	static JsonElement findPwdCheck(Req r) {
		String mobile = r.need("user_name");
		if (userByMobile(mobile) == null) throw new Req.Fail(2002, "该手机号未注册");
		checkCode(r, mobile, r.need("verifycode"));
		st().resetOk.add(mobile);
		return null;
	}

	static JsonElement resetPwd(Req r) {
		String mobile = r.need("user_name");
		String pwd = r.need("user_pwd");
		JsonObject u = userByMobile(mobile);
		if (u == null) throw new Req.Fail(2002, "该手机号未注册");
		if (!st().resetOk.remove(mobile)) throw new Req.Fail(2005, "请先验证手机号");
		u.addProperty("user_pwd", pwdToStore(pwd));
		r.msg = "密码已重置";
		return null;
	}

	static JsonElement modifyPwd(Req r) {
		JsonObject u = r.full();
		String old = r.need("old_pwd");
		String pwd = r.need("user_pwd");
		if (!pwdOk(u, old)) throw new Req.Fail(2001, "原密码错误");
		u.addProperty("user_pwd", pwdToStore(pwd));
		r.msg = "修改密码成功";
		return null;
	}

	static void setMobile(JsonObject u, String mobile) {
		JsonObject other = userByMobile(mobile);
		if (other != null && other != u) throw new Req.Fail(2003, "该手机号已被绑定");
		u.addProperty("mobile", mobile);
		u.addProperty("is_bind_mobile", 1);
	}

	static JsonElement bindMobile(Req r) {
		JsonObject u = r.me();
		String mobile = r.need("mobile");
		checkCode(r, mobile, r.need("verifycode"));
		setMobile(u, mobile);
		r.msg = "绑定成功";
		return null;
	}

	static JsonElement modifyBindMobile(Req r) {
		JsonObject u = r.me();
		if (!r.need("mobile").equals(u.get("mobile").getAsString())) throw new Req.Fail(2008, "原手机号不正确");
		String mobile = r.need("new_mobile");
		checkCode(r, mobile, r.need("new_verifycode"));
		setMobile(u, mobile);
		r.msg = "更换成功";
		return null;
	}

	/** Profile edit: any of the text fields, and the avatar / back-wall images. */
	static JsonElement modifyInfo(Req r) {
		JsonObject u = r.me();
		String nick = r.s("user_nick");
		if (!nick.isEmpty()) {
			JsonObject byNick = st().find("users", "user_nick", nick);
			if (byNick != null && byNick != u) throw new Req.Fail(2007, "昵称已被使用");
			u.addProperty("user_nick", nick);
		}
		if (!r.s("sex").isEmpty()) u.addProperty("sex", r.i("sex", 1));
		if (!r.s("age").isEmpty()) u.addProperty("age", r.i("age", 18));
		if (r.p.containsKey("signature")) u.addProperty("description", r.s("signature"));
		if (r.p.containsKey("description")) u.addProperty("description", r.s("description"));
		for (String k : new String[] {"address", "region", "province_id", "city_id"}) {
			if (r.p.containsKey(k)) u.addProperty(k.equals("region") ? "address" : k, r.s(k));
		}
		if (r.p.containsKey("city_id")) {
			// the region picker sends only the city: the page shows its name as the address
			JsonObject city = st().byId("cities", "city_id", r.i("city_id", 0));
			u.addProperty("address", city == null ? "" : city.get("city_name").getAsString());
		}
		List<String> img = r.files.get("user_avatar_img");
		if (img != null) {
			u.addProperty("user_avatar", img.get(0));
			u.addProperty("user_large", img.get(0));
		}
		List<String> wall = r.files.get("back_wall_img");
		if (wall != null) u.addProperty("background_url", wall.get(0));
		r.msg = "资料已保存";
		return loginInfo(u, r.cookie("PHPSESSID"));
	}

	static boolean follows(int from, int to) {
		for (JsonObject x : st().rows("attention")) {
			if (x.get("user_id").getAsInt() == from && x.get("attention_id").getAsInt() == to) return true;
		}
		return false;
	}

	static int count(String table, String key, int id) {
		return st().where(table, key, id).size();
	}

	/** A user's page (MineDetailInfo); without user_id, the caller's own. */
	static JsonElement userIndex(Req r) {
		JsonObject me = r.user();
		int uid = r.i("user_id", me == null ? 0 : id(me));
		JsonObject u = st().byId("users", "user_id", uid);
		if (u == null) throw new Req.Fail(2002, "该用户不存在");
		JsonObject d = Store.pick(u, "user_id", "user_nick", "user_large", "user_avatar", "sex", "age",
				"description", "background_url", "address", "is_recommended", "is_staff", "shop_id",
				"is_organizer");
		d.addProperty("relation", ShowApi.status(me, uid));
		d.addProperty("attention_num", count("attention", "user_id", uid));
		d.addProperty("fans_num", count("attention", "attention_id", uid));
		d.addProperty("show_num", count("shows", "user_id", uid));
		d.addProperty("shop_name", HomeApi.shopName(u.get("shop_id").getAsInt()));
		d.addProperty("is_shield", me != null && ImApi.shields(id(me), uid) ? 1 : 0);
		return d;
	}

	static JsonElement upload(Req r) {
		r.me();
		JsonArray urls = new JsonArray();
		for (List<String> l : r.files.values()) for (String s : l) urls.add(s);
		if (urls.size() == 0) throw new Req.Fail(1000, "请选择文件");
		JsonObject d = new JsonObject();
		d.add("url", urls.get(0));
		d.add("urls", urls);
		return d;
	}

	/** Provinces with their cities (EditInfo's region picker). */
	static JsonElement regions(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject p : st().rows("provinces")) {
			JsonObject o = Store.pick(p, "province_id", "province_name");
			JsonArray cities = new JsonArray();
			for (JsonElement c : p.getAsJsonArray("city_ids")) {
				JsonObject city = st().byId("cities", "city_id", c.getAsInt());
				if (city != null) cities.add(Store.pick(city, "city_id", "city_name"));
			}
			o.add("city_list", cities);
			out.add(o);
		}
		return out;
	}

	/** Feedback: content (and a contact mobile, images) kept in the "feedback" table. */
	static JsonElement feedback(Req r) {
		JsonObject u = r.user();
		JsonObject f = new JsonObject();
		f.addProperty("content", r.need("content"));
		f.addProperty("mobile", r.s("mobile"));
		f.addProperty("platform", r.s("platform"));
		f.addProperty("user_id", u == null ? 0 : id(u));
		JsonArray imgs = new JsonArray();
		List<String> l = r.files.get("img_list[]");
		if (l != null) for (String s : l) imgs.add(s);
		f.add("img_list", imgs);
		f.addProperty("timestamp", Store.now());
		st().insert("feedback", "feedback_id", f);
		r.msg = "提交成功";
		return null;
	}

	/** Share texts by kind (app, common, show, order, activity). */
	static JsonElement shareTemplate(Req r) {
		JsonObject d = new JsonObject();
		for (JsonObject t : st().rows("share_templates")) {
			d.add(t.get("type").getAsString(), Store.pick(t, "title", "share_img_url", "share_content", "click_url"));
		}
		return d;
	}
}
