/*
 * Robolectric tests of the older friend screens against the test server: searching people, opening
 * someone's card, reporting and blacklisting a stranger from the card's "more" menu, renaming a
 * friend, and opening a card from the contacts grid. Before each test the server is started and an
 * EGService binder is registered, because the card binds that service. card waits until the
 * expected name is on screen, and more returns the popup whose content view holds the menu
 * entries. Results are checked on screen and again by reading the server back with the token from
 * login.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.service.EGService;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older screens: search people, view a card, report and block a stranger, remark a friend, list friends. */
@RunWith(RobolectricTestRunner.class)
public class OldFriendTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// Registered before any card is built, since the card binds EGService while it starts.
		bindEGService();
	}

	/** The card (and the home's message tab) binds the older EGService: the app's bindService hands its binder. */
	static void bindEGService() {
		// The service is only built, not started; its EGBinder is what bindService hands over for
		// EGService's component. Other test classes call this too.
		EGService service = Robolectric.buildService(EGService.class).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), EGService.class), service.new EGBinder());
	}

	static BubbleFriendInfoActivity card(Intent in, String name) {
		BubbleFriendInfoActivity a = Robolectric.buildActivity(BubbleFriendInfoActivity.class, in).setup().get();
		TextView shown = a.findViewById(R.id.bubblefriend_name);
		// The card's profile loads after setup returns, so callers get it only once the expected
		// name is on screen.
		TestSupport.waitUntil(() -> name.equals(shown.getText().toString()));
		return a;
	}

	/** Opens the card's "more" menu and returns its view. */
	static PopupWindow more(BubbleFriendInfoActivity a) {
		a.findViewById(R.id.bubblefriend_more).performClick();
		// The popup is taken as the latest one shown in the app, so it must be read right after
		// the click.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void searchReportAndBlockStranger() throws Exception {
		String token = OldSettingTest.login(3, "13800000003", "123456");
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add.findViewById(R.id.contactsadd_search).performClick();
		// An empty search must show a prompt and send nothing.
		assertTrue(OldSettingTest.shown(add, "\u8bf7\u8f93\u5165\u5185\u5bb9"));
		// Text goes into friend_add_edit, found from the activity's content root.
		OldSettingTest.type(add.findViewById(android.R.id.content), R.id.friend_add_edit, "无此人");
		add.findViewById(R.id.contactsadd_search).performClick();
		// A name that matches no one shows 没有找到该好友 instead of an empty list.
		TestSupport.waitUntil(() -> OldSettingTest.shown(add, "没有找到该好友"));
		// Part of a nickname is enough: "夜猫" finds exactly one person.
		OldSettingTest.type(add.findViewById(android.R.id.content), R.id.friend_add_edit, "夜猫");
		add.findViewById(R.id.contactsadd_search).performClick();
		ListView list = add.findViewById(R.id.contactsadd_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(add).getNextStartedActivity();
		// The clicked result opens the card of user 1.
		assertEquals(1, next.getIntExtra("id", 0));

		BubbleFriendInfoActivity a = card(next, "夜猫子");
		// User 3 is not user 1's friend, so the card offers 加为好友 in place of 发送消息.
		assertEquals("加为好友", ((TextView) a.findViewById(R.id.bubblefriend_sendmsg)).getText().toString());
		more(a).getContentView().findViewById(R.id.dialog_friendmore_report).performClick();
		// Choosing a reason sends the report; the shown errCode_1000 text marks that it was taken.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_reason02).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(a, a.getString(R.string.txt_errCode_1000)));

		more(a).getContentView().findViewById(R.id.dialog_friendmore_addblack).performClick();
		// The blacklist is applied only after the confirm dialog's button.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		TestSupport.waitUntil(() -> {
			try {
				// The server's blacklist for user 3 must hold exactly one entry; call's checked
				// exceptions are rethrown as AssertionError because the lambda cannot throw them.
				return OldSettingTest.call("/pao/getuserblack", null, token).getJSONArray("data").length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void remarkFriend() throws Exception {
		String token = OldSettingTest.login(2, "13800000002", "123456");
		// User 2 opens user 1's card by id alone, as another screen would.
		BubbleFriendInfoActivity a = card(new Intent(RuntimeEnvironment.getApplication(), BubbleFriendInfoActivity.class)
				.putExtra("id", 1), "夜猫子");
		// They are friends, so the card offers 发送消息.
		assertEquals("发送消息", ((TextView) a.findViewById(R.id.bubblefriend_sendmsg)).getText().toString());
		more(a).getContentView().findViewById(R.id.dialog_friendmore_editname).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's field is looked up from its own decor view, since it is not in the
		// activity's layout.
		OldSettingTest.type(d.getWindow().getDecorView(), R.id.dialog_friendmore_editname, "老大");
		d.findViewById(R.id.dialog_friendmore_editname_sure).performClick();
		TextView name = a.findViewById(R.id.bubblefriend_name);
		TestSupport.waitUntil(() -> "老大".equals(name.getText().toString()));
		// The remark replaces the shown name while the nickname line keeps the original name.
		assertEquals("夜猫子", ((TextView) a.findViewById(R.id.bubblefriend_nickname)).getText().toString());
		// The server stores the remark as remark_name on user 2's only friend.
		assertEquals("老大", OldSettingTest.call("/pao/getuserfriends", null, token).getJSONArray("data")
				.getJSONObject(0).getString("remark_name"));
	}

	@Test
	public void contactsListFriendsAndOpenCard() throws Exception {
		OldSettingTest.login(2, "13800000002", "123456");
		ContactsActivity c = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		GridView grid = ((PullToRefreshGridView) c.findViewById(R.id.friendListView)).getRefreshableView();
		// The adapter may not be set until the first load ends, so it is checked for null first.
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("夜猫子", ((TextView) item.findViewById(R.id.contactsfriend_name)).getText().toString());
		// A click on the row itself opens the card; no item click on the grid is needed.
		item.performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(BubbleFriendInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("发送消息", ((TextView) card(next, "夜猫子").findViewById(R.id.bubblefriend_sendmsg)).getText().toString());
	}
}
