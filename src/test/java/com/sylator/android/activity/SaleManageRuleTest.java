/*
 * Checks the sales screen's 当天 tab against the running test server, for shop user 1 with one paid
 * order made through OldShopTest. One test consumes the order over HTTP first and expects the tab
 * still to count it. The other taps the order and enters its own verify code on the detail screen.
 * Both open the tab through today, which must draw the screen before the tab's page loads.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 当天 tab of sales lists all of today's orders, as its pull-down does, not only those to consume. */
@RunWith(RobolectricTestRunner.class)
public class SaleManageRuleTest {

	/** Opens sales on its 当天 tab, loaded. */
	static SaleManageActivity today() {
		SaleManageActivity a = OldShopTest.start(SaleManageActivity.class, new Intent());
		a.findViewById(R.id.salemanage_day).performClick();
		// the pager settles as the screen is drawn: draw it until the day page has loaded
		android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		// Twenty rounds give the main looper up to two seconds of time, and each draw runs the
		// layout that lets the pager settle.
		for (int i = 0; i < 20; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			a.getWindow().getDecorView().draw(c);
		}
		TextView total = a.findViewById(R.id.salemanage_day_total);
		// An empty total means the day page has not loaded yet.
		TestSupport.waitUntil(() -> total.getText().length() > 0);
		return a;
	}

	@Test
	public void todayTabCountsAConsumedOrder() throws Exception {
		TestSupport.server();
		String session = OldShopTest.login(1);
		OldShopTest.paidOrder(session, 1, 1);
		// Reads the first order of the shop's list to get the orderCode and verifyCode that
		// consuming needs.
		JsonObject o = PrivateChatActivityTest.http("v1.0.5/account/businesslist?type=4&filter=2", null, session)
				.getAsJsonObject("data").getAsJsonArray("orderList").get(0).getAsJsonObject();
		// Consumes the order on the server before the screen opens.
		PrivateChatActivityTest.http("v1.0.5/account/consumerCode?clientId=1&orderCode=" + o.get("orderCode").getAsString()
				+ "&verifyCode=" + o.get("verifyCode").getAsString(), null, session);

		SaleManageActivity a = today();
		// A consumed order still counts toward today's total: 1.
		assertEquals("1", ((TextView) a.findViewById(R.id.salemanage_day_total)).getText().toString());
	}

	@Test
	public void todayTabOrderToConsumeAcceptsItsOwnCode() throws Exception {
		TestSupport.server();
		OldShopTest.paidOrder(OldShopTest.login(1), 1, 1);
		SaleManageActivity a = today();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.salemanage_day_list)).getRefreshableView();
		// Tapping row 0 opens that order's detail, and the started intent carries the verifyCode
		// used below.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		SaleItemToConsumedDetailActivity d = OldShopTest.start(SaleItemToConsumedDetailActivity.class, next);
		// the code's input lies on the back of the card: the flip shows it
		EditText code = d.findViewById(R.id.input_pr_edit);
		d.findViewById(R.id.turn_round_img).performClick();
		// The input counts as shown only once the flip has happened.
		assertTrue(code.isShown());
		code.setText(next.getStringExtra("verifyCode"));
		d.findViewById(R.id.entre_btn).performClick();
		TestSupport.waitUntil(() -> OldShopTest.msg(d).equals("验证成功"));
	}
}
