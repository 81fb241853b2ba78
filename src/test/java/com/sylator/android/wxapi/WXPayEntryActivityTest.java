/*
 * Drives WXPayEntryActivity with the WeChat result code in its intent extra. Code -2 shows the
 * pay-error toast and finishes the activity. Code 0 starts OrderStatusActivity for the booked
 * order, which with nothing paid ends in the not-yet-paid toast.
 */
package com.sylator.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.OrderStatusActivity;
import com.sylator.android.businessplatform.activity.OrderTest;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat Pay's answer: a failure says so; success opens the order, whose state the server decides. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static WXPayEntryActivity answer(int errCode) {
		// setup() takes the activity through create, start and resume, so it has already handled
		// the result code by the time it is returned.
		return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", errCode)).setup().get();
	}

	@Test
	public void wechatPaySuccessOpensTheOrderWhichStaysUnpaidUntilTheServerSaysSo() throws Exception {
		PrivateChatActivityTest.login(1);
		EGApplication.getInstance().weiXinPay_fromParty = false;
		EGApplication.bookId = OrderTest.book(1, 1).get("book_id").getAsInt();

		WXPayEntryActivity cancelled = answer(-2);
		assertEquals(cancelled.getString(R.string.txt_pay_error), ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());

		WXPayEntryActivity ok = answer(0);
		Intent i = shadowOf(ok).getNextStartedActivity();
		assertEquals(OrderStatusActivity.class.getName(), i.getComponent().getClassName());
		// The started intent is replayed by hand, because Robolectric records started activities
		// but does not launch them.
		Robolectric.buildActivity(OrderStatusActivity.class, i).setup();
		// The toast comes only after the order status is fetched, so the test waits for it instead
		// of checking at once.
		TestSupport.waitUntil(() -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()));
	}
}
