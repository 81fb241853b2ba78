package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 当天 tab of sales lists all of today's orders, as its pull-down does, not only those to consume. */
@RunWith(RobolectricTestRunner.class)
public class SaleManageRuleTest {

	@Test
	public void todayTabCountsAConsumedOrder() throws Exception {
		TestSupport.server();
		String session = OldShopTest.login(1);
		OldShopTest.paidOrder(session, 1, 1);
		JsonObject o = PrivateChatActivityTest.http("v1.0.5/account/businesslist?type=4&filter=2", null, session)
				.getAsJsonObject("data").getAsJsonArray("orderList").get(0).getAsJsonObject();
		PrivateChatActivityTest.http("v1.0.5/account/consumerCode?clientId=1&orderCode=" + o.get("orderCode").getAsString()
				+ "&verifyCode=" + o.get("verifyCode").getAsString(), null, session);

		SaleManageActivity a = OldShopTest.start(SaleManageActivity.class, new Intent());
		a.findViewById(R.id.salemanage_day).performClick();
		// the pager settles as the screen is drawn: draw it until the day page has loaded
		android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			a.getWindow().getDecorView().draw(c);
		}
		TextView total = a.findViewById(R.id.salemanage_day_total);
		TestSupport.waitUntil(() -> total.getText().length() > 0);
		assertEquals("1", total.getText().toString());
	}
}
