/*
 * Tests the notice side of the message centre and the new-fans screen. Other users act through raw
 * HTTP calls, a "user_login" broadcast makes the app pull, and the tests wait for TabMsgDataDao or
 * SaveUtil state before building screens. notice(), open() and kind() are public helpers: they
 * find a notice row by its text, tap it, and read its kind label. ids() reads a list's message ids
 * from the server, so deletions can be checked on both sides. Several tests re-post the type=0
 * attention at the end to reset the follow state they set up.
 */
package com.sylator.android.msgplatform.frament;

import static com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http;
import static com.sylator.android.msgplatform.activity.PrivateChatActivityTest.login;
import static com.sylator.android.msgplatform.activity.PrivateChatActivityTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.businessplatform.activity.OrderTest;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.msgplatform.activity.MessageCenterActivity;
import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.msgplatform.view.ItemMessageNoticeView;
import com.sylator.android.snsplatform.activity.MessageNewFansActivity;
import com.sylator.android.snsplatform.mode.NewFansItem;
import com.sylator.android.utils.SaveUtil;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The message centre's Notices tab: new fans (badge, list, delete) and the notice list (shows, orders, parties). */
@RunWith(RobolectricTestRunner.class)
public class NoticeCenterFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** Notice ids user n's list at path holds on the server (another phone of n asks). */
	private static String ids(String path, int n) throws IOException {
		// Builds the ids as ",a,b," so that contains(",id,") matches whole ids only. For example,
		// ",12,3," contains ",3," but not ",1,".
		JsonArray d = http("v2.4.0/" + path, null, session(n)).getAsJsonArray("d");
		StringBuilder b = new StringBuilder(",");
		for (JsonElement e : d) b.append(e.getAsJsonObject().get("msg_id").getAsInt()).append(',');
		return b.toString();
	}

	private static ListView list(android.app.Activity a, int id) {
		// Unwraps the plain ListView inside a pull-to-refresh list.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The logged-in user's notices pulled as after a login, then the message centre's row that reads text. */
	public static ItemMessageNoticeView notice(int user, String text) {
		Application app = RuntimeEnvironment.getApplication();
		// After the pull, the wait lasts until the user's stored notices include the text. Then a
		// fresh message centre is built and its rows are scanned for that text, failing with the
		// text if no row matches.
		app.sendBroadcast(new Intent("user_login"));
		TabMsgDataDao dao = TabMsgDataDao.getInstance(app);
		TestSupport.waitUntil(() -> dao.findall(user).stream().anyMatch(m -> text.equals(m.msg)));
		MessageCenterActivity c = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView l = list(c, R.id.message_list);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			if (row instanceof ItemMessageNoticeView && text.equals(((TextView) row.findViewById(R.id.itemmsg_content)).getText().toString())) {
				return (ItemMessageNoticeView) row;
			}
		}
		throw new AssertionError("no notice " + text);
	}

	/** Tapping a notice row: the screen it opens. */
	public static Intent open(ItemMessageNoticeView row) {
		row.performClick();
		// The row's context must be an Activity, as it is for rows built by notice(); its next
		// started activity is returned.
		return shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity();
	}

	/** A notice row's kind as shown (账单, 活动, 系统 ...). */
	public static String kind(ItemMessageNoticeView row) {
		return ((TextView) row.findViewById(R.id.itemmsg_type_txt)).getText().toString();
	}

	/** A free booking is booked at once, then the shop's staff takes its consume code: both are bill notices that open the order. */
	@Test
	public void myBookingBookedAndConsumedAreBillNotices() throws Exception {
		login(2);
		// User 2 books, then user 1's session consumes the booking by its code. Both notices are
		// awaited in order. The consumed one must be labelled as a bill and open
		// OrderDetailActivity with the booking's id.
		JsonObject o = OrderTest.book(2, 2);
		http("v2.4.0/my/staff/order/consume", "code=" + o.get("consume_code").getAsString(), session(1));
		notice(2, "您在蓝调酒吧的订座已成功，请按时到店");
		ItemMessageNoticeView row = notice(2, "您在蓝调酒吧的订座已消费，欢迎再次光临");
		assertEquals(app.getString(R.string.txt_msg_bill), kind(row));
		Intent i = open(row);
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(o.get("book_id").getAsInt(), i.getIntExtra("book_id", 0));
	}

	/** Someone signs up for my party: a party notice that opens the party. */
	@Test
	public void aSignUpForMyPartyIsAPartyNotice() throws Exception {
		login(1);
		// User 3 signs up for activity 1. The resulting notice for user 1 must be labelled as an
		// activity and open DetailActivity with activityId "1".
		http("v2.4.0/my/activity/signup/save", "activity_id=1&name=Jie&mobile=13900000003&man_join_num=1&feman_join_num=0&pay_mode=3",
				session(3));
		ItemMessageNoticeView row = notice(1, "阿杰报名了你的派对「周五爵士之夜」");
		assertEquals(app.getString(R.string.txt_msg_activity), kind(row));
		Intent i = open(row);
		assertEquals(DetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("activityId"));
	}

	@Test
	public void newFanShowsOnTheBadgeOpensTheFansListAndIsDeleted() throws IOException {
		login(1);
		String s2 = session(2);
		http("v2.4.0/my/user/attention/add", "attention_id=1&type=0", s2);
		http("v2.4.0/my/user/attention/add", "attention_id=1&type=1", s2);
		app.sendBroadcast(new Intent("user_login"));
		// the fan notice and the new-fans count come in two separate pulls; the badge needs both
		TestSupport.waitUntil(() -> {
			// msg_new_info is read as a list of maps. Its first map's msgNewFriendNum must be
			// above zero, and fans_new_info must not be empty.
			java.util.List<java.util.HashMap<String, Integer>> n = SaveUtil.readObject(app, "msg_new_info");
			return !SaveUtil.readObject(app, "fans_new_info").isEmpty() && !n.isEmpty() && n.get(0).get("msgNewFriendNum") > 0;
		});

		MessageCenterActivity c = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		TextView badge = c.findViewById(R.id.message_newfans_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		c.findViewById(R.id.message_newfans_layout).performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(MessageNewFansActivity.class.getName(), next.getComponent().getClassName());
		// The count handed to the fans screen must equal the badge's text.
		assertEquals(badge.getText().toString(), "" + next.getIntExtra("num", 0));

		MessageNewFansActivity f = Robolectric.buildActivity(MessageNewFansActivity.class, next).setup().get();
		ListView l = list(f, R.id.message_newfans_list);
		// The wait is for more than two rows, and the item at position 1 is read as the first fan.
		// Its message id must be present on the server.
		TestSupport.waitUntil(() -> l.getAdapter().getCount() > 2);
		NewFansItem fan = (NewFansItem) l.getAdapter().getItem(1);
		assertEquals("小雪", fan.getUser_nick());
		assertTrue(ids("my/message/fans/index", 1).contains("," + fan.getMsg_id() + ","));

		int rows = l.getAdapter().getCount();
		// A long click followed by the confirm deletes the fan. The list must lose exactly one
		// row, and the id must be gone on the server.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> l.getAdapter().getCount() == rows - 1);
		assertFalse(ids("my/message/fans/index", 1).contains("," + fan.getMsg_id() + ","));
		http("v2.4.0/my/user/attention/add", "attention_id=1&type=0", s2); // back to the seed
	}

	@Test
	public void pokeIsListedMarkedReadOnTapAndDeletedOnLongPress() throws IOException {
		login(3);
		http("v2.4.0/my/show/poke", "recv_id=3", session(2));
		app.sendBroadcast(new Intent("user_login"));
		TabMsgDataDao dao = TabMsgDataDao.getInstance(app);
		TestSupport.waitUntil(() -> dao.getUnReadCount(3) > 0);

		MessageCenterActivity c = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView l = list(c, R.id.message_list);
		// The row at position 1 must be the poke, with its text, its kind label and the new marker
		// visible.
		ItemMessageNoticeView row = (ItemMessageNoticeView) l.getAdapter().getView(1, null, l);
		assertEquals("小雪戳了你一下", ((TextView) row.findViewById(R.id.itemmsg_content)).getText().toString());
		assertEquals(c.getString(R.string.txt_msg_sns_chuo_ta), ((TextView) row.findViewById(R.id.itemmsg_type_txt)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_new_notice).getVisibility());

		// The count is taken before the tap. The tap must clear the unread count, and the long
		// press plus confirm must remove exactly one stored notice.
		long count = dao.getCount(3);
		row.performClick();
		assertEquals(0, dao.getUnReadCount(3));
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		assertEquals(count - 1, dao.getCount(3));
	}

	@Test
	public void deletingANoticeAlreadyGoneShowsTheServersMessage() throws IOException {
		login(2);
		String s3 = session(3);
		http("v2.4.0/my/user/attention/add", "attention_id=2&type=0", s3);
		http("v2.4.0/my/user/attention/add", "attention_id=2&type=1", s3);
		Intent i = new Intent(app, MessageNewFansActivity.class).putExtra("num", 1);
		MessageNewFansActivity f = Robolectric.buildActivity(MessageNewFansActivity.class, i).setup().get();
		ListView l = list(f, R.id.message_newfans_list);
		TestSupport.waitUntil(() -> l.getAdapter().getCount() > 2);
		NewFansItem fan = (NewFansItem) l.getAdapter().getItem(1);

		// the user's other phone removes it first
		http("v2.4.0/my/message/app/remove", "msg_id=" + fan.getMsg_id(), session(2));
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				TextView t = d.findViewById(R.id.tv_content);
				if (t != null && "消息不存在".equals(t.getText().toString())) return true;
			}
			return false;
		});
		assertEquals(fan, l.getAdapter().getItem(1));
		http("v2.4.0/my/user/attention/add", "attention_id=2&type=0", s3);
	}

	/** Pulled down before the first page has come: the fans still come in. */
	@Test
	public void newFansPulledDownBeforeTheyComeStillShow() throws IOException {
		login(2);
		String s3 = session(3);
		http("v2.4.0/my/user/attention/add", "attention_id=2&type=0", s3);
		http("v2.4.0/my/user/attention/add", "attention_id=2&type=1", s3);
		org.robolectric.android.controller.ActivityController<MessageNewFansActivity> c = Robolectric.buildActivity(MessageNewFansActivity.class,
				new Intent(app, MessageNewFansActivity.class).putExtra("num", 1)).create();
		((PullToRefreshListView) c.get().findViewById(R.id.message_newfans_list)).pull(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		c.start().resume().visible();
		ListView l = list(c.get(), R.id.message_newfans_list);
		TestSupport.waitUntil(() -> l.getAdapter().getCount() > 2);
		http("v2.4.0/my/user/attention/add", "attention_id=2&type=0", s3);
	}

	@Test
	public void newFansListAsksForLoginWhenLoggedOut() {
		// No user logs in here. peekNextStartedActivity does not consume the intent, so each poll
		// sees it until LoginActivity is started.
		Intent i = new Intent(app, MessageNewFansActivity.class).putExtra("num", 0);
		MessageNewFansActivity f = Robolectric.buildActivity(MessageNewFansActivity.class, i).setup().get();
		TestSupport.waitUntil(() -> {
			Intent n = shadowOf(f).peekNextStartedActivity();
			return n != null && LoginActivity.class.getName().equals(n.getComponent().getClassName());
		});
	}
}
