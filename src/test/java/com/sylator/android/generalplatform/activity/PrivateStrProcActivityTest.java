/*
 * Drives PrivateStrProcActivity with a link in the "preanaly" extra and checks which screen it
 * starts next. Local jump links are routed by their type parameter, and broken ones start nothing.
 * Pages on the app's own host open in EGWebActivity, whose WebView sends local jump links back to
 * PrivateStrProcActivity. Other sites start nothing until a confirm dialog is accepted. The last
 * test checks that MapActivity shows the passed position and, with no map app present, offers one
 * to install.
 */
package com.sylator.android.generalplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.businessplatform.activity.ShopActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared links, QR and push URLs (egpjp://localView/app/localJump), in-app web pages and the map. */
@RunWith(RobolectricTestRunner.class)
public class PrivateStrProcActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Builds the activity through its whole lifecycle with the link and a browser title. It
	 * returns the first activity the activity asked to start, or null when it started none;
	 * brokenLocalLinksCloseQuietly relies on that null.
	 */
	static Intent open(String link) {
		PrivateStrProcActivity p = Robolectric.buildActivity(PrivateStrProcActivity.class,
				new Intent().putExtra("preanaly", link).putExtra("browsertitle", "一起吧")).setup().get();
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void localLinksLandOnTheirScreens() {
		String jump = "egpjp://localView/app/localJump?";
		// Each row pairs a query string with the activity class its type must start; for example,
		// type=4 with activityid=1 must start DetailActivity.
		Object[][] cases = {{"type=1&shopid=1", ShopDetailActivity.class}, {"type=4&activityid=1", DetailActivity.class},
				{"type=7&bookid=3", OrderDetailActivity.class}, {"type=8", ShopActivity.class},
				{"type=14", LoginActivity.class}};
		for (Object[] c : cases) {
			Intent i = open(jump + c[0]);
			// The query string is the assertion message, so a failing row names itself.
			assertEquals(String.valueOf(c[0]), ((Class<?>) c[1]).getName(), i.getComponent().getClassName());
		}
		// Besides choosing the screen, the activityid parameter is handed on as the string extra
		// "activityId".
		assertEquals("1", open(jump + "type=4&activityid=1").getStringExtra("activityId"));
	}

	@Test
	public void brokenLocalLinksCloseQuietly() {
		// Three ways a link can fail: no type at all, a shopid that is not a number, and type 13
		// with an item id. Each must start no activity.
		for (String q : new String[] {"shopid=1", "type=1&shopid=x", "type=13&item_id=2"}) {
			assertEquals(q, null, open("egpjp://localView/app/localJump?" + q));
		}
	}

	@Test
	public void appPagesOpenInTheWebViewAndItsLocalLinksGoBackToTheApp() {
		String url = "http://m.nightapp.example/help.shtml";
		Intent i = open(url);
		assertEquals(EGWebActivity.class.getName(), i.getComponent().getClassName());
		// The started intent is replayed into a real EGWebActivity. Its WebView is taken as the
		// last child of the eg_webactivity container and must have loaded the same url.
		EGWebActivity w = Robolectric.buildActivity(EGWebActivity.class, i).setup().get();
		ViewGroup page = w.findViewById(R.id.eg_webactivity);
		WebView web = (WebView) page.getChildAt(page.getChildCount() - 1);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// A local jump link handed to the WebView's client must not load in the page; instead it
		// starts PrivateStrProcActivity again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "egpjp://localView/app/localJump?type=8");
		Intent back = shadowOf(w).getNextStartedActivity();
		assertEquals(PrivateStrProcActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void otherSitesAskBeforeOpening() {
		// Here no browsertitle is given. For an outside site nothing starts until the dialog's
		// tv_sure is clicked, and only then is EGWebActivity started.
		PrivateStrProcActivity p = Robolectric.buildActivity(PrivateStrProcActivity.class,
				new Intent().putExtra("preanaly", "http://www.example.org/")).setup().get();
		assertEquals(null, shadowOf(p).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		assertEquals(EGWebActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapShowsThePlaceAndOffersNavigation() {
		// The lat, lng and pos extras describe the place, and the pos text must appear unchanged
		// in position_txt.
		Intent i = new Intent().putExtra("lat", 22.54).putExtra("lng", 114.05).putExtra("pos", "福田区福华路1号");
		MapActivity m = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		assertEquals("福田区福华路1号", ((TextView) m.findViewById(R.id.position_txt)).getText().toString());
		TextView navi = m.findViewById(R.id.titlebar_action_txt);
		assertEquals("导航", navi.getText().toString());
		// Tapping the title bar action must show a popup. Clicking its navi_layout, with no map
		// app installed, must lead to a dialog whose content names the map app to install.
		TestSupport.tap(navi);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// no map app on this phone: it offers to install one
		pop.getContentView().findViewById(R.id.navi_layout).performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()
				.contains("百度地图"));
	}
}
