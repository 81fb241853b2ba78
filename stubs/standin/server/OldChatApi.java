package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app's backend: the older (v1.0.5) group chat reads. The groups themselves are
 * made and changed over the older chat socket (OldChatSocketServer, table "old_groups").
 */
final class OldChatApi {
	private OldChatApi() {
	}

	static void register() {
		StandinServer.API.put("v1.0.5/group/groupList", OldChatApi::groupList);
		StandinServer.API.put("v1.0.5/group/groupInfo", OldChatApi::groupInfo);
	}

	static boolean member(JsonObject g, int id) {
		return g.getAsJsonArray("members").contains(new JsonPrimitive(id));
	}

	/** The caller's groups. */
	static JsonElement groupList(Req r) {
		int me = OldShopApi.me(r);
		JsonArray out = new JsonArray();
		for (JsonObject g : Store.get().rows("old_groups")) {
			if (!member(g, me)) continue;
			JsonObject o = new JsonObject();
			o.add("groupOwnerId", g.get("owner_id"));
			o.add("groupId", g.get("group_id"));
			o.add("groupName", g.get("group_name"));
			o.addProperty("groupImg", "");
			o.addProperty("userNum", g.getAsJsonArray("members").size());
			out.add(o);
		}
		return out;
	}

	/** A group and its members (nickName, and the caller's remark of them as paopaoName). */
	static JsonElement groupInfo(Req r) {
		int me = OldShopApi.me(r);
		JsonObject g = Store.get().byId("old_groups", "group_id", r.i("group_id", -1));
		if (g == null) throw new Req.Fail(1004, "群组不存在");
		JsonObject d = new JsonObject();
		d.add("groupOwnerId", g.get("owner_id"));
		d.add("groupId", g.get("group_id"));
		d.add("groupName", g.get("group_name"));
		d.addProperty("groupUserNum", g.getAsJsonArray("members").size());
		JsonArray users = new JsonArray();
		for (JsonElement e : g.getAsJsonArray("members")) {
			JsonObject u = Store.get().byId("users", "user_id", e.getAsInt());
			if (u == null) continue;
			JsonObject f = OldFriendApi.friendRow(me, e.getAsInt());
			JsonObject o = new JsonObject();
			o.add("userId", e);
			o.addProperty("nickName", OldShopApi.s(u, "user_nick"));
			o.addProperty("paopaoName", f == null ? "" : OldShopApi.s(f, "remark_name"));
			o.addProperty("userImg", OldShopApi.s(u, "user_large"));
			users.add(o);
		}
		d.add("userList", users);
		return d;
	}
}
