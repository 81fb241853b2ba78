/*
 * Checks the older profile screens against the server: nickname edits, the sign-in reward on the
 * profile page, and the sex shown for user 2. Each test starts the server and logs a user in
 * through OldSettingTest.login, which sets the app's static session and account. It then builds
 * the screen and waits on its views, because the screens fill in only after their requests return.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older screens: edit my nickname; an empty one is asked for; one with & is kept whole; a nickname someone else has is refused; a sign-in's coins and experience on my profile; a woman's profile. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest {

	@Test
	public void editNickname() throws Exception {
		TestSupport.server();
		String token = OldSettingTest.login(3, "13800000003", "123456");
		EditUserNameActivity a = Robolectric.buildActivity(EditUserNameActivity.class).setup().get();
		OldSettingTest.type(a.findViewById(android.R.id.content), R.id.editusername_input, "夜猫子");
		a.findViewById(R.id.editusername_sure).performClick();
		// A refused name leaves the screen open, so the same screen takes the next try.
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, "昵称已被使用"));

		// The & must arrive as part of the value and not split the form into another field; both
		// the app's account and the server's record are checked.
		OldSettingTest.type(a.findViewById(android.R.id.content), R.id.editusername_input, "阿杰&二号");
		a.findViewById(R.id.editusername_sure).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("阿杰&二号", BaseApplication.mineInfo.name);
		assertEquals("阿杰&二号", OldSettingTest.call("/pao/getuserinfo", null, token).getJSONObject("data").getString("paopao_name"));
		// Restores the nickname with the value already percent-encoded, since call writes the body
		// as given.
		OldSettingTest.call("/pao/edituserinfo", "paopao_name=%E9%98%BF%E6%9D%B0", token);
	}

	@Test
	public void emptyNicknameIsAskedFor() throws Exception {
		TestSupport.server();
		OldSettingTest.login(3, "13800000003", "123456");
		EditUserNameActivity a = Robolectric.buildActivity(EditUserNameActivity.class).setup().get();
		OldSettingTest.type(a.findViewById(android.R.id.content), R.id.editusername_input, "");
		a.findViewById(R.id.editusername_sure).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, "请输入昵称"));
	}

	@Test
	public void signInShowsOnTheProfile() throws Exception {
		TestSupport.server();
		OldSettingTest.login(3, "13800000003", "123456");
		// Sets the city id the sign-in screen reads; it is set before the screen is built.
		com.sylator.android.util.Constants.currentCityInfo.setId(440300);
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class).setup().get();
		android.widget.ListView list = s.findViewById(R.id.signin_list);
		s.findViewById(R.id.signin_commit).performClick();
		// One row in the sign-in list shows the sign-in was recorded.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		MineinfoDetailActivity d = Robolectric.buildActivity(MineinfoDetailActivity.class,
				new android.content.Intent().putExtra("userId", 3)).setup().get();
		android.widget.TextView coins = d.findViewById(R.id.minedetailinfo_usercoin);
		// Waiting for any coin text lets the profile's load finish before its fields are read.
		TestSupport.waitUntil(() -> coins.getText().length() > 0);
		// 获得5泡币, one sign-in
		assertEquals("5", coins.getText().toString());
		assertEquals("1", ((android.widget.TextView) d.findViewById(R.id.minedetailinfo_usersignin)).getText().toString());
		// 5 of the level's 100 experience: a horizontal bar at 5 percent, and the level's end value
		android.widget.ProgressBar exper = d.findViewById(R.id.minedetailinfo_userexperince_progress);
		assertEquals(false, exper.isIndeterminate());
		assertEquals(100, exper.getMax());
		assertEquals(5, exper.getProgress());
		assertEquals("本级经验上限100", ((android.widget.TextView) d.findViewById(R.id.minedetailinfo_userexperince_max)).getText().toString());
	}

	@Test
	public void profileOfAWomanOpens() throws Exception {
		TestSupport.server();
		OldSettingTest.login(2, "13800000002", "123456");
		MineinfoDetailActivity d = Robolectric.buildActivity(MineinfoDetailActivity.class,
				new android.content.Intent().putExtra("userId", 2)).setup().get();
		android.widget.TextView sex = d.findViewById(R.id.minedetailinfo_usersex);
		// The sex text is empty until the profile's answer is drawn.
		TestSupport.waitUntil(() -> sex.getText().length() > 0);
		// stored 0: 女, as the app writes it
		assertEquals("女", sex.getText().toString());
	}
}
