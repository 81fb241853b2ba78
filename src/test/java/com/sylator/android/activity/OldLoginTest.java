/*
 * Walks the find-password screen through a refused number, a wrong SMS code and mismatched
 * passwords, then a good reset, and checks at the server that the reset took hold. Every step
 * types into the screen's fields and clicks. The real code is read from the server after the send,
 * and the password is set back at the end for the other tests.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandinServer;

/** The older screens: find the password with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

	@Test
	public void findPassword() throws Exception {
		TestSupport.server();
		// login in the other tests sets this static, so a value left from them would put an
		// account on this screen.
		BaseApplication.mineInfo = null;
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		View root = a.findViewById(android.R.id.content);
		OldSettingTest.type(root, R.id.findpassword_mobilenumber, "13900000009");
		a.findViewById(R.id.findpassword_mobilenumber_get).performClick();
		// The screen waits for the server's answer before showing the refusal, so the test waits
		// too.
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, "该手机号未注册"));

		OldSettingTest.type(root, R.id.findpassword_mobilenumber, "13800000003");
		a.findViewById(R.id.findpassword_mobilenumber_get).performClick();
		// The get-code button turns disabled once the send goes through; only then is a code
		// tried.
		TestSupport.waitUntil(() -> !a.findViewById(R.id.findpassword_mobilenumber_get).isEnabled());
		OldSettingTest.type(root, R.id.findpassword_verifynumber, "000000");
		a.findViewById(R.id.findpassword_next).performClick();
		// No wait is needed: the wrong code is refused on the screen right after the click.
		assertEquals(View.VISIBLE, a.findViewById(R.id.findpassword_verifyprompt).getVisibility());

		// lastSmsCode reads the code the server sent to this number, so the test never guesses it.
		OldSettingTest.type(root, R.id.findpassword_verifynumber, StandinServer.lastSmsCode("13800000003"));
		a.findViewById(R.id.findpassword_next).performClick();
		OldSettingTest.type(root, R.id.findpassword_password, "abcdef");
		OldSettingTest.type(root, R.id.findpassword_passwordagain, "abcdeg");
		a.findViewById(R.id.findpassword_ok).performClick();
		// The mismatch is caught on the screen, with no request.
		assertEquals(View.VISIBLE, a.findViewById(R.id.findpassword_resetprompt).getVisibility());
		// the prompt empties both fields
		OldSettingTest.type(root, R.id.findpassword_password, "abcdef");
		OldSettingTest.type(root, R.id.findpassword_passwordagain, "abcdef");
		a.findViewById(R.id.findpassword_ok).performClick();
		// The screen finishing is the sign the reset was accepted.
		TestSupport.waitUntil(a::isFinishing);
		// the code and the new password went over TLS
		assertFalse(StandinServer.sentPlain("app/sendcode") || StandinServer.sentPlain("account/findpwd"));
		// the older login now takes the new password
		assertEquals(0, OldSettingTest.call("/account/login", "username=13800000003&password=abcdef", null)
				.getJSONObject("data").getInt("state"));
		// Sets the password back to 123456, the one the other tests log in with; errNo 0 means the
		// server took it.
		assertTrue(OldSettingTest.call("/account/findpwd?mobile=13800000003&password=123456&password2=123456", null, null)
				.getJSONObject("result").getInt("errNo") == 0);
	}
}
