/*
 * Exercises account flows under Robolectric: launch and guide, phone login, WeChat and QQ login on
 * a device without those apps, registration by SMS code, password reset and change, and the
 * kick-off broadcast. Screens are built directly, next() reads the screen each one started, and
 * asynchronous steps are awaited with TestSupport.waitUntil. login() and register() are public
 * helpers that leave the app logged in. SMS codes are read from StandinServer, and some server
 * state is set or read over HTTP through PrivateChatActivityTest.http.
 */
package com.sylator.android.generalplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylator.android.HomeActivity;
import com.sylator.android.MainActivity;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SharePreferenceUtil;
import com.sylator.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandinServer;

/** Launch/guide, log in, third-party login, register, reset password, change password, kick-off. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// Runs before every test; the registration tests each use a phone number of their own.
		TestSupport.server();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Consumes one started intent and gives its class name, or null if nothing was started, so
		// a second call shows whether anything else was started.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Logs in through the login screen (the app keeps the account and the session cookie). */
	public static MineInfo login(String mobile, String pwd) {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_mobile, mobile);
		type(a, R.id.login_pwd, pwd);
		a.findViewById(R.id.login_commit).performClick();
		// Counts as done only once login info is saved and the screen is finishing, so the
		// returned MineInfo is from a completed login.
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(app()) != null && a.isFinishing());
		return LoginStatus.getLoginInfo(app());
	}

	/** Registers mobile (password 123456) through the register screen; returns the screen. */
	public static Activity register(String mobile, String nick) {
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.register_mobile, mobile);
		a.findViewById(R.id.register_getverify).performClick();
		// Waits until the server has recorded an SMS code for this number, then types that code
		// in.
		TestSupport.waitUntil(() -> StandinServer.lastSmsCode(mobile) != null);
		type(a, R.id.register_verifynumber, StandinServer.lastSmsCode(mobile));
		type(a, R.id.register_pwd, "123456");
		type(a, R.id.register_nick, nick);
		((CheckBox) a.findViewById(R.id.register_agree_check)).setChecked(true);
		a.findViewById(R.id.register_nextstep).performClick();
		// Uses the same end condition as login(); the caller can then read the next screen from
		// the returned activity.
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(app()) != null && a.isFinishing());
		return a;
	}

	@Test
	public void firstLaunchShowsGuideOncePerVersionAndKeepsTheAdvert() {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.content.SharedPreferences logo = app().getSharedPreferences("user_logo_msg_info", 0);
		// Waits until the launch advert has been saved in user_logo_msg_info.
		TestSupport.waitUntil(() -> !logo.getString("img_url", "").isEmpty());
		assertTrue(logo.getString("img_url", "").endsWith("/files/launch.png"));
		assertTrue(logo.getLong("end_time", 0) > logo.getLong("begin_time", 0));
		// Advances the main looper by four seconds so the launch screen's delayed navigation runs.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(UserGuiDeActivity.class.getName(), next(a));
		// Shows that only the guide was started.
		assertNull(next(a));
		assertEquals(EGApplication.getAppVersionName(), new SharePreferenceUtil(app()).getShareVersion());

		// With the version already stored, a second launch goes straight to HomeActivity.
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(HomeActivity.class.getName(), next(again));
		assertNull(next(again));
	}

	@Test
	public void guideEntersHomeOrReturnsToSettings() {
		Activity a = Robolectric.buildActivity(UserGuiDeActivity.class).setup().get();
		a.findViewById(R.id.skip_img).performClick();
		assertEquals(HomeActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());

		Intent fromSetting = new Intent(app(), UserGuiDeActivity.class).putExtra("fromSetting", true);
		Activity b = Robolectric.buildActivity(UserGuiDeActivity.class, fromSetting).setup().get();
		b.findViewById(R.id.btn_enter).performClick();
		assertTrue(b.isFinishing());
		// With fromSetting the guide finishes without starting another screen.
		assertNull(next(b));
	}

	@Test
	public void loginWithPhoneAndPasswordFillsLastAccountAndShowsPassword() {
		MineInfo me = login("13800000001", "123456");
		assertEquals(1, me.getUserId());
		// The stored password is the MD5 of the typed one, not the plain text.
		assertEquals(EGEncrypt.MD5("123456"), me.getUserPwd());
		assertTrue(EGApplication.getSessionCookie().length() > 0);

		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A new login screen fills in the last account used.
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_mobile)).getText().toString());
		EditText pwd = again.findViewById(R.id.login_pwd);
		((ToggleButton) again.findViewById(R.id.login_pwd_switch)).setChecked(true);
		// Turning the toggle on switches the field to visible-password text input.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
	}

	@Test
	public void wrongPasswordIsRefused() {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_mobile, "13800000001");
		type(a, R.id.login_pwd, "wrong-pwd");
		a.findViewById(R.id.login_commit).performClick();
		TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(LoginStatus.getLoginInfo(app()));
		// A refused login saves nothing and leaves the screen open.
		assertTrue(!a.isFinishing());
	}

	@Test
	public void wechatLoginWithoutWechatIsAnsweredAsCancelled() {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_sns_weixin).performClick();
		Intent answer = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The WeChat tap starts WXEntryActivity, which is then built by hand from that intent.
		Activity wx = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(wx.isFinishing());
		TestSupport.waitUntil(() -> "授权已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(LoginStatus.getLoginInfo(app()));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void qqLoginWithoutQqTellsTheUser() {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_sns_qq).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.auth_error).equals(ShadowToast.getTextOfLatestToast()));
		// Two toasts are checked: the app's auth_error text as the latest one, and the onError
		// message among all toasts shown.
		assertTrue(ShadowToast.showedToast("onError: QQ is not installed"));
		assertNull(LoginStatus.getLoginInfo(app()));
	}

	@Test
	public void registerWithSmsCodeThenCompleteInfo() throws Exception {
		Activity a = register("13918180001", "注册p18a");
		Intent ci = shadowOf(a).getNextStartedActivity();
		assertEquals(CompleteUserInfoActivity.class.getName(), ci.getComponent().getClassName());
		MineInfo me = LoginStatus.getLoginInfo(app());
		assertEquals("13918180001", me.getMobile());
		// The registered mobile is saved as the account for the next login.
		assertEquals("13918180001", LoginStatus.getUserLoginAccount(app()));

		// no avatar picked: the age and signature are still saved
		Activity info = Robolectric.buildActivity(CompleteUserInfoActivity.class, ci).setup().get();
		type(info, R.id.completeinfo_age, "25");
		type(info, R.id.completeinfo_sdf, "夜猫一只");
		info.findViewById(R.id.completeinfo_done).performClick();
		TestSupport.waitUntil(info::isFinishing);
		// Age and signature are read back from the server's user record.
		assertEquals(25, ProfileEditJobsTest.user(me.getUserId()).get("age").getAsInt());
		assertEquals("夜猫一只", ProfileEditJobsTest.user(me.getUserId()).get("description").getAsString());
	}

	@Test
	public void registerRefusesShortPassword() {
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.register_pwd, "123");
		a.findViewById(R.id.register_nextstep).performClick();
		// A 3-digit password is refused before any request, so the toast is checked without
		// waiting.
		assertEquals("请设置6-24位的密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		register("13918180002", "注册p18b");
		// Logs out so the reset runs without a session.
		LoginStatus.removeLoginStatus(app());
		Activity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(f, R.id.login_mobile, "13918180002");
		f.findViewById(R.id.btn_getverify).performClick();
		// Waits until the code button is disabled before reading the code from the server.
		TestSupport.waitUntil(() -> !f.findViewById(R.id.btn_getverify).isEnabled());
		type(f, R.id.login_verify, StandinServer.lastSmsCode("13918180002"));
		f.findViewById(R.id.forget_next).performClick();
		TestSupport.waitUntil(f::isFinishing);
		Intent reset = shadowOf(f).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());

		Activity r = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
		type(r, R.id.login_pwd, "654321");
		type(r, R.id.login_pwd_repeat, "654321");
		r.findViewById(R.id.finish_pwd).performClick();
		TestSupport.waitUntil(r::isFinishing);
		// Logging in with 654321 shows the reset took effect on the server.
		assertNotNull(login("13918180002", "654321"));
		// the new password and the login went over TLS
		assertFalse(StandinServer.sentPlain("my/findpwd/resetpwd") || StandinServer.sentPlain("my/default/login"));
	}

	@Test
	public void changePasswordChecksOldOne() {
		register("13918180003", "注册p18c");
		Activity p = Robolectric.buildActivity(PwdActivity.class).setup().get();
		type(p, R.id.old_pwd, "000000");
		type(p, R.id.new_pwd, "abcdef");
		p.findViewById(R.id.pwd_finish).performClick();
		// This toast is asserted straight after the click, with no wait.
		assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());

		type(p, R.id.old_pwd, "123456");
		p.findViewById(R.id.pwd_finish).performClick();
		// Waits until the saved password becomes the MD5 of abcdef.
		TestSupport.waitUntil(() -> EGEncrypt.MD5("abcdef").equals(LoginStatus.getLoginInfo(app()).getUserPwd()));
		assertTrue(p.isFinishing());
		LoginStatus.removeLoginStatus(app());
		// Logging out and back in with abcdef shows the server holds the new password.
		assertNotNull(login("13918180003", "abcdef"));
	}

	@Test
	public void changePasswordShowsTheServersRefusal() throws Exception {
		register("13918180004", "注册p18d");
		// another phone has changed the password since: the server refuses the old one
		PrivateChatActivityTest.http("v2.4.0/my/user/security/modifypwd", "old_pwd=123456&user_pwd=888888",
				PrivateChatActivityTest.http("v2.4.0/my/default/login", "mobile=13918180004&user_pwd=123456", null)
						.getAsJsonObject("d").get("token").getAsString());
		// The token from the HTTP login above is the session for the modifypwd call, so the server
		// now holds 888888 while the app still holds 123456.
		Activity p = Robolectric.buildActivity(PwdActivity.class).setup().get();
		type(p, R.id.old_pwd, "123456");
		type(p, R.id.new_pwd, "abcdef");
		p.findViewById(R.id.pwd_finish).performClick();
		TestSupport.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!p.isFinishing());
		// The refusal leaves the stored password unchanged.
		assertEquals(EGEncrypt.MD5("123456"), LoginStatus.getLoginInfo(app()).getUserPwd());
	}

	@Test
	public void kickedOffUserLogsOutAndLogsInAgain() throws Exception {
		login("13800000002", "123456");
		Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Robolectric.buildActivity(SettingsActivity.class).setup(); // a second open screen hears it too
		// Platform 2 gives the android wording on the kick screen; the test later swaps it to 3
		// for the pc wording.
		String data = "012345678901234567{\"data\":{\"platform\":2,\"login_time\":\"1797256340\"}}";
		a.sendBroadcast(new Intent("kick_off").putExtra("data", data));
		// Idles the main looper so the broadcast is delivered to the receivers.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent k = shadowOf(a).getNextStartedActivity();
		assertEquals(KickoffActivity.class.getName(), k.getComponent().getClassName());
		// A second KickoffActivity intent follows, from the other settings screen.
		assertEquals(k.getComponent(), shadowOf(a).getNextStartedActivity().getComponent());
		// the system keeps one single-task screen: the second start reaches the one shown
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager().getActivityInfo(k.getComponent(), 0).launchMode);

		// Keeps the controller so newIntent can deliver a later kick to this same instance.
		ActivityController<KickoffActivity> c = Robolectric.buildActivity(KickoffActivity.class, k).setup();
		Activity kick = c.get();
		TextView hint = kick.findViewById(R.id.dialog_hint);
		assertTrue(hint.getText().toString().contains("android设备"));
		// 取消, then a kick from a PC reaches the same screen
		kick.findViewById(R.id.dialog_hint_close).performClick();
		assertEquals(HomeActivity.class.getName(), next(kick));
		// newIntent gives the running screen the changed platform, and it updates the hint text.
		c.newIntent(new Intent(k).putExtra("data", data.replace("\"platform\":2", "\"platform\":3")));
		assertTrue(hint.getText().toString().contains("pc"));
		kick.findViewById(R.id.dialog_hint_sure).performClick();
		TestSupport.waitUntil(kick::isFinishing);
		assertEquals(LoginActivity.class.getName(), next(kick));
		assertNull(LoginStatus.getLoginInfo(app()));
		// Confirming logs out: the login info and the session cookie are both cleared.
		assertEquals("", EGApplication.getSessionCookie());
	}
}
