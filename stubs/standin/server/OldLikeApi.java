package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: the older (v1.0.5) find lists of likes. A like is a follow (the
 * "attention" table that pao/AddAttention fills and pao/CancelAttention empties): find/findlist
 * gives type 1 the users I like, 2 the users who like me, 3 pairs (each likes the other), with
 * the counts of pairs and of likers and the distance from the caller's lat/lng.
 */
final class OldLikeApi {
	private OldLikeApi() {
	}

	static void register() {
		StandinServer.API.put("v1.0.5/find/findlist", OldLikeApi::list);
	}

	static JsonElement list(Req r) {
		int me = OldShopApi.me(r);
		int type = r.i("type", 0);
		if (type < 1 || type > 3) throw new Req.Fail(1004, "类型不正确");
		List<JsonObject> out = new ArrayList<>();
		int pairs = 0, likers = 0;
		for (JsonObject u : Store.get().rows("users")) {
			int id = AccountApi.id(u);
			boolean mine = AccountApi.follows(me, id), theirs = AccountApi.follows(id, me);
			if (theirs) likers++;
			if (mine && theirs) pairs++;
			if (!(type == 1 ? mine : type == 2 ? theirs : mine && theirs)) continue;
			JsonObject o = new JsonObject();
			o.addProperty("users_id", String.valueOf(id));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("sex", OldShopApi.s(u, "sex"));
			o.addProperty("avatar_url", OldShopApi.s(u, "user_large"));
			o.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
			o.addProperty("avatar_middle", OldShopApi.s(u, "user_avatar"));
			o.addProperty("avatar_small", OldShopApi.s(u, "user_avatar"));
			o.addProperty("description", OldShopApi.s(u, "description"));
			o.addProperty("is_online", OldChatSocketServer.online.containsKey(id) ? "1" : "0");
			o.addProperty("distance", OldFindApi.distance(OldFindApi.km(r, u)));
			out.add(o);
		}
		JsonObject d = new JsonObject();
		d.addProperty("matchesCount", String.valueOf(pairs));
		d.addProperty("likeableCount", String.valueOf(likers));
		d.add("list", Store.page(out, r.i("once", 0), r.i("pageNum", 10)));
		return d;
	}
}
