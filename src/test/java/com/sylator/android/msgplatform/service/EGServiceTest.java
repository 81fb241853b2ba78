/*
 * Checks the two background message services against the test server. EGOfflineService is started
 * on boot, polls, and posts a chat notification. EGService holds the chat socket, stores incoming
 * chat in the local database, and reacts when the same account logs in elsewhere. The socket test
 * plays that other phone itself through otherPhoneOnline, which uses OldChatTest's send and read
 * helpers for the framed protocol. Both services work on their own threads, so the assertions wait
 * on broadcasts recorded by ShadowApplication and notifications recorded by the shadow
 * NotificationManager.
 */
package com.sylator.android.msgplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sylator.android.R;

import com.sylator.android.TestSupport;
import com.sylator.android.activity.OldChatTest;
import com.sylator.android.generalplatform.activity.KickoffActivity;
import com.sylator.android.generalplatform.activity.SettingsActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.msgplatform.db.ChatMessageDao;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.receiver.BootCompletedReceiver;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.TimeStampUtils;

import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The background message services: offline polling with notifications, and the chat socket.
 * EGService loads the keep-alive SDK's native library; robolectric.properties instruments its
 * package, so Robolectric turns that System.loadLibrary into a no-op.
 */
@RunWith(RobolectricTestRunner.class)
public class EGServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private boolean broadcastSent(String action) {
		// Scans every broadcast recorded since the test began; recorded intents are never removed,
		// so one sent earlier still counts.
		for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
		return false;
	}

	@Test
	public void offlineServiceStartsOnBootAndNotifiesNewChat() throws Exception {
		PrivateChatActivityTest.login(1);
		// Drains the starts the login queued, so the next read is the one the boot receiver made.
		while (shadowOf(app).getNextStartedService() != null) {
			// the login started the socket service
		}
		// Calls the receiver directly with a boot intent instead of sending a broadcast.
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(EGOfflineService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		PrivateChatActivityTest.http("v2.4.0/chat/chat/send", "send_id=3&recv_id=1&msg_type=2&msg=" + "睡了吗",
				PrivateChatActivityTest.session(3));
		Robolectric.buildService(EGOfflineService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Moves the main clock a second per check until the offline poll posts notification
		// 1781785.
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(nm).getNotification(1781785) != null;
		});
		Notification n = shadowOf(nm).getNotification(1781785);
		// The sender's nickname is the notification's title and the message is its text.
		assertEquals("阿杰", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("睡了吗", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	/** Writes one chat-server packet (framed as on the older chat socket) and reads the answer's body. */
	private static JSONObject packet(Socket s, int cmd, JSONObject body) throws Exception {
		// Sends one command and reads one reply on the same socket, so each reply must arrive
		// before the next command goes out.
		OldChatTest.send(s, cmd, body);
		return OldChatTest.read(s);
	}

	/** Another phone logs user 2 in on the chat server; returns its open connection. */
	private static Socket otherPhoneOnline() throws Exception {
		// User 2's HTTP session token serves as the password for the chat login.
		String token = PrivateChatActivityTest.session(2);
		InetAddress lo = InetAddress.getLoopbackAddress();
		JSONObject d;
		// The first connection goes to the port in the eg.im.port system property and is closed
		// once the login reply is read.
		try (Socket s = new Socket(lo, Integer.getInteger("eg.im.port"))) {
			// Command 11 carries an MD5 encrypt_code built from a fixed prefix, the token and the
			// key constant; command 21 below builds its code the same way from the session id.
			JSONObject login = new JSONObject().put("encrypt_code", EGEncrypt.MD5("112" + token + "YOUR_SECURE_KEY"))
					.put("data", new JSONObject().put("paopao_name", "2").put("paopao_pwd", token).put("platform", 1));
			d = packet(s, 11, login).getJSONObject("data");
		}
		// The login reply gives the port and session id of a second server; command 21 on that
		// connection binds user 2 to the session.
		Socket c = new Socket(lo, d.getInt("port"));
		String sess = d.getString("sess_id");
		packet(c, 21, new JSONObject().put("encrypt_code", EGEncrypt.MD5("212" + sess + "YOUR_SECURE_KEY"))
				.put("data", new JSONObject().put("user_id", 2).put("sess_id", sess)));
		// Returned still open; the caller keeps it until kick_off is seen, then try-with-resources
		// closes it.
		return c;
	}

	@Test
	public void socketServiceReceivesChatAndIsKickedOffByAnotherLogin() throws Exception {
		PrivateChatActivityTest.login(2);
		ServiceController<EGService> service = Robolectric.buildService(EGService.class,
				new Intent().putExtra("type", 0)).create().startCommand(0, 1);
		TestSupport.waitUntil(() -> broadcastSent("user_imlogin"));

		PrivateChatActivityTest.http("v2.4.0/chat/chat/send", "send_id=1&recv_id=2&msg_type=2&msg=" + "在线吗",
				PrivateChatActivityTest.session(1));
		ChatMessageDao dao = ChatMessageDao.getInstance(app);
		TestSupport.waitUntil(() -> {
			// Reads the last page of the stored conversation between users 2 and 1, where the
			// newest message is the last entry.
			List<ChatMessage> page = dao.findPage("2", "1", dao.getCountPage(2, 1), -1);
			return !page.isEmpty() && "在线吗".equals(page.get(page.size() - 1).body);
		});

		// The KickoffActivity start intent is read from this activity's shadow further down.
		Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The kick time is taken in whole seconds before and after, because a second can tick over
		// in between; the hint must match the time formatted from one of the two.
		long before = System.currentTimeMillis() / 1000;
		try (Socket other = otherPhoneOnline()) {
			TestSupport.waitUntil(() -> broadcastSent("kick_off"));
		}
		long after = System.currentTimeMillis() / 1000;
		shadowOf(Looper.getMainLooper()).idle();
		Activity kick = Robolectric.buildActivity(KickoffActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		String hint = ((TextView) kick.findViewById(R.id.dialog_hint)).getText().toString();
		// Either bound is accepted, with the device text fixed in the expected string.
		assertTrue(hint, hint.equals(kick.getString(R.string.txt_kick, TimeStampUtils.getTime(String.valueOf(before)), "ios设备"))
				|| hint.equals(kick.getString(R.string.txt_kick, TimeStampUtils.getTime(String.valueOf(after)), "ios设备")));
		service.destroy();
	}
}
