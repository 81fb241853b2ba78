/*
 * Drives the older chat screens over a socket protocol of framed JSON packets. The app's own user
 * comes online through EGService, and other users are played by raw sockets that log in and
 * exchange packets directly. online, phone, send, read and offline are static so that
 * OldChatMediaTest shares them. online keeps the created service in a static field that offline
 * destroys, so each online needs a matching offline, which tearDown supplies. Tests drive screens,
 * push packets from the raw side, then wait on the UI, the local database or the server's HTTP
 * API. Some delete the friendship they created at the end, so later tests see the seed again.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.ChatGroupContactData;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.MessageData;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.service.EGService;
import com.sylator.android.utils.EGEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older screens: one-to-one and group chat over the older chat socket, the group screens, kick-off. */
@RunWith(RobolectricTestRunner.class)
public class OldChatTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by both test classes through online and offline; null while no service is running.
	 */
	private static ServiceController<EGService> service;

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		offline();
	}

	/**
	 * Stops the EGService that online started: no reconnect once the socket closes; its thread ends before the next test.
	 * What it left unsent in the static send queue goes too, as with the app's process.
	 */
	static void offline() throws Exception {
		BaseApplication.mineInfo = null;
		// The main looper is idled before and after destroy so that work already posted runs to
		// completion.
		shadowOf(Looper.getMainLooper()).idle();
		if (service != null) service.destroy();
		service = null;
		shadowOf(Looper.getMainLooper()).idle();
		// Gives the service's socket thread time to end before the queue is emptied.
		Thread.sleep(300);
		BaseApplication.sendQueue.clear();
	}

	/** Logs user id in (HTTP session and account) and starts the older EGService on the chat socket. */
	static String online(int id) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The phone number is 1380000000 followed by the id, and the password is the same 123456
		// that phone() uses.
		String token = OldSettingTest.login(id, "1380000000" + id, "123456");
		// create() runs only onCreate; waiting for the serviceConnected broadcast ensures the
		// socket is up before any screen binds.
		service = Robolectric.buildService(EGService.class).create();
		TestSupport.waitUntil(() -> TestSupport.sent("serviceConnected"));
		// Robolectric does not bind services by itself, so screens that bind EGService are handed
		// this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EGService.class),
				service.get().new EGBinder());
		return token;
	}

	/** Another phone: user id on the older chat socket (login 11, then connect 21). */
	static Socket phone(int id) throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		JSONObject d;
		// The login port comes from the eg.im.oldport system property.
		try (Socket s = new Socket(lo, Integer.getInteger("eg.im.oldport"))) {
			// encrypt_code is the MD5 of "11", the id, the password and the fixed key,
			// concatenated in that order.
			send(s, 11, new JSONObject().put("encrypt_code", EGEncrypt.MD5("11" + id + "123456YOUR_SECURE_KEY"))
					.put("data", new JSONObject().put("paopao_name", "" + id).put("paopao_pwd", "123456").put("login_type", 1).put("platform", 1)));
			// The login reply gives the port and session id of the chat connection, and the login
			// socket closes right after.
			d = read(s).getJSONObject("data");
		}
		Socket c = new Socket(lo, d.getInt("port"));
		String sess = d.getString("sess_id");
		// The connect signature uses "21", the id and the session id in place of the password.
		send(c, 21, new JSONObject().put("encrypt_code", EGEncrypt.MD5("21" + id + sess + "YOUR_SECURE_KEY"))
				.put("data", new JSONObject().put("user_id", id).put("sess_id", sess)));
		// The connect reply is read and dropped, so the caller's first read gets the next packet.
		read(c);
		return c;
	}

	public static void send(Socket s, int cmd, JSONObject body) throws Exception {
		// The length counts UTF-8 bytes, not chars; the Chinese texts take three bytes per char.
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		OutputStream o = s.getOutputStream();
		// The header is 18 ASCII bytes: EG, a 5-digit command, a 10-digit body length and E. For
		// example, command 33 with a 20-byte body gives EG000330000000020E.
		o.write(String.format("EG%05d%010dE", cmd, b.length).getBytes(StandardCharsets.US_ASCII));
		o.write(b);
	}

	/** The next packet's body, with its command as "cmd" (the system sender's notices to the phone's user skipped). */
	public static JSONObject read(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		JSONObject o;
		do {
			byte[] head = new byte[18];
			in.readFully(head);
			String h = new String(head, StandardCharsets.US_ASCII);
			// Takes the length from header chars 7 to 16 and the command from chars 2 to 6,
			// matching send's layout; EG000330000000020E yields a 20-byte body and command 33.
			byte[] body = new byte[Integer.parseInt(h.substring(7, 17))];
			in.readFully(body);
			o = new JSONObject(new String(body, StandardCharsets.UTF_8)).put("cmd", Integer.parseInt(h.substring(2, 7)));
		} while (o.optJSONObject("data") != null && o.getJSONObject("data").optInt("send_id") == 10000);
		return o;
	}

	static String lastText(ListView list) {
		ListAdapter a = list.getAdapter();
		// Returns null for an empty list; otherwise the text of the last row.
		return a.getCount() == 0 ? null : ((ChatMsgData) a.getItem(a.getCount() - 1)).getMsgTxt();
	}

	private MessageWindowActivity window(int id, String name, int type) {
		return Robolectric.buildActivity(MessageWindowActivity.class, new Intent(app, MessageWindowActivity.class)
				.putExtra("id", id).putExtra("name", name).putExtra("chatWindowType", type)).setup().get();
	}

	private static void say(MessageWindowActivity w, String text) {
		// Types into the window's input field and then taps send, the same steps a user takes.
		OldSettingTest.type(w.findViewById(android.R.id.content), R.id.messagewindow_input, text);
		w.findViewById(R.id.messagewindow_send).performClick();
	}

	@Test
	public void chatWithFriend() throws Exception {
		online(1);
		try (Socket friend = phone(2)) {
			MessageWindowActivity w = window(2, "小雪", 0);
			say(w, "今晚去哪");
			JSONObject got = read(friend);
			// User 1's text reaches the friend as command 33, with send_id 1.
			assertEquals(33, got.getInt("cmd"));
			assertEquals("今晚去哪", got.getJSONObject("data").getString("msg"));
			assertEquals(1, got.getJSONObject("data").getInt("send_id"));
			ListView list = w.findViewById(R.id.messagewindow_msg);
			TestSupport.waitUntil(() -> !((ChatMsgData) list.getAdapter().getItem(0)).isTrying());

			// Command 31 from the friend carries a text to user 1, which must become the list's
			// last row.
			send(friend, 31, new JSONObject().put("data", new JSONObject().put("recv_id", 1).put("send_id", 2).put("msg", "老地方")));
			TestSupport.waitUntil(() -> "老地方".equals(lastText(list)));
			assertEquals(2, list.getAdapter().getCount());

			// opening the chat again: its history goes into the list on the main thread, until then the list and its adapter agree
			ActivityController<MessageWindowActivity> again = Robolectric.buildActivity(MessageWindowActivity.class,
					new Intent(app, MessageWindowActivity.class).putExtra("id", 2).putExtra("name", "小雪")).create();
			ListView history = again.get().findViewById(R.id.messagewindow_msg);
			// The sleep leaves time for background loading, and the count check after it catches a
			// list that saw data its adapter did not report.
			Thread.sleep(1000);
			assertEquals(history.getCount(), history.getAdapter().getCount());
			again.start().resume().visible();
			// Once resumed, the window must show both messages of this chat.
			TestSupport.waitUntil(() -> history.getCount() == 2);
		}
	}

	@Test
	public void messageToStrangerIsRefused() throws Exception {
		online(2);
		MessageWindowActivity w = window(3, "阿杰", 0);
		say(w, "你好");
		// User 2 and user 3 are not friends, so the window must show the refusal toast instead of
		// sending.
		TestSupport.waitUntil(() -> "非好友禁止发送消息".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anotherLoginKicksOff() throws Exception {
		online(1);
		// A second login of user 1, with platform 1 as set in phone(), must push the running
		// service's user off.
		try (Socket other = phone(1)) {
			Intent[] next = new Intent[1];
			// The notice is started from the application, so it is looked up on the application's
			// shadow rather than an activity's.
			TestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(GlobalActivity.class.getName(), next[0].getComponent().getClassName());
			// the notice tells where the other login came from; OK logs this phone out
			GlobalActivity g = Robolectric.buildActivity(GlobalActivity.class, next[0]).setup().get();
			assertTrue(((TextView) g.findViewById(R.id.deleteensure_title)).getText().toString().endsWith("在ios设备登录，您已被迫下线"));
			g.findViewById(R.id.deleteensure_sure).performClick();
			TestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(LoginRegisterActivity.class.getName(), next[0].getComponent().getClassName());
			// OK leads to the login screen with isLoginOut set and the HTTP session id emptied.
			assertTrue(next[0].getBooleanExtra("isLoginOut", false));
			assertEquals("", BaseApplication.UserPHPSESSID);
		}
	}

	@Test
	public void logoutWithoutNetworkStillLogsOutHere() throws Exception {
		OldShopTest.login(1);
		// Sends the logout broadcast with the network cut; the app must still reach the login
		// screen and clear the session locally.
		TestSupport.withoutNetwork(() -> {
			app.sendBroadcast(new Intent("appLogout"));
			Intent[] next = new Intent[1];
			TestSupport.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(LoginRegisterActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals("", BaseApplication.UserPHPSESSID);
		});
	}

	@Test
	public void friendRequestFromCard() throws Exception {
		String token = online(1);
		try (Socket other = phone(3)) {
			BubbleFriendInfoActivity card = Robolectric.buildActivity(BubbleFriendInfoActivity.class,
					new Intent(app, BubbleFriendInfoActivity.class).putExtra("id", 3)).setup().get();
			TextView add = card.findViewById(R.id.bubblefriend_sendmsg);
			// The test waits until the card shows the add-friend label before tapping it.
			TestSupport.waitUntil(() -> "加为好友".equals(add.getText().toString()));
			add.performClick();
			android.app.Dialog d = ShadowDialog.getLatestDialog();
			((TextView) d.findViewById(R.id.dialog_friendadd_msg)).setText("我是u1");
			d.findViewById(R.id.dialog_friendadd_sure).performClick();
			JSONObject got = read(other);
			assertEquals(103, got.getInt("cmd"));
			assertEquals("我是u1", got.getJSONObject("data").getString("msg"));
			assertEquals(1, got.getJSONObject("data").getInt("send_id"));
			// Command 104 is user 3's answer to request 1 with attitude 2. The server replies
			// err_no 0, and user 1 later gets the acceptance notice.
			send(other, 104, new JSONObject().put("data", new JSONObject().put("reply_id", 3).put("request_id", 1).put("attitude", 2)));
			assertEquals(0, read(other).getJSONObject("result").getInt("err_no"));
		}
		// the system sender tells of the acceptance: a system notice
		TestSupport.waitUntil(() -> BaseApplication.db.isChatTableExist(10000) && BaseApplication.db.querySystemNotice(10000, -1).size() == 1);
		SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
		ListView list = notices.findViewById(R.id.systemnotice_msglist);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals(notices.getString(R.string.txt_system_notice), ((TextView) row.findViewById(R.id.list_sysnotice_name)).getText().toString());
		assertEquals("阿杰通过了你的好友请求", ((TextView) row.findViewById(R.id.list_sysnotice)).getText().toString());
		OldSettingTest.call("/pao/delUserfriends?frienduser_id=3", null, token); // back to the seed
	}

	/** A friend puts me in a group: the system sender's group notice is in the message list, the hub and 群组通知. */
	@Test
	public void addedToAGroupGetsAGroupNotice() throws Exception {
		online(1);
		// messageClick(null) switches home to its message tab, whose list the notice must reach.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.messageClick(null);
		try (Socket friend = phone(2)) {
			// Command 121 from user 2 creates a group with user 1 as its member.
			send(friend, 121, new JSONObject().put("data", new JSONObject().put("user_id", 2).put("group_name", "周末局")
					.put("group_level", 0).put("group_member", new JSONArray().put(1))));
			assertEquals(0, read(friend).getJSONObject("result").getInt("err_no"));
		}
		String notice = "小雪邀请你加入了群组「周末局」";
		GridView list = ((PullToRefreshGridView) home.findViewById(R.id.message_list)).getRefreshableView();
		// at holds the matching row index so the lambda can report it; -1 means not found yet.
		int[] at = {-1};
		TestSupport.waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				MessageData m = (MessageData) list.getAdapter().getItem(i);
				// Id 10000 is the system sender, the same id that read() skips.
				if (m.getId() == 10000 && notice.equals(m.getMessage())) at[0] = i;
			}
			return at[0] >= 0;
		});
		list.getAdapter().getView(at[0], null, list).performClick();
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		SystemMessageActivity hub = Robolectric.buildActivity(SystemMessageActivity.class, next[0]).setup().get();
		ListView kinds = hub.findViewById(R.id.systemmessage_typelist);
		// The hub lists five kinds of notice. The group kind sits at index 0 with a badge of 1.
		TestSupport.waitUntil(() -> kinds.getAdapter().getCount() == 5);
		assertEquals("1", OldSystemMsgTest.badge(kinds, 0));
		kinds.performItemClick(null, 0, 0);
		// The hub starts the group notice screen for a result, so its intent comes from the
		// for-result queue.
		SystemGroupActivity group = Robolectric.buildActivity(SystemGroupActivity.class,
				shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
		ListView msgs = group.findViewById(R.id.systemgroup_msglist);
		TestSupport.waitUntil(() -> msgs.getAdapter().getCount() == 1);
		assertEquals(notice, ((TextView) msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.list_sysgroup)).getText().toString());
	}

	@Test
	public void friendRequestAcceptedInNewFriend() throws Exception {
		String token = online(1);
		// The screen opens before the request arrives, so the row must come in live.
		NewFriendActivity nf = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		try (Socket other = phone(3)) {
			// Command 101 carries user 3's friend request to user 1.
			send(other, 101, new JSONObject().put("data", new JSONObject().put("recv_id", 1).put("send_id", 3).put("msg", "加个好友")));
			assertEquals(0, read(other).getJSONObject("result").getInt("err_no"));
		}
		GridView list = ((PullToRefreshGridView) nf.findViewById(R.id.newfriend_list)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		MessageData m = (MessageData) list.getAdapter().getItem(0);
		assertEquals("加个好友", m.getMessage());
		assertEquals("阿杰", m.getRequestName());
		list.getAdapter().getView(0, null, list).findViewById(R.id.list_message_receive).performClick();
		// Tapping receive sets the request status to 0. The server's friend list for user 1 must
		// then end with user 3.
		TestSupport.waitUntil(() -> m.getRequestStatus() == 0);
		JSONArray friends = OldSettingTest.call("/pao/getuserfriends", null, token).getJSONArray("data");
		assertEquals(3, friends.getJSONObject(friends.length() - 1).getInt("frienduser_id"));
	}

	/** Ticks the friends named in a group screen's list once it has loaded count of them. */
	private static void pick(ListView list, int count, String... names) {
		// Waits for the exact count, so the ticks act on the loaded list. Each row whose name is
		// in names is clicked once; names not in the list are ignored.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == count);
		for (int i = 0; i < count; i++) {
			if (java.util.Arrays.asList(names).contains(((ChatGroupContactData) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(null, i, 0);
			}
		}
	}

	@Test
	public void createGroupAndChatInIt() throws Exception {
		String token = online(1);
		ChatGroupCreateActivity c = Robolectric.buildActivity(ChatGroupCreateActivity.class).setup().get();
		pick(c.findViewById(R.id.chatgroupcreate_list), 1, "小雪");
		c.findViewById(R.id.chatgroupcreate_sure).performClick();
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(c).getNextStartedActivity()) != null);
		assertEquals(MessageWindowActivity.class.getName(), next[0].getComponent().getClassName());
		// Type 1 marks a group window. member counts user 1 plus the one ticked friend, and the
		// name joins the member names with commas and ends with a period.
		assertEquals(1, next[0].getIntExtra("chatWindowType", 0));
		assertEquals(2, next[0].getIntExtra("member", 0));
		assertEquals("u1,小雪.", next[0].getStringExtra("name"));
		JSONArray groups = OldSettingTest.call("/group/groupList", null, token).getJSONArray("data");
		// The new group's id must be the last one in user 1's group list on the server.
		assertEquals(next[0].getIntExtra("id", 0), groups.getJSONObject(groups.length() - 1).getInt("groupId"));

		try (Socket member = phone(2)) {
			MessageWindowActivity w = Robolectric.buildActivity(MessageWindowActivity.class, next[0]).setup().get();
			// The title appends the member count in parentheses.
			assertEquals("u1,小雪.(2人)", ((TextView) w.findViewById(R.id.messagewindow_name)).getText().toString());
			say(w, "大家好");
			JSONObject got = read(member);
			// Group text reaches members as command 133.
			assertEquals(133, got.getInt("cmd"));
			assertEquals("大家好", got.getJSONObject("data").getString("msg"));
			// a retried message goes to the group again, not to a user of the group's id
			ListView list = w.findViewById(R.id.messagewindow_msg);
			// The row-action broadcast with type 3 on the last row resends it; the copy must go
			// out as a group packet again.
			app.sendBroadcast(new Intent("chatMsgItemAction").putExtra("type", 3).putExtra("position", list.getAdapter().getCount() - 1));
			// Idling the main looper delivers the broadcast before the member's socket is read.
			shadowOf(Looper.getMainLooper()).idle();
			// A 10-second read timeout makes a resend that never comes fail rather than hang.
			member.setSoTimeout(10000);
			got = read(member);
			assertEquals(133, got.getInt("cmd"));
			assertEquals("大家好", got.getJSONObject("data").getString("msg"));

			// a member's picture goes into the list on the main thread: the list and its adapter agree while it is saved
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
			// Builds the same shape that image() reads: Base64 of the JPEG followed by the
			// two-byte EG trailer.
			byte[] img = (Base64.getMimeEncoder().encodeToString(jpg.toByteArray()) + "EG").getBytes(StandardCharsets.UTF_8);
			// shown and stored are taken before the send, so the waits below look for exactly one
			// new row and one new record.
			int group = next[0].getIntExtra("id", 0), shown = list.getAdapter().getCount();
			int stored = BaseApplication.db.queryGroupChat(group).size();
			// Command 141 carries a picture to the group; size is the byte count written right
			// after the header.
			send(member, 141, new JSONObject().put("size", img.length).put("data", new JSONObject().put("group_id", group)));
			member.getOutputStream().write(img);
			TestSupport.waitUntil(() -> BaseApplication.db.queryGroupChat(group).size() > stored);
			assertEquals(list.getCount(), list.getAdapter().getCount());
			TestSupport.waitUntil(() -> list.getCount() == shown + 1);
			// The new row, at index shown, must be a picture row (type 2).
			assertEquals(2, ((ChatMsgData) list.getAdapter().getItem(shown)).getChatMsgType());
		}
	}

	@Test
	public void groupInfoRenameAndAddMember() throws Exception {
		int group;
		// The group is created from a raw socket before online, so the info screen has to load it
		// from the server.
		try (Socket me = phone(1)) {
			send(me, 121, new JSONObject().put("data", new JSONObject().put("user_id", 1).put("group_name", "周末局")
					.put("group_level", 0).put("group_member", new JSONArray().put(1))));
			group = read(me).getJSONObject("data").getInt("group_id");
		}
		String token = online(1);
		ChatGroupInfoActivity info = Robolectric.buildActivity(ChatGroupInfoActivity.class,
				new Intent(app, ChatGroupInfoActivity.class).putExtra("id", group)).setup().get();
		TextView name = info.findViewById(R.id.chatgroupinfo_name);
		TestSupport.waitUntil(() -> "周末局".equals(name.getText().toString()));

		info.findViewById(R.id.chatgroupinfo_name_layout).performClick();
		ChatGroupRenameActivity rename = Robolectric.buildActivity(ChatGroupRenameActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		// An empty name must be refused with a message while the screen stays open.
		OldSettingTest.type(rename.findViewById(android.R.id.content), R.id.editusername_input, "");
		rename.findViewById(R.id.editusername_sure).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(rename, "群名称不能为空"));
		OldSettingTest.type(rename.findViewById(android.R.id.content), R.id.editusername_input, "周五局");
		rename.findViewById(R.id.editusername_sure).performClick();
		TestSupport.waitUntil(rename::isFinishing);
		// The new name comes back in the result under groupName.
		assertEquals("周五局", shadowOf(rename).getResultIntent().getStringExtra("groupName"));

		GridView members = info.findViewById(R.id.chatgroupinfo_member);
		// Clicking the member grid's last cell opens the add-member screen for a result.
		members.performItemClick(null, members.getAdapter().getCount() - 1, 0);
		ChatGroupAddMemberActivity add = Robolectric.buildActivity(ChatGroupAddMemberActivity.class,
				shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
		pick(add.findViewById(R.id.groupaddmember_list), 1, "小雪");
		add.findViewById(R.id.groupaddmember_sure).performClick();
		TestSupport.waitUntil(add::isFinishing);
		// The server must then report the new name and two members.
		JSONObject d = OldSettingTest.call("/group/groupInfo?group_id=" + group, null, token).getJSONObject("data");
		assertEquals("周五局", d.getString("groupName"));
		assertEquals(2, d.getInt("groupUserNum"));
	}

	/** With two friends, a search that shows only 小雪 and a tick on her picks her alone. */
	@Test
	public void addMemberPicksTheSearchedFriend() throws Exception {
		try (Socket me = phone(1)) {
			// Makes user 3 user 1's friend before user 1 comes online: user 1 asks with 101, and
			// user 3 accepts with 104.
			send(me, 101, new JSONObject().put("data", new JSONObject().put("recv_id", 3).put("send_id", 1).put("msg", "加个好友")));
			assertEquals(0, read(me).getJSONObject("result").getInt("err_no"));
		}
		try (Socket other = phone(3)) {
			send(other, 104, new JSONObject().put("data", new JSONObject().put("reply_id", 3).put("request_id", 1).put("attitude", 2)));
			assertEquals(0, read(other).getJSONObject("result").getInt("err_no"));
		}
		String token = online(1);
		ChatGroupAddMemberActivity add = Robolectric.buildActivity(ChatGroupAddMemberActivity.class,
				new Intent(app, ChatGroupAddMemberActivity.class).putExtra("isFromFind", true)).setup().get();
		ListView list = add.findViewById(R.id.groupaddmember_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2); // 阿杰, 小雪
		// The search text xiao narrows the list, so the tick on row 0 lands on 小雪 whatever the
		// unfiltered order was.
		OldSettingTest.type(add.findViewById(android.R.id.content), R.id.groupaddmember_search, "xiao");
		list.performItemClick(null, 0, 0);
		add.findViewById(R.id.groupaddmember_sure).performClick();
		// The result's member ids must hold user 2 alone.
		assertEquals("[2]", java.util.Arrays.toString(shadowOf(add).getResultIntent().getIntArrayExtra("members")));
		OldSettingTest.call("/pao/delUserfriends?frienduser_id=3", null, token); // back to the seed
	}

	@Test
	public void unreadChatShowsInMessageList() throws Exception {
		try (Socket friend = phone(2)) {
			// The text is sent while user 1 is offline, so it can reach user 1 only through the
			// login's unread lists.
			send(friend, 31, new JSONObject().put("data", new JSONObject().put("recv_id", 1).put("send_id", 2).put("msg", "在吗")));
			assertEquals(0, read(friend).getJSONObject("result").getInt("err_no"));
		}
		online(1);
		// the login's unread lists (81, 82, 151) are saved before the message tab reads them
		TestSupport.waitUntil(() -> TestSupport.sent("systemToReadResponseAction"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.messageClick(null);
		GridView list = ((PullToRefreshGridView) home.findViewById(R.id.message_list)).getRefreshableView();
		int[] at = {-1};
		TestSupport.waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				MessageData m = (MessageData) list.getAdapter().getItem(i);
				if (m.getId() == 2 && "在吗".equals(m.getMessage())) at[0] = i;
			}
			return at[0] >= 0;
		});
		assertEquals("小雪", ((MessageData) list.getAdapter().getItem(at[0])).getName());
		list.getAdapter().getView(at[0], null, list).performClick();
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(MessageWindowActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(2, next[0].getIntExtra("id", 0));

		// a reload (as on coming back from the chat) changes the list's data on the main thread: until then the grid and its adapter agree
		int shown = list.getAdapter().getCount();
		// Puts a conversation with user 3 straight into the local database. The fragment's
		// onActivityResult then makes the message list reload.
		BaseApplication.db.insert(new MessageData(0, "阿杰", 3, "", 1, "", -1, "2024-01-01 10:00:00", "你好", "", false));
		home.getSupportFragmentManager().findFragmentById(R.id.farment_message).onActivityResult(0, 0, null);
		// The sleep leaves time for a background reload; the grid must still agree with its
		// adapter afterwards.
		Thread.sleep(1000);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		TestSupport.waitUntil(() -> list.getCount() == shown + 1);

		// a delete takes the conversation long-pressed, though a chat come in meanwhile moved it down the list
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Long-pressing user 3's row opens the delete dialog for that conversation.
			if (((MessageData) list.getAdapter().getItem(i)).getId() == 3) list.getAdapter().getView(i, null, list).performLongClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_delete).performClick();
		// Before confirming, a conversation with user 4 is added and the list reloaded, which
		// moves user 3's row.
		BaseApplication.db.insert(new MessageData(0, "小王", 4, "", 1, "", -1, "2024-01-01 11:00:00", "嗨", "", false));
		home.getSupportFragmentManager().findFragmentById(R.id.farment_message).onActivityResult(0, 0, null);
		TestSupport.waitUntil(() -> list.getCount() == shown + 2);
		// Confirming must delete user 3's conversation, not whatever now sits at its old position,
		// leaving one row more than before the first insert.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		assertFalse(BaseApplication.db.isMsgExist(3));
		assertTrue(BaseApplication.db.isMsgExist(4));
		assertEquals(shown + 1, list.getAdapter().getCount());
	}
}
