/*
 * Robolectric tests walk an order's detail screen through paying, cancelling, refunding and
 * calling the shop, plus the link and scanner routes that lead to it, each run against the server
 * that setUp prepares through TestSupport. Orders come from OrderTest.book, which posts a real
 * booking. Screens open through OrderTest.start with either a fresh intent or the exact intent the
 * previous screen launched, so extras arrive as the app sets them. paidOrder() is the shared start
 * for the refund and call tests: it logs user 1 in, books, marks the order paid on the server and
 * only then opens the detail.
 */
package com.sylator.android.businessplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying from an order's detail; a paid order's detail: refund, calling the shop; reaching an order by link; the staff's scanner. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {

	@Before
	public void setUp() {
		// Must run before each test because every helper used below, from login to book and http,
		// talks to this server.
		TestSupport.server();
	}

	/** User 1's booking of the 200 yuan seat, paid; its detail screen once loaded. */
	static OrderDetailActivity paidOrder() throws Exception {
		PrivateChatActivityTest.login(1);
		int id = OrderTest.book(1, 1).get("book_id").getAsInt();
		// Marking the order paid before the screen opens means the detail's first fetch already
		// sees the paid state.
		PrivateChatActivityTest.http("standin/paid", "order_type=book&order_id=" + id, null);
		OrderDetailActivity a = OrderTest.start(OrderDetailActivity.class, new Intent().putExtra("book_id", id));
		// The detail builds its buttons after its fetch returns, so the wait is for the cancel
		// button to exist and hold a listener; clicking earlier would hit null or do nothing.
		TestSupport.waitUntil(() -> a.findViewById(R.id.cancel_order_btn) != null && a.findViewById(R.id.cancel_order_btn).hasOnClickListeners());
		return a;
	}

	@Test
	public void payAnOrderFromItsDetailInMyOrders() throws Exception {
		PrivateChatActivityTest.login(1);
		int id = OrderTest.book(1, 1).get("book_id").getAsInt();
		MyOrderActivity m = OrderTest.start(MyOrderActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) m.findViewById(R.id.my_order_listview)).getRefreshableView();
		// A count above the header count means at least one order row; the first order sits at
		// position getHeaderViewsCount().
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		// Starting the detail from the intent the list launched keeps whatever extras the row put
		// in.
		OrderDetailActivity d = OrderTest.start(OrderDetailActivity.class, shadowOf(m).getNextStartedActivity());
		TestSupport.waitForHttp();
		// the fetched order takes the passed one's place
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.detail_root)).getChildCount());

		d.findViewById(R.id.pay_order_btn).performClick();
		OrderStatusActivity a = OrderTest.start(OrderStatusActivity.class, shadowOf(d).getNextStartedActivity());
		// With this flag PayTask reports a paid result; the finally resets it so other tests,
		// which expect an unpaid answer, are not affected.
		PayTask.setPaidForTest(true);
		// The loop below polls at most 500 times at 20 ms, about 10 s, and stops as soon as the
		// main looper has work queued.
		try {
			a.findViewById(R.id.sure_to_pay).performClick();
			// Alipay's answer waits on the main thread while Alipay tells the server it is paid
			for (int t = 0; t < 500 && shadowOf(Looper.getMainLooper()).isIdle(); t++) Thread.sleep(20);
		} finally {
			PayTask.setPaidForTest(false);
		}
		// Also marks the order paid directly on the server before waiting for the status screen's
		// 预订成功 text.
		PrivateChatActivityTest.http("standin/paid", "order_type=book&order_id=" + id, null);
		TextView sure = a.findViewById(R.id.order_show_content);
		TestSupport.waitUntil(() -> sure.getText().toString().startsWith("预订成功"));
	}

	@Test
	public void cancellingFromTheDetailMarksThatRowOfMyOrders() throws Exception {
		PrivateChatActivityTest.login(1);
		// Two bookings give two rows, so the test can show that only the tapped second row (first
		// + 1) changes.
		OrderTest.book(1, 1);
		OrderTest.book(1, 1);
		MyOrderActivity m = OrderTest.start(MyOrderActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) m.findViewById(R.id.my_order_listview)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > first + 1);
		list.getAdapter().getView(first + 1, null, list).performClick();
		// Kept so receiveResult below can match the result to this launch.
		Intent open = shadowOf(m).getNextStartedActivity();
		OrderDetailActivity d = OrderTest.start(OrderDetailActivity.class, open);
		TestSupport.waitUntil(() -> d.findViewById(R.id.cancel_order_btn) != null);
		d.findViewById(R.id.cancel_order_btn).performClick();
		OrderTest.sure();
		TestSupport.waitUntil(d::isFinishing);
		// Robolectric does not hand the finished detail's result back on its own; this delivers it
		// to My orders as the reply to the launch kept in open.
		shadowOf(m).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		String status = m.getString(R.string.txt_book_canceled);
		// getView rebinds the row from the adapter's data, so it shows the status the result
		// wrote.
		assertEquals(status, ((TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.text_status)).getText());
		assertNotEquals(status, ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.text_status)).getText());
	}

	@Test
	public void applyForARefundOfAPaidOrder() throws Exception {
		OrderDetailActivity a = paidOrder();
		a.findViewById(R.id.cancel_order_btn).performClick();
		// Cancel on a paid order opens a dialog whose refund option leads to a second dialog,
		// which is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.refund).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_sure).performClick();
		OrderTest.toast("退款申请已提交");
		TestSupport.waitUntil(a::isFinishing);
		// Reads the order back as user 1 with the book_id the detail was started with.
		JsonObject o = OrderTest.order(1, a.getIntent().getIntExtra("book_id", 0)).getAsJsonObject("d");
		assertEquals(5, o.get("book_status").getAsInt());
		assertEquals(1, o.get("refund_type").getAsInt());
	}

	@Test
	public void callTheShopOfAnOrder() throws Exception {
		OrderDetailActivity a = paidOrder();
		a.findViewById(R.id.mobile_call).performClick();
		// The call dialog appears only after a wait, so the test polls for it and its sure button
		// before confirming.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
		OrderTest.sure();
		// The dial intent carries the shop's number from the server's data.
		assertEquals("tel:0755-00000001", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void orderLinkOpensTheOrder() throws Exception {
		PrivateChatActivityTest.login(1);
		// Seat 2 is shop 1's free seat, per book's description.
		JsonObject o = OrderTest.book(1, 2);
		// The link in preanaly carries type=7 and bookid; PrivateStrProcActivity must start the
		// order detail from it.
		PrivateStrProcActivity p = OrderTest.start(PrivateStrProcActivity.class, new Intent()
				.putExtra("preanaly", "egpjp://localView/app/localJump?type=7&bookid=" + o.get("book_id").getAsInt()));
		OrderDetailActivity a = OrderTest.start(OrderDetailActivity.class, shadowOf(p).getNextStartedActivity());
		TestSupport.waitUntil(() -> a.findViewById(R.id.consumer_coder) != null);
		assertEquals(o.get("consume_code").getAsString(), ((TextView) a.findViewById(R.id.consumer_coder)).getText().toString());
	}

	@Test
	public void staffScanHandsTheCodeToTheConsumeCheck() throws Exception {
		PrivateChatActivityTest.login(1);
		StaffOrderActivity s = OrderTest.start(StaffOrderActivity.class, new Intent());
		s.findViewById(R.id.secont_action).performClick();
		Intent scan = shadowOf(s).getNextStartedActivity();
		// The scanner started below takes this property as its scanned text; the finally clears it
		// so no other test reads it.
		System.setProperty("zbar.scan.result", "123456789012");
		try {
			CaptureActivity c = OrderTest.start(CaptureActivity.class, scan);
			Intent next = shadowOf(c).getNextStartedActivity();
			assertEquals(PrivateStrProcActivity.class.getName(), next.getComponent().getClassName());
			// Type 2 with the code in preanaly is the same pair OrderTest hands
			// PrivateStrProcActivity to confirm consumption.
			assertEquals(2, next.getIntExtra("type", 0));
			assertEquals("123456789012", next.getStringExtra("preanaly"));
		} finally {
			System.clearProperty("zbar.scan.result");
		}
	}
}
