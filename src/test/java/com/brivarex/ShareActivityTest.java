/*
 * Drives two share flows under Robolectric against the local test server. A detail screen's share
 * action starts ShareActivity with a ShareTempletInfo extra, and the test checks that extra.
 * ShareActivity is then built from that same intent, and one platform tile in its grid is clicked.
 * Whether HomeActivity was set up first decides the result: without it the QQ tile shows an error
 * toast, and with it the QZone tile finishes without any toast.
 */
package com.brivarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.HomeActivity;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing a shop: the share panel (WeChat and Weibo are not installed here, so QQ and QZone). */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Before
	public void setUp() {
		// Starts the local server if needed and discards requests that an earlier test left in the
		// shared Volley queue.
		TestSupport.server();
	}

	@Test
	public void shareAShopToQq() {
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopId", "1"))
				.setup().get();
		// Waits until shop 1's detail has arrived and been bound to the title view before pressing
		// share.
		TestSupport.waitUntil(() -> "蓝调酒吧".contentEquals(((TextView) a.findViewById(R.id.text_shop)).getText()));
		a.findViewById(R.id.share_action).performClick();
		// the panel opens once the share picture is fetched
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at,
		// so this is the share intent itself.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
		ShareTempletInfo info = (ShareTempletInfo) i.getSerializableExtra("share_info");
		assertEquals("蓝调酒吧", info.title);
		assertEquals("http://share.clubsite.example/shop/shop/view/shop_id/1", info.click_url);

		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		GridView platforms = s.findViewById(R.id.gridView1);
		// Only two tiles are offered. The clicks below rely on QQ at position 1 and QZone at
		// position 0.
		assertEquals(2, platforms.getAdapter().getCount());
		// QQ with no handle from the home screen yet
		platforms.performItemClick(null, 1, 1);
		assertEquals("没有正常获取到QQ平台api", ShadowToast.getTextOfLatestToast());
		// The panel finishes itself even when the share fails.
		assertTrue(s.isFinishing());
	}

	@Test
	public void shareAPartyToQzone() {
		// the home screen keeps the QQ handle that the panel shares with
		Robolectric.buildActivity(HomeActivity.class).setup();
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("activityId", "1")).setup().get();
		// The join button gets its listener only after the activity detail has loaded, so a
		// listener is the sign that the page is ready to share.
		TestSupport.waitUntil(() -> d.findViewById(R.id.detail_join_btn).hasOnClickListeners());
		d.findViewById(R.id.share_layout).performClick();
		TestSupport.waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
		ShareTempletInfo info = (ShareTempletInfo) i.getSerializableExtra("share_info");
		assertTrue(info.title, info.title.startsWith("一起参加【"));
		assertEquals("http://share.clubsite.example/activity/activity/view/activity_id/1", info.click_url);

		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		GridView platforms = s.findViewById(R.id.gridView1);
		platforms.performItemClick(null, 0, 0); // QZone
		// A null latest toast means no toast was shown at all, so the QZone share raised no error.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
	}
}
