package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) login, registration, SMS code and forgotten
 * password (LoginRegisterActivity, FindPasswordActivity). Login and registration answer
 * data.state (0 = done, 1..5 = refused, with result.errMessage), as LoginRegisterActivity reads.
 * The SMS code comes back in data.code (the older screens compare it themselves).
 */
final class OldAccountApi {
	private OldAccountApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "account/login", OldAccountApi::login);
		a.put(v + "account/regist", OldAccountApi::regist);
		a.put(v + "app/sendcode", OldAccountApi::sendCode);
		a.put(v + "app/inputmobile", r -> {
			if (AccountApi.userByMobile(r.s("mobile")) != null) throw new Req.Fail(1002, "该手机号已注册");
			return null;
		});
		a.put(v + "account/findpwd", OldAccountApi::findPwd);
	}

	static JsonObject state(Req r, int state, String msg) {
		r.msg = msg;
		JsonObject d = new JsonObject();
		d.addProperty("state", state);
		return d;
	}

	/** The logged-in answer: the fields LoginRegisterActivity puts into its MineInfo. */
	static JsonObject loggedIn(Req r, JsonObject u) {
		AccountApi.startSession(r, u);
		JsonObject d = state(r, 0, "登录成功");
		d.addProperty("users_id", String.valueOf(AccountApi.id(u)));
		d.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
		d.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
		d.addProperty("paomoney", String.valueOf(OldShopApi.i(u, "paomoney")));
		d.addProperty("currlevel", String.valueOf(OldFriendApi.level(u)));
		d.addProperty("exist_mobile", OldShopApi.s(u, "mobile").isEmpty() ? "0" : "1");
		d.addProperty("mobile", OldShopApi.s(u, "mobile"));
		d.addProperty("sex", OldShopApi.i(u, "sex"));
		d.addProperty("is_staff", OldShopApi.i(u, "is_staff"));
		d.addProperty("is_subscribe", OldShopApi.i(u, "is_subscribe"));
		return d;
	}

	static JsonElement login(Req r) {
		String name = r.s("username");
		if (name.isEmpty() || r.s("password").isEmpty()) return state(r, 1, "请输入用户名和密码");
		JsonObject u = AccountApi.userByMobile(name);
		if (u == null) u = Store.get().find("users", "user_nick", name);
		if (u == null) return state(r, 2, "该用户不存在");
		if (!AccountApi.pwdOk(u, r.s("password"))) return state(r, 3, "密码错误");
		return loggedIn(r, u);
	}

	static JsonElement regist(Req r) {
		String name = r.s("username");
		String mobile = r.s("mobile");
		String pwd = r.s("password");
		if (name.isEmpty() || pwd.length() < 6) return state(r, 1, "用户名或密码不正确");
		if (!r.s("code").equals(Store.get().sms.get(mobile))) return state(r, 2, "验证码错误");
		if (AccountApi.userByMobile(mobile) != null) return state(r, 3, "该手机号已注册");
		if (Store.get().find("users", "user_nick", name) != null) return state(r, 4, "用户名已存在");
		JsonObject u = AccountApi.newUser(name, 1);
		u.addProperty("mobile", mobile);
		u.addProperty("user_pwd", AccountApi.pwdToStore(pwd));
		Store.get().insert("users", "user_id", u);
		return loggedIn(r, u);
	}

	/** verify_type 1: registration (the mobile must be new), 2: forgotten password (it must exist). */
	static JsonElement sendCode(Req r) {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}")) throw new Req.Fail(1001, "手机号格式不正确");
		boolean known = AccountApi.userByMobile(mobile) != null;
		String type = r.s("verify_type");
		if (type.equals("1") && known) throw new Req.Fail(1004, "该手机号已注册");
		if (type.equals("2") && !known) throw new Req.Fail(1002, "该手机号未注册");
		JsonObject d = new JsonObject();
		d.addProperty("code", Store.get().newSmsCode(mobile));
		r.msg = "验证码已发送";
		return d;
	}

	static JsonElement findPwd(Req r) {
		JsonObject u = AccountApi.userByMobile(r.s("mobile"));
		if (u == null) throw new Req.Fail(1002, "该手机号未注册");
		String pwd = r.s("password");
		if (pwd.length() < 6 || pwd.length() > 16 || !pwd.equals(r.s("password2"))) {
			throw new Req.Fail(1004, "两次输入的密码不一致或长度不对");
		}
		u.addProperty("user_pwd", AccountApi.pwdToStore(pwd));
		r.msg = "密码已重置";
		return null;
	}
}
