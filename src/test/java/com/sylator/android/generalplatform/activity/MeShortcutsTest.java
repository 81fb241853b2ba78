/*
 * Robolectric tests for the Me page's shortcuts, QR scanning, the push switch in settings, the
 * about and help pages, and clearing the cache. The helpers me() and next() are shared with other
 * tests: me() builds HomeActivity, checks the Me tab and waits until the given layout is shown,
 * and next() pops the next started intent. setUp resets the static profile and turns push on, so
 * every test begins in the same state. pushOn() asks the server directly for a user's flag, so the
 * tests can check the server-side effect of the toggle.
 */
package com.sylator.android.generalplatform.activity;

import static com.sylator.android.generalplatform.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.activity.MyLauchActivity;
import com.sylator.android.activityplatform.activity.MyPartyActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.businessplatform.activity.MyOrderActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.businessplatform.activity.StaffOrderActivity;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.utils.EGEncrypt;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me page's shortcuts, scanning a QR code, inviting friends; settings' push, pages and cache. */
@RunWith(RobolectricTestRunner.class)
public class MeShortcutsTest {

	@Before
	public void setUp() {
		TestSupport.server();
		EGApplication.mineDetailInfo = null;
		// The push flag is static; resetting it keeps one test's toggling from changing the next
		// test's starting state.
		EGApplication.isPush = true;
	}

	static Intent next(Activity a) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so successive calls
		// see successive starts.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Home with the Me tab open, once the page shows who is (or is not) logged in. */
	static HomeActivity me(int shownLayout) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab button may not exist yet when setup returns, so the test waits for it before
		// checking it.
		TestSupport.waitUntil(() -> home.findViewById(R.id.rb_mine) != null);
		((RadioButton) home.findViewById(R.id.rb_mine)).setChecked(true);
		// The layout is visible only after the page has worked out the login state, so the test
		// waits for both presence and isShown.
		TestSupport.waitUntil(() -> home.findViewById(shownLayout) != null && home.findViewById(shownLayout).isShown());
		return home;
	}

	@Test
	public void mePageOpensMyListsAndStaffOrders() {
		// User 1 is staff, so the staff-orders row is visible and can be tested together with the
		// others.
		PrivateChatActivityTest.login(1); // staff of shop 1
		HomeActivity home = me(R.id.advisory_order_layout);
		// Each row pairs a clickable view id with the activity that the click must start.
		Object[][] entries = {{R.id.myregister_activity_layout, MyPartyActivity.class},
				{R.id.mylauch_activity_layout, MyLauchActivity.class}, {R.id.cash_layout, CardActivity.class},
				{R.id.setting_order_layout, MyOrderActivity.class}, {R.id.save_shop_layout, ShopCollectActivity.class},
				{R.id.advisory_order_layout, StaffOrderActivity.class}, {R.id.invite_layout, InviteFriendActivity.class}};
		for (Object[] e : entries) {
			home.findViewById((Integer) e[0]).performClick();
			Intent i = next(home);
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			// Building the target from the very intent the click produced must not finish it at
			// once, so the extras it carries are enough to open the page.
			assertTrue(!Robolectric.buildActivity(((Class<? extends Activity>) e[1]), i).setup().get().isFinishing());
		}
	}

	@Test
	public void loggedOutEntryOpensAfterLogin() {
		HomeActivity home = me(R.id.user_unlogin_layout);
		// A logged-out page hides the staff-orders row.
		assertEquals(View.GONE, home.findViewById(R.id.advisory_order_layout).getVisibility());
		home.findViewById(R.id.setting_order_layout).performClick();
		Intent i = next(home);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		type(login, R.id.login_mobile, "13800000002");
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_commit).performClick();
		TestSupport.waitUntil(login::isFinishing);
		// After the login, LoginActivity goes on to the page that was tapped first, here
		// MyOrderActivity.
		assertEquals(MyOrderActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void scanningAShopCodeOpensTheShop() {
		HomeActivity home = me(R.id.user_unlogin_layout);
		home.findViewById(R.id.dimension_action_layout).performClick();
		Intent scan = next(home);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result is given through a system property and cleared in finally, so it cannot
		// leak into other tests.
		System.setProperty("zbar.scan.result", "egpjp://localView/app/localJump?type=1&shopid=2");
		try {
			Activity c = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
			Intent read = next(c);
			assertEquals(PrivateStrProcActivity.class.getName(), read.getComponent().getClassName());
			Intent shop = next(Robolectric.buildActivity(PrivateStrProcActivity.class, read).setup().get());
			assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
			// The scanned link's shopid=2 arrives as the int extra shopId on the shop page.
			assertEquals(2, shop.getIntExtra("shopId", 0));
		} finally {
			System.clearProperty("zbar.scan.result");
		}
	}

	static int pushOn(int user) throws Exception {
		// The request is signed with the MD5 of the fixed prefix followed by the user id. The
		// method returns data.is_recv_offline_msg: 1 means on and 0 means off.
		return PrivateChatActivityTest.http("get_is_recv_offline_msg?user_id=" + user + "&encrypt_code="
				+ EGEncrypt.MD5("YOUR_ENCRYPT_SALT" + user), null, null).getAsJsonObject("data").get("is_recv_offline_msg").getAsInt();
	}

	@Test
	public void pushIsTurnedOffAndOnAgain() throws Exception {
		PrivateChatActivityTest.login(2);
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ToggleButton push = s.findViewById(R.id.new_message_switch);
		// The switch starts on because setUp set the push flag.
		assertTrue(push.getIsToggleOn());
		push.performClick();
		TestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pushOn(2));
		// The toast is reset so that the second wait cannot match the first "设置成功".
		ShadowToast.reset();
		push.performClick();
		TestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, pushOn(2));
		// Turning push back on also sets the app's static push flag again.
		assertTrue(EGApplication.isPush);
	}

	@Test
	public void pushSwitchNeedsLogin() {
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ToggleButton push = s.findViewById(R.id.new_message_switch);
		push.performClick();
		// Without a login the click leaves the switch on and opens LoginActivity instead.
		assertTrue(push.getIsToggleOn());
		assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void aboutAndHelpPagesAndClearingTheCache() {
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		s.findViewById(R.id.about_layout).performClick();
		Intent about = next(s);
		// Settings passes the page's address as the preanaly extra, which PrivateStrProcActivity
		// then resolves.
		assertTrue(about.getStringExtra("preanaly").endsWith("/about/android/aboutus.shtml"));
		Activity p = Robolectric.buildActivity(PrivateStrProcActivity.class, about).setup().get();
		// a page of another host than the app's asks before it opens
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		assertEquals(EGWebActivity.class.getName(), next(p).getComponent().getClassName());
		s.findViewById(R.id.guide_layout).performClick();
		assertTrue(next(s).getStringExtra("preanaly").endsWith("/setting/help/index.shtml"));

		s.findViewById(R.id.buffer_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Clearing the cache asks through a plain confirm dialog. After "清除成功" the size reads
		// "0.0M".
		assertNull(d.findViewById(R.id.tv_take_photo)); // a confirm dialog has no 拍照/相册
		d.findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0.0M", ((TextView) s.findViewById(R.id.tv_buffer)).getText().toString());
	}
}
