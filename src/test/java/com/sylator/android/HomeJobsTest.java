/*
 * Exercises HomeActivity beyond its first screen under Robolectric: the double back press,
 * pull-to-refresh of the party list, the banner and "more" links, and the update dialog with its
 * download. The update tests follow a sequence. newerVersion puts a release on the local server
 * and runs MainActivity until EGApplication.versionInfo is filled. HomeTest.home then shows the
 * prompt, and prompt finds and checks it. The @After removes that release and clears versionInfo,
 * so later tests see no update.
 */
package com.sylator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.activityplatform.activity.CampaignActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ShopActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Leaving home, pull to refresh, the home nav, the update prompt and download. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@After
	public void noNewerVersion() throws Exception {
		// Runs after every test, not only the update ones. The server keeps a release between
		// requests, and versionInfo is a static that the update tests wait on, so both are reset.
		PrivateChatActivityTest.http("standin/version", "version=9.9.0&remove=1", null);
		EGApplication.versionInfo = null;
	}

	/**
	 * The party list lives inside the current fragment's pull-to-refresh wrapper. Its inner
	 * ListView carries the adverts pager and the "more" row as header or footer views, so
	 * findViewById on it reaches them.
	 */
	static ListView parties(HomeActivity h) {
		return ((PullToRefreshListView) h.getCurrentFragment().getView().findViewById(R.id.activityListView)).getRefreshableView();
	}

	@Test
	public void backTwiceLeaves() {
		HomeActivity h = HomeTest.home();
		h.onBackPressed();
		// The first press only warns with a toast and keeps the activity open. The second press
		// finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(h.isFinishing());
		h.onBackPressed();
		assertTrue(h.isFinishing());
	}

	@Test
	public void pullDownReloadsPartiesAndAdverts() {
		HomeActivity h = HomeTest.home();
		HeaderViewListAdapter list = (HeaderViewListAdapter) parties(h).getAdapter();
		// The server's party list holds two entries. The first item is remembered by reference so
		// a reload can be told apart.
		TestSupport.waitUntil(() -> list.getWrappedAdapter().getCount() == 2);
		Object first = list.getWrappedAdapter().getItem(0);
		((PullToRefreshListView) h.getCurrentFragment().getView().findViewById(R.id.activityListView))
				.pull(PullToRefreshBase.Mode.PULL_FROM_START);
		// A reload builds new item objects, so a different reference at position 0 proves fresh
		// data arrived, while the count stays at two.
		TestSupport.waitUntil(() -> list.getWrappedAdapter().getItem(0) != first);
		assertEquals(2, list.getWrappedAdapter().getCount());
	}

	@Test
	public void navOpensBannerLinksPartiesAndShops() {
		HomeActivity h = HomeTest.home();
		ViewPager adverts = parties(h).findViewById(R.id.adv_viewpager);
		// Pages appear as children only after the pager lays them out, so the test waits for both
		// the adapter count and a child before clicking.
		TestSupport.waitUntil(() -> adverts.getAdapter().getCount() == 2 && adverts.getChildCount() > 0);
		adverts.getChildAt(0).performClick();
		Intent link = shadowOf(h).getNextStartedActivity();
		assertEquals(PrivateStrProcActivity.class.getName(), link.getComponent().getClassName());
		// A banner opens its link through PrivateStrProcActivity, which receives the raw link
		// under the preanaly extra.
		assertTrue(link.getStringExtra("preanaly").startsWith("egpjp://localView/app/localJump?type="));

		parties(h).findViewById(R.id.more_layout).performClick();
		assertEquals(CampaignActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		h.getCurrentFragment().getView().findViewById(R.id.club_more_btn).performClick();
		assertEquals(ShopActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	/** Puts version 9.9.0 on the stand-in and lets the splash fetch it (the @After takes it off). */
	static void newerVersion(int force) throws Exception {
		// The force argument becomes is_force: 0 gives a prompt with a visible cancel button, and
		// 1 gives one that cannot be dismissed, as the two tests below check.
		PrivateChatActivityTest.http("standin/version", "version=9.9.0&description=" + "更稳定" + "&is_force=" + force
				+ "&upgrade_url=http://m.api.nightlife.example:17178/files/app-2.4.0.apk?from=app", null);
		// Running the launcher makes the app fetch the version. The answer comes back on another
		// thread, hence the wait on the static field.
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitUntil(() -> EGApplication.versionInfo != null && "9.9.0".equals(EGApplication.versionInfo.getVersion()));
	}

	/** The update prompt (the home screen's loading spinners come and go after it). */
	static Dialog prompt() {
		Dialog d = null;
		// Dialogs are told apart by having a tv_title view, and the last such dialog shown wins.
		// If none matches, d stays null and the next line fails with a NullPointerException rather
		// than an assertion message.
		for (Dialog x : ShadowDialog.getShownDialogs()) if (x.findViewById(R.id.tv_title) != null) d = x;
		assertTrue(d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.tv_title)).getText().toString().endsWith("9.9.0"));
		assertEquals("更稳定", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		return d;
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		newerVersion(0);
		// Mounted external storage lets the download go ahead. The forced test below sets it to
		// removed to reach the no-storage toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity h = HomeTest.home();
		Dialog d = prompt();
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancel).getVisibility());
		d.findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> shadowOf(h).peekNextStartedActivity() != null);
		Intent install = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a file path. Its name must match the package in the upgrade
		// URL, and a length above zero shows the download actually wrote bytes.
		File apk = new File(install.getData().getPath());
		assertEquals("app-2.4.0.apk", apk.getName()); // the package file the seed holds
		assertTrue(apk.length() > 0);
	}

	@Test
	public void forcedUpdateCannotBeDismissedAndNeedsStorage() throws Exception {
		newerVersion(1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		HomeActivity h = HomeTest.home();
		Dialog d = prompt();
		assertEquals(View.GONE, d.findViewById(R.id.tv_cancel).getVisibility());
		d.onBackPressed();
		// Back on a forced prompt leaves it showing.
		assertTrue(d.isShowing());
		d.findViewById(R.id.tv_sure).performClick();
		assertEquals("没有找到SD卡", ShadowToast.getTextOfLatestToast());
		// Without storage nothing is started, so there is no next activity.
		assertEquals(null, shadowOf(h).getNextStartedActivity());
	}
}
