/*
 * Checks the older entry screen. Before each test, setUp starts the server and clears the stored
 * user and session, so each test begins logged out. Tests type into fields and click, then check
 * toasts, the application's stored user and session, and, for registration, the server's answer to
 * a direct login. The third-party test checks that both the grid entry and the login screen report
 * failure.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The older screens: log in and register on the older entry screen; third-party sign-in; the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class OldEntryTest {

	@Before
	public void setUp() {
		// Clearing mineInfo and the session id keeps one test's login from carrying into the next.
		TestSupport.server();
		BaseApplication.mineInfo = null;
		BaseApplication.UserPHPSESSID = null;
	}

	@Test
	public void loginWithMobileAndPassword() {
		LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		View root = a.findViewById(android.R.id.content);
		// User 3's mobile is tried with a wrong password first; the screen stays open and shows
		// the error.
		OldSettingTest.type(root, R.id.entrylogin_login_name, "13800000003");
		OldSettingTest.type(root, R.id.entrylogin_login_password, "000000");
		a.findViewById(R.id.entrylogin_login).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, "密码错误"));

		OldSettingTest.type(root, R.id.entrylogin_login_password, "123456");
		a.findViewById(R.id.entrylogin_login).performClick();
		TestSupport.waitUntil(a::isFinishing);
		// A successful login stores user 3's info and a non-empty session id.
		assertEquals(3, BaseApplication.mineInfo.id);
		assertTrue(BaseApplication.UserPHPSESSID.length() > 0);
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		View root = a.findViewById(android.R.id.content);
		a.findViewById(R.id.loginregisterentry_register).performClick();
		OldSettingTest.type(root, R.id.entryregister_register_name, "新人");
		OldSettingTest.type(root, R.id.entryregister_register_password, "12345");
		OldSettingTest.type(root, R.id.entryregister_register_mobilenumber, "13900000021");
		Button get = a.findViewById(R.id.entryregister_getVerifyNumber);
		// without the agreement nothing is asked (not even the password checked)
		a.findViewById(R.id.entryregister_prompt_icon).performClick();
		get.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.entryregister_prompt_icon).performClick();
		get.performClick();
		// Five characters fail the 6 to 16 length rule, which is checked before any code is sent.
		assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());

		OldSettingTest.type(root, R.id.entryregister_register_password, "abcdef");
		get.performClick();
		// The code button is disabled once the request goes out; that is the cue that a code was
		// sent.
		TestSupport.waitUntil(() -> !get.isEnabled());
		String code = StandinServer.lastSmsCode("13900000021");
		// Types whichever of two fixed codes differs from the one sent, so the wrong-code path
		// runs whatever was sent.
		OldSettingTest.type(root, R.id.entryregister_register_verifynumber, "000000".equals(code) ? "111111" : "000000");
		a.findViewById(R.id.entryregister_register).performClick();
		assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());

		OldSettingTest.type(root, R.id.entryregister_register_verifynumber, code);
		a.findViewById(R.id.entryregister_register).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("新人", BaseApplication.mineInfo.name);
		// The new mobile and password must log in directly, with data.state equal to 0.
		assertEquals(0, OldSettingTest.call("/account/login", "username=13900000021&password=abcdef", null)
				.getJSONObject("data").getInt("state"));
	}

	@Test
	public void thirdPartyLoginAnswersError() {
		LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.entrylogin_otherlogin);
		assertEquals("QQ", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_account_name)).getText().toString());
		// Clicking the first third-party entry must end with the failure toast.
		grid.performItemClick(null, 0, 0);
		TestSupport.waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));

		// The third-party screen, started directly, must show the same failure and then finish by
		// itself.
		ThirdLoginActivity t = Robolectric.buildActivity(QQLoginActivity.class).setup().get();
		TestSupport.waitUntil(() -> OldSettingTest.shown(t, "授权失败") && t.isFinishing());
	}

	@Test
	public void readUserAgreementFromRegister() {
		LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		a.findViewById(R.id.loginregisterentry_register).performClick();
		// Tapping the agreement link starts UserAgreementActivity. Built from that intent, its web
		// view must have loaded the agreement page under the v1.0.5 path.
		a.findViewById(R.id.entryregister_prompt).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
		UserAgreementActivity u = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
		WebView web = u.findViewById(R.id.entryuseragreement_webview);
		assertEquals("https://m.api.sample.example/v1.0.5/company/agreement.shtml", shadowOf(web).getLastLoadedUrl());
	}
}
