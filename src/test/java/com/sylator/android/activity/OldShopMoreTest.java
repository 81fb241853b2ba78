/*
 * Robolectric tests for the older shop's remaining screens. setUp prepares the server and logs in
 * user 3 through the shared OldShopJobsTest helper, which holds the session. Each test first
 * builds its data through old-API paths: buy, pay, choose the serving staff, mark paid and consume
 * by code. It then opens the screens, passes started intents and results between them by hand
 * through shadows, and checks lists, on-screen messages and server answers. jobs.login swaps the
 * session, so every later call acts as that user until the next login.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.StorageWine;
import com.sylator.android.generalplatform.activity.ProfileEditJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The older shop's remaining jobs: stored wine sort, counselor application rules, staff comments, sign-in, scan to consume, order delete. */
@RunWith(RobolectricTestRunner.class)
public class OldShopMoreTest {
	/**
	 * Shared by every test; besides old() and login(), its session is read directly for the raw
	 * ApplyStaff call in counselorApplicationRules.
	 */
	final OldShopJobsTest jobs = new OldShopJobsTest();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// User 3 is the acting user unless a test or apply() logs someone else in.
		jobs.login(3);
	}

	JsonObject old(String path) throws Exception {
		// Runs under whichever session jobs last logged in, so calls after apply(2, …) act as user
		// 2.
		return jobs.old(path);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// OldShopTest.start builds the activity with the intent, runs setup() on it and returns
		// it.
		return OldShopTest.start(c, i);
	}

	static int goods(ListView l, int row) {
		// Casts the adapter item to StorageWine, so this only works on the stored wine list.
		return ((StorageWine) l.getAdapter().getItem(row)).getGoodsId();
	}

	@Test
	public void storedWineIsSortedAndFilteredByClub() {
		StoragewineActivity a = start(StoragewineActivity.class, new Intent());
		ListView list = a.findViewById(R.id.storage_listview);
		// By default two stored wines are listed, with goods 1 first.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(1, goods(list, 0));
		// 排序 → 即将过期: the oldest stored first
		a.findViewById(R.id.storage_more).performClick();
		// The sort and filter menu is a popup window, so its list is taken from the latest popup
		// the application shadow recorded.
		ListView menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_display);
		// Menu row 1 is the sort; it starts the bottom dialog activity, whose intent is read back
		// just after.
		shadowOf(menu).performItemClick(1);
		Intent sort = shadowOf(a).getNextStartedActivity();
		com.sylator.android.dialog.StorageWineBottomDialogActivity b = start(com.sylator.android.dialog.StorageWineBottomDialogActivity.class, sort);
		b.findViewById(R.id.expired).performClick();
		// Each screen is built on its own, so the dialog's result intent is handed back to the
		// list screen by hand.
		shadowOf(a).receiveResult(sort, Activity.RESULT_OK, shadowOf(b).getResultIntent());
		// Sorted by soonest to expire, goods 3 moves to the top.
		TestSupport.waitUntil(() -> goods(list, 0) == 3);
		// 筛选 → the first club only
		a.findViewById(R.id.storage_more).performClick();
		// The same popup list is tapped again; row 0 opens the filter dialog.
		shadowOf(menu).performItemClick(0);
		Intent filter = shadowOf(a).getNextStartedActivity();
		com.sylator.android.dialog.StorageWineDialogActivity f = start(com.sylator.android.dialog.StorageWineDialogActivity.class, filter);
		// The filter dialog's first club option has view id 1, so this waits until the dialog has
		// filled in its clubs.
		TestSupport.waitUntil(() -> f.findViewById(1) != null);
		f.findViewById(1).performClick();
		shadowOf(a).receiveResult(filter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		// Only one stored wine belongs to the first club, and it is goods 1.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, goods(list, 0));
	}

	/** Opens the application, fills in the ID photo (from the album or the camera) and card number, and applies. */
	String apply(int user, String card, boolean album) throws Exception {
		// Logging in here changes the session for the caller as well; it stays in place after the
		// method returns.
		jobs.login(user);
		// Built through a controller so that it can be destroyed before the next application.
		ActivityController<CounselorApplyActivity> c = Robolectric.buildActivity(CounselorApplyActivity.class, new Intent()).setup();
		CounselorApplyActivity a = c.get();
		a.findViewById(R.id.apply_id_upload).performClick();
		CounselorApplyPhotoActivity p = start(CounselorApplyPhotoActivity.class, shadowOf(a).getNextStartedActivity());
		p.findViewById(R.id.imgLayout).performClick();
		Intent sheet = shadowOf(p).getNextStartedActivity();
		// The choice sheet's answer is faked: returnType "photo" takes the album path and "camera"
		// the camera path.
		shadowOf(p).receiveResult(sheet, Activity.RESULT_OK, new Intent().putExtra("returnType", album ? "photo" : "camera"));
		Intent next = shadowOf(p).getNextStartedActivity();
		if (album) {
			PickPhotoActivity albums = start(PickPhotoActivity.class, next);
			shadowOf((ListView) albums.findViewById(R.id.photoalbum_list)).performItemClick(0);
			Intent pick = shadowOf(albums).getNextStartedActivity();
			PickPhotoDetialActivity d = start(PickPhotoDetialActivity.class, pick);
			android.widget.GridView grid = d.findViewById(R.id.photo_grid);
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
			d.findViewById(R.id.finish_layout).performClick();
			// Results travel back one screen at a time: photo detail to album list, then album
			// list to the photo screen.
			shadowOf(albums).receiveResult(pick, Activity.RESULT_OK, shadowOf(d).getResultIntent());
			shadowOf(p).receiveResult(next, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
		} else {
			// The camera answer carries a 40 by 30 bitmap in its "data" extra.
			shadowOf(p).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("data",
					android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
		}
		((EditText) p.findViewById(R.id.apply_card_id_edit)).setText(card);
		// Confirms the photo and card number on the photo screen before the main form is sent.
		p.findViewById(R.id.apply_entry_photo).performClick();
		((EditText) a.findViewById(R.id.apply_name_edit)).setText("王小雪");
		((EditText) a.findViewById(R.id.apply_night_club_edit)).setText("蓝调酒吧");
		a.findViewById(R.id.entryApply).performClick();
		// An accepted application finishes the screen; a refused one shows a message instead, so
		// either outcome ends the wait.
		TestSupport.waitUntil(() -> a.isFinishing() || !OldShopTest.msg(a).isEmpty());
		// "" means the application was accepted; otherwise the refusal text is returned.
		String msg = a.isFinishing() ? "" : OldShopTest.msg(a);
		// Destroyed so that this screen does not linger into the next call.
		c.destroy();
		return msg;
	}

	@Test
	public void counselorApplicationRules() throws Exception {
		// The album path needs mounted external storage and at least one image in it, both set up
		// here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProfileEditJobsTest.album("DCIM/card.png");
		// the ID photo from the album: the application is in review
		assertEquals("", apply(2, "440303199001011237", true));
		// Status 0 is read with user 2's session, which is still current after apply.
		assertEquals(0, old("staff/IsStaff").getAsJsonObject("data").get("status").getAsInt());
		// The same user applying again is refused, even through the camera path.
		assertEquals("已经提交过顾问申请", apply(2, "440303199001011237", false));
		// Another user reusing the card number is refused; the expected messages include their
		// trailing space.
		assertEquals("您的身份证号码已经使用过了，请换一个重试！ ", apply(3, "440303199001011237", false));
		assertEquals("已经是顾问 ", apply(1, "440303199001011237", false));
		// without a photo the screen refuses, and so does the server
		jobs.login(3);
		CounselorApplyActivity a = start(CounselorApplyActivity.class, new Intent());
		((EditText) a.findViewById(R.id.apply_name_edit)).setText("阿杰");
		((EditText) a.findViewById(R.id.apply_night_club_edit)).setText("蓝调酒吧");
		a.findViewById(R.id.entryApply).performClick();
		assertEquals("请上传您的身份证照片 ", OldShopTest.msg(a));
		// A raw request with no photo fields gets errNo 1038 from the server.
		assertEquals(1038, com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http("v1.0.5/staff/ApplyStaff",
				"real_name=x&shopName=蓝调酒吧&cardNum=11010519491231002X", jobs.session).getAsJsonObject("result").get("errNo").getAsInt());
	}

	/** A consumed order of user 3's, served by counselor 1; returns its code. */
	String servedOrder() throws Exception {
		// Each step reads its id from the previous answer: order id, then pay id.
		String id = old("shop/buyitnow?targetId=1&num=1").getAsJsonObject("data").get("ordersId").getAsString();
		String pay = old("shop/payinfo?orderIds=" + id).getAsJsonObject("data").get("payId").getAsString();
		// The staff choice is a JSON array, URI-encoded because it travels in the query string.
		old("shop/selectthewaiter?payId=" + pay + "&params=" + android.net.Uri.encode("[{\"shopId\":1,\"staffId\":1}]"));
		old("standin/paid?pay_id=" + pay);
		return id;
	}

	@Test
	public void staffCommentsListTheClientsRatings() throws Exception {
		String id = servedOrder();
		String code = old("orders/orderDetail?ordersId=" + id + "&status=2").getAsJsonObject("data").get("ordersCode").getAsString();
		// Staff member 1 consumes the order by its code; the comment below is only written once
		// user 3 is logged back in.
		jobs.login(1);
		old("account/dbarcode?orderCode=" + code);
		jobs.login(3);
		old("shop/comment?type=1&targetId=1&content=" + android.net.Uri.encode("贴心") + "&orderId=" + id + "&staffStar=5");
		ShopStaffDetailActivity s = start(ShopStaffDetailActivity.class, new Intent().putExtra("shopId", 1).putExtra("staffId", 1));
		ListView comments = s.findViewById(R.id.comment_listView);
		TestSupport.waitUntil(() -> comments.getAdapter().getCount() > 0);
		// Tapping the first comment row opens the full list of that staff member's comments.
		shadowOf(comments).performItemClick(0);
		StaffCommentActivity a = start(StaffCommentActivity.class, shadowOf(s).getNextStartedActivity());
		ListView list = a.findViewById(R.id.staffcomment_list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("阿杰", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment_name)).getText().toString());
	}

	@Test
	public void signInOncePerDay() {
		// The sign-in reads the current city, so its id is set before the screen opens; that city
		// is shown as 深圳.
		com.sylator.android.util.Constants.currentCityInfo.setId(440300);
		SignInActivity a = start(SignInActivity.class, new Intent());
		ListView list = a.findViewById(R.id.signin_list);
		a.findViewById(R.id.signin_commit).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("深圳", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.list_signin_addr)).getText().toString());
		// A second sign-in on the same day is refused, and the list still holds one entry.
		a.findViewById(R.id.signin_commit).performClick();
		TestSupport.waitUntil(() -> "今天已经签到过了，明天再来吧".equals(OldShopTest.msg(a)));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void clubScansAnOrderCodeToConsumeIt() throws Exception {
		String id = servedOrder();
		String code = old("orders/orderDetail?ordersId=" + id + "&status=2").getAsJsonObject("data").get("ordersCode").getAsString();
		jobs.login(1);
		// Called before the home screen is opened as staff member 1.
		OldFriendTest.bindEGService();
		HomeActivity home = start(HomeActivity.class, new Intent());
		// the scanner reads the order's code that the sales screen shows
		System.setProperty("zbar.scan.result", "t/4/d/" + code);
		try {
			home.findViewById(R.id.home_dimensional_code_but).performClick();
			start(com.zbar.lib.CaptureActivity.class, shadowOf(home).getNextStartedActivity());
		} finally {
			System.clearProperty("zbar.scan.result");
		}
		// Confirms the consume dialog that the scan opened.
		OldShopJobsTest.clickInDialog(R.id.deleteensure_sure);
		TestSupport.waitUntil(() -> "消费成功!".equals(OldShopTest.msg(home)));
		jobs.login(3);
		// Checked back as the buyer: the order's status reads "4".
		assertEquals("4", old("orders/orderDetail?ordersId=" + id + "&status=4").getAsJsonObject("data").get("orderStatus").getAsString());
	}

	@Test
	public void invalidOrderIsDeletedFromItsDetail() throws Exception {
		// Bought and cancelled at once, so the order is never paid.
		String id = old("shop/buyitnow?targetId=1&num=1").getAsJsonObject("data").get("ordersId").getAsString();
		old("shop/cancelorder?ordersId=" + id);
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("ordersId", Integer.parseInt(id))
				.putExtra("type", 2).putExtra("status", 3));
		// Waits for the detail's loading dialog to close before tapping delete.
		TestSupport.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.orderdetails_delete_layout).performClick();
		OldShopJobsTest.clickInDialog(R.id.deleteensure_sure);
		TestSupport.waitUntil(a::isFinishing);
		// Passes only when the order id no longer appears anywhere in the status 3 order list.
		assertTrue(!old("orders/orderList?status=3").toString().contains("\"ordersId\":" + id));
	}
}
