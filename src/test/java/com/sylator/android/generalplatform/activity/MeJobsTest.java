/*
 * Robolectric tests for the Me tab: editing the nickname and seeing it on the Me page, filling the
 * region picker from the server, logging out from settings, what settings offer when nobody is
 * logged in, the version page and sending feedback. Each test calls TestSupport.server() and
 * clears the cached profile first. It then builds activities with Robolectric, drives them by
 * typing and clicking, and polls with TestSupport.waitUntil for results that arrive
 * asynchronously. Account helpers come from AccountJobsTest, and the Me-page helper comes from
 * MeShortcutsTest.
 */
package com.sylator.android.generalplatform.activity;

import static com.sylator.android.generalplatform.activity.AccountJobsTest.app;
import static com.sylator.android.generalplatform.activity.AccountJobsTest.next;
import static com.sylator.android.generalplatform.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.utils.LoginStatus;
import com.wv.mywheel.mode.AddressData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Me tab, profile editing, settings, version, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// The profile is held in a static field, so it is cleared here; otherwise a previous
		// test's user could show on the Me page.
		EGApplication.mineDetailInfo = null;
	}

	@Test
	public void editedNickShowsOnMePage() {
		// Each test registers its own phone number so that accounts from different tests never
		// collide.
		AccountJobsTest.register("13918180011", "我p18");
		Intent i = new Intent(app(), NickActivity.class).putExtra("nick", "我p18");
		Activity nick = Robolectric.buildActivity(NickActivity.class, i).setup().get();
		type(nick, R.id.nick_txt, "新名p18");
		nick.findViewById(R.id.nick_sure).performClick();
		TestSupport.waitUntil(nick::isFinishing);
		// The nick screen reports the new name back through its result intent under the key
		// "nick".
		assertEquals("新名p18", shadowOf(nick).getResultIntent().getStringExtra("nick"));

		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
		// The Me page loads the profile asynchronously, so the test polls until the new nickname
		// appears; this shows the server kept the change, not just the result intent.
		TestSupport.waitUntil(() -> {
			TextView t = home.findViewById(R.id.user_nick);
			return t != null && "新名p18".equals(t.getText().toString());
		});
		// A freshly registered account has no fans, so the count reads "0".
		assertEquals("0", ((TextView) home.findViewById(R.id.fans_number)).getText().toString());
	}

	@Test
	public void nickMustBeGiven() {
		Activity nick = Robolectric.buildActivity(NickActivity.class).setup().get();
		// The empty nickname is refused with a toast at once, with no wait, so the check happens
		// before any request is sent.
		type(nick, R.id.nick_txt, "");
		nick.findViewById(R.id.nick_sure).performClick();
		assertEquals("请输入10个汉字以内的昵称信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void regionPickerIsFilledFromServer() {
		AccountJobsTest.register("13918180012", "我p18b");
		Intent i = new Intent(app(), EditInfoActivity.class).putExtra("mine_detail_info", new MineDetailInfo());
		Robolectric.buildActivity(EditInfoActivity.class, i).setup();
		// AddressData's arrays are static and are filled in the background, so the test waits for
		// more than one province. Entry 0 is the "未设置" choice, CITIES runs parallel to PROVINCES,
		// and C_ID[1][1] is a real city id.
		TestSupport.waitUntil(() -> AddressData.PROVINCES.length > 1);
		assertEquals("未设置", AddressData.PROVINCES[0]);
		assertEquals(AddressData.PROVINCES.length, AddressData.CITIES.length);
		assertTrue(AddressData.C_ID[1][1] > 0);
	}

	@Test
	public void settingsLogsOut() {
		AccountJobsTest.login("13800000003", "123456");
		// The helper returns once the logged-in layout is shown.
		HomeActivity home = MeShortcutsTest.me(R.id.user_login_layout);
		assertFalse(home.findViewById(R.id.user_unlogin_login).isShown());
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View logout = s.findViewById(R.id.settings_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		TestSupport.waitUntil(s::isFinishing);
		// Logging out removes the stored login info and empties the session cookie.
		assertNull(LoginStatus.getLoginInfo(app()));
		assertEquals("", EGApplication.getSessionCookie());
		// the Me page shows 登录/注册 again, not the account that left
		TestSupport.waitUntil(() -> home.findViewById(R.id.user_unlogin_register).isShown());
		assertFalse(home.findViewById(R.id.user_nick).isShown());
	}

	@Test
	public void settingsWithoutLoginAsksToLogInAndOpensGuide() {
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Without a login the logout row is GONE, and the account-safety row leads to
		// LoginActivity instead.
		assertEquals(View.GONE, s.findViewById(R.id.settings_logout).getVisibility());
		s.findViewById(R.id.safe_layout).performClick();
		assertEquals(LoginActivity.class.getName(), next(s));
		s.findViewById(R.id.welcome_layout).performClick();
		Intent guide = shadowOf(s).getNextStartedActivity();
		assertEquals(UserGuiDeActivity.class.getName(), guide.getComponent().getClassName());
		// The guide is told through the fromSetting extra that it was opened from settings.
		assertTrue(guide.getBooleanExtra("fromSetting", false));
	}

	@Test
	public void versionPageShowsCurrentVersion() {
		Activity v = Robolectric.buildActivity(VersionUserActivity.class).setup().get();
		View now = v.findViewById(R.id.now_version);
		TextView desc = now.findViewById(R.id.v_description);
		// The description is filled asynchronously, so the test waits for it before reading the
		// title.
		TestSupport.waitUntil(() -> desc.getText().length() > 0);
		TextView title = now.findViewById(R.id.v_title);
		assertTrue(title.getText().toString().endsWith("V" + EGApplication.getAppVersionName()));
		assertFalse(v.findViewById(R.id.update).isShown()); // nothing newer: no 更新
	}

	@Test
	public void feedbackNeedsContactThenIsSent() {
		Activity f = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		type(f, R.id.suggest_content, "希望多些派对");
		f.findViewById(R.id.suggest_submit).performClick();
		// A submit with content but no contact is refused with a toast; a second submit with a
		// contact finishes the screen.
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		type(f, R.id.ce_info, "13900000000");
		f.findViewById(R.id.suggest_submit).performClick();
		TestSupport.waitUntil(f::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
