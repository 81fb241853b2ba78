/*
 * Robolectric tests for phone-based account flows: a light login by phone and code, completing
 * that registration on another number, bad input on the completion and forgot-password screens,
 * changing a bound phone in two steps, a code reused on a rebuilt screen, binding a phone to a
 * WeChat login, and Weibo being unavailable. code() taps the get-code button, waits until the
 * server has sent a new SMS code for the number, and types it. Results that Robolectric does not
 * pass between activities are handed on with receiveResult. Login state is read through
 * LoginStatus.
 */
package com.sylator.android.generalplatform.activity;

import static com.sylator.android.generalplatform.activity.AccountJobsTest.app;
import static com.sylator.android.generalplatform.activity.AccountJobsTest.next;
import static com.sylator.android.generalplatform.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivarex.WBLoginLogoutActivity;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.service.EGService;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.wxapi.WXEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import standin.server.StandinServer;

/** Light login and its completion, bind / change the phone, Weibo login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static String text(Activity a, int id) {
		// Reads the text of the TextView with the given id as a String.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the screen's get-code button and types the code the server sent to mobile. */
	static void code(Activity a, String mobile) {
		// The previous code is kept so the wait ends only when a new one has been sent.
		// Objects.equals allows for no code having been sent yet (null).
		String before = StandinServer.lastSmsCode(mobile);
		a.findViewById(R.id.get_getverify).performClick();
		TestSupport.waitUntil(() -> !java.util.Objects.equals(before, StandinServer.lastSmsCode(mobile)));
		type(a, R.id.code_text, StandinServer.lastSmsCode(mobile));
	}

	@Test
	public void lightLoginThenCompleteRegistrationWithAnotherPhone() {
		// Built without extras, the screen logs in with a phone and code, and the result is a
		// light login.
		Activity u = Robolectric.buildActivity(UpdateMobileActivity.class).setup().get();
		type(u, R.id.mobile_text, "13918180041");
		code(u, "13918180041");
		u.findViewById(R.id.update_save).performClick();
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(app()) != null);
		assertTrue(LoginStatus.getLoginInfo(app()).isLightLogin());
		// Three seconds of looper time are run, after which the screen has finished on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(u.isFinishing());

		Intent ci = new Intent(app(), CompleteUserRegisterActivity.class).putExtra("mobile", "13918180041");
		Activity c = Robolectric.buildActivity(CompleteUserRegisterActivity.class, ci).setup().get();
		assertEquals("修改手机号", text(c, R.id.text_bind));
		c.findViewById(R.id.text_bind).performClick();
		Intent pi = shadowOf(c).getNextStartedActivity();
		Activity p = Robolectric.buildActivity(CompleteRegisterPhoneActivity.class, pi).setup().get();
		type(p, R.id.com_new_phone, "13918180042");
		code(p, "13918180042");
		p.findViewById(R.id.next_step).performClick();
		assertTrue(p.isFinishing());
		// Robolectric does not deliver the result between the two activities, so the phone
		// screen's result intent is handed to the completion screen, and the looper is idled so
		// that it takes effect.
		shadowOf(c).receiveResult(pi, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13918180042", text(c, R.id.mobile_text));

		type(c, R.id.register_nick, "轻p18");
		type(c, R.id.register_pwd, "qwerty");
		((CheckBox) c.findViewById(R.id.register_agree_check)).setChecked(true);
		ShadowApplication services = shadowOf(RuntimeEnvironment.getApplication());
		// The loop's body is empty on purpose: it drains every service started so far, so the
		// check after the full login sees only the service started then.
		while (services.getNextStartedService() != null) {
			// the light login's chat service
		}
		c.findViewById(R.id.next_step).performClick();
		TestSupport.waitUntil(c::isFinishing);
		// This next() returns the class name of the started activity, so it is compared with
		// getName().
		assertEquals(CompleteUserInfoActivity.class.getName(), next(c));
		assertFalse(LoginStatus.getLoginInfo(app()).isLightLogin());
		// the full login brings the chat service back up
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(EGService.class.getName(), services.getNextStartedService().getComponent().getClassName());

		LoginStatus.removeLoginStatus(app());
		// Logging in again with the new number and password shows that the completed registration
		// kept the nickname.
		MineInfo me = AccountJobsTest.login("13918180042", "qwerty");
		assertEquals("轻p18", me.getUserNick());
	}

	@Test
	public void completionTakesTheCodeTypedOnItsOwnScreen() {
		Activity u = Robolectric.buildActivity(UpdateMobileActivity.class).setup().get();
		type(u, R.id.mobile_text, "13918180047");
		code(u, "13918180047");
		u.findViewById(R.id.update_save).performClick();
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(app()) != null);

		Intent ci = new Intent(app(), CompleteUserRegisterActivity.class).putExtra("mobile", "13918180047");
		Activity c = Robolectric.buildActivity(CompleteUserRegisterActivity.class, ci).setup().get();
		// The code is typed on the completion screen itself; since the phone is the same, the
		// light account becomes a full one without a rebind.
		code(c, "13918180047"); // the same phone: no new one is bound
		type(c, R.id.register_nick, "轻p18b");
		type(c, R.id.register_pwd, "qwerty");
		((CheckBox) c.findViewById(R.id.register_agree_check)).setChecked(true);
		c.findViewById(R.id.next_step).performClick();
		TestSupport.waitUntil(c::isFinishing);
		assertFalse(LoginStatus.getLoginInfo(app()).isLightLogin());
	}

	@Test
	public void completionRefusesWrongCodeAndMissingNick() {
		Activity p = Robolectric.buildActivity(CompleteRegisterPhoneActivity.class).setup().get();
		type(p, R.id.com_new_phone, "13918180043");
		// Typing a wrong code is enough for the check to run; no button is clicked.
		type(p, R.id.code_text, "000000");
		TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		Activity c = Robolectric.buildActivity(CompleteUserRegisterActivity.class).setup().get();
		c.findViewById(R.id.next_step).performClick();
		// With nothing filled in, the missing nickname is reported at once and the screen stays
		// open.
		assertEquals(c.getString(R.string.txt_nickname_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}

	@Test
	public void forgotPasswordPhoneStepShowsAWrongCode() {
		Activity p = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		type(p, R.id.et_mobile, "13918180049");
		type(p, R.id.et_verify, "000000");
		p.findViewById(R.id.finish).performClick();
		TestSupport.waitUntil(() -> {
			// The dialog may not exist yet, so null is handled before its content is read.
			TextView shown = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
			return shown != null && "验证码错误".equals(shown.getText().toString());
		});
	}

	@Test
	public void boundPhoneIsChangedInTwoSteps() {
		AccountJobsTest.register("13918180044", "换号p18");
		Activity s = Robolectric.buildActivity(SafeActivity.class).setup().get();
		// The bound number is masked as its first three and last four digits, for example
		// 13918180044 becomes （139****0044）.
		assertEquals("（139****0044）", text(s, R.id.phone_number_txt));
		s.findViewById(R.id.change_phone_layout).performClick();
		Intent ui = shadowOf(s).getNextStartedActivity();
		assertTrue(ui.getBooleanExtra("changeMobile", false));

		Activity u = Robolectric.buildActivity(UpdateMobileActivity.class, ui).setup().get();
		// In step one, the code is sent to the bound phone. An empty code field afterwards signals
		// that step two, entering the new number, has begun.
		code(u, "13918180044"); // step 1: the code goes to the bound phone
		u.findViewById(R.id.update_save).performClick();
		TestSupport.waitUntil(() -> text(u, R.id.code_text).isEmpty());
		type(u, R.id.mobile_text, "13918180045");
		code(u, "13918180045");
		u.findViewById(R.id.update_save).performClick();
		TestSupport.waitUntil(u::isFinishing);
		assertEquals("13918180045", LoginStatus.getLoginInfo(app()).getMobile());

		// The safe screen is given the update screen's result code with no data, and it then shows
		// the new masked number.
		shadowOf(s).receiveResult(ui, shadowOf(u).getResultCode(), null);
		assertEquals("（139****0045）", text(s, R.id.phone_number_txt));
		LoginStatus.removeLoginStatus(app());
		// The account keeps its password, so a login with the new number succeeds.
		assertNotNull(AccountJobsTest.login("13918180045", "123456"));
	}

	@Test
	public void aCodeAlreadySentPassesOnANewScreen() {
		AccountJobsTest.register("13918180048", "换号p18b");
		Intent ui = new Intent(app(), UpdateMobileActivity.class).putExtra("changeMobile", true);
		code(Robolectric.buildActivity(UpdateMobileActivity.class, ui).setup().get(), "13918180048");
		// A second screen built from the same intent accepts the code requested on the first one.
		Activity u = Robolectric.buildActivity(UpdateMobileActivity.class, ui).setup().get(); // e.g. rotated
		type(u, R.id.code_text, StandinServer.lastSmsCode("13918180048"));
		u.findViewById(R.id.update_save).performClick();
		TestSupport.waitUntil(() -> text(u, R.id.code_text).isEmpty());
	}

	@Test
	public void wechatAccountBindsAPhone() {
		Activity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.login_sns_weixin).performClick();
		// Posting a WXEvent with the user's JSON completes the WeChat login that the button
		// started.
		EventBus.getDefault().post(new WXEvent(
				"{\"openid\":\"wx-p18b\",\"nickname\":\"微信p18b\",\"sex\":\"1\",\"headimgurl\":\"\",\"access_token\":\"t2\"}"));
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(app()) != null);

		Activity s = Robolectric.buildActivity(SafeActivity.class).setup().get();
		// A WeChat account without a phone shows the txt_binding text.
		assertEquals(s.getString(R.string.txt_binding), text(s, R.id.tv_binding));
		s.findViewById(R.id.change_phone_layout).performClick();
		Intent ui = shadowOf(s).getNextStartedActivity();
		Activity u = Robolectric.buildActivity(UpdateMobileActivity.class, ui).setup().get();
		// A seven-digit number is refused at once as a bad mobile number, and a valid number with
		// no code is refused as missing a code.
		type(u, R.id.mobile_text, "1391818");
		u.findViewById(R.id.update_save).performClick();
		assertEquals(u.getString(R.string.txt_mobile_error), ShadowToast.getTextOfLatestToast());
		type(u, R.id.mobile_text, "13918180046");
		u.findViewById(R.id.update_save).performClick();
		assertEquals(u.getString(R.string.txt_code_empty), ShadowToast.getTextOfLatestToast());

		code(u, "13918180046");
		u.findViewById(R.id.update_save).performClick();
		TestSupport.waitUntil(u::isFinishing);
		MineInfo me = LoginStatus.getLoginInfo(app());
		// The stored login info now marks the phone as bound and holds the new number.
		assertTrue(me.isMobileBind());
		assertEquals("13918180046", me.getMobile());
	}

	@Test
	public void weiboLoginWithoutWeiboTellsTheUser() {
		Activity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.findViewById(R.id.login_sns_sina).performClick();
		Intent wi = shadowOf(l).getNextStartedActivity();
		assertEquals(WBLoginLogoutActivity.class.getName(), wi.getComponent().getClassName());
		Activity w = Robolectric.buildActivity(WBLoginLogoutActivity.class, wi).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The Weibo screen shows a toast, finishes, and leaves nobody logged in.
		assertEquals("Weibo is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		assertNull(LoginStatus.getLoginInfo(app()));
	}
}
