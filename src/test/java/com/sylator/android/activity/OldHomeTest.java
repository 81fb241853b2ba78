package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P11 (older): the five-tab home; the tabs that need an account ask for the login first. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

	@Test
	public void loggedOutTabsOpenLogin() {
		TestSupport.server();
		BaseApplication.UserPHPSESSID = null;
		// the message tab binds the older EGService
		OldFriendTest.bindEGService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(true, home.getSupportFragmentManager().findFragmentById(R.id.farment_home).isVisible());
		home.dynamicClick(null);
		assertEquals(LoginRegisterActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void messageTabTakesThePlaceOfFind() throws Exception {
		TestSupport.server();
		OldShopTest.login(1);
		OldFriendTest.bindEGService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findClick(null);
		home.messageClick(null);
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = home.getSupportFragmentManager();
		assertTrue(fm.findFragmentById(R.id.farment_message).isVisible());
		assertTrue(fm.findFragmentById(R.id.farment_find).isHidden());
	}
}
