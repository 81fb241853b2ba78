/*
 * Drives the party screens end to end against the test server. Most tests log in a numbered user
 * through PrivateChatActivityTest, act on screens built with start, and then check the server's
 * own record through http, usually the order list from orders. A flow is traced screen by screen:
 * next reads the intent the current screen started, and start builds the following screen from it.
 * Dialogs are answered with sure and toasts awaited with toast. In the statuses the tests read
 * back, 1 is an order to pay, 3 a cancelled sign-up, and 4 a free sign-up or a paid one.
 */
package com.sylator.android.activityplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Parties: browse, detail, sign up and pay, my party orders, manage, publish. */
@RunWith(RobolectricTestRunner.class)
public class PartyTest {

	@Before
	public void setUp() {
		// Every test talks to the server, so it is started before each one.
		TestSupport.server();
	}

	static JsonObject http(String path, String form, int user) throws Exception {
		// Prefixes the API version and uses the given user's session, so a call can act for a user
		// other than the one logged in on the phone.
		return PrivateChatActivityTest.http("v2.4.0/" + path, form, PrivateChatActivityTest.session(user));
	}

	/** User's party orders (type 0 all), newest first. */
	static JsonArray orders(int user) throws Exception {
		// The orders sit under the response's "d" array; the tests read index 0 as the latest.
		return http("my/activity/order/index?type=0", null, user).getAsJsonArray("d");
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup takes the screen through create, start and resume, so its first loads have begun.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		// Each call takes one started intent off the queue: a second call sees the next start, or
		// null.
		return shadowOf(a).getNextStartedActivity();
	}

	static void toast(String text) {
		// Waits for the latest toast to carry the text; an earlier toast with the same text would
		// pass at once.
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the sign-up form of JoinActivity and taps sign up. */
	static JoinActivity join(Intent i, String name) {
		JoinActivity j = start(JoinActivity.class, i);
		((EditText) j.findViewById(R.id.user_name_text)).setText(name);
		((TextView) j.findViewById(R.id.user_phone)).setText("13900000003");
		// The phone number is fixed and only the name varies between calls.
		j.findViewById(R.id.join_btn).performClick();
		return j;
	}

	@Test
	public void browsePartiesAndOpenOne() {
		CampaignActivity a = start(CampaignActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.campaign_list)).getRefreshableView();
		// Waits for two rows beyond the headers, so that a party row is there to tap.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
		list.performItemClick(null, 1, 1);
		Intent i = next(a);
		assertEquals(DetailActivity.class.getName(), i.getComponent().getClassName());
		// The detail receives the party id as a decimal string extra.
		assertTrue(i.getStringExtra("activityId").matches("\\d+"));
	}

	@Test
	public void signUpForAFreeParty() throws Exception {
		PrivateChatActivityTest.login(3);
		// Counted first, so the check below can ask for exactly one more order.
		int before = orders(3).size();
		DetailActivity d = start(DetailActivity.class, new Intent().putExtra("activityId", "1"));
		TextView title = d.findViewById(R.id.detail_join_txt);
		// The button gets its listener only once the detail has loaded, so clicking earlier would
		// do nothing.
		TestSupport.waitUntil(() -> d.findViewById(R.id.detail_join_btn).hasOnClickListeners());
		assertTrue(d.findViewById(R.id.detail_join_btn).isShown());
		assertFalse(d.findViewById(R.id.detail_edit_btn).isShown()); // 删除/编辑 are the owner's
		d.findViewById(R.id.detail_join_btn).performClick();
		Intent i = next(d);
		assertEquals(JoinActivity.class.getName(), i.getComponent().getClassName());

		JoinActivity j = join(i, "");
		// With an empty name the form shows its own hint as the toast and makes no order; the
		// screen is then finished before the second try.
		assertEquals(((EditText) j.findViewById(R.id.user_name_text)).getHint().toString(), ShadowToast.getTextOfLatestToast());
		j.finish();
		j = join(i, "阿杰");
		// With a name, the form finishes and moves on to sharing.
		TestSupport.waitUntil(j::isFinishing);
		assertEquals(ShareActivity.class.getName(), next(j).getComponent().getClassName());
		JsonArray after = orders(3);
		assertEquals(before + 1, after.size());
		// A sign-up for the free party is at once in status 4.
		assertEquals(4, after.get(0).getAsJsonObject().get("order_status").getAsInt());
	}

	@Test
	public void paidSignUpStaysUnpaidUntilThePaymentIsPaid() throws Exception {
		PrivateChatActivityTest.login(3);
		// Party 2 with pay_mode 1 and a price for men and for women is a sign-up that must be
		// paid.
		Intent i = new Intent().putExtra("activityId", "2").putExtra("pay_mode", 1).putExtra("prepay_m_price", "50")
				.putExtra("prepay_f_price", "50").putExtra("activityTitle", "K歌大赛");
		JoinActivity j = join(i, "阿杰");
		TestSupport.waitUntil(j::isFinishing);
		Intent pay = next(j);
		assertEquals(PartyToPayActivity.class.getName(), pay.getComponent().getClassName());
		String orderId = pay.getStringExtra("orderId");
		// Until it is paid, the new order stays in status 1.
		assertEquals(1, orders(3).get(0).getAsJsonObject().get("order_status").getAsInt());

		PartyToPayActivity p = start(PartyToPayActivity.class, pay);
		TextView price = p.findViewById(R.id.join_pay_price);
		TestSupport.waitUntil(() -> price.getText().length() > 0);
		// Turned off again in the finally block, so a failure here cannot leave payments marked
		// paid for later tests.
		PayTask.setPaidForTest(true);
		try {
			p.findViewById(R.id.sure_to_pay).performClick();
			TestSupport.waitUntil(() -> {
				// Each poll gives the main looper five seconds, so the pay flow's delayed steps
				// run until it lands on the unknown-result screen.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				Intent n = next(p);
				return n != null && PayResultUnknownActivity.class.getName().equals(n.getComponent().getClassName());
			});
		} finally {
			PayTask.setPaidForTest(false);
		}

		// the payment's notice reaches the server: checking again goes on to sharing
		PrivateChatActivityTest.http("standin/paid", "order_type=activity&order_id=" + orderId, null);
		PayResultUnknownActivity u = start(PayResultUnknownActivity.class, new Intent());
		// Refreshing asks the server again; the screen it starts next shows the check went
		// through, and the order is then in status 4.
		u.findViewById(R.id.pay_refresh).performClick();
		TestSupport.waitUntil(() -> next(u) != null);
		assertEquals(4, orders(3).get(0).getAsJsonObject().get("order_status").getAsInt());
	}

	@Test
	public void unpaidPartyPayTimesOutAfter15Minutes() throws Exception {
		PrivateChatActivityTest.login(3);
		// Signs up for the paid party directly on the server, so the pay screen opens on an
		// existing order id.
		String id = http("my/activity/signup/save", "activity_id=2&name=Jay&mobile=13900000003&sex=1&man_join_num=1&feman_join_num=0&pay_mode=1", 3)
				.getAsJsonObject("d").get("order_id").getAsString();
		PartyToPayActivity p = start(PartyToPayActivity.class, new Intent().putExtra("orderId", id));
		TextView price = p.findViewById(R.id.join_pay_price);
		TestSupport.waitUntil(() -> price.getText().length() > 0);
		// Fifteen minutes on the main looper brings up the timeout dialog; confirming it closes
		// the pay screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals("订单已超时", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
		sure();
		assertTrue(p.isFinishing());
	}

	/** User signs up for party 1 (free) through another phone; the new order's id. */
	static String signUp(int user, String name) throws Exception {
		// The phone number ends with the user's digit: user 3 gives 13900000003.
		return http("my/activity/signup/save", "activity_id=1&name=" + name + "&mobile=1390000000" + user
				+ "&sex=1&man_join_num=1&feman_join_num=0&pay_mode=3", user).getAsJsonObject("d").get("order_id").getAsString();
	}

	/** My parties opened on 全部: its first row, once listed. */
	static View firstOfMyParties() {
		MyPartyActivity a = start(MyPartyActivity.class, new Intent().putExtra("tab_all_check", true));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Builds a fresh view for the first row past the headers, which is the newest order.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	static void sure() {
		// Taps the confirm button of the latest dialog, so it must follow the tap that opened that
		// dialog.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void myPartyOrdersListAndCancelASignUp() throws Exception {
		PrivateChatActivityTest.login(3);
		String id = signUp(3, "Jay");
		// The first row is the order just made, and its cancel button opens the confirm dialog.
		firstOfMyParties().findViewById(R.id.cancel_join).performClick();
		sure();
		toast("取消成功");
		assertEquals(id, orders(3).get(0).getAsJsonObject().get("order_id").getAsString());
		// A cancelled order stays in the list, in status 3.
		assertEquals(3, orders(3).get(0).getAsJsonObject().get("order_status").getAsInt());
	}

	@Test
	public void myPartiesOpenedOnAllListEachOrderOnce() throws Exception {
		PrivateChatActivityTest.login(3);
		// an order to pay for party 2: party 1 takes one sign-up a person, which the other tests make
		http("my/activity/signup/save", "activity_id=2&name=Jay&mobile=13900000003&sex=1&man_join_num=1&feman_join_num=0&pay_mode=1", 3);
		MyPartyActivity a = start(MyPartyActivity.class, new Intent().putExtra("tab_all_check", true));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
		TestSupport.waitForHttp();
		// After every request has returned, the list must hold as many orders as the server, each
		// one once and none repeated.
		assertEquals(orders(3).size(), statuses(list).size());
	}

	@Test
	public void signUpToPayIsDeleted() throws Exception {
		PrivateChatActivityTest.login(3);
		String id = http("my/activity/signup/save", "activity_id=2&name=Jay&mobile=13900000003&sex=1&man_join_num=1&feman_join_num=0&pay_mode=1", 3)
				.getAsJsonObject("d").get("order_id").getAsString();
		// the row to pay offers 删除订单
		firstOfMyParties().findViewById(R.id.delete_order).performClick();
		sure();
		toast("删除成功");
		// Matches the order id within the raw JSON text of the whole list.
		assertFalse(orders(3).toString().contains("\"order_id\":\"" + id + "\""));
	}

	@Test
	public void myPartiesToPayTabListsOnlyUnpaidOrdersAfterAnotherTab() throws Exception {
		PrivateChatActivityTest.login(3);
		signUp(3, "Jay");
		http("my/activity/signup/save", "activity_id=2&name=Jay&mobile=13900000003&sex=1&man_join_num=1&feman_join_num=0&pay_mode=1", 3);
		// Opened without tab_all_check, so the screen starts on its default tab before the taps
		// below.
		MyPartyActivity a = start(MyPartyActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
		TestSupport.waitForHttp();
		a.findViewById(R.id.tab_all).performClick();
		// A 4 in the list shows that 全部 holds the free sign-up.
		TestSupport.waitUntil(() -> statuses(list).contains(4));
		a.findViewById(R.id.tab_to_pay).performClick();
		// The to-pay tab must hold rows, and only status 1 ones, with nothing left over from 全部.
		TestSupport.waitUntil(() -> !statuses(list).isEmpty() && statuses(list).stream().allMatch(s -> s == 1));
	}

	static java.util.List<Integer> statuses(ListView list) {
		java.util.List<Integer> out = new java.util.ArrayList<>();
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Only PartyOrderMode items are collected, so header rows and any other items are
			// skipped.
			if (list.getAdapter().getItem(p) instanceof com.sylator.android.activityplatform.mode.PartyOrderMode o) out.add(o.getOrder_status());
		}
		return out;
	}

	@Test
	public void organizerConfirmsASignUp() throws Exception {
		// User 2 signs up first, and then the organizer, user 1, logs in on the phone.
		String id = signUp(2, "Snow");
		PrivateChatActivityTest.login(1);
		ManageActivity a = start(ManageActivity.class, new Intent().putExtra("activityId", "1"));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.manage_list)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Scans the data rows past the headers and confirms only the row whose name holds Snow;
		// with no match nothing is tapped.
		for (int p = 0; p < list.getAdapter().getCount() - list.getHeaderViewsCount(); p++) {
			android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount() + p, null, list);
			if (((TextView) row.findViewById(R.id.appellation_text)).getText().toString().contains("Snow")) {
				row.findViewById(R.id.join_confirm).performClick();
				break;
			}
		}
		sure();
		TestSupport.waitUntil(() -> confirmed(id));
	}

	static boolean confirmed(String orderId) {
		try {
			// The order counts as confirmed once it appears in party 1's join list with status 1.
			for (com.google.gson.JsonElement e : http("activity/join/index?activity_id=1&status=1", null, 1).getAsJsonArray("d")) {
				if (e.getAsJsonObject().get("order_id").getAsString().equals(orderId)) return true;
			}
			return false;
		} catch (Exception e) {
			// Wrapped as an AssertionError so the check can run inside a waitUntil lambda, and a
			// failed call fails the test.
			throw new AssertionError(e);
		}
	}

	/** Rule: the organizer's count on a party's detail is of held parties alone, and of their people alone. */
	@Test
	public void organizerCountsOnlyHeldPartiesAndTheirPeople() throws Exception {
		// Seconds since the epoch: the past party ran from two hours ago to one hour ago.
		long now = System.currentTimeMillis() / 1000;
		com.sylator.android.snsplatform.activity.ShowMoreJobsTest.partyOfUser1JoinedByUser2(now - 7200, now - 3600);
		signUp(3, "Jay"); // the upcoming party 1 has people too
		PrivateChatActivityTest.login(3);
		DetailActivity d = start(DetailActivity.class, new Intent().putExtra("activityId", "1"));
		TextView num = d.findViewById(R.id.detail_num);
		TestSupport.waitUntil(() -> num.getText().length() > 0);
		// Only the held party and its one guest count, so the detail reads 1 party and 1 person.
		assertEquals("已举办1场活动，共1人参加", num.getText().toString());
	}

	@Test
	public void inviteSomeoneIFollow() throws Exception {
		PrivateChatActivityTest.login(3);
		InviteActivity a = start(InviteActivity.class, new Intent().putExtra("activityId", "1"));
		ListView list = a.findViewById(R.id.inviteListView);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		a.findViewById(R.id.invite_send_layout).performClick();
		// Sending with nobody picked gives the tip; tapping row 0 then picks that person.
		assertEquals("请先选择关注的人", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.invite_item_layout).performClick();
		a.findViewById(R.id.invite_send_layout).performClick();
		toast("发送邀请成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void myPublishedPartiesAreListed() {
		PrivateChatActivityTest.login(1);
		MyLauchActivity a = start(MyLauchActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.myactivity_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		TextView submitted = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.list_my_lauch_submit_time);
		// The row's text is passed as the message, so a failure shows what was there.
		assertTrue(submitted.getText().toString(), submitted.getText().toString().matches("提交时间:\\d{4}-\\d\\d-\\d\\d"));
	}
}
