package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
}
