package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.service.EGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P11 (older): the five-tab home; the tabs that need an account ask for the login first. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

	@Test
	public void loggedOutTabsOpenLogin() {
		TestSupport.server();
		BaseApplication.UserPHPSESSID = null;
		// the message tab binds the older EGService (as the app's bindService hands its binder)
		EGService service = Robolectric.buildService(EGService.class).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), EGService.class), service.new EGBinder());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(true, home.getSupportFragmentManager().findFragmentById(R.id.farment_home).isVisible());
		home.dynamicClick(null);
		assertEquals(LoginRegisterActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
