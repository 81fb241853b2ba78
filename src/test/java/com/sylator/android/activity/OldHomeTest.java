/*
 * Robolectric tests of the older five-tab HomeActivity: an account tab tapped while logged out
 * opens LoginRegisterActivity for a result, the tab bar shows one fragment and hides the others, a
 * toHome broadcast received while paused brings the home tab back without a second receiver, and a
 * newer release in BaseApplication.loadVersion opens an update dialog. With no @Before, each test
 * starts the server and registers the EGService binder itself.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The older screens: the five-tab home, its tabs opened from the tab bar; the tabs that need an account ask for the login first. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

	@Test
	public void loggedOutTabsOpenLogin() {
		TestSupport.server();
		// Clearing the stored session id before the home is built puts it in the logged-out state
		// this test needs.
		BaseApplication.UserPHPSESSID = null;
		// the message tab binds the older EGService
		OldFriendTest.bindEGService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home fragment is the one visible when the activity starts.
		assertEquals(true, home.getSupportFragmentManager().findFragmentById(R.id.farment_home).isVisible());
		home.findViewById(R.id.dynamic_image).performClick();
		assertEquals(LoginRegisterActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void tabBarOpensFindThenMessageInItsPlace() throws Exception {
		TestSupport.server();
		OldShopTest.login(1);
		OldFriendTest.bindEGService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		FragmentManager fm = home.getSupportFragmentManager();
		home.findViewById(R.id.find_text).performClick();
		// Fragment changes run on the main looper, so it is drained before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentById(R.id.farment_find).isVisible());
		assertFalse(fm.findFragmentById(R.id.farment_home).isVisible());
		home.findViewById(R.id.message_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fm.findFragmentById(R.id.farment_message).isVisible());
		// The find tab is hidden, not removed, when the message tab takes its place.
		assertTrue(fm.findFragmentById(R.id.farment_find).isHidden());
	}

	@Test
	public void toHomeSentWhilePausedShowsTheHomeTabAndAResumeRegistersNoSecondReceiver() throws Exception {
		TestSupport.server();
		OldShopTest.login(1);
		OldFriendTest.bindEGService();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.find_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the login screen over it sends toHome when cancelled after a logout
		c.pause();
		home.sendBroadcast(new Intent("toHome"));
		shadowOf(Looper.getMainLooper()).idle();
		c.resume();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.farment_home).isVisible());
		// Every registered receiver whose filter has the toHome action is counted; the resume must
		// not have added a second one.
		int toHome = 0;
		for (ShadowApplication.Wrapper w : shadowOf(home.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction("toHome")) toHome++;
		assertEquals(1, toHome);
	}

	@Test
	public void releaseWithFewerPartsButNewerIsOffered() {
		TestSupport.server();
		OldFriendTest.bindEGService();
		// the app is 2.4.0
		Version v = new Version();
		// "2.5" has fewer dotted parts than the app's version yet is newer, and must still be
		// offered.
		v.setmVersion("2.5");
		v.setmDescription("新版");
		BaseApplication.loadVersion = v;
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(update != null && update.isShowing());
		} finally {
			// loadVersion is static, so it is cleared even if the test fails, or later tests would
			// see this release.
			BaseApplication.loadVersion = null;
		}
	}
}
