/*
 * Robolectric tests for a user's shop orders (list, cancel, delete, pay), a staff member's order
 * list and consume check, consume-code entry, invitation codes and the coupon lists, run against
 * the server TestSupport.server() prepares before each test. The class also holds static helpers
 * shared with the other order tests: book places a real booking and returns its detail, order and
 * http read from the server with a user's session, start runs an activity through Robolectric's
 * full setup, and sure and toast act on whatever dialog or toast came last. Because sure and toast
 * look only at the latest dialog or toast, each must be called after the action that shows it.
 */
package com.sylator.android.businessplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.ConsumeCodeActivity;
import com.sylator.android.generalplatform.activity.InviteFriendActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My shop orders: list, cancel, delete, pay; staff consumption; coupons; invitation codes. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Prefixes the API path with v2.4.0/ and sends no form body, so any parameters must already
	 * sit in the path's query; the whole response, with its s code and d payload, is returned.
	 */
	static JsonObject http(String path, int user) throws Exception {
		return PrivateChatActivityTest.http("v2.4.0/" + path, null, PrivateChatActivityTest.session(user));
	}

	/** User books seat (1: shop 1 at 200 yuan, 2: shop 1 free) on the first free day at 20:00; the new order. */
	public static JsonObject book(int user, int seat) throws Exception {
		// One session is fetched and reused for every attempt.
		String s = PrivateChatActivityTest.session(user);
		// Tries tomorrow first and at most 29 days ahead; a day whose booking the server refuses
		// is skipped.
		for (int day = 1; day < 30; day++) {
			// A fresh Calendar each pass so add counts days from now, not from the last attempt.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, day);
			// Zeroing minutes, seconds and milliseconds pins the time to exactly 20:00:00, so
			// repeated bookings of one seat on one day ask for the identical slot.
			c.set(Calendar.HOUR_OF_DAY, 20);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// book_time is sent in seconds: getTimeInMillis() / 1000.
			JsonObject r = PrivateChatActivityTest.http("v2.4.0/shop/order/save", "seat_id=" + seat
					+ "&sconfig_id=1&book_time=" + c.getTimeInMillis() / 1000
					+ "&contact_person=Tom&contact_mobile=13900000000", s);
			// An s of 0 is success; any other code moves on to the next day.
			if (r.get("s").getAsInt() == 0) {
				int id = r.getAsJsonObject("d").get("book_id").getAsInt();
				// Re-reads the new order's detail so callers get the detail's fields, such as
				// consume_code and pay_id, that the tests read.
				return PrivateChatActivityTest.http("v2.4.0/my/order/detail?book_id=" + id, null, s).getAsJsonObject("d");
			}
		}
		// Reached only after all 29 days were refused.
		throw new AssertionError("no free day");
	}

	static JsonObject order(int user, int id) throws Exception {
		return http("my/order/detail?book_id=" + id, user);
	}

	/**
	 * setup() takes the activity through create, start and resume with its view shown, so layouts
	 * exist and clicks work as soon as this returns.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void sure() {
		// Throws if no dialog has been shown, since getLatestDialog() is then null.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	static void toast(String text) {
		// Polls because toasts follow server replies; calling equals on the expected text also
		// copes with no toast yet, when the latest text is null.
		TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myOrdersListCancelAndOpenAnOrder() throws Exception {
		PrivateChatActivityTest.login(1);
		int id = book(1, 1).get("book_id").getAsInt();
		MyOrderActivity a = start(MyOrderActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.my_order_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		// getView with no recycled view builds a fresh row bound to the first order; its buttons
		// still act on the activity.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(a.getString(R.string.txt_book_to_be_paid), ((TextView) row.findViewById(R.id.text_status)).getText());
		row.findViewById(R.id.cancel_order_btn).performClick();
		sure();
		toast("订单已取消");
		// Checked on the server, not on screen, so the row's cancel must really have sent its
		// request.
		assertEquals(10, order(1, id).getAsJsonObject("d").get("book_status").getAsInt());

		// The same row, tapped after the cancel, still opens that order's detail.
		row.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getIntExtra("book_id", 0));
	}

	@Test
	public void aCancelledOrderRowOffersNoCall() throws Exception {
		PrivateChatActivityTest.login(1);
		// Cancelled on the server before the list opens, so the list's first load already holds
		// the cancelled order.
		http("my/order/cancel?book_id=" + book(1, 1).get("book_id").getAsInt(), 1);
		MyOrderActivity a = start(MyOrderActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.my_order_listview)).getRefreshableView();
		// Uses laid-out children rather than getView, because isShown is true only for views
		// attached to a window, which getView rows are not.
		TestSupport.waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals(a.getString(R.string.txt_book_canceled), ((TextView) row.findViewById(R.id.text_status)).getText());
		assertFalse(row.findViewById(R.id.mobile_call).isShown());
		assertFalse(row.findViewById(R.id.mobile_layout).isShown());
	}

	@Test
	public void detailShowsTheConsumeCodeAndDeletesACancelledOrder() throws Exception {
		PrivateChatActivityTest.login(1);
		JsonObject o = book(1, 2);
		int id = o.get("book_id").getAsInt();
		OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("book_id", id));
		TestSupport.waitUntil(() -> a.findViewById(R.id.consumer_coder) != null);
		assertEquals(o.get("consume_code").getAsString(), ((TextView) a.findViewById(R.id.consumer_coder)).getText().toString());

		// Cancelled on the server after a was built; b is a second detail that loads the cancelled
		// state.
		http("my/order/cancel?book_id=" + id, 1);
		OrderDetailActivity b = start(OrderDetailActivity.class, new Intent().putExtra("book_id", id));
		TestSupport.waitUntil(() -> b.findViewById(R.id.delete_btn) != null);
		// a cancelled order offers neither 取消订单 nor 重新支付
		assertNull(b.findViewById(R.id.cancel_order_btn));
		assertNull(b.findViewById(R.id.repay_btn));
		b.findViewById(R.id.delete_btn).performClick();
		sure();
		TestSupport.waitUntil(b::isFinishing);
		// Once deleted, the detail request answers with code 3011 instead of an order.
		assertEquals(3011, order(1, id).get("s").getAsInt());
	}

	@Test
	public void payingStaysUnpaidUntilThePaymentSaysPaid() throws Exception {
		PrivateChatActivityTest.login(1);
		JsonObject o = book(1, 1);
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("book_id", o.get("book_id").getAsInt()));
		TestSupport.waitUntil(() -> d.findViewById(R.id.pay_order_btn) != null);
		assertEquals("取消订单", ((TextView) d.findViewById(R.id.cancel_order_btn)).getText().toString());
		d.findViewById(R.id.pay_order_btn).performClick();
		// The pay screen gets the order's pay_id under the padId extra.
		assertEquals(o.get("pay_id").getAsInt(), shadowOf(d).getNextStartedActivity().getIntExtra("padId", 0));
		// The status screen is started from a hand-built intent with the same ids plus seat 1's
		// 200 yuan price and the shop name.
		Intent i = new Intent().putExtra("book_id", o.get("book_id").getAsInt()).putExtra("padId", o.get("pay_id").getAsInt())
				.putExtra("price", 200f).putExtra("shopName", "蓝调酒吧");
		OrderStatusActivity a = start(OrderStatusActivity.class, i);
		// Without the paid flag, paying ends in the cancel toast and the order keeps status 2 on
		// the server.
		a.findViewById(R.id.sure_to_pay).performClick();
		toast("用户中途取消");
		assertEquals(2, order(1, o.get("book_id").getAsInt()).getAsJsonObject("d").get("book_status").getAsInt());

		// Reset in finally so the unpaid default holds for every other test.
		PayTask.setPaidForTest(true);
		try {
			a.findViewById(R.id.sure_to_pay).performClick();
			TestSupport.waitUntil(() -> "已预订"
					.contentEquals(((TextView) a.findViewById(R.id.titlebar_titile)).getText()));
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	@Test
	public void staffListsTheShopsBookingsAndConfirmsConsumption() throws Exception {
		// User 2 books shop 1's free seat before user 1 logs in and opens the staff list.
		JsonObject o = book(2, 2);
		PrivateChatActivityTest.login(1);
		StaffOrderActivity s = start(StaffOrderActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) s.findViewById(R.id.staff_order_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

		// Type 2 with the consume code in preanaly makes PrivateStrProcActivity confirm
		// consumption, checked by the toast and by status 4 read as the order's owner, user 2.
		Intent i = new Intent().putExtra("type", 2).putExtra("preanaly", o.get("consume_code").getAsString());
		start(PrivateStrProcActivity.class, i);
		toast("消费成功");
		assertEquals(4, order(2, o.get("book_id").getAsInt()).getAsJsonObject("d").get("book_status").getAsInt());
	}

	@Test
	public void staffTabsKeepOneStatusAndOneSpanAndShowThatStatus() throws Exception {
		// User 2 books twice and only the second order's code is consumed, so one order is
		// consumed and one is not.
		book(2, 2);
		String code = book(2, 2).get("consume_code").getAsString();
		PrivateChatActivityTest.login(1);
		http("my/staff/order/consume?code=" + code, 1);
		StaffOrderActivity s = start(StaffOrderActivity.class, new Intent());
		// The first four ids are status tabs and the last four time-span tabs.
		int[] tabs = {R.id.tab_all, R.id.tab_booked, R.id.tab_arrive, R.id.tab_expire, R.id.tab_today, R.id.tab_one_week, R.id.tab_two_week, R.id.tab_one_moth};
		// Taps all, arrive, all, arrive, waiting for each load before the next tap, so the end
		// state follows the last tap.
		for (int t : new int[] {tabs[0], tabs[2], tabs[0], tabs[2]}) {
			TestSupport.waitForHttp();
			TestSupport.tap(s.findViewById(t));
		}
		TestSupport.waitForHttp();
		// Exactly tabs[2] and tabs[4] are checked, one status (arrive) and one span (today), and
		// no other tab.
		for (int t : tabs) assertEquals(t == tabs[2] || t == tabs[4], ((RadioButton) s.findViewById(t)).isChecked());
		ListView list = ((PullToRefreshListView) s.findViewById(R.id.staff_order_listview)).getRefreshableView();
		// Rows exclude the header and footer views.
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertTrue(rows > 0);
		for (int p = 0; p < rows; p++) {
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + p, null, list);
			// Every row shown must carry the arrive status, so the list follows the checked tab.
			assertEquals(s.getString(R.string.txt_book_arrive), ((TextView) row.findViewById(R.id.text_status)).getText().toString());
		}
	}

	@Test
	public void consumeCodeMustBeTwelveDigitsAndKnown() throws Exception {
		PrivateChatActivityTest.login(1);
		ConsumeCodeActivity a = start(ConsumeCodeActivity.class, new Intent());
		EditText code = a.findViewById(R.id.input_code);
		// Four digits fail the length check before any request, so the toast is read at once
		// without waiting.
		code.setText("1234");
		a.findViewById(R.id.sure).performClick();
		assertEquals(a.getString(R.string.txt_error_consume), ShadowToast.getTextOfLatestToast());
		// Twelve digits pass the check and reach the server, whose answer is the 消费码无效 toast;
		// StaffOrderActivity must also be started.
		code.setText("000000000000");
		a.findViewById(R.id.sure).performClick();
		toast("消费码无效");
		assertEquals(StaffOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invitationCodeShownAndAFriendsCodeGivesACoupon() throws Exception {
		PrivateChatActivityTest.login(3);
		// Coupon counts of the invitee, user 3, and the inviter, user 1, before any code is used.
		int before = http("my/user/user/coupon", 3).getAsJsonArray("d").size();
		int inviter = http("my/user/user/coupon", 1).getAsJsonArray("d").size();
		InviteFriendActivity a = start(InviteFriendActivity.class, new Intent());
		TextView code = a.findViewById(R.id.invation_code_txt);
		// User 3's own invitation code is shown once loaded.
		TestSupport.waitUntil(() -> "NL00003".contentEquals(code.getText()));

		EditText in = a.findViewById(R.id.card_code);
		in.setText("NL00003");
		a.findViewById(R.id.code_commit).performClick();
		toast("不能使用自己的邀请码");
		// User 1's code is accepted, shown by use_code_layout turning visible and user 3 gaining
		// one coupon.
		in.setText("NL00001");
		a.findViewById(R.id.code_commit).performClick();
		TestSupport.waitUntil(() -> a.findViewById(R.id.use_code_layout).getVisibility() == View.VISIBLE);
		assertEquals(before + 1, http("my/user/user/coupon", 3).getAsJsonArray("d").size());
		// the inviter's comes once the friend's first online-paid party sign-up is confirmed arrived (My parties' 确认到场)
		assertEquals(inviter, http("my/user/user/coupon", 1).getAsJsonArray("d").size());
		String s = PrivateChatActivityTest.session(3);
		// Two paid sign-ups, each confirmed arrived; the inviter holds inviter + 1 after both, so
		// only the first confirmation grants a coupon.
		for (int n = 0; n < 2; n++) {
			// pay_mode=1 signs up to party 2 for one man; the reply's order_id is read as a
			// string.
			String id = PrivateChatActivityTest.http("v2.4.0/my/activity/signup/save", "activity_id=2&name=Jay&mobile=13900000003"
					+ "&sex=1&man_join_num=1&feman_join_num=0&pay_mode=1", s).getAsJsonObject("d").get("order_id").getAsString();
			// Marks the sign-up paid before its arrival is confirmed.
			PrivateChatActivityTest.http("standin/paid", "order_type=activity&order_id=" + id, null);
			assertEquals(0, PrivateChatActivityTest.http("v2.4.0/my/activity/order/confirm", "order_id=" + id, s).get("s").getAsInt());
			assertEquals(inviter + 1, http("my/user/user/coupon", 1).getAsJsonArray("d").size());
		}
	}

	@Test
	public void couponsListWithNoCouponsSaysSo() {
		// User 2 has no coupons; the empty text counts only once it is shown and laid out with a
		// width.
		PrivateChatActivityTest.login(2);
		CardActivity c = start(CardActivity.class, new Intent());
		TextView empty = c.findViewById(R.id.empty_txt);
		TestSupport.waitUntil(() -> empty.isShown() && empty.getWidth() > 0);
		assertEquals(c.getString(R.string.txt_no_card_cash), empty.getText().toString());
	}

	@Test
	public void couponsListPulledDownThenTappedReloads() throws Exception {
		PrivateChatActivityTest.login(1);
		// The expected count comes from the server before the screen opens.
		int count = http("my/user/user/coupon", 1).getAsJsonArray("d").size();
		CardActivity c = start(CardActivity.class, new Intent());
		PullToRefreshListView pull = c.findViewById(R.id.card_listview);
		ListView list = pull.getRefreshableView();
		// Waits for laid-out rows because the tap below needs a real child view.
		TestSupport.waitUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
		// Starts a pull-to-refresh so the tap lands while the list reloads; the wait then asks for
		// exactly count rows, none duplicated or lost.
		pull.pull(PullToRefreshBase.Mode.PULL_FROM_START);
		// a tap on a row while the list reloads
		TestSupport.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.text_card_type));
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + count);
	}

	@Test
	public void couponsListDeletesAnExpiredOneAndAPartyPicksAValidOne() throws Exception {
		PrivateChatActivityTest.login(1);
		int before = http("my/user/user/coupon", 1).getAsJsonArray("d").size();
		CardActivity c = start(CardActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.card_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + before);
		// Deletes through the first row whose delete control is visible; rows with a hidden
		// control are passed over.
		for (int p = 0; p < before; p++) {
			View del = list.getAdapter().getView(list.getHeaderViewsCount() + p, null, list).findViewById(R.id.del_card);
			if (del.getVisibility() == View.VISIBLE) {
				del.performClick();
				break;
			}
		}
		sure();
		toast("删除成功");
		// The server then holds one coupon fewer.
		assertEquals(before - 1, http("my/user/user/coupon", 1).getAsJsonArray("d").size());

		// activityId is passed as the string "2".
		AvailableCardActivity a = start(AvailableCardActivity.class, new Intent().putExtra("activityId", "2"));
		ListView valid = ((PullToRefreshListView) a.findViewById(R.id.card_listview)).getRefreshableView();
		// Joining with nothing picked is refused at once with txt_card_select_empty.
		a.findViewById(R.id.join_btn).performClick();
		assertEquals(a.getString(R.string.txt_card_select_empty), ShadowToast.getTextOfLatestToast());
		TestSupport.waitUntil(() -> valid.getAdapter().getCount() > valid.getHeaderViewsCount());
		// Picking the first valid coupon and joining finishes with RESULT_OK and a positive
		// couponId.
		valid.getAdapter().getView(valid.getHeaderViewsCount(), null, valid).performClick();
		a.findViewById(R.id.join_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getIntExtra("couponId", 0) > 0);
	}
}
