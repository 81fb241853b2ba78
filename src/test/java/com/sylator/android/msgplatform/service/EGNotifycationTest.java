/*
 * Checks where a tap on a message notification leads and how HomeActivity routes the intent it is
 * opened with. A message or like is first posted as another user through http and session.
 * EGOfflineService's poll then turns it into a notification. tap waits for that notification and
 * takes the last intent saved in its PendingIntent. HomeActivity is built with that intent, and
 * opened scans the activities it started for the expected target. The show-news test changes
 * server data and puts the seed likes back at its end.
 */
package com.sylator.android.msgplatform.service;

import static com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http;
import static com.sylator.android.msgplatform.activity.PrivateChatActivityTest.login;
import static com.sylator.android.msgplatform.activity.PrivateChatActivityTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.snsplatform.activity.MessageNewShowsActivity;
import com.sylator.android.snsplatform.mode.NewShowsItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Where the message notifications lead: chat through HomeActivity, show news to its list, system links. */
@RunWith(RobolectricTestRunner.class)
public class EGNotifycationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** The intent a tap on notification id opens (it comes from the offline service's polls). */
	private Intent tap(int id) {
		// Each check moves the main clock on by a simulated second, so the offline service's
		// scheduled polls get to run.
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(nm).getNotification(id) != null;
		});
		Notification n = shadowOf(nm).getNotification(id);
		Intent[] saved = shadowOf(n.contentIntent).getSavedIntents();
		// The PendingIntent can hold a stack of intents; the last one is the activity actually
		// shown, so that is the one returned.
		return saved[saved.length - 1];
	}

	/** The activity of the given class that a started HomeActivity opened next, or null. */
	private static Intent opened(Activity a, Class<?> c) {
		// Gives HomeActivity 200 simulated milliseconds to post its redirect before the queue is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Each getNextStartedActivity call removes one intent, so starts of other classes are read
		// and dropped; null means no match was started.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			if (c.getName().equals(i.getComponent().getClassName())) return i;
		}
		return null;
	}

	@Test
	public void chatNotificationOpensTheChatThroughHomeForItsUserOnly() throws Exception {
		login(1);
		http("v2.4.0/chat/chat/send", "send_id=3&recv_id=1&msg_type=2&msg=" + "出来玩", session(3));
		// Creating the service runs its poll, which finds the message just sent and posts it as a
		// notification.
		Robolectric.buildService(EGOfflineService.class).create();
		Intent chat = tap(1781785);
		assertEquals(HomeActivity.class.getName(), chat.getComponent().getClassName());

		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, chat).setup().get();
		Intent open = opened(h, PrivateChatActivity.class);
		// HomeActivity hands the sender's id, 3, and his name on to PrivateChatActivity.
		assertEquals(3, open.getIntExtra(PrivateChatActivity.CHAT_USER_ID, 0));
		assertEquals("阿杰", open.getStringExtra("chat_user_name"));

		// a notification left for another account that was logged in opens no chat
		chat.putExtra("login_user_id", 2);
		assertNull(opened(Robolectric.buildActivity(HomeActivity.class, chat).setup().get(), PrivateChatActivity.class));
	}

	@Test
	public void showNewsNotificationOpensTheListWhichClearsAll() throws Exception {
		login(1);
		// Waits out the requests the login started, so they do not interleave with the likes added
		// next.
		TestSupport.waitForHttp(); // the login's own online pulls
		String s2 = session(2);
		// As user 2, type 0 and then type 1 on show 2 leave a new like entry in user 1's show
		// news.
		http("v2.4.0/show/praise/add", "show_id=2&type=0", s2);
		http("v2.4.0/show/praise/add", "show_id=2&type=1", s2);
		Robolectric.buildService(EGOfflineService.class).create();
		Intent news = tap(1781781);
		assertEquals(MessageNewShowsActivity.class.getName(), news.getComponent().getClassName());

		MessageNewShowsActivity m = Robolectric.buildActivity(MessageNewShowsActivity.class, news).setup().get();
		ListView l = ((PullToRefreshListView) m.findViewById(R.id.message_newshows_list)).getRefreshableView();
		// The list loads on another thread; a count above 2 means the new entry has joined the
		// existing rows.
		TestSupport.waitUntil(() -> l.getAdapter().getCount() > 2);
		NewShowsItem like = (NewShowsItem) l.getAdapter().getItem(1);
		assertEquals("小雪", like.getUser_nick());
		// Row 1 is user 2's like on show 2, which the list reports with type 3.
		assertEquals(3, like.getType());
		assertEquals(2, like.getShow_id());

		m.findViewById(R.id.titlebar_action_txt).performClick();
		// Confirms the clear-all dialog; the count then falls back to 2, and the server's message
		// list for user 1 is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> l.getAdapter().getCount() == 2);
		assertEquals(0, http("v2.4.0/my/message/show/index", null, session(1)).getAsJsonArray("d").size());
		// Repeats the type 0 call to undo the like added above.
		http("v2.4.0/show/praise/add", "show_id=2&type=0", s2); // back to the seed
	}

	@Test
	public void systemNoticeLinkOpensInTheAppBrowser() {
		// No login is needed here: system_url_key alone makes HomeActivity open
		// PrivateStrProcActivity with the link as preanaly.
		Intent i = new Intent(app, HomeActivity.class).putExtra("system_url_key", "http://m.nightlife.example/notice/1");
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
		Intent open = opened(h, PrivateStrProcActivity.class);
		assertNotNull(open);
		assertEquals("http://m.nightlife.example/notice/1", open.getStringExtra("preanaly"));
	}
}
