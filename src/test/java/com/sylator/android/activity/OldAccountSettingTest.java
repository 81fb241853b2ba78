/*
 * Covers the older settings and profile screens under Robolectric against the local server: QQ
 * binding, the version page, clearing the cache and logging out, binding and rebinding a mobile
 * number, privacy and campaign switches, editing age, choosing hobbies, and deleting booking
 * messages. Most tests log in through OldSettingTest.login, which returns a token. They then drive
 * a screen and check the server's record of the user through call or me. The @After clears
 * BaseApplication's static login and version state, so a test does not inherit the previous one's
 * user.
 */
package com.sylator.android.activity;

import static com.sylator.android.activity.OldSettingTest.call;
import static com.sylator.android.activity.OldSettingTest.login;
import static com.sylator.android.activity.OldSettingTest.shown;
import static com.sylator.android.activity.OldSettingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.SystemOrderData;
import com.sylator.android.util.Constants;

import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;

/** The older screens: account bindings, version, cache and log out, the mobile, privacy, labels, booking messages. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountSettingTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@After
	public void tearDown() {
		BaseApplication.mineInfo = null;
		BaseApplication.UserPHPSESSID = "";
		BaseApplication.loadVersion = null;
	}

	static JSONObject me(String token) {
		try {
			// Reads the user's record from the server with the given token. Any exception becomes
			// an AssertionError, so lambdas passed to waitUntil can call this method.
			return call("/pao/getuserinfo", null, token).getJSONObject("data");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Puts a release in (or takes it off) the stand-in's versions (a test route of the newer API). */
	static void version(String query) throws Exception {
		// Opening the stream sends the GET, and closing it discards the reply; only the
		// server-side change is wanted.
		new URL("http://m.api.service.example:17178/v2.4.0/standin/version?" + query).openStream().close();
	}

	@Test
	public void bindQqAccount() throws Exception {
		login(2, "13800000002", "123456");
		AccountBoundActivity a = Robolectric.buildActivity(AccountBoundActivity.class).setup().get();
		a.findViewById(R.id.qq_layout).performClick();
		// The first click must show a success message, and clicking again on the bound account
		// must show a failure one.
		TestSupport.waitUntil(() -> shown(a, "成功"));
		a.findViewById(R.id.qq_layout).performClick();
		TestSupport.waitUntil(() -> shown(a, "失败"));
		// A fresh AccountBoundActivity reads the bindings back from the server, so QQ shows as
		// bound while Sina does not.
		AccountBoundActivity again = Robolectric.buildActivity(AccountBoundActivity.class).setup().get();
		TextView qq = again.findViewById(R.id.qq_is_bounded);
		TestSupport.waitUntil(() -> "已绑定".equals(qq.getText().toString()));
		assertTrue(!"已绑定".equals(((TextView) again.findViewById(R.id.sina_is_bounded)).getText().toString()));
	}

	@Test
	public void newerVersionFromLaunchShowsUpdate() throws Exception {
		// no release known yet: no download button
		assertFalse(Robolectric.buildActivity(VersionActivity.class).setup().get().findViewById(R.id.loadNewApp).isShown());
		// The release is removed again in finally even if an assertion fails, because it stays on
		// the server and later tests would otherwise find an update.
		version("version=2.5.0&description=%E6%96%B0%E7%89%88&upgrade_url=http://a.example/x.apk");
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			// Launching MainActivity fetches the version into the static
			// BaseApplication.loadVersion, which VersionActivity then reads.
			TestSupport.waitUntil(() -> BaseApplication.loadVersion != null);
			VersionActivity v = Robolectric.buildActivity(VersionActivity.class).setup().get();
			assertEquals("2.5.0", ((TextView) v.findViewById(R.id.new_app_version)).getText().toString());
			assertTrue(v.findViewById(R.id.loadNewApp).isShown());
		} finally {
			version("version=2.5.0&remove=1&upgrade_url=x");
		}
	}

	@Test
	public void clearCacheThenLogOut() throws Exception {
		login(3, "13800000003", "123456");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.cache_manage).performClick();
		// Clearing the cache and logging out both ask for confirmation in a dialog, and the latest
		// dialog shown is the one confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		TestSupport.waitUntil(() -> shown(s, "清除成功"));

		s.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		// Logging out opens LoginRegisterActivity with isLoginOut set, clears mineInfo, and
		// finishes the settings screen.
		assertTrue(next.getBooleanExtra("isLoginOut", false));
		assertEquals(null, BaseApplication.mineInfo);
		assertTrue(s.isFinishing());
	}

	@Test
	public void bindThenRebindMobile() throws Exception {
		String token = login(2, "13800000002", "123456");
		BindMobileActivity b = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		View root = b.findViewById(android.R.id.content);
		type(root, R.id.bindmobile_mobile, "13900000007");
		// The test waits for the code button to become enabled after the number is typed, and for
		// it to turn disabled again once a code is requested.
		TestSupport.waitUntil(() -> b.findViewById(R.id.bindmobile_mobilenumber_get).isEnabled());
		b.findViewById(R.id.bindmobile_mobilenumber_get).performClick();
		TestSupport.waitUntil(() -> !b.findViewById(R.id.bindmobile_mobilenumber_get).isEnabled());
		type(root, R.id.bindmobile_verifynumber, "000000");
		b.findViewById(R.id.bindmobile_commit).performClick();
		// A made-up code is rejected at once with a toast. The real code, read from the server's
		// sent SMS codes, is entered next.
		assertEquals(b.getString(R.string.txt_findpassword_prompt_verifynumberinvalid), ShadowToast.getTextOfLatestToast());
		type(root, R.id.bindmobile_verifynumber, StandinServer.lastSmsCode("13900000007"));
		b.findViewById(R.id.bindmobile_commit).performClick();
		TestSupport.waitUntil(b::isFinishing);
		// After a successful bind, both the cached mineInfo and the server record carry the new
		// number.
		assertEquals("1", BaseApplication.mineInfo.existMobile);
		assertEquals("13900000007", BaseApplication.mineInfo.mobile);
		assertEquals("13900000007", me(token).getString("mobile"));

		RebindMobileActivity r = Robolectric.buildActivity(RebindMobileActivity.class,
				new Intent().putExtra("mobile", "13900000007")).setup().get();
		View rr = r.findViewById(android.R.id.content);
		type(rr, R.id.rebindmobile_mobileorg, "13900000001");
		type(rr, R.id.rebindmobile_mobilenew, "13900000008");
		TestSupport.waitUntil(() -> r.findViewById(R.id.rebindmobile_mobilenumber_get).isEnabled());
		r.findViewById(R.id.rebindmobile_mobilenumber_get).performClick();
		// An original number that differs from the bound one is refused straight away, with no
		// wait. The number is then corrected.
		assertTrue(shown(r, "与原手机号不符"));
		type(rr, R.id.rebindmobile_mobileorg, "13900000007");
		r.findViewById(R.id.rebindmobile_mobilenumber_get).performClick();
		TestSupport.waitUntil(() -> StandinServer.lastSmsCode("13900000008") != null);
		// Picks a code sure to differ from the real one: 222222 if the real code is 111111,
		// otherwise 111111. That makes the first commit fail.
		type(rr, R.id.rebindmobile_verifynumber, "111111".equals(StandinServer.lastSmsCode("13900000008")) ? "222222" : "111111");
		r.findViewById(R.id.rebindmobile_commit).performClick();
		type(rr, R.id.rebindmobile_verifynumber, StandinServer.lastSmsCode("13900000008"));
		// The second commit uses the real code and succeeds.
		r.findViewById(R.id.rebindmobile_commit).performClick();
		TestSupport.waitUntil(r::isFinishing);
		// The new number goes back to the caller in the result intent and is also saved on the
		// server.
		assertEquals("13900000008", shadowOf(r).getResultIntent().getStringExtra("mobile"));
		assertEquals("13900000008", me(token).getString("mobile"));
		// the wrong code was not reported as a registered number
		assertTrue(!shown(r, r.getString(R.string.txt_errCode_1004)));
	}

	@Test
	public void privacyAndCampaignSwitches() throws Exception {
		String token = login(3, "13800000003", "123456");
		PrivacySettingActivity p = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
		// Each switch is sent to the server, so the wait polls the user record until both flags
		// read 1.
		p.findViewById(R.id.chat_withfriend).performClick();
		p.findViewById(R.id.friend_only).performClick();
		TestSupport.waitUntil(() -> {
			JSONObject d = me(token);
			return "1".equals(d.optString("is_chat_friend")) && "1".equals(d.optString("is_friend_see"));
		});
		CampaignNoticeActivity c = Robolectric.buildActivity(CampaignNoticeActivity.class).setup().get();
		c.findViewById(R.id.msg_campaign_stranger).performClick();
		// The stranger switch is stored in the SYSTEM_SETTING preferences with a default of true,
		// so false means the click turned it off.
		assertTrue(!c.getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE).getBoolean("stranger", true));
		// The server answers status=2 on this setting with errNo 1004.
		assertEquals(1004, call("/setting/actStrangerSet", "status=2", token).getJSONObject("result").getInt("errNo"));
	}

	@Test
	public void editAgeFromProfile() throws Exception {
		String token = login(3, "13800000003", "123456");
		MineinfoDetailActivity d = Robolectric.buildActivity(MineinfoDetailActivity.class,
				new Intent().putExtra("userId", 3)).setup().get();
		TextView age = d.findViewById(R.id.minedetailinfo_userage);
		// The profile shows user 3's age of 24 once it has loaded from the server.
		TestSupport.waitUntil(() -> "24".equals(age.getText().toString()));
		d.findViewById(R.id.minedetailinfo_useragelayout).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		EditUserAgeActivity e = Robolectric.buildActivity(EditUserAgeActivity.class, next).setup().get();
		// An age of 101 is refused with a notice, and 30 is then accepted.
		type(e.findViewById(android.R.id.content), R.id.edituserage_input, "101");
		e.findViewById(R.id.edituserage_sure).performClick();
		TestSupport.waitUntil(() -> shown(e, e.getString(R.string.txt_mineinfo_edit_usersdf_notice)));
		type(e.findViewById(android.R.id.content), R.id.edituserage_input, "30");
		e.findViewById(R.id.edituserage_sure).performClick();
		TestSupport.waitUntil(e::isFinishing);
		// The result is handed back to the profile by hand, because Robolectric does not pass
		// results between separately built activities.
		shadowOf(d).receiveResult(next, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("30", age.getText().toString());
		assertEquals(30, me(token).getInt("age"));
		// Restores age 24 on the server so other tests find the starting value.
		call("/pao/edituserinfo", "age=24", token);
	}

	@Test
	public void chooseHobbies() throws Exception {
		String token = login(3, "13800000003", "123456");
		HobbyActivity h = Robolectric.buildActivity(HobbyActivity.class).setup().get();
		h.findViewById(R.id.hobby_finish).performClick();
		// Finishing with no hobby chosen is refused with a prompt.
		assertTrue(shown(h, "您还没有选择您的兴趣爱好哦"));
		GridView grid = h.findViewById(R.id.hobby_grid);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// getView builds a row for position 1 and clicks its button. The second of the four
		// hobbies is then what the server stores in the user's labels.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.hobby_button).performClick();
		h.findViewById(R.id.hobby_finish).performClick();
		TestSupport.waitUntil(() -> shown(h, "提交成功"));
		assertEquals("跳舞", me(token).getString("lables"));
	}

	@Test
	public void bookingMessageListedAndDeleted() throws Exception {
		String staff = login(1, "13800000001", "123456");
		for (String seat : new String[] {"A1", "A2"}) {
			// Staff user 1 books two seats for client 2 at shop 1, and each booking must return
			// errNo 0. That gives user 2 two booking messages.
			assertEquals(0, call("/orders/launchBooking", "clientId=2&shopId=1&clientName=x&num=4&time=1798723800&seatName=" + seat + "&deposit=0", staff)
					.getJSONObject("result").getInt("errNo"));
		}
		String token = login(2, "13800000002", "123456");
		SystemOrderActivity s = Robolectric.buildActivity(SystemOrderActivity.class).setup().get();
		ListView list = s.findViewById(R.id.systemorder_msglist);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		// a long press on the other row while the first is being deleted leaves that row shown
		int kept = ((SystemOrderData) list.getAdapter().getItem(1)).getMsgId();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_delete).performClick();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Only the first delete takes effect. One row remains, and it is the kept message, both in
		// the adapter and on the server.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(kept, ((SystemOrderData) list.getAdapter().getItem(0)).getMsgId());
		assertEquals(kept, call("/systemmsg/subscribeMsgList", null, token).getJSONArray("data").getJSONObject(0).getInt("msgId"));
		// Deleting the last row empties both the list and the server's message list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_delete).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, call("/systemmsg/subscribeMsgList", null, token).getJSONArray("data").length());
	}
}
