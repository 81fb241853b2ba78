package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the older (v1.0.5) dynamics (moments). Rows of "old_dynamics":
 * dynamics_id, user_id, content, is_show, x, y, timestamp, images (upload URLs), likes (user ids).
 * Lists are newest first, paged by pageNum (size) and once (rows already loaded); my dynamics
 * and "about me" answer 1002 when there is none at all, the code their screens show a notice on.
 * Replies are rows of "old_replies": reply_id, dynamics_id, replyuser_id, touser_id, reply_content,
 * timestamp; "about me" lists the replies and likes others left on the caller's dynamics.
 */
final class OldDynamicApi {
	private OldDynamicApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		String v = "v1.0.5/";
		a.put(v + "dynamic/reldynamic", OldDynamicApi::release);
		a.put(v + "dynamic/alldynamic", r -> list(r, all(0)));
		a.put(v + "dynamic/mydynamic", r -> {
			List<JsonObject> l = all(r.i("users_id", OldShopApi.me(r)));
			if (l.isEmpty()) throw new Req.Fail(1002, "暂无动态");
			return list(r, l);
		});
		a.put(v + "dynamic/praiseoperat", OldDynamicApi::praise);
		a.put(v + "dynamic/deldynamic", r -> {
			JsonObject d = dynamic(r);
			if (OldShopApi.i(d, "user_id") != OldShopApi.me(r)) throw new Req.Fail(1009, "只能删除自己的动态");
			Store.get().rows("old_dynamics").remove(d);
			return null;
		});
		a.put(v + "dynamic/revdynamreply", OldDynamicApi::detail);
		a.put(v + "dynamic/reviewoperat", OldDynamicApi::reply);
		a.put(v + "dynamic/aboutMine", OldDynamicApi::aboutMine);
		a.put(v + "dynamic/delLikesReply", OldDynamicApi::delLikeReply);
	}

	static List<JsonObject> replies(int dynamicId) {
		return Store.get().where("old_replies", "dynamics_id", dynamicId);
	}

	/** One dynamic as the lists give it, with its replies (reply_list) oldest first. */
	static JsonElement detail(Req r) {
		JsonObject d = dynamic(r);
		List<JsonObject> one = new ArrayList<>();
		one.add(d);
		JsonObject o = list(r, one).getAsJsonArray().get(0).getAsJsonObject();
		JsonArray out = new JsonArray();
		for (JsonObject rep : replies(OldShopApi.i(d, "dynamics_id"))) {
			JsonObject u = Store.get().byId("users", "user_id", OldShopApi.i(rep, "replyuser_id"));
			JsonObject x = Store.pick(rep, "reply_id", "dynamics_id", "replyuser_id", "touser_id", "reply_content");
			x.addProperty("reply_date", OldShopApi.time(rep.get("timestamp").getAsLong()));
			x.addProperty("time_format", x.get("reply_date").getAsString());
			x.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			x.addProperty("sex", String.valueOf(OldShopApi.i(u, "sex")));
			x.addProperty("currlevel", String.valueOf(OldFriendApi.level(u)));
			x.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
			out.add(x);
		}
		o.add("reply_list", out);
		return o;
	}

	static JsonElement reply(Req r) {
		JsonObject d = dynamic(r);
		JsonObject rep = new JsonObject();
		rep.addProperty("dynamics_id", OldShopApi.i(d, "dynamics_id"));
		rep.addProperty("replyuser_id", OldShopApi.me(r));
		rep.addProperty("touser_id", r.i("touser_id", OldShopApi.i(d, "user_id")));
		rep.addProperty("reply_content", r.need("reply_content"));
		rep.addProperty("timestamp", Store.now());
		Store.get().insert("old_replies", "reply_id", rep);
		return null;
	}

	/** Replies (reply_type 1) and likes (2, likes_id = the liker) by others on the caller's dynamics. */
	static JsonElement aboutMine(Req r) {
		int me = OldShopApi.me(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : all(me)) {
			String img = d.getAsJsonArray("images").size() > 0 ? d.getAsJsonArray("images").get(0).getAsString() : "";
			for (JsonObject rep : replies(OldShopApi.i(d, "dynamics_id"))) {
				if (OldShopApi.i(rep, "replyuser_id") == me) continue;
				JsonObject x = about(OldShopApi.i(rep, "replyuser_id"), d, img, "1", rep.get("timestamp").getAsLong());
				x.addProperty("reply_id", OldShopApi.i(rep, "reply_id"));
				x.addProperty("reply_content", OldShopApi.s(rep, "reply_content"));
				rows.add(x);
			}
			for (JsonElement l : d.getAsJsonArray("likes")) {
				if (l.getAsInt() == me) continue;
				JsonObject x = about(l.getAsInt(), d, img, "2", d.get("timestamp").getAsLong());
				x.addProperty("likes_id", l.getAsInt());
				rows.add(x);
			}
		}
		if (rows.isEmpty()) throw new Req.Fail(1002, "没有关于我的评论信息");
		return Store.page(rows, r.i("once", 0), r.i("pageNum", 10));
	}

	static JsonObject about(int userId, JsonObject d, String img, String type, long time) {
		JsonObject u = Store.get().byId("users", "user_id", userId);
		JsonObject x = new JsonObject();
		x.addProperty("user_id", userId);
		x.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
		x.addProperty("level_name", String.valueOf(OldFriendApi.level(u)));
		x.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
		x.addProperty("dynamics_id", OldShopApi.i(d, "dynamics_id"));
		x.addProperty("reply_type", type);
		x.addProperty("time_format", OldShopApi.time(time));
		x.addProperty("small_img", img);
		return x;
	}

	/** Takes a reply (reply_type 1, reply_id) or a like (2, touser_id = the liker) off the caller's dynamic. */
	static JsonElement delLikeReply(Req r) {
		JsonObject d = dynamic(r);
		if (OldShopApi.i(d, "user_id") != OldShopApi.me(r)) throw new Req.Fail(1002, "只能删除自己动态下的评论");
		if (r.s("reply_type").equals("1")) {
			JsonObject rep = Store.get().byId("old_replies", "reply_id", r.i("reply_id", 0));
			if (rep == null) throw new Req.Fail(1002, "评论不存在");
			Store.get().rows("old_replies").remove(rep);
			return null;
		}
		if (!d.getAsJsonArray("likes").remove(new JsonPrimitive(r.i("touser_id", 0)))) throw new Req.Fail(1002, "赞不存在");
		return null;
	}

	/** All dynamics (userId 0) or one user's, newest first. */
	static List<JsonObject> all(int userId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : Store.get().rows("old_dynamics"))
			if (userId == 0 || OldShopApi.i(d, "user_id") == userId) out.add(0, d);
		return out;
	}

	static JsonObject dynamic(Req r) {
		JsonObject d = Store.get().byId("old_dynamics", "dynamics_id", r.i("dynamics_id", 0));
		if (d == null) throw new Req.Fail(1002, "动态不存在");
		return d;
	}

	static JsonElement release(Req r) {
		int me = OldShopApi.me(r);
		List<String> imgs = r.files.get("dynamic_img_file[]");
		if (imgs == null || imgs.isEmpty()) throw new Req.Fail(1004, "请添加照片");
		JsonObject d = new JsonObject();
		d.addProperty("user_id", me);
		d.addProperty("content", r.s("content_text"));
		d.addProperty("is_show", r.s("is_show"));
		d.addProperty("x", r.s("x"));
		d.addProperty("y", r.s("y"));
		d.addProperty("timestamp", Store.now());
		JsonArray a = new JsonArray();
		for (String s : imgs) a.add(s);
		d.add("images", a);
		d.add("likes", new JsonArray());
		Store.get().insert("old_dynamics", "dynamics_id", d);
		r.msg = "发布成功";
		return null;
	}

	static String likeUsers(JsonObject d) {
		StringBuilder b = new StringBuilder();
		for (JsonElement id : d.getAsJsonArray("likes")) {
			JsonObject u = Store.get().byId("users", "user_id", id.getAsInt());
			if (u != null) b.append(b.length() > 0 ? "," : "").append(OldShopApi.s(u, "user_nick"));
		}
		return b.toString();
	}

	/** Likes the dynamic, or takes the caller's like back. */
	static JsonElement praise(Req r) {
		int me = OldShopApi.me(r);
		JsonObject d = dynamic(r);
		JsonArray likes = d.getAsJsonArray("likes");
		if (!likes.remove(new JsonPrimitive(me))) likes.add(me);
		JsonObject o = new JsonObject();
		o.addProperty("like_user", likeUsers(d));
		o.addProperty("like_num", String.valueOf(likes.size()));
		return o;
	}

	static JsonElement list(Req r, List<JsonObject> rows) {
		int me = OldShopApi.me(r);
		int size = r.i("pageNum", 10);
		int from = r.i("once", 0);
		JsonArray out = new JsonArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			JsonObject d = rows.get(i);
			JsonObject u = Store.get().byId("users", "user_id", OldShopApi.i(d, "user_id"));
			String id = String.valueOf(OldShopApi.i(d, "dynamics_id"));
			String date = OldShopApi.time(d.get("timestamp").getAsLong());
			JsonObject o = new JsonObject();
			o.addProperty("dynamics_id", id);
			o.addProperty("user_id", String.valueOf(OldShopApi.i(d, "user_id")));
			o.addProperty("avatar_large", OldShopApi.s(u, "user_large"));
			o.addProperty("paopao_name", OldShopApi.s(u, "user_nick"));
			o.addProperty("sex", String.valueOf(OldShopApi.i(u, "sex")));
			o.addProperty("currlevel", String.valueOf(OldFriendApi.level(u)));
			o.addProperty("is_online", "0");
			o.addProperty("type", "1");
			o.addProperty("content", OldShopApi.s(d, "content"));
			o.addProperty("is_show", OldShopApi.s(d, "is_show"));
			o.addProperty("create_date", date);
			o.addProperty("last_update", date);
			o.addProperty("time_format", date);
			o.addProperty("x", OldShopApi.s(d, "x"));
			o.addProperty("y", OldShopApi.s(d, "y"));
			o.addProperty("distance", "");
			o.addProperty("reply_num", String.valueOf(replies(OldShopApi.i(d, "dynamics_id")).size()));
			o.addProperty("like_num", String.valueOf(d.getAsJsonArray("likes").size()));
			o.addProperty("like_user", likeUsers(d));
			o.addProperty("is_like", d.getAsJsonArray("likes").contains(new JsonPrimitive(me)) ? "1" : "0");
			JsonArray imgs = new JsonArray();
			int n = 0;
			for (JsonElement img : d.getAsJsonArray("images")) {
				JsonObject p = new JsonObject();
				p.addProperty("dyimages_id", id + "" + (++n));
				p.addProperty("dynamics_id", id);
				p.addProperty("type", "1");
				p.addProperty("images_url", img.getAsString());
				p.addProperty("small_img_url", img.getAsString());
				p.addProperty("createuser_id", o.get("user_id").getAsString());
				p.addProperty("create_date", date);
				p.addProperty("sort_code", String.valueOf(n));
				imgs.add(p);
			}
			o.add("images_list", imgs);
			out.add(o);
		}
		return out;
	}
}
