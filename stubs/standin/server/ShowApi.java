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
		a.put("my/user/attention/moreadd", ShowApi::attentionMore);
		a.put("show/show/view", ShowApi::view);
		a.put("show/show/add", ShowApi::preRelease);
		a.put("show/show/save", ShowApi::save);
		a.put("show/tag/index", ShowApi::tags);
		a.put("show/tag/search", ShowApi::tagSearch);
		a.put("show/tag/show_list", ShowApi::tagShows);
		a.put("shop/show/index", ShowApi::shopShows);
		a.put("my/show/index", ShowApi::myShows);
		a.put("my/show/poke", ShowApi::poke);
		a.put("show/praise/index", ShowApi::praisers);
		a.put("my/user/fans/index", r -> people(r, "attention_id", "user_id"));
		a.put("my/user/attention/index", r -> people(r, "user_id", "attention_id"));
		a.put("show/search/default", ShowApi::suggested);
		a.put("show/search/index", ShowApi::search);
		a.put("show/search/recommend", ShowApi::recommend);
		a.put("activity/activity/signupuser", ShowApi::signUpUsers);
		a.put("my/user/shield/add", ShowApi::shield);
		a.put("my/user/report/add", ShowApi::report);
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
		o.addProperty("is_attention", status(me, id(u, "user_id")));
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
		List<JsonObject> cs = st().where("comments", "show_id", sid);
		for (int i = cs.size() - 1; i >= 0; i--) comments.add(comment(cs.get(i)));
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

	/**
	 * One page of a newest-first list the app's way: a later page sends the timestamp of the first
	 * row it holds (the list as it was then: rows not newer than it) and how many rows it holds.
	 */
	static JsonArray paged(List<JsonObject> newestFirst, Req r) {
		long ts = r.i("timestamp", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : newestFirst) if (ts <= 0 || o.get("timestamp").getAsLong() <= ts) list.add(o);
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/**
	 * The follow tab (关注): a logged-in caller gets his own shows and those of the users he follows,
	 * none of a user he blocked; a guest gets everyone's.
	 */
	static JsonElement feed(Req r) {
		JsonObject me = r.user();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : newestFirst("shows")) {
			int uid = id(s, "user_id");
			if (me == null || status(me, uid) != 0 && !ImApi.shields(id(me, "user_id"), uid)) list.add(item(s, me));
		}
		return paged(list, r);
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
			o.addProperty("link_url", "egpjp://localView/app/localJump?type=3&showid=" + s.get("show_id").getAsInt());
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
		int sid = id(s, "show_id");
		boolean on = r.i("type", 1) == 1;
		if (st().toggle("praises", "show_id", sid, "user_id", id(me, "user_id"), on)) {
			ImApi.notice(id(s, "user_id"), 103002, me.get("user_nick").getAsString() + "赞了你的秀", me, sid);
		}
		r.msg = on ? "点赞成功" : "已取消赞";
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
		boolean on = r.i("type", 1) == 1;
		if (st().toggle("attention", "user_id", mid, "attention_id", to, on)) {
			ImApi.notice(to, 103001, me.get("user_nick").getAsString() + "关注了你", me, 0);
		}
		r.msg = on ? "关注成功" : "已取消关注";
		JsonObject d = new JsonObject();
		d.addProperty("status", status(me, to));
		return d;
	}

	/** Following state the app shows: 0 not followed, 1 followed, 2 each other, 3 the caller himself. */
	static int status(JsonObject me, int uid) {
		if (me == null) return 0;
		int mid = id(me, "user_id");
		if (mid == uid) return 3;
		return AccountApi.follows(mid, uid) ? (AccountApi.follows(uid, mid) ? 2 : 1) : 0;
	}

	/** One row of a people list (FansAndAttention); timestamp is the row's own time. */
	static JsonObject person(JsonObject u, JsonObject me, JsonElement timestamp) {
		JsonObject o = Store.pick(u, "user_id", "user_nick", "sex", "user_avatar", "description", "is_recommended");
		o.addProperty("is_attention", status(me, id(u, "user_id")));
		o.add("timestamp", timestamp == null ? u.get("timestamp") : timestamp);
		return o;
	}

	/** Attention ids as JSON [{"attention_id":5},...] (RecommendListView), all followed at once. */
	static JsonElement attentionMore(Req r) {
		JsonObject me = r.full();
		int mid = id(me, "user_id");
		JsonArray ids;
		try {
			ids = com.google.gson.JsonParser.parseString(r.need("attention_id")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Req.Fail(1000, "参数错误attention_id");
		}
		for (JsonElement e : ids) {
			int to = e.getAsJsonObject().get("attention_id").getAsInt();
			if (user(to) == null || to == mid) continue;
			if (st().toggle("attention", "user_id", mid, "attention_id", to, true)) {
				ImApi.notice(to, 103001, me.get("user_nick").getAsString() + "关注了你", me, 0);
			}
		}
		r.msg = "关注成功";
		return null;
	}

	/** A show's details; its comments newest first, paged by offset. A gone show is 5024. */
	static JsonElement view(Req r) {
		JsonObject s = st().byId("shows", "show_id", r.i("show_id", 0));
		if (s == null) throw new Req.Fail(5024, "该秀已被删除");
		JsonObject o = item(s, r.user());
		List<JsonObject> cs = new ArrayList<>();
		for (JsonElement c : o.getAsJsonArray("comment_list")) cs.add(c.getAsJsonObject());
		o.add("comment_list", Store.page(cs, r.i("offset", 0), r.i("limit", 20)));
		return o;
	}

	static String time(long ts) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(ts * 1000));
	}

	/** The parties the caller signed up for (live sign-ups), soonest first. */
	static List<JsonObject> myParties(JsonObject me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : st().where("signups", "user_id", id(me, "user_id"))) {
			JsonObject p = st().byId("parties", "activity_id", id(o, "activity_id"));
			if (p != null && !out.contains(p) && PartyApi.liveSignUps(id(p, "activity_id")).contains(o)) out.add(p);
		}
		out.sort((x, y) -> Long.compare(x.get("begin_time").getAsLong(), y.get("begin_time").getAsLong()));
		return out;
	}

	/** Before a show: may the caller tag a party? 0 signed up for none, 1 not begun yet, 2 one has begun. */
	static JsonElement preRelease(Req r) {
		List<JsonObject> ps = myParties(r.full());
		JsonObject d = new JsonObject();
		int has = ps.isEmpty() ? 0 : 1;
		for (JsonObject p : ps) if (p.get("begin_time").getAsLong() <= Store.now()) has = 2;
		d.addProperty("has_join_activity", has);
		d.addProperty("activity_begin_time", ps.isEmpty() ? "" : time(ps.get(0).get("begin_time").getAsLong()));
		return d;
	}

	/** The mood tag of that name, made when new. */
	static JsonObject tag(String name) {
		JsonObject t = st().find("tags", "tag_name", name);
		if (t == null) {
			t = new JsonObject();
			t.addProperty("tag_name", name);
			t.addProperty("timestamp", Store.now());
			st().insert("tags", "tag_id", t);
		}
		return t;
	}

	/** Publishes a show: the photo (show_img), text and the tags placed on it. */
	static JsonElement save(Req r) {
		JsonObject me = r.full();
		List<String> img = r.files.get("show_img");
		if (img == null) throw new Req.Fail(1000, "请选择图片");
		JsonArray given;
		try {
			given = com.google.gson.JsonParser.parseString(r.s("tags").isEmpty() ? "[]" : r.s("tags")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Req.Fail(1000, "参数错误tags");
		}
		JsonObject s = new JsonObject();
		s.add("user_id", me.get("user_id"));
		s.addProperty("content", r.s("content"));
		s.addProperty("show_img", img.get(0));
		s.addProperty("img_w", r.i("img_width", 640));
		s.addProperty("img_h", r.i("img_height", 640));
		s.addProperty("release_time", "刚刚");
		s.addProperty("timestamp", Store.now());
		s.addProperty("city_id", r.i("city_id", 0));
		s.addProperty("shop_id", 0);
		s.addProperty("is_recommended", 0);
		s.addProperty("show_type", r.i("show_type", 1));
		s.addProperty("relation_id", r.i("relation_id", 0));
		JsonArray tags = new JsonArray();
		for (JsonElement e : given) {
			JsonObject g = e.getAsJsonObject();
			int type = g.get("type").getAsInt(), item = g.get("item_id").getAsInt();
			String name = g.get("name").getAsString();
			if (type == 1) {
				JsonObject t = st().byId("tags", "tag_id", item);
				item = id(t != null && t.get("tag_name").getAsString().equals(name) ? t : tag(name), "tag_id");
			} else if (type == 2) {
				s.addProperty("shop_id", item);
			} else if (type == 3) {
				s.addProperty("activity_id", item);
			}
			JsonObject t = new JsonObject();
			t.addProperty("tag_id", item);
			t.addProperty("tag_name", name);
			t.addProperty("item_id", item);
			t.add("tag_x", g.get("x"));
			t.add("tag_y", g.get("y"));
			t.add("towards", g.get("towards"));
			t.addProperty("type", type);
			tags.add(t);
		}
		s.add("tag_list", tags);
		st().insert("shows", "show_id", s);
		r.msg = "发布成功";
		return Store.pick(s, "show_id", "show_img");
	}

	static double far(JsonObject shop, Req r) {
		try {
			double dl = shop.get("lat").getAsDouble() - Double.parseDouble(r.s("lat"));
			double dg = shop.get("lng").getAsDouble() - Double.parseDouble(r.s("lng"));
			return dl * dl + dg * dg;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JsonObject shopTag(JsonObject shop) {
		JsonObject o = new JsonObject();
		o.add("tag_id", shop.get("shop_id"));
		o.add("tag_name", shop.get("shop_name"));
		o.add("is_reserve", shop.get("is_reserve"));
		return o;
	}

	/** Tags to put on a show: type 1 moods (newest first), 2 shops (nearest first), 3 the caller's parties. */
	static JsonElement tags(Req r) {
		int type = r.i("type", 1);
		List<JsonObject> list = new ArrayList<>();
		if (type == 2) {
			List<JsonObject> shops = new ArrayList<>(st().rows("shops"));
			shops.sort((x, y) -> Double.compare(far(x, r), far(y, r)));
			for (JsonObject shop : shops) list.add(shopTag(shop));
			return Store.page(list, r.i("offset", 0), r.i("limit", 20));
		}
		if (type == 3) {
			for (JsonObject p : myParties(r.full())) {
				JsonObject o = new JsonObject();
				o.add("tag_id", p.get("activity_id"));
				o.add("tag_name", p.get("activity_title"));
				o.add("timestamp", p.get("begin_time"));
				o.addProperty("is_allow_select", p.get("begin_time").getAsLong() <= Store.now() ? 1 : 0);
				o.addProperty("activity_begin_time", time(p.get("begin_time").getAsLong()));
				o.add("shop_id", p.get("shop_id"));
				o.addProperty("shop_name", HomeApi.shopName(id(p, "shop_id")));
				list.add(o);
			}
			return Store.page(list, r.i("offset", 0), r.i("limit", 20));
		}
		for (JsonObject t : newestFirst("tags")) list.add(Store.pick(t, "tag_id", "tag_name", "timestamp"));
		return paged(list, r);
	}

	/** Tags whose name holds search_key: shops for type 2, else moods. */
	static JsonElement tagSearch(Req r) {
		String key = r.need("search_key");
		JsonArray out = new JsonArray();
		if (r.i("type", 1) == 2) {
			for (JsonObject shop : st().rows("shops")) {
				if (shop.get("shop_name").getAsString().contains(key)) out.add(shopTag(shop));
			}
		} else {
			for (JsonObject t : st().rows("tags")) {
				if (t.get("tag_name").getAsString().contains(key)) out.add(Store.pick(t, "tag_id", "tag_name"));
			}
		}
		return out;
	}

	static boolean tagged(JsonObject s, int type, int itemId, String name) {
		for (JsonElement e : s.getAsJsonArray("tag_list")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("type").getAsInt() != type) continue;
			if (itemId > 0 ? t.get("tag_id").getAsInt() == itemId : t.get("tag_name").getAsString().equals(name)) return true;
		}
		return false;
	}

	/** All shows carrying one tag (LabelGroup), with who posted them; a party tag names its organizer. */
	static JsonElement tagShows(Req r) {
		JsonObject me = r.user();
		int type = r.i("type", 1), itemId = r.i("item_id", 0);
		List<JsonObject> list = new ArrayList<>();
		JsonArray users = new JsonArray();
		List<Integer> seen = new ArrayList<>();
		for (JsonObject s : newestFirst("shows")) {
			if (!tagged(s, type, itemId, r.s("item_name"))) continue;
			list.add(item(s, me));
			if (!seen.contains(id(s, "user_id"))) {
				seen.add(id(s, "user_id"));
				users.add(person(user(id(s, "user_id")), me, s.get("timestamp")));
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("show_num", list.size());
		d.addProperty("is_topic", 0);
		d.addProperty("tag_id", itemId);
		d.addProperty("topic_image_url", "");
		d.addProperty("topic_content", "");
		d.addProperty("user_num", seen.size());
		d.add("user_list", users);
		d.add("show_list", paged(list, r));
		if (type == 3) {
			JsonObject p = st().byId("parties", "activity_id", itemId);
			if (p == null) throw new Req.Fail(3001, "该派对不存在");
			d.add("organizer", Store.pick(user(id(p, "user_id")), "user_id", "user_nick", "user_avatar", "is_recommended"));
		}
		return d;
	}

	/** Shows tagged at a shop; count is how many there are (ShopShowView's title "n/count"). */
	static JsonElement shopShows(Req r) {
		JsonObject me = r.user();
		int shop = r.i("shop_id", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : newestFirst("shows")) {
			if (s.has("shop_id") && id(s, "shop_id") == shop) list.add(item(s, me));
		}
		for (JsonObject o : list) o.addProperty("count", list.size());
		return paged(list, r);
	}

	/** The caller's own user_id, or the one asked for. */
	static int whose(Req r) {
		int uid = r.i("user_id", 0);
		if (uid <= 0) uid = id(r.me(), "user_id");
		if (user(uid) == null) throw new Req.Fail(2002, "该用户不存在");
		return uid;
	}

	static JsonElement myShows(Req r) {
		int uid = whose(r);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : newestFirst("shows")) if (id(s, "user_id") == uid) list.add(Store.pick(s, "show_id", "show_img", "timestamp"));
		return paged(list, r);
	}

	static JsonElement poke(Req r) {
		JsonObject me = r.full();
		int to = r.i("recv_id", 0);
		if (user(to) == null) throw new Req.Fail(2002, "该用户不存在");
		if (to == id(me, "user_id")) throw new Req.Fail(5025, "不能戳自己");
		ImApi.notice(to, 103005, me.get("user_nick").getAsString() + "戳了你一下", me, 0);
		r.msg = "已戳了TA一下";
		return null;
	}

	static JsonElement praisers(Req r) {
		JsonObject me = r.user();
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> ps = st().where("praises", "show_id", id(show(r), "show_id"));
		for (int i = ps.size() - 1; i >= 0; i--) list.add(person(user(id(ps.get(i), "user_id")), me, ps.get(i).get("timestamp")));
		return paged(list, r);
	}

	/** Fans (who follow user_id) or follows (whom user_id follows), newest first. */
	static JsonElement people(Req r, String key, String other) {
		JsonObject me = r.user();
		int uid = whose(r);
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> as = st().where("attention", key, uid);
		as.sort((x, y) -> Long.compare(y.get("timestamp").getAsLong(), x.get("timestamp").getAsLong()));
		for (JsonObject a : as) list.add(person(user(id(a, other)), me, a.get("timestamp")));
		return paged(list, r);
	}

	/** People to follow on the add-friend page: recommended users the caller doesn't follow. */
	static JsonElement suggested(Req r) {
		JsonObject me = r.user();
		JsonArray out = new JsonArray();
		for (JsonObject u : st().rows("users")) {
			if (id(u, "is_recommended") == 1 && status(me, id(u, "user_id")) == 0) out.add(person(u, me, null));
		}
		JsonObject d = new JsonObject();
		d.add("suggested_list", out);
		return d;
	}

	/** Users whose nick holds search_key, or whose id it is. */
	static JsonElement search(Req r) {
		JsonObject me = r.user();
		String key = r.need("search_key");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : st().rows("users")) {
			if (u.get("user_nick").getAsString().contains(key) || u.get("user_id").getAsString().equals(key)) list.add(person(u, me, null));
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** Discover people: type 1 most followed, 2 recommended, 3 newest. */
	static JsonElement recommend(Req r) {
		JsonObject me = r.user();
		int type = r.i("type", 1);
		List<JsonObject> us = new ArrayList<>();
		for (JsonObject u : st().rows("users")) {
			if (status(me, id(u, "user_id")) != 3 && (type != 2 || id(u, "is_recommended") == 1)) us.add(u);
		}
		if (type == 1) us.sort((x, y) -> AccountApi.count("attention", "attention_id", id(y, "user_id"))
				- AccountApi.count("attention", "attention_id", id(x, "user_id")));
		else us.sort((x, y) -> Long.compare(y.get("timestamp").getAsLong(), x.get("timestamp").getAsLong()));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : us) list.add(person(u, me, null));
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** Who signed up for a party (live sign-ups not hidden from the list). */
	static JsonElement signUpUsers(Req r) {
		JsonObject me = r.user();
		List<JsonObject> list = new ArrayList<>();
		List<Integer> seen = new ArrayList<>();
		for (JsonObject o : PartyApi.liveSignUps(r.i("activity_id", 0))) {
			if (id(o, "is_hidden") == 1 || seen.contains(id(o, "user_id"))) continue;
			seen.add(id(o, "user_id"));
			list.add(person(user(id(o, "user_id")), me, o.get("timestamp")));
		}
		return Store.page(list, r.i("offset", 0), r.i("limit", 20));
	}

	/** Blocks (operation_type 1) or unblocks (operation_type 0) user_id; my/user/user/index reads it back as is_shield. */
	static JsonElement shield(Req r) {
		JsonObject me = r.full();
		int to = r.i("user_id", 0);
		if (user(to) == null) throw new Req.Fail(2002, "该用户不存在");
		boolean on = r.i("operation_type", 1) == 1;
		st().toggle("shield", "user_id", id(me, "user_id"), "shield_id", to, on);
		r.msg = on ? "已加入黑名单" : "已移出黑名单";
		return null;
	}

	/** A report on a user or show; the same report twice is 1007. */
	static JsonElement report(Req r) {
		JsonObject me = r.full();
		int item = r.i("item_id", 0), typeId = r.i("type_id", 1), kind = r.i("report_type", 0);
		for (JsonObject x : st().where("reports", "user_id", id(me, "user_id"))) {
			if (id(x, "item_id") == item && id(x, "type_id") == typeId && id(x, "report_type") == kind) {
				throw new Req.Fail(1007, "您已经举报过了，我们会尽快处理");
			}
		}
		JsonObject x = new JsonObject();
		x.add("user_id", me.get("user_id"));
		x.addProperty("item_id", item);
		x.addProperty("type_id", typeId);
		x.addProperty("report_type", kind);
		x.addProperty("timestamp", Store.now());
		st().rows("reports").add(x);
		r.msg = "举报成功";
		return null;
	}
}
