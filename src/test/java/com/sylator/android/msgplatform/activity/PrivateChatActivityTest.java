/*
 * Drives PrivateChatActivity and the message centre's session tab while other users act through
 * raw HTTP calls to the server. login() goes through the app's login screen and waits for the chat
 * pull it starts, counted by private_chat_recevie broadcasts. http() and session() let a test act
 * as another phone. A "user_login" broadcast makes the app pull new messages, and tests then wait
 * for the database or the open chat to show them. Further tests cover failed sends and resends,
 * blocking, very large message ids, and avatars shared between session rows.
 */
package com.sylator.android.msgplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.db.ChatMessageDao;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.mode.chat.UserInfo;
import com.sylator.android.msgplatform.view.ItemMessageSessionView;
import com.sylator.android.snsplatform.activity.ShowJobsTest;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.volley.VolleySingleton;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Private chat and the message centre's session tab, against the stand-in (other phones post to it). */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static int pulls() {
		// Counts every recorded broadcast whose action is private_chat_recevie. login() compares
		// the count before and after to detect the pull that a login starts.
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("private_chat_recevie".equals(i.getAction())) n++;
		}
		return n;
	}

	/**
	 * Logs user n (mobile 1380000000n) in through the app's login screen, and waits for the chat
	 * pull the login starts.
	 */
	public static void login(int n) {
		// The count is taken before logging in so that pulls from earlier logins are not mistaken
		// for this one.
		int before = pulls();
		ShowJobsTest.login(n);
		TestSupport.waitUntil(() -> pulls() > before);
	}

	/** Another phone: a call straight to the stand-in (form may be null for GET). */
	public static JsonObject http(String path, String form, String session) throws IOException {
		// The port comes from the system property named here, falling back to 18080.
		// Proxy.NO_PROXY sends the request straight to the loopback address.
		URL u = new URL("http://127.0.0.1:" + Integer.getInteger("standin.port", 18080) + "/" + path);
		HttpURLConnection c = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);
		// The session token travels as the PHPSESSID cookie.
		if (session != null) c.setRequestProperty("Cookie", "PHPSESSID=" + session);
		// With a form, the request is a UTF-8 url-encoded POST; without one, it is a GET.
		// getInputStream throws an IOException on an HTTP error status, so only successful replies
		// are parsed as JSON objects.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Another phone logs user n in; returns its session. */
	public static String session(int n) throws IOException {
		// The mobile number is a fixed prefix with n appended, so n must be a single digit. The
		// password is the same for every user, and the login token is returned from "d".
		return http("v2.4.0/my/default/login", "mobile=1380000000" + n + "&user_pwd=123456", null)
				.getAsJsonObject("d").get("token").getAsString();
	}

	static PrivateChatActivity chat(int with) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class);
		// The chat is opened with the other user's id and the name "user" followed by that id.
		i.putExtra(PrivateChatActivity.CHAT_USER_ID, with);
		i.putExtra(PrivateChatActivity.CHAT_USER_NAME, "user" + with);
		return Robolectric.buildActivity(PrivateChatActivity.class, i).setup().get();
	}

	/** Types text and taps send; returns the message once the server has answered. */
	static ChatMessage send(PrivateChatActivity a, String text) {
		// The send must add a message carrying the typed body. The wait ends once its status
		// leaves send, the in-flight state, for success or fail.
		a.mInputView.getReplyEditDetail().setText(text);
		a.findViewById(R.id.keyboard_common_action).performClick();
		ChatMessage m = ChatMessage.getLastMesageNoSystem(a.messages);
		assertEquals(text, m.body);
		TestSupport.waitUntil(() -> m.sendStatus != ChatMessage.MsgSendStatus.send.ordinal());
		return m;
	}

	static ChatMessage last(PrivateChatActivity a) {
		// Returns the last message, or an empty ChatMessage when there is none, so waits can
		// compare bodies without indexing an empty list.
		return a.messages.isEmpty() ? new ChatMessage() : a.messages.get(a.messages.size() - 1);
	}

	@Test
	public void sentTextIsPulledByTheOtherUserAndTheReplyShowsUp() throws IOException {
		login(1);
		PrivateChatActivity a = chat(2);
		ChatMessage out = send(a, "今晚一起去吗");
		assertEquals(ChatMessage.MsgSendStatus.success.ordinal(), out.sendStatus);
		assertTrue(out.id > 0);

		// user 2's phone pulls it and answers
		JsonObject pulled = http("online_pull_chat_msg?user_id=2&encrypt_code="
				+ EGEncrypt.MD5("ENCRYPT_SALT_PLACEHOLDER2"), null, null);
		assertEquals("今晚一起去吗", pulled.getAsJsonArray("data").get(0).getAsJsonObject().get("msg").getAsString());
		http("v2.4.0/chat/chat/send", "send_id=2&recv_id=1&msg_type=2&msg=" + "好啊", session(2));

		// the app pulls on login (GlobalReceiver), stores it and the open chat shows it
		a.sendBroadcast(new Intent("user_login"));
		TestSupport.waitUntil(() -> "好啊".equals(last(a).body));
		// The reply must appear in the open chat as an incoming message.
		assertEquals(ChatMessage.MsgShowType.in.ordinal(), last(a).showType);
	}

	/** Pulled messages with ids past sixteen million (16777216, 16777217) are both kept, the highest id being the last one's. */
	@Test
	public void largeMessageIdsStayApart() {
		// 16777217 is the first integer a float cannot hold exactly. The two ids therefore stay
		// distinct only if they never pass through a float.
		Application app = RuntimeEnvironment.getApplication();
		// The two messages from sender 4 to user 1 are injected as if pulled, with no server
		// involved. The wait then counts two broadcasts whose action carries sender id 4, one per
		// message.
		app.sendBroadcast(new Intent("private_chat_recevie").putExtra("chat_message",
				"[{\"msg_id\":16777216,\"msg_type\":105002,\"recv_id\":1,\"send_id\":4,\"msg\":\"在吗\",\"timestamp\":1700000000},"
				+ "{\"msg_id\":16777217,\"msg_type\":105002,\"recv_id\":1,\"send_id\":4,\"msg\":\"人呢\",\"timestamp\":1700000001}]"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		TestSupport.waitUntil(() -> {
			// The recorded list is locked while it is streamed, because broadcasts can still be
			// recorded while the wait runs.
			synchronized (sent) {
				return sent.stream().filter(i -> "private_chat_recevie4".equals(i.getAction())).count() == 2;
			}
		});
		// Reads the stored conversation between users 1 and 4; both rows must be kept. The final 0
		// is the allowed difference in the comparison.
		List<ChatMessage> kept = ChatMessageDao.getInstance(app).findPage("1", "4", 0, 0);
		assertEquals(2, kept.size());
		assertEquals(16777217, ChatMessage.getMaxMessageId(kept), 0);
	}

	@Test
	public void sessionsTabListsNewChatsAndMarksThemRead() throws IOException {
		login(3);
		// User 2 sends to user 3 with a raw call. After the pull, user 3's unread session count
		// must be exactly 1.
		http("v2.4.0/chat/chat/send", "send_id=2&recv_id=3&msg_type=2&msg=" + "在吗", session(2));
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("user_login"));
		TestSupport.waitUntil(() -> ChatSessionDao.getInstance(app).getUnReadCount(3) == 1);

		MessageCenterActivity c = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// Clicking the right tab switches to the session list, and the left tab must no longer be
		// checked.
		c.findViewById(R.id.titlebar_right).performClick();
		// only the tapped tab (会话) is checked, not 通知 as well
		assertTrue(((RadioButton) c.findViewById(R.id.titlebar_right)).isChecked());
		assertFalse(((RadioButton) c.findViewById(R.id.titlebar_left)).isChecked());
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.chat_msgs_listview)).getRefreshableView();
		ItemMessageSessionView row = null;
		// Every row is built, and the last session row is kept; rows of other kinds are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (v instanceof ItemMessageSessionView) row = (ItemMessageSessionView) v;
		}
		assertEquals("在吗", ((TextView) row.findViewById(R.id.end_message)).getText().toString());

		// mark all read
		c.findViewById(R.id.titlebar_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> ChatSessionDao.getInstance(app).getUnReadCount(3) == 0);

		// tapping the session opens the chat with its user
		row.performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra(PrivateChatActivity.CHAT_USER_ID, -1));
	}

	/**
	 * Builds a bare session whose user has a name and an avatar URL ending in the given file name.
	 */
	static ChatSessionBean session(String avatar) {
		ChatSessionBean s = new ChatSessionBean();
		s.userInfo = new UserInfo();
		s.userInfo.userName = "user";
		s.userInfo.headImage = "http://m.api.nightlife.example:17178/files/" + avatar;
		return s;
	}

	/** A row rebound before its avatar came: the avatar, left in the image cache, still draws in another row. */
	@Test
	public void avatarOfARowReboundMeanwhileStaysDrawable() {
		Application app = RuntimeEnvironment.getApplication();
		// Binding twice in a row rebinds the row while the first avatar request is still
		// outstanding.
		ItemMessageSessionView row = new ItemMessageSessionView(app);
		row.setMsgSession(session("avatar1.png"));
		row.setMsgSession(session("avatar2.png"));
		TestSupport.waitForHttp();
		// After HTTP settles, the looper is idled 100 ms for the loader's batch. The first avatar
		// must then be cached at the small head size, and a new row bound to it must draw a bitmap
		// that is not recycled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loader's batch
		int size = (int) app.getResources().getDimension(R.dimen.img_head_small);
		assertTrue(VolleySingleton.getInstance(app).getImageLoader().isCached(session("avatar1.png").userInfo.headImage, size, size));
		ItemMessageSessionView other = new ItemMessageSessionView(app);
		other.setMsgSession(session("avatar1.png"));
		assertFalse(((BitmapDrawable) ((ImageView) other.findViewById(R.id.head_image)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void blockedUserCannotSend() throws IOException {
		login(2);
		PrivateChatActivity a = chat(3);
		// Waits until user 3's profile has loaded and shows no block, then blocks that user
		// through the popup and its confirm dialog.
		TestSupport.waitUntil(() -> a.mPersonData.getUser_id() == 3);
		assertEquals(0, a.mPersonData.getIs_shield());
		a.findViewById(R.id.titlebar_action).performClick();
		a.popWindow.getContentView().findViewById(R.id.block_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> a.mPersonData.getIs_shield() == 1);

		// Logged in as user 3, a message to user 2 must fail. The chat then ends with the blocked
		// notice, and the input is disabled.
		login(3);
		PrivateChatActivity b = chat(2);
		ChatMessage m = send(b, "为什么不理我");
		assertEquals(ChatMessage.MsgSendStatus.fail.ordinal(), m.sendStatus);
		assertEquals("对方已屏蔽你，消息无法送达", last(b).body);
		assertFalse(b.mInputView.getReplyEditDetail().isEnabled());
	}

	@Test
	public void messageToUnknownUserFailsAndCanBeResent() {
		login(1);
		// Sending to id 99 fails. The clicked item position is one past the message's index in
		// messages.
		PrivateChatActivity a = chat(99);
		ChatMessage m = send(a, "有人吗");
		assertEquals(ChatMessage.MsgSendStatus.fail.ordinal(), m.sendStatus);
		ListView list = a.listView.getRefreshableView();
		list.performItemClick(null, a.messages.indexOf(m) + 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		// Confirming the resend puts the message back in the send state at once, and the retry
		// ends in fail again.
		assertEquals(ChatMessage.MsgSendStatus.send.ordinal(), m.sendStatus);
		TestSupport.waitUntil(() -> m.sendStatus == ChatMessage.MsgSendStatus.fail.ordinal());
	}
}
