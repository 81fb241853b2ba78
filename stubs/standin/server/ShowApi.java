package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the Show tab. Feed, featured shows, people to follow, praise,
 * comment / reply, delete, follow / unfollow. Praise, replies and follows leave a notice for
 * the other user on the IM side (ImApi).
 */
final class ShowApi {
	private ShowApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("show/show/index", ShowApi::feed);
		a.put("show/find/choiceness", ShowApi::choiceness);
		a.put("my/user/attention/interested", ShowApi::interested);
		a.put("show/praise/add", ShowApi::praise);
		a.put("show/show/comment", ShowApi::comment);
		a.put("show/show/del", ShowApi::delShow);
		a.put("show/show/remove_comment", ShowApi::removeComment);
		a.put("my/user/attention/add", ShowApi::attention);
	}

	static Store st() {
		return Store.get();
	}

	static int id(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	static JsonObject user(int id) {
		return st().byId("users", "user_id", id);
	}

	static List<JsonObject> newestFirst(String table) {
		List<JsonObject> l = new ArrayList<>(st().rows(table));
		l.sort((x, y) -> Long.compare(y.get("timestamp").getAsLong(), x.get("timestamp").getAsLong()));
		return l;
	}

	/** One feed item (AttentionShow) as the caller me sees it. */
	static JsonObject item(JsonObject s, JsonObject me) {
		int sid = id(s, "show_id");
		JsonObject u = user(id(s, "user_id"));
		JsonObject o = Store.pick(s, "show_id", "content", "show_img", "img_w", "img_h", "release_time", "user_id",
				"is_recommended", "show_type", "timestamp", "tag_list");
		o.add("show_content", s.get("content"));
		o.add("user_nick", u.get("user_nick"));
		o.add("user_avatar", u.get("user_avatar"));
		o.add("is_verify", u.get("is_recommended"));
		JsonObject shop = HomeApi.shop(s.has("shop_id") ? id(s, "shop_id") : 0);
		o.addProperty("is_reserve", shop == null ? 0 : id(shop, "is_reserve"));
		o.addProperty("is_attention", me != null && AccountApi.follows(id(me, "user_id"), id(u, "user_id")) ? 1 : 0);
		o.addProperty("relation_id", sid);
		JsonArray praises = new JsonArray();
		boolean mine = false;
		for (JsonObject p : st().where("praises", "show_id", sid)) {
			JsonObject pu = user(id(p, "user_id"));
			praises.add(Store.pick(pu, "user_id", "user_avatar"));
			if (me != null && id(p, "user_id") == id(me, "user_id")) mine = true;
		}
		o.add("praise_list", praises);
		o.addProperty("praise_count", praises.size());
		o.addProperty("is_praise", mine ? 1 : 0);
		JsonArray comments = new JsonArray();
		for (JsonObject c : st().where("comments", "show_id", sid)) comments.add(comment(c));
		o.add("comment_list", comments);
		o.addProperty("comment_count", comments.size());
		return o;
	}

	static JsonObject comment(JsonObject c) {
		JsonObject o = Store.pick(c, "comment_id", "user_id", "content", "replay_id");
		o.add("user_nick", user(id(c, "user_id")).get("user_nick"));
		JsonObject to = user(id(c, "replay_id"));
		o.addProperty("replay_name", to == null ? "" : to.get("user_nick").getAsString());
		return o;
	}

	/** Newest first; a timestamp asks for the page older than it, else offset/limit. */
	static JsonElement feed(Req r) {
		JsonObject me = r.user();
		long ts = r.i("timestamp", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : newestFirst("shows")) {
			if (ts > 0 && s.get("timestamp").getAsLong() >= ts) continue;
			list.add(item(s, me));
		}
		return Store.page(list, ts > 0 ? 0 : r.i("offset", 0), r.i("limit", 20));
	}

	static JsonElement choiceness(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : newestFirst("shows")) {
			if (id(s, "is_recommended") != 1) continue;
			JsonObject o = new JsonObject();
			o.add("show_id", s.get("show_id"));
			o.add("title", s.get("content"));
			o.addProperty("type", list.size() % 3 == 0 ? 1 : 2);
			o.add("show_img_url", s.get("show_img"));
			o.addProperty("link_url", "");
			list.add(o);
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** Users the caller may know: followed by someone the caller follows (type 2), else recommended (type 1). */
	static JsonElement interested(Req r) {
		JsonObject me = r.me();
		int mid = id(me, "user_id");
		JsonArray out = new JsonArray();
		for (JsonObject u : st().rows("users")) {
			int uid = id(u, "user_id");
			if (uid == mid || AccountApi.follows(mid, uid)) continue;
			String from = null;
			for (JsonObject a : st().where("attention", "attention_id", uid)) {
				if (AccountApi.follows(mid, id(a, "user_id"))) from = user(id(a, "user_id")).get("user_nick").getAsString();
			}
			if (from == null && id(u, "is_recommended") != 1) continue;
			JsonObject o = Store.pick(u, "user_id", "user_nick", "user_avatar");
			o.add("is_vip", u.get("is_recommended"));
			o.addProperty("type", from == null ? 1 : 2);
			o.addProperty("fromUser", from == null ? "" : from);
			out.add(o);
		}
		return out;
	}

	static JsonObject show(Req r) {
		JsonObject s = st().byId("shows", "show_id", r.i("show_id", 0));
		if (s == null) throw new Req.Fail(5019, "该秀已被删除");
		return s;
	}

	static JsonElement praise(Req r) {
		JsonObject me = r.full();
		JsonObject s = show(r);
		int mid = id(me, "user_id"), sid = id(s, "show_id");
		JsonObject had = null;
		for (JsonObject p : st().where("praises", "show_id", sid)) if (id(p, "user_id") == mid) had = p;
		if (r.i("type", 1) == 1) {
			if (had == null) {
				JsonObject p = new JsonObject();
				p.addProperty("show_id", sid);
				p.addProperty("user_id", mid);
				p.addProperty("timestamp", Store.now());
				st().rows("praises").add(p);
				ImApi.notice(id(s, "user_id"), 103002, me.get("user_nick").getAsString() + "赞了你的秀", me, sid);
			}
			r.msg = "点赞成功";
		} else {
			st().rows("praises").remove(had);
			r.msg = "已取消赞";
		}
		return null;
	}

	static JsonElement comment(Req r) {
		JsonObject me = r.full();
		JsonObject s = show(r);
		String content = r.need("content");
		int to = r.i("reply_user_id", 0);
		JsonObject c = new JsonObject();
		c.add("show_id", s.get("show_id"));
		c.add("user_id", me.get("user_id"));
		c.addProperty("content", content);
		c.addProperty("replay_id", user(to) == null ? 0 : to);
		c.addProperty("timestamp", Store.now());
		st().insert("comments", "comment_id", c);
		String nick = me.get("user_nick").getAsString();
		if (user(to) != null && to != id(me, "user_id")) {
			ImApi.notice(to, 103004, nick + "回复了你：" + content, me, id(s, "show_id"));
		} else if (id(s, "user_id") != id(me, "user_id")) {
			ImApi.notice(id(s, "user_id"), 103003, nick + "评论了你的秀：" + content, me, id(s, "show_id"));
		}
		r.msg = "评论成功";
		JsonObject d = new JsonObject();
		d.add("comment_id", c.get("comment_id"));
		return d;
	}

	static JsonElement delShow(Req r) {
		JsonObject me = r.me();
		JsonObject s = show(r);
		if (id(s, "user_id") != id(me, "user_id")) throw new Req.Fail(5020, "只能删除自己的秀");
		st().rows("shows").remove(s);
		st().rows("comments").removeAll(st().where("comments", "show_id", id(s, "show_id")));
		st().rows("praises").removeAll(st().where("praises", "show_id", id(s, "show_id")));
		r.msg = "删除成功";
		return null;
	}

	static JsonElement removeComment(Req r) {
		JsonObject me = r.me();
		JsonObject c = st().byId("comments", "comment_id", r.i("comment_id", 0));
		if (c == null) throw new Req.Fail(5021, "该评论已被删除");
		if (id(c, "user_id") != id(me, "user_id")) throw new Req.Fail(5022, "只能删除自己的评论");
		st().rows("comments").remove(c);
		r.msg = "删除成功";
		return null;
	}

	static JsonElement attention(Req r) {
		JsonObject me = r.full();
		int mid = id(me, "user_id");
		int to = r.i("attention_id", 0);
		if (user(to) == null) throw new Req.Fail(2002, "该用户不存在");
		if (to == mid) throw new Req.Fail(5023, "不能关注自己");
		JsonObject had = null;
		for (JsonObject a : st().where("attention", "user_id", mid)) if (id(a, "attention_id") == to) had = a;
		if (r.i("type", 1) == 1) {
			if (had == null) {
				JsonObject a = new JsonObject();
				a.addProperty("user_id", mid);
				a.addProperty("attention_id", to);
				a.addProperty("timestamp", Store.now());
				st().rows("attention").add(a);
				ImApi.notice(to, 103001, me.get("user_nick").getAsString() + "关注了你", me, 0);
			}
			r.msg = "关注成功";
		} else {
			st().rows("attention").remove(had);
			r.msg = "已取消关注";
		}
		JsonObject d = new JsonObject();
		d.addProperty("relation", AccountApi.relation(me, to));
		return d;
	}
}
