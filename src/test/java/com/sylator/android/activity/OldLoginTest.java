package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** P11 (older): log in and register with phone + SMS code; find the password. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

	@Before
	public void setUp() {
		TestSupport.server();
		BaseApplication.UserPHPSESSID = null;
		BaseApplication.mineInfo = null;
	}

	@Test
	public void loginWithPassword() {
		LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		OldSettingTest.type(a.findViewById(R.id.loginregisterentry_pager), R.id.entrylogin_login_name, "13800000002");
		OldSettingTest.type(a.findViewById(R.id.loginregisterentry_pager), R.id.entrylogin_login_password, "000000");
		a.findViewById(R.id.entrylogin_login).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, "密码错误"));

		OldSettingTest.type(a.findViewById(R.id.loginregisterentry_pager), R.id.entrylogin_login_password, "123456");
		a.findViewById(R.id.entrylogin_login).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(2, BaseApplication.mineInfo.getId());
		assertTrue(BaseApplication.UserPHPSESSID != null && !BaseApplication.UserPHPSESSID.isEmpty());
	}
}
