package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: PaoPao, the bubble game of a party. Notes ("paopaos") are sent
 * into a party; poking bubbles hands out the party's gifts ("paopao_gifts": 1 a cash coupon that
 * lands in the user's coupons, 2 a lucky gift) once enough pokes were made, else a note from
 * someone else not seen yet, else an empty bubble. What a user sent or got is his history
 * ("paopao_my"). Likes, comments and the PaoPao settings (receive on/off, own avatar).
 */
final class PaoPaoApi {
	private PaoPaoApi() {
	}

	static void register() {
		Map<String, StandinServer.Api> a = StandinServer.API;
		a.put("paopao/paopao/get", PaoPaoApi::get);
		a.put("paopao/paopao/send", PaoPaoApi::send);
		a.put("paopao/paopao/del", PaoPaoApi::del);
		a.put("paopao/praise/add", PaoPaoApi::praise);
		a.put("paopao/praise/index", PaoPaoApi::praisers);
		a.put("paopao/comment/add", PaoPaoApi::comment);
		a.put("paopao/my/index", PaoPaoApi::mine);
		a.put("paopao/my/del", r -> {
			myRow(r).addProperty("is_del", 1);
			r.msg = "删除成功";
			return null;
		});
		a.put("paopao/my/setread", r -> {
			myRow(r).addProperty("is_read", 1);
			return null;
		});
		a.put("paopao/set/get_setting", PaoPaoApi::setting);
		a.put("paopao/set/set_recv_msg", PaoPaoApi::setRecv);
		a.put("paopao/set/set_avatar", PaoPaoApi::setAvatar);
	}

	static Store st() {
		return Store.get();
	}

	static int id(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	static JsonObject party(int id) {
		JsonObject p = st().byId("parties", "activity_id", id);
		if (p == null) throw new Req.Fail(3001, "该派对不存在");
		return p;
	}

	static String avatar(JsonObject u) {
		String a = u.has("paopao_avatar") ? u.get("paopao_avatar").getAsString() : "";
		return a.isEmpty() ? u.get("user_avatar").getAsString() : a;
	}

	/** A note that is still there. */
	static JsonObject note(int id) {
		JsonObject p = st().byId("paopaos", "paopao_id", id);
		if (p == null || id(p, "is_del") == 1) throw new Req.Fail(6001, "该泡泡已被删除");
		return p;
	}

	/** A note as the caller sees it, its comments paged by offset. */
	static JsonObject noteView(JsonObject p, JsonObject me, Req r) {
		int pid = id(p, "paopao_id");
		JsonObject u = ShowApi.user(id(p, "user_id"));
		JsonObject o = Store.pick(p, "paopao_id", "active_id", "title", "content", "image");
		o.addProperty("paopao_type", 0);
		o.add("active_title", party(id(p, "active_id")).get("activity_title"));
		o.add("from_user_id", u.get("user_id"));
		o.add("from_user_nick", u.get("user_nick"));
		o.add("from_user_sex", u.get("sex"));
		o.addProperty("from_user_avatar", avatar(u));
		JsonArray praises = new JsonArray();
		boolean mine = false;
		List<JsonObject> ps = st().where("paopao_praises", "paopao_id", pid);
		for (int i = ps.size() - 1; i >= 0; i--) {
			JsonObject pu = ShowApi.user(id(ps.get(i), "user_id"));
			JsonObject f = ShowApi.person(pu, me, ps.get(i).get("timestamp"));
			f.addProperty("user_avatar", avatar(pu));
			praises.add(f);
			mine |= id(pu, "user_id") == id(me, "user_id");
		}
		o.addProperty("is_praise", mine ? 1 : 0);
		o.addProperty("praise_num", praises.size());
		o.add("praise_list", praises);
		List<JsonObject> cs = new ArrayList<>();
		for (JsonObject c : st().where("paopao_comments", "paopao_id", pid)) {
			JsonObject cu = ShowApi.user(id(c, "user_id"));
			JsonObject v = Store.pick(c, "comment_id", "user_id", "content");
			v.add("user_nick", cu.get("user_nick"));
			v.addProperty("user_avatar", avatar(cu));
			v.addProperty("retime", ShowApi.time(c.get("timestamp").getAsLong()));
			v.addProperty("floor", cs.size() + 1);
			cs.add(v);
		}
		o.add("comment_list", Store.page(cs, r.i("offset", 0), r.i("limit", 20)));
		return o;
	}

	/** Puts a bubble into the user's history. */
	static void keep(int uid, int type, int activeId, int paopaoId, JsonObject gift) {
		JsonObject m = new JsonObject();
		m.addProperty("user_id", uid);
		m.addProperty("paopao_type", type);
		m.addProperty("active_id", activeId);
		m.addProperty("paopao_id", paopaoId);
		m.addProperty("is_read", 0);
		m.addProperty("is_del", 0);
		m.addProperty("timestamp", Store.now());
		if (gift != null) m.add("gift_id", gift.get("gift_id"));
		st().insert("paopao_my", "my_id", m);
	}

	/**
	 * One bubble: the note paopao_id, or, poking in party active_id, the first gift the pokes
	 * (click_count) have earned, else the oldest note by someone else the caller hasn't had.
	 */
	static JsonElement get(Req r) {
		JsonObject me = r.me();
		int mid = id(me, "user_id");
		if (r.i("paopao_id", 0) > 0) return noteView(note(r.i("paopao_id", 0)), me, r);
		JsonObject party = party(r.i("active_id", 0));
		int aid = id(party, "activity_id");
		for (JsonObject g : st().where("paopao_gifts", "active_id", aid)) {
			if (id(g, "left") <= 0 || r.i("click_count", 0) < id(g, "min_click")) continue;
			boolean had = false;
			for (JsonObject m : st().where("paopao_my", "user_id", mid)) had |= m.has("gift_id") && id(m, "gift_id") == id(g, "gift_id");
			if (had) continue;
			g.addProperty("left", id(g, "left") - 1);
			int type = id(g, "paopao_type");
			JsonObject o = Store.pick(g, "paopao_type", "title", "amount", "price", "image", "description", "click_url");
			if (type == 1) {
				JsonObject c = OrderApi.giveCoupon(mid, g.get("amount"));
				o.add("coupon_id", c.get("coupon_id"));
				o.add("expire_date", c.get("expire_date"));
				o.addProperty("coupon_type", 0);
			}
			o.addProperty("active_id", aid);
			keep(mid, type, aid, 0, g);
			return o;
		}
		for (JsonObject p : st().where("paopaos", "active_id", aid)) {
			if (id(p, "is_del") == 1 || id(p, "user_id") == mid) continue;
			boolean had = false;
			for (JsonObject m : st().where("paopao_my", "user_id", mid)) had |= id(m, "paopao_id") == id(p, "paopao_id");
			if (had) continue;
			keep(mid, 0, aid, id(p, "paopao_id"), null);
			return noteView(p, me, r);
		}
		JsonObject o = new JsonObject();
		o.addProperty("paopao_type", 3);
		o.addProperty("active_id", aid);
		o.addProperty("title", "泡泡都被戳完了，发一个泡泡吧");
		return o;
	}

	/** A note (5 to 140 characters, a photo in "image" if any) into the party's bubbles. */
	static JsonElement send(Req r) {
		JsonObject me = r.full();
		int aid = id(party(r.i("active_id", 0)), "activity_id");
		String content = r.s("content");
		if (content.length() < 5) throw new Req.Fail(1000, "不能少于5字");
		if (content.length() > 140) throw new Req.Fail(1000, "最多140字");
		List<String> img = r.files.get("image");
		JsonObject p = new JsonObject();
		p.add("user_id", me.get("user_id"));
		p.addProperty("active_id", aid);
		p.addProperty("title", r.s("title"));
		p.addProperty("content", content);
		p.addProperty("image", img == null ? "" : img.get(0));
		p.addProperty("is_del", 0);
		p.addProperty("timestamp", Store.now());
		st().insert("paopaos", "paopao_id", p);
		keep(id(me, "user_id"), 0, aid, id(p, "paopao_id"), null);
		r.msg = "泡泡已发出";
		return Store.pick(p, "paopao_id");
	}

	static JsonElement del(Req r) {
		JsonObject me = r.me();
		JsonObject p = note(r.i("paopao_id", 0));
		if (id(p, "user_id") != id(me, "user_id")) throw new Req.Fail(6002, "只能删除自己的泡泡");
		p.addProperty("is_del", 1);
		r.msg = "删除成功";
		return new JsonObject(); // the app reads "d" of every answer
	}

	/** type 1 likes, 0 takes the like back. */
	static JsonElement praise(Req r) {
		JsonObject me = r.full();
		JsonObject p = note(r.i("paopao_id", 0));
		boolean on = r.i("type", 1) == 1;
		st().toggle("paopao_praises", "paopao_id", id(p, "paopao_id"), "user_id", id(me, "user_id"), on);
		r.msg = on ? "点赞成功" : "已取消赞";
		return new JsonObject(); // the app reads "d" of every answer
	}

	static JsonElement praisers(Req r) {
		JsonObject me = r.user();
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> ps = st().where("paopao_praises", "paopao_id", id(note(r.i("paopao_id", 0)), "paopao_id"));
		for (int i = ps.size() - 1; i >= 0; i--) list.add(ShowApi.person(ShowApi.user(id(ps.get(i), "user_id")), me, ps.get(i).get("timestamp")));
		return ShowApi.paged(list, r);
	}

	static JsonElement comment(Req r) {
		JsonObject me = r.full();
		JsonObject p = note(r.i("paopao_id", 0));
		JsonObject c = new JsonObject();
		c.add("paopao_id", p.get("paopao_id"));
		c.add("user_id", me.get("user_id"));
		c.addProperty("content", r.need("content"));
		c.addProperty("timestamp", Store.now());
		st().insert("paopao_comments", "comment_id", c);
		r.msg = "评论成功";
		return Store.pick(c, "comment_id");
	}

	/** The caller's bubble history, newest first. */
	static JsonElement mine(Req r) {
		int mid = id(r.me(), "user_id");
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> ms = st().where("paopao_my", "user_id", mid);
		for (int i = ms.size() - 1; i >= 0; i--) {
			JsonObject m = ms.get(i);
			if (id(m, "is_del") == 1) continue;
			JsonObject party = party(id(m, "active_id"));
			JsonObject o = Store.pick(m, "paopao_id", "paopao_type", "active_id", "is_read", "timestamp");
			o.add("active_title", party.get("activity_title"));
			o.add("active_image", party.get("activity_img"));
			o.addProperty("get_paopao_time", ShowApi.time(m.get("timestamp").getAsLong()));
			if (m.has("gift_id")) {
				JsonObject g = st().byId("paopao_gifts", "gift_id", id(m, "gift_id"));
				for (String k : new String[] {"title", "amount", "price", "image", "click_url"}) if (g.has(k)) o.add(k, g.get(k));
			} else {
				JsonObject p = st().byId("paopaos", "paopao_id", id(m, "paopao_id"));
				o.add("content", p.get("content"));
				o.add("paopao_img", p.get("image"));
				o.add("title", p.get("title"));
			}
			list.add(o);
		}
		return ShowApi.paged(list, r);
	}

	/** The caller's history row of paopao_id / paopao_type. */
	static JsonObject myRow(Req r) {
		int mid = id(r.me(), "user_id");
		for (JsonObject m : st().where("paopao_my", "user_id", mid)) {
			if (id(m, "paopao_id") == r.i("paopao_id", -1) && id(m, "paopao_type") == r.i("paopao_type", -1)
					&& id(m, "is_del") == 0) {
				return m;
			}
		}
		throw new Req.Fail(6003, "该泡泡记录不存在");
	}

	static JsonElement setting(Req r) {
		JsonObject me = r.me();
		JsonObject d = new JsonObject();
		d.addProperty("is_recv", me.has("paopao_recv") ? id(me, "paopao_recv") : 1);
		d.addProperty("avatar_url", avatar(me));
		return d;
	}

	static JsonElement setRecv(Req r) {
		JsonObject me = r.me();
		int v = r.i("is_recv", -1);
		if (v != 0 && v != 1) throw new Req.Fail(1000, "缺少参数is_recv");
		me.addProperty("paopao_recv", v);
		r.msg = "设置成功";
		return null;
	}

	static JsonElement setAvatar(Req r) {
		JsonObject me = r.me();
		List<String> img = r.files.get("avatar");
		if (img == null) throw new Req.Fail(1000, "请选择图片");
		me.addProperty("paopao_avatar", img.get(0));
		r.msg = "头像已更新";
		return setting(r);
	}
}
