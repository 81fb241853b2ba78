/*
 * Checks the home tab of HomeActivity under Robolectric against the local server. Adverts and
 * featured parties load, and a featured shop opens its detail page. The title bar's message and
 * city entries work, and a link the app was launched with is forwarded to the screen it names.
 * Every test starts from home(), which HomeJobsTest also uses.
 */
package com.sylator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.activityplatform.activity.CityActivity;
import com.sylator.android.activityplatform.mode.ShopChoicenesData;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.MessageCenterActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab: adverts, featured parties and shops, the city, the message centre entry, shared links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static HomeActivity home() {
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// setup runs the activity to resumed. Idling the main looper for 200 ms of scheduler time
		// then runs the main-thread work posted up to that point before the test looks at views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return h;
	}

	@Test
	public void homeShowsAdvertsPartiesAndShops() {
		HomeActivity h = home();
		View v = h.getCurrentFragment().getView();
		ListView list = ((PullToRefreshListView) v.findViewById(R.id.activityListView)).getRefreshableView();
		HeaderViewListAdapter parties = (HeaderViewListAdapter) list.getAdapter();
		ViewPager adverts = list.findViewById(R.id.adv_viewpager);
		// Both lists are filled by network answers arriving on other threads, so the test waits
		// for two parties and two adverts instead of asserting straight away.
		TestSupport.waitUntil(() -> parties.getWrappedAdapter().getCount() == 2 && adverts.getAdapter().getCount() == 2);

		// the shops tab: each featured shop opens its page
		v.findViewById(R.id.home_club).performClick();
		ViewGroup arc = v.findViewById(R.id.arc_layout);
		// A featured shop's circle gets its ShopChoicenesData tag only once the shops answer is
		// bound, so the tag marks the data as ready.
		TestSupport.waitUntil(() -> arc.getChildAt(1).getTag() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the circles fly out
		// tap sends real touch events at the view's centre. It therefore needs the fly-out
		// animation to have put the circle in place, and it fails if the view is not shown or has
		// no width.
		TestSupport.tap(arc.getChildAt(1));
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
		// The shop id travels as a string extra and must equal the tagged shop's id.
		assertEquals(String.valueOf(((ShopChoicenesData) arc.getChildAt(1).getTag()).getShop_id()), i.getStringExtra("shopId"));
	}

	@Test
	public void messageCentreOpensFromTheTitle() {
		HomeActivity h = home();
		assertFalse(h.findViewById(R.id.rb_msg_number).isShown()); // no unread dot before a login
		h.getCurrentFragment().getView().findViewById(R.id.home_message).performClick();
		assertEquals(MessageCenterActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changeCityFromTheTitle() {
		HomeActivity h = home();
		h.getCurrentFragment().getView().findViewById(R.id.home_local_layout).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), i.getComponent().getClassName());
		CityActivity c = Robolectric.buildActivity(CityActivity.class, i).setup().get();
		c.findViewById(R.id.bj_city_image).performClick();
		// This city has no parties, so choosing it only shows a toast and leaves CityActivity
		// open.
		assertEquals("该城市暂无派对，敬请期待", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.open_city_image).performClick();
		TestSupport.waitUntil(c::isFinishing);
		// Choosing the open city finishes CityActivity, after which Constants.CITYID holds 440300.
		assertEquals(440300, Constants.CITYID);
	}

	@Test
	public void sharedLinkTheAppWasOpenedWithLandsOnItsScreen() {
		EGApplication.mMainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("egpjp://localView/app/localJump?type=1&shopid=2"));
		HomeActivity h = home();
		Intent forward = null;
		// Drains every started activity and keeps the last one aimed at PrivateStrProcActivity,
		// since home may start others first.
		for (Intent i; (i = shadowOf(h).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(PrivateStrProcActivity.class.getName())) forward = i;
		}
		// Home must also clear EGApplication.mMainIntent once it has forwarded the link.
		assertTrue(forward != null && EGApplication.mMainIntent == null);
		PrivateStrProcActivity p = Robolectric.buildActivity(PrivateStrProcActivity.class, forward).setup().get();
		Intent shop = shadowOf(p).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		// type=1 with shopid=2 leads to the shop detail. The id arrives here as an int extra,
		// unlike the string extra that the home shop tap sends.
		assertEquals(2, shop.getIntExtra("shopId", 0));
		assertTrue(p.isFinishing());
	}
}
