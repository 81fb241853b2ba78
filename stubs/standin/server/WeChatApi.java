package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for WeChat's sign-in API (https://api.weixin.qq.com, reached through the TLS front):
 * sns/oauth2/access_token trades the code the WeChat app hands back for an access_token and the
 * openid (the user is derived from the code, so each code is its own WeChat user);
 * sns/userinfo answers that user's profile for a token it issued. Errors are WeChat's
 * {errcode, errmsg}. Answers are the whole body (IM map: not a versioned path).
 */
final class WeChatApi {
	/** access_token to the openid it was issued for */
	private static final Map<String, String> TOKENS = new HashMap<>();

	private WeChatApi() {
	}

	static void register() {
		StandinServer.IM.put("sns/oauth2/access_token", WeChatApi::accessToken);
		StandinServer.IM.put("sns/userinfo", WeChatApi::userInfo);
	}

	static JsonElement accessToken(Req r) {
		String code = r.s("code");
		if (code.isEmpty() || !"authorization_code".equals(r.s("grant_type")) || r.s("appid").isEmpty()) {
			return error(40029, "invalid code");
		}
		String openid = "wx" + Store.md5("openid:" + code).substring(0, 16);
		String token = Store.md5("token:" + code + System.nanoTime());
		TOKENS.put(token, openid);
		JsonObject o = new JsonObject();
		o.addProperty("access_token", token);
		o.addProperty("expires_in", 7200);
		o.addProperty("refresh_token", Store.md5("refresh:" + token));
		o.addProperty("openid", openid);
		o.addProperty("scope", "snsapi_userinfo");
		o.addProperty("unionid", "u" + openid);
		return o;
	}

	static JsonElement userInfo(Req r) {
		String openid = TOKENS.get(r.s("access_token"));
		if (openid == null || !openid.equals(r.s("openid"))) return error(40001, "invalid credential, access_token is invalid");
		JsonObject o = new JsonObject();
		o.addProperty("openid", openid);
		o.addProperty("nickname", "微信" + openid.substring(2, 8));
		o.addProperty("sex", (openid.charAt(openid.length() - 1) & 1) + 1);
		o.addProperty("province", "");
		o.addProperty("city", "");
		o.addProperty("country", "CN");
		o.addProperty("headimgurl", "http://" + Store.HOST + "/files/" + openid + ".png");
		o.add("privilege", new JsonArray());
		o.addProperty("unionid", "u" + openid);
		return o;
	}

	private static JsonObject error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", code);
		o.addProperty("errmsg", msg);
		return o;
	}
}
