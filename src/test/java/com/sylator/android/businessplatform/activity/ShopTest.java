/*
 * Drives the shop screens under Robolectric against the server prepared by TestSupport.server()
 * before each test. Each activity is built with start(), and a screen change is followed by
 * reading the next started intent with next() and then starting that intent's activity by hand,
 * since Robolectric does not launch it. Asynchronous loads are awaited with TestSupport.waitUntil
 * on a visible condition rather than a fixed delay. Tests that need an account log in first
 * through PrivateChatActivityTest.login, and collected() and the order check read server state
 * back over HTTP to confirm what the screens sent.
 */
package com.sylator.android.businessplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.generalplatform.activity.ShopCollectActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shops and clubs: browse and filter, search, the shop page, collect, report, reserve a seat. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		// Runs before every test; the counts asserted below, such as two shops, one staff member
		// and three gallery images, rely on the data the server holds.
		TestSupport.server();
	}

	/**
	 * setup() takes the activity through create, start and resume and returns the live instance;
	 * the intent carries extras such as shopId, or is one another screen started and is now
	 * replayed.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Puts shopId as a String extra, so shop(3) gives "3"; ShopOrderActivity is instead given an
	 * int extra directly.
	 */
	static Intent shop(int id) {
		return new Intent().putExtra("shopId", "" + id);
	}

	/**
	 * Removes and returns the oldest intent activity a started that has not been read yet, or null
	 * if there is none, so each call consumes one start.
	 */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** User 1's collected shops, read back through another session of the stand-in. */
	static int collected() throws Exception {
		// Counts the elements of the d array for user 1; the collect test compares this count
		// before and after each action.
		return PrivateChatActivityTest.http("v2.4.0/my/collect/shop/index", null, PrivateChatActivityTest.session(1))
				.getAsJsonArray("d").size();
	}

	@Test
	public void browseFiltersAndOpensAShop() {
		ShopActivity a = start(ShopActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.shop_listview)).getRefreshableView();
		// getCount includes the pull-to-refresh header, so the header count is subtracted: with no
		// filter two shops are expected.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == 2);
		// before any pick the labels show their default choices
		String labels = "";
		// Joins the four filter bar labels with a trailing space each, which is why the expected
		// string ends in a space.
		for (int id : new int[] {R.id.area_text, R.id.type_text, R.id.sort_text, R.id.filter_text})
			labels += ((TextView) a.findViewById(id)).getText() + " ";
		assertEquals("区域 全部类型 智能排序 筛选 ", labels);

		// filter "免费预订": only the KTV books for free
		a.findViewById(R.id.filter_layout).performClick();
		// The popup is not in the activity's view tree, so it is reached as the latest popup
		// window recorded for the application.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = pop.getContentView().findViewById(R.id.listView);
		// Builds a real row view for index 3 so performItemClick has a view to pass; position and
		// id are both 3, the fourth choice.
		View row = choices.getAdapter().getView(3, null, choices);
		choices.performItemClick(row, 3, 3);
		TestSupport.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() == 1);

		// the list carries the pull-to-refresh header as row 0, so the first shop is position 1
		list.performItemClick(null, 1, 1);
		// The detail screen receives shopId as a String extra here.
		Intent i = next(a);
		assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("shopId"));
	}

	@Test
	public void searchFindsAShopByName() {
		ShopSearchActivity a = start(ShopSearchActivity.class, new Intent());
		((EditText) a.findViewById(R.id.shop_search_input)).setText("星光");
		a.findViewById(R.id.searchBtn).performClick();
		ListView results = a.findViewById(R.id.search_list);
		// Results arrive asynchronously, so the wait is on the adapter count; this list has no
		// header, so position 0 is the first result.
		TestSupport.waitUntil(() -> results.getAdapter().getCount() > 0);
		results.performItemClick(null, 0, 0);
		Intent i = next(a);
		assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
		// The search screen passes shopId as an int; reading a String extra with getIntExtra would
		// give the default 0 and fail.
		assertEquals(2, i.getIntExtra("shopId", 0));
	}

	@Test
	public void shopPageShowsTheShopAndItsStaff() {
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(1));
		TextView name = a.findViewById(R.id.text_shop);
		// contentEquals compares against the CharSequence from getText directly and stays false
		// until the detail request fills in the name.
		TestSupport.waitUntil(() -> "蓝调酒吧".contentEquals(name.getText()));
		assertEquals(1, ((GridView) a.findViewById(R.id.staff_grid)).getAdapter().getCount());
		assertEquals("福田区福华路1号", ((TextView) a.findViewById(R.id.address_text)).getText().toString());
		a.findViewById(R.id.shop_info).performClick();
		// Replays the intent the info button started, so ShopInfoActivity gets the extras the
		// detail screen put in.
		ShopInfoActivity info = start(ShopInfoActivity.class, next(a));
		ListView rows = info.findViewById(R.id.shop_info_list);
		// The address is the last row of the info list, and that row's view is a TextView with a
		// label in front of the address.
		assertEquals("地址：福田区福华路1号", ((TextView) rows.getAdapter().getView(rows.getCount() - 1, null, rows)).getText().toString());

		// 其他 opens the report screen for this shop
		info.findViewById(R.id.submit_erro).performClick();
		// The report menu is a dialog, fetched as the latest one; position and id 4 pick the fifth
		// entry.
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		menu.performItemClick(null, 4, 4);
		Intent report = next(info);
		assertEquals(ShopReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("1", report.getStringExtra("shopId"));
	}

	/**
	 * Sends a down, two moves and an up with the same time t, all at x 0; only y changes, going
	 * from 0 to 10 and then to toY, such as 2000.
	 */
	static void drag(View v, float toY) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 10, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, toY, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, toY, 0));
	}

	@Test
	public void photoGalleryAndPartiesOfTheShop() {
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(1));
		TestSupport.waitUntil(() -> "蓝调酒吧".contentEquals(((TextView) a.findViewById(R.id.text_shop)).getText()));
		// pulling the header down far enough opens the gallery: the logo, then the shop's shows
		drag(a.findViewById(R.id.shopDetailScrollView), 2000);
		ShopImageViewActivity g = start(ShopImageViewActivity.class, next(a));
		// The title shows position over total, so 1/3 means the first of three images.
		assertEquals("1/3", ((TextView) g.findViewById(R.id.titlebar_titile)).getText().toString());

		a.findViewById(R.id.second_activity_layout).performClick();
		ActivityListActivity l = start(ActivityListActivity.class, next(a));
		ListView list = ((PullToRefreshListView) l.findViewById(R.id.activities_list)).getRefreshableView();
		// One party row is expected once the header row is subtracted.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == 1);
	}

	@Test
	public void callingAShopThatTakesNoBookingsShowsItsNumber() {
		PrivateChatActivityTest.login(1);
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(3));
		// Waits for allow_book to be visible, which here marks that shop 3's details have loaded.
		TestSupport.waitUntil(() -> a.findViewById(R.id.allow_book).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.book_layout).performClick();
		// Checks the dialog and its tv_content separately so the wait does not fail with a null
		// before the dialog is shown.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		assertEquals("010-00000003",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void collectThenRemoveFromCollectedShops() throws Exception {
		PrivateChatActivityTest.login(1);
		// Taking the count first lets the test work whatever shops user 1 has already collected.
		int before = collected();
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(2));
		TestSupport.waitUntil(() -> a.findViewById(R.id.collect_img).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.collect_img).performClick();
		TestSupport.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, collected());

		ShopCollectActivity c = start(ShopCollectActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.collect_listview)).getRefreshableView();
		// The collect list also has a header row, so the expected count is before + 1 after
		// subtracting it.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() == before + 1);
		// Calls the long-click listener directly, with no view, at position 1, the first collected
		// shop after the header.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() == before);
		assertEquals(before, collected());
	}

	@Test
	public void collectingAsksForLogin() {
		// No login in this test, so the collect tap leads to LoginActivity instead of collecting.
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(3));
		TestSupport.waitUntil(() -> a.findViewById(R.id.collect_img).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.collect_img).performClick();
		// peekNextStartedActivity leaves the intent queued so next(a) can still read it.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void reportNeedsTextThenIsKept() throws Exception {
		PrivateChatActivityTest.login(1);
		ShopReportActivity a = start(ShopReportActivity.class, shop(3));
		a.findViewById(R.id.report_submit_btn).performClick();
		// With empty text the submit shows the input's hint as a toast and the screen stays open.
		assertEquals(((EditText) a.findViewById(R.id.report_text)).getHint().toString(), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.report_text)).setText("电话打不通");
		a.findViewById(R.id.report_submit_btn).performClick();
		// The screen is already finishing right after the click, before the feedback toast
		// arrives.
		assertTrue(a.isFinishing());
		TestSupport.waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reserveASeatWithStaffMakesAnOrder() throws Exception {
		PrivateChatActivityTest.login(1);
		// shopId is an int extra here, unlike the String that shop() puts.
		ShopOrderActivity a = start(ShopOrderActivity.class, new Intent().putExtra("shopId", 1));
		TestSupport.waitUntil(() -> "蓝调酒吧".contentEquals(((TextView) a.findViewById(R.id.shop_text)).getText()));
		// The contact phone is filled in from the logged-in user 1.
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.user_phone)).getText().toString());

		// pick a slot and seat: the picker hands its choice back through EGApplication.book_time
		a.findViewById(R.id.time_layout).performClick();
		Intent pick = next(a);
		TimePickActivity t = start(TimePickActivity.class, pick);
		t.findViewById(R.id.text_sure).performClick();
		// receiveResult runs the order screen's onActivityResult for pick with RESULT_OK and null
		// data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		String shown = ((TextView) a.findViewById(R.id.time_text)).getText().toString();
		// Fails with the shown text as its message if a # is still in it.
		assertFalse(shown, shown.contains("#"));

		// choose the staff member
		a.findViewById(R.id.choose_staff_layout).performClick();
		Intent choose = next(a);
		StaffSelectActivity s = start(StaffSelectActivity.class, choose);
		GridView staff = s.findViewById(R.id.staff_gridview);
		staff.performItemClick(staff.getAdapter().getView(0, null, staff), 0, 0);
		s.findViewById(R.id.select_save).performClick();
		// Hands StaffSelectActivity's own result intent back, so the staff choice reaches the
		// order screen as that intent's extras.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_staff_layout).getVisibility());

		// without a name the form asks for one
		a.findViewById(R.id.commit_order).performClick();
		// Only checks that some toast appeared; its text is not asserted.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.user_name_text)).setText("张三");
		((EditText) a.findViewById(R.id.remark_text)).setText("靠窗");
		a.findViewById(R.id.male_view).performClick();
		a.findViewById(R.id.commit_order).performClick();
		// The order is sent asynchronously, so the wait is on the next started screen.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent status = next(a);
		assertEquals(OrderStatusActivity.class.getName(), status.getComponent().getClassName());
		int bookId = status.getIntExtra("book_id", 0);
		// A missing book_id reads as the default 0 and fails here.
		assertTrue(bookId > 0);

		JsonObject order = PrivateChatActivityTest.http("v2.4.0/my/order/detail?book_id=" + bookId, null, PrivateChatActivityTest.session(1))
				.getAsJsonObject("d");
		assertEquals("张三", order.get("contact_person").getAsString());
		assertEquals("夜猫子", order.get("staff_name").getAsString());
		assertEquals("靠窗", order.get("remarks").getAsString());
		// The seat name stored with the order must appear in the time text shown after picking.
		assertTrue(shown, shown.contains(order.get("seat_name").getAsString()));
	}

	@Test
	public void reservingAsksForLogin() {
		// Without a login the order screen starts LoginActivity on its own, without any tap.
		ShopOrderActivity a = start(ShopOrderActivity.class, new Intent().putExtra("shopId", 1));
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
