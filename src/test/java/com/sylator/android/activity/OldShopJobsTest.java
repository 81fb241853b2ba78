/*
 * Drives the older shop screens against the server, as user 3 unless a test switches. setUp starts
 * the server and logs in. login(n) changes user and keeps the session for old, which calls the
 * v1.0.5 routes to set up or read back server state. Several tests hold the server's store in a
 * synchronized block so a tap returns before its answer arrives, then wait for the screen. Order
 * tests make their orders first through paidOrder or buyitnow, and read their state back through
 * detail.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older shop's other jobs: seats, drinks, comments, bills, stored wine, unsubscribe, bookings, counselor applications. */
@RunWith(RobolectricTestRunner.class)
public class OldShopJobsTest {
	/**
	 * Session of the user logged in last; old sends it on every call.
	 */
	String session;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		login(3);
	}

	void login(int n) throws Exception {
		session = OldShopTest.login(n);
		// Set after each login, on the account that login left in BaseApplication.
		BaseApplication.mineInfo.existMobile = "1";
	}

	JsonObject old(String path) throws Exception {
		// Puts the older API version in front of the path and sends no body, with the current
		// session; the answer is parsed with Gson.
		return PrivateChatActivityTest.http("v1.0.5/" + path, null, session);
	}

	/**
	 * Shared with OldShopTest so screens start the same way in both classes.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return OldShopTest.start(c, i);
	}

	static String msg(Activity a) {
		return OldShopTest.msg(a);
	}

	/** Clicks the button of the latest dialog (its own window's content). */
	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	JsonObject detail(String id, int status) throws Exception {
		// status goes through to the detail route: the tests pass 1 for an order still to pay and
		// 2 for a paid one.
		return old("orders/orderDetail?ordersId=" + id + "&status=" + status).getAsJsonObject("data");
	}

	@Test
	public void seatDetailShowsTheSeat() {
		SeatDetailActivity a = start(SeatDetailActivity.class, new Intent().putExtra("shopId", 1).putExtra("seatId", "2")
				.putExtra("time", "2030-01-01"));
		TextView title = a.findViewById(R.id.detail_top_title);
		// The title fills in once the seat's answer is drawn, so waiting on it keeps the other
		// fields from being read early.
		TestSupport.waitUntil(() -> title.getText().length() > 0);
		assertEquals("A2", title.getText().toString());
		assertEquals("靠近吧台", ((TextView) a.findViewById(R.id.seat_introduction)).getText().toString());
		assertEquals("可预订", ((TextView) a.findViewById(R.id.seat_status)).getText().toString());
	}

	@Test
	public void drinkIsRecommendedAndCommented() throws Exception {
		GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 2).putExtra("shopId", 1));
		TextView count = a.findViewById(R.id.recomment_count);
		TestSupport.waitUntil(() -> count.getText().length() > 0);
		// The count before the tap, so the check after it expects exactly one more.
		int before = Integer.parseInt(count.getText().toString());
		synchronized (store()) {
			// the server answers nothing while its store is held: the tap returns, the count comes later
			a.findViewById(R.id.recommentButton).performClick();
		}
		TestSupport.waitUntil(() -> ("" + (before + 1)).equals(count.getText().toString()));
		// The server now reports the drink as recommended, with status 1.
		assertEquals(1, old("shop/goodsdetail?goodsId=2").getAsJsonObject("data").get("status").getAsInt());
		((EditText) a.findViewById(R.id.drink_contentText)).setText("好喝");
		a.findViewById(R.id.commentButton).performClick();
		TestSupport.waitUntil(() -> "发表成功,谢谢您的参与".equals(msg(a)));
		// The loading dialog closing marks the comment's round trip as done before the server is
		// read.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("好喝", old("shop/goodsdetail?goodsId=2").getAsJsonObject("data").getAsJsonArray("comments").get(0)
				.getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void emptyDrinkCommentIsRefused() {
		GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 2).putExtra("shopId", 1));
		a.findViewById(R.id.commentButton).performClick();
		// No wait: an empty comment is refused on the screen before any request.
		assertEquals("请输入建议内容", msg(a));
	}

	/** The stand-in's store: while a test holds it, the server answers no request. */
	static Object store() throws Exception {
		// Store is reached by name and reflection rather than imported; the object returned is the
		// lock the tests synchronize on.
		return org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("standin.server.Store"), "get");
	}

	@Test
	public void clubEvaluationIsListedAndPosted() throws Exception {
		EvaluationActivity a = start(EvaluationActivity.class, new Intent().putExtra("shopId", 2).putExtra("shopName", "星光KTV"));
		// Waits for the first load's dialog to close before the comment is typed.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) a.findViewById(R.id.contentText)).setText("包房干净");
		synchronized (store()) {
			// the server answers nothing while its store is held: the tap returns, the answer comes later
			a.findViewById(R.id.evaluationLayout).performClick();
		}
		TestSupport.waitUntil(() -> "评价成功,谢谢您的参与".equals(msg(a)));
		android.widget.ListView list = a.findViewById(R.id.listView);
		// The list reloads after posting, and row 0 must be the comment just posted.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// getView with no convertView builds a fresh row, so its fields can be read without laying
		// the list out.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("包房干净", ((TextView) row.findViewById(R.id.evaluation_content)).getText().toString());
		// a plain comment, with no rating: no 评分 mark
		assertEquals(android.view.View.GONE, row.findViewById(R.id.user_mark).getVisibility());
	}

	@Test
	public void clubEvaluationOpensWhileItsCommentsLoad() throws Exception {
		EvaluationActivity a;
		synchronized (store()) {
			// the server answers nothing while its store is held: the screen is up, its loading dialog showing
			a = start(EvaluationActivity.class, new Intent().putExtra("shopId", 2));
			// Checked inside the lock, while the answer is held back and the dialog is still up.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// No shopName went in the intent this time, so the name shown comes from the loaded
		// answer.
		assertEquals("星光KTV", ((TextView) a.findViewById(R.id.shopName)).getText().toString());
	}

	@Test
	public void buyNowOpensPaymentOfANewOrder() throws Exception {
		com.sylator.android.bean.CartsList buy = new com.sylator.android.bean.CartsList();
		buy.setGoodsId("1");
		buy.setGoodsName("莫吉托");
		buy.setPrice("48.00");
		buy.setStockNum("不限");
		buy.setShopName("蓝调酒吧");
		GoodsModifyNumActivity a = start(GoodsModifyNumActivity.class, new Intent().putExtra("obj", buy).putExtra("shopId", 1));
		a.findViewById(R.id.buy_drink_button).performClick(); // the quantity as it starts: 1
		// peek leaves the intent queued, so getNextStartedActivity can take it next.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsPayActivity.class.getName(), pay.getComponent().getClassName());
		// The order handed to payment comes to 48.00: one drink at 48.00.
		assertEquals("48.00", old("shop/payinfo?orderIds=" + pay.getStringExtra("orderId")).getAsJsonObject("data").get("money").getAsString());
	}

	@Test
	public void clearedQuantityOrdersNothing() {
		com.sylator.android.bean.CartsList buy = new com.sylator.android.bean.CartsList();
		buy.setGoodsId("1");
		buy.setPrice("48.00");
		buy.setStockNum("不限");
		GoodsModifyNumActivity a = start(GoodsModifyNumActivity.class, new Intent().putExtra("obj", buy).putExtra("shopId", 1));
		((EditText) a.findViewById(R.id.number_edit)).setText("");
		// With the quantity cleared, the tap starts nothing, not even payment.
		a.findViewById(R.id.buy_drink_button).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void searchFindsClubsByName() {
		SearchClubActivity a = start(SearchClubActivity.class, new Intent());
		((EditText) a.findViewById(R.id.club_search_edit)).setText("KTV");
		android.widget.ListView list = a.findViewById(R.id.list_view);
		// The search runs on the typed text alone, with no button pressed, and only one club
		// matches KTV.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent club = shadowOf(a).getNextStartedActivity();
		// Clicking the only row opens club 2 by its id.
		assertEquals(2, club.getIntExtra("id", 0));
	}

	@Test
	public void favoritesListMyCollectedClubs() throws Exception {
		// Collects target 3 at the server first, so the favorites grid has exactly one item.
		old("shop/collect?type=1&targetId=3&mark=1");
		FavoritesActivity a = start(FavoritesActivity.class, new Intent());
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.mine_favorites_list))
				.getRefreshableView();
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void paidOrderIsUnsubscribedAndTakenBack() throws Exception {
		// paidOrder makes a paid order for this session; its id opens the screen and reads the
		// order back.
		String id = OldShopTest.paidOrder(session, 2, 1);
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("ordersId", Integer.parseInt(id))
				.putExtra("type", 2).putExtra("status", 2));
		// The button exists only once the detail is drawn, so the wait is on the view itself.
		TestSupport.waitUntil(() -> a.findViewById(R.id.orderdetailtoconsume_shop_debook) != null);
		android.widget.Button debook = a.findViewById(R.id.orderdetailtoconsume_shop_debook);
		assertEquals("退订", debook.getText().toString());
		debook.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		UnsubscribeActivity u = start(UnsubscribeActivity.class, i);
		((EditText) u.findViewById(R.id.unsubscribe_reason)).setText("临时有事");
		u.findViewById(R.id.unsubscribe_commit).performClick();
		TestSupport.waitUntil(u::isFinishing);
		// Read straight from the server: 3 after the request, and 0 again after the cancel below.
		assertEquals(3, detail(id, 2).get("unsubscribe").getAsInt());
		// back on the order: the button now takes the request back
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> "取消退订".equals(((TextView) a.findViewById(R.id.orderdetailtoconsume_shop_debook)).getText().toString()));
		a.findViewById(R.id.orderdetailtoconsume_shop_debook).performClick();
		clickInDialog(R.id.dialogclosestyle_cancel);
		// A failing call counts as not yet, so it only keeps the wait going.
		TestSupport.waitUntil(() -> {
			try {
				return detail(id, 2).get("unsubscribe").getAsInt() == 0;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void orderOpenedWithAnExpiredSessionAsksToLogIn() throws Exception {
		String id = OldShopTest.paidOrder(session, 2, 1);
		// A session the server does not know makes the order request fail for want of a login.
		BaseApplication.UserPHPSESSID = "expired";
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("ordersId", Integer.parseInt(id))
				.putExtra("type", 2).putExtra("status", 2));
		// the load has ended (its loading dialog goes) without drawing an order it has not got
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Instead of drawing an order, the screen sends the user to log in.
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderIsBoughtAgainIntoTheCart() throws Exception {
		String id = OldShopTest.paidOrder(session, 2, 1);
		// Cart size before, so the re-buy is seen as growth rather than checked against an exact
		// count.
		int before = old("shop/carts").getAsJsonObject("data").getAsJsonArray("cartsList").size();
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("ordersId", Integer.parseInt(id))
				.putExtra("type", 2).putExtra("status", 2));
		TestSupport.waitUntil(() -> a.findViewById(R.id.orderdetailtoconsume_recart) != null);
		a.findViewById(R.id.orderdetailtoconsume_recart).performClick();
		TestSupport.waitUntil(() -> {
			try {
				return old("shop/carts").getAsJsonObject("data").getAsJsonArray("cartsList").size() > before;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** The bills screen's to-pay grid. */
	static android.widget.GridView toPayGrid(DrinksBillActivity a) {
		// The pull-to-refresh wrapper holds the real GridView, where the adapter and rows live.
		return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.billtopay_list)).getRefreshableView();
	}

	/** The row of the to-pay grid that shows order id, or -1. */
	static int topayRow(android.widget.GridView grid, String id) {
		// Starts at -1 so a missing order is told apart from row 0; if the id shows twice, the
		// last match wins.
		int row = -1;
		for (int k = 0; k < grid.getAdapter().getCount(); k++)
			if (((com.sylator.android.bean.BillTopayData) grid.getAdapter().getItem(k)).getOrdersId() == Integer.parseInt(id)) row = k;
		return row;
	}

	@Test
	public void billToPayIsCancelled() throws Exception {
		// buyitnow makes an unpaid order and returns its id.
		String id = old("shop/buyitnow?targetId=2&num=1").getAsJsonObject("data").get("ordersId").getAsString();
		DrinksBillActivity a = start(DrinksBillActivity.class, new Intent());
		TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.billtopay_footer_total)).getText().length() > 0);
		android.widget.GridView grid = toPayGrid(a);
		// The cancel is sent as the broadcast the row itself would send: typeA 2 and the bill's
		// row. The confirm dialog follows.
		a.sendBroadcast(new Intent("BillTopayItemAction").putExtra("typeA", 2).putExtra("position", topayRow(grid, id)));
		// Idling the main looper delivers the broadcast, so the dialog is up before it is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickInDialog(R.id.deleteensure_sure);
		TestSupport.waitUntil(() -> {
			try {
				// The cancelled order appears in the server's status 3 list, matched on the
				// ordersId text in the JSON.
				return old("orders/orderList?status=3").getAsJsonObject("data").getAsJsonArray("orderList").toString().contains("\"ordersId\":" + id);
			} catch (Exception e) {
				return false;
			}
		});
		// the bill leaves the screen's list of bills to pay
		TestSupport.waitUntil(() -> topayRow(grid, id) < 0);
		// now invalid, it is deleted from the invalid tab: it leaves that tab and the invalid bills
		a.findViewById(R.id.mine_drinkbill_invalid).performClick();
		android.widget.GridView invalid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.billinvalid_list))
				.getRefreshableView();
		TestSupport.waitUntil(() -> invalid.getAdapter() != null && invalid.getAdapter().getCount() > 0);
		// The count before deleting, so the check expects exactly one fewer.
		int shown = invalid.getAdapter().getCount();
		a.sendBroadcast(new Intent("invalidItemDelete").putExtra("ordersId", Integer.parseInt(id)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickInDialog(R.id.deleteensure_sure);
		TestSupport.waitUntil(() -> invalid.getAdapter().getCount() == shown - 1);
		// The order is gone from the server's status 3 list as well.
		assertTrue(!old("orders/orderList?status=3").getAsJsonObject("data").getAsJsonArray("orderList").toString().contains("\"ordersId\":" + id));
	}

	@Test
	public void billsToPayReachTheGridOnTheMainThread() throws Exception {
		old("shop/buyitnow?targetId=2&num=1");
		DrinksBillActivity a = start(DrinksBillActivity.class, new Intent());
		android.widget.GridView grid = toPayGrid(a);
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() > 0);
		int shown = grid.getAdapter().getCount();
		// the tab reloads them: the grid is told they are cleared, and once the answer is read (its pull mode change
		// queued) its list is still as last told
		a.findViewById(R.id.mine_drinkbill_topay).performClick();
		assertEquals(0, grid.getCount());
		// Polls for up to 15 seconds until message 100 is queued on the screen's handler, without
		// running the main looper, so the update is still pending.
		for (long end = System.currentTimeMillis() + 15000; !a.handler.hasMessages(100) && System.currentTimeMillis() < end;) Thread.sleep(20);
		// While that message waits, the adapter still reports the cleared list.
		assertEquals(0, grid.getAdapter().getCount());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Running the looper delivers the message, and the grid shows as many bills as before.
		assertEquals(shown, grid.getAdapter().getCount());
	}

	@Test
	public void dragBackToTheShownTabKeepsItsBills() throws Exception {
		old("shop/buyitnow?targetId=2&num=1");
		DrinksBillActivity a = start(DrinksBillActivity.class, new Intent());
		android.widget.GridView grid = toPayGrid(a);
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() > 0);
		int shown = grid.getAdapter().getCount();
		// a drag that settles back on the bills to pay: the tab shown stays as it is, not cleared to load again
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.mine_drinkbill_pager);
		// A fake drag that starts and ends with no movement settles on the same page.
		pager.beginFakeDrag();
		pager.endFakeDrag();
		assertEquals(shown, grid.getAdapter().getCount());
	}

	@Test
	public void recycledBillRowCountsDownItsOwnBill() throws Exception {
		old("shop/buyitnow?targetId=2&num=1");
		// The second bill is made over a second after the first, so the two have different holds
		// left to count down.
		Thread.sleep(1100);
		old("shop/buyitnow?targetId=2&num=1");
		DrinksBillActivity a = start(DrinksBillActivity.class, new Intent());
		android.widget.GridView grid = toPayGrid(a);
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() > 1);
		android.widget.ListAdapter bills = grid.getAdapter();
		int last = bills.getCount() - 1;
		com.sylator.android.bean.BillTopayData b = (com.sylator.android.bean.BillTopayData) bills.getItem(last);
		// the row shown for the newest bill is reused for the oldest, made a second or more before: it counts down the oldest one's hold
		android.view.View row = bills.getView(0, null, grid);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		row = bills.getView(last, row, grid);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The expected text is the oldest bill's hold left: lockTime minus serverTime in seconds,
		// times 1000 for getCountTime's milliseconds. For example, 900 seconds left gives
		// getCountTime(900000).
		assertEquals(com.sylator.android.util.TimeStampUtils.getCountTime((b.getLockTime() - b.getServerTime()) * 1000L),
				((TextView) row.findViewById(R.id.billtopay_item_countdown)).getText().toString());
	}

	@Test
	public void storedWineIsFilteredAndDeleted() throws Exception {
		// Stored wine is tested as user 1.
		login(1);
		com.sylator.android.dialog.StorageWineDialogActivity f = start(com.sylator.android.dialog.StorageWineDialogActivity.class,
				new Intent().putExtra("status", 2));
		// Waits for the filter sheet to add its view with id 2 before the wine list opens.
		TestSupport.waitUntil(() -> f.findViewById(2) != null);
		StoragewineActivity a = start(StoragewineActivity.class, new Intent());
		android.widget.ListView list = a.findViewById(R.id.storage_listview);
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Switching to consumed loads again; once its dialog closes, row 0 is wine 2.
		a.findViewById(R.id.storage_consumed).performClick();
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ((com.sylator.android.bean.StorageWine) list.getAdapter().getItem(0)).getId());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickInDialog(R.id.deleteensure_sure);
		TestSupport.waitUntil(() -> "删除成功".equals(msg(a)));
		// The server's status 2 wine list is empty after the delete.
		assertEquals(0, old("shop/storagewine?status=2").getAsJsonArray("data").size());
	}

	/** The newest booking launched for me (this class launches them all for user 3). */
	int newestBooking() throws Exception {
		int id = 0;
		while (old("orders/subscribeInfo?subscribeId=" + (id + 1)).getAsJsonObject("result").get("errNo").getAsInt() == 0) id++;
		return id;
	}

	@Test
	public void clientAcceptsABookingAndGoesToPay() throws Exception {
		login(1);
		// User 1 books user 3 for two people at shop 1 with a 50 deposit; user 3 then answers it.
		old("orders/launchBooking?clientId=3&shopId=1&clientName=x&num=2&time=1798723800&seatName=A2&deposit=50");
		login(3);
		int id = newestBooking();
		BookInfoActivity b = start(BookInfoActivity.class, new Intent().putExtra("subscribeId", id));
		TextView money = b.findViewById(R.id.txt_book_info_money);
		TestSupport.waitUntil(() -> money.getText().length() > 0);
		// The arrival text is kept, to compare with the order detail later.
		String arrive = ((TextView) b.findViewById(R.id.txt_book_info_arrive)).getText().toString();
		b.findViewById(R.id.book_info_accept).performClick();
		// Accepting asks for confirmation first.
		clickInDialog(R.id.deleteensure_sure);
		TestSupport.waitUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent pay = shadowOf(b).getNextStartedActivity();
		assertEquals(ChoosePaymentActivity.class.getName(), pay.getComponent().getClassName());
		// the bills label it the counselor's booking, with the counselor and its people; its detail says when they arrive
		DrinksBillActivity bill = start(DrinksBillActivity.class, new Intent());
		android.widget.GridView grid = toPayGrid(bill);
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() > 0);
		android.view.View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("顾问预约", ((TextView) row.findViewById(R.id.billtopay_orderSource)).getText().toString());
		assertEquals("夜猫子", ((TextView) row.findViewById(R.id.billtopay_item_staff)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.billtopay_item_scheduledPer)).getText().toString());
		grid.performItemClick(null, 0, 0);
		OrderDetailsActivity d = start(OrderDetailsActivity.class, shadowOf(bill).getNextStartedActivity());
		TestSupport.waitUntil(() -> d.findViewById(R.id.orderdetailsvalid_arrive) != null);
		assertEquals(arrive, ((TextView) d.findViewById(R.id.orderdetailsvalid_arrive)).getText().toString());
		// A second response to the same booking is refused with errNo 1044.
		assertEquals(1044, old("orders/subscribeRespond?subscribeId=" + id + "&filter=1").getAsJsonObject("result").get("errNo").getAsInt());
	}

	@Test
	public void cancelledCounselorBookingIsHeadedByItsPeople() throws Exception {
		login(1);
		old("orders/launchBooking?clientId=3&shopId=1&clientName=x&num=2&time=1798723800&seatName=A2&deposit=50");
		login(3);
		// User 3 accepts the booking, which leaves an order to pay.
		old("orders/subscribeRespond?filter=1&subscribeId=" + newestBooking());
		// its order to pay (the newest) is cancelled: an invalid counselor's booking
		old("shop/cancelorder?ordersId=" + old("orders/orderList?status=1").getAsJsonObject("data").getAsJsonArray("orderList").get(0)
				.getAsJsonObject().get("ordersId").getAsString());
		DrinksBillActivity a = start(DrinksBillActivity.class, new Intent());
		a.findViewById(R.id.mine_drinkbill_invalid).performClick();
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.billinvalid_list))
				.getRefreshableView();
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int row = 0;
		while (!"2".equals(((com.sylator.android.bean.BillInvalidData) grid.getAdapter().getItem(row)).getOrderSource())) row++;
		android.view.View v = grid.getAdapter().getView(row, null, grid);
		assertEquals("人数：", ((TextView) v.findViewById(R.id.billinvalid_item_number_header)).getText().toString());
		assertEquals("金额：", ((TextView) v.findViewById(R.id.billinvalid_item_money_header)).getText().toString());
	}

	@Test
	public void acceptedBookingShowsInTheCounselorsSales() throws Exception {
		login(1);
		// Four people and no deposit this time; user 1 then reads the sales.
		old("orders/launchBooking?clientId=3&shopId=1&clientName=x&num=4&time=1798723800&seatName=A2&deposit=0");
		login(3);
		old("orders/subscribeRespond?filter=1&subscribeId=" + newestBooking());
		login(1);
		// the sales row names the seat and the arrival; its detail the people
		SaleManageActivity a = SaleManageRuleTest.today();
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.salemanage_day_list))
				.getRefreshableView();
		android.view.View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("A2", ((TextView) row.findViewById(R.id.salemanage_item_seat)).getText().toString());
		// The arrival is the booking time 1798723800 seconds, times 1000 for milliseconds,
		// formatted in the JVM's default zone.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1798723800000L)), ((TextView) row.findViewById(R.id.salemanage_item_time)).getText().toString());
		grid.performItemClick(null, 0, 0);
		SaleItemToConsumedDetailActivity d = start(SaleItemToConsumedDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("4", ((TextView) d.findViewById(R.id.salemanage_item_people)).getText().toString());
	}

	@Test
	public void counselorIsChosenForAnOrder() throws Exception {
		String id = old("shop/buyitnow?targetId=2&num=1").getAsJsonObject("data").get("ordersId").getAsString();
		String pay = old("shop/payinfo?orderIds=" + id).getAsJsonObject("data").get("payId").getAsString();
		ChooseStaffActivity a = start(ChooseStaffActivity.class, new Intent().putExtra("payId", pay));
		android.widget.GridView grid = a.findViewById(R.id.gv);
		// One counselor is offered for this order.
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		shadowOf(grid).performItemClick(0);
		Intent staff = shadowOf(a).getNextStartedActivity();
		// The item click opens staff 1's page.
		assertEquals(1, staff.getIntExtra("staffId", 0));
		// Returns isSelect true, as that page does when the counselor is picked.
		shadowOf(a).receiveResult(staff, Activity.RESULT_OK, new Intent().putExtra("isSelect", true));
		a.findViewById(R.id.finish_choose).performClick();
		// Once finish is pressed, the server's order detail names the counselor.
		TestSupport.waitUntil(() -> {
			try {
				return "夜猫子".equals(detail(id, 1).get("staffName").getAsString());
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void counselorsHandedToTheScreenOpenWithTheirClub() throws Exception {
		String id = old("shop/buyitnow?targetId=2&num=1").getAsJsonObject("data").get("ordersId").getAsString();
		String pay = old("shop/payinfo?orderIds=" + id).getAsJsonObject("data").get("payId").getAsString();
		java.util.ArrayList<com.sylator.android.bean.StaffData> staff = new java.util.ArrayList<>();
		staff.add(new com.sylator.android.bean.StaffData("1", "1", "夜猫子", "", false));
		ChooseStaffActivity a = start(ChooseStaffActivity.class, new Intent().putExtra("payId", pay).putExtra("sdList", staff));
		android.widget.GridView grid = a.findViewById(R.id.gv);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		// the counselor's page opens for the club of the order (蓝调酒吧, 1)
		shadowOf(grid).performItemClick(0);
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("shopId", 0));
	}

	@Test
	public void counselorsOfAnUnknownPaymentLeaveTheGridEmpty() {
		// the answer (缺少参数payId) has no data array
		ChooseStaffActivity a = start(ChooseStaffActivity.class, new Intent().putExtra("payId", "0"));
		android.widget.GridView grid = a.findViewById(R.id.gv);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		// The grid gets an adapter but no rows.
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void counselorApplicationWithIdPhotoIsInReview() throws Exception {
		login(2);
		CounselorApplyActivity a = start(CounselorApplyActivity.class, new Intent());
		a.findViewById(R.id.apply_id_upload).performClick();
		// The ID photo page is built from the intent the apply screen started.
		CounselorApplyPhotoActivity p = start(CounselorApplyPhotoActivity.class, shadowOf(a).getNextStartedActivity());
		// the photo: the source sheet answers "camera", the camera answers a picture
		p.findViewById(R.id.imgLayout).performClick();
		Intent sheet = shadowOf(p).getNextStartedActivity();
		shadowOf(p).receiveResult(sheet, Activity.RESULT_OK, new Intent().putExtra("returnType", "camera"));
		Intent camera = shadowOf(p).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture answers with a 40x30 bitmap under data, as a capture with no output file
		// does.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
				android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)));
		((EditText) p.findViewById(R.id.apply_card_id_edit)).setText("12345");
		p.findViewById(R.id.apply_entry_photo).performClick();
		// A five-digit number is refused at once; the message includes its trailing space.
		assertEquals("请填写正确的身份证号码 ", msg(p));
		((EditText) p.findViewById(R.id.apply_card_id_edit)).setText("440303199001011237");
		p.findViewById(R.id.apply_entry_photo).performClick();
		// An 18-digit number is taken and the page finishes.
		assertTrue(p.isFinishing());
		((EditText) a.findViewById(R.id.apply_name_edit)).setText("王小雪");
		((EditText) a.findViewById(R.id.apply_night_club_edit)).setText("没有的酒吧");
		a.findViewById(R.id.entryApply).performClick();
		// The club name is checked at the server, and an unknown club is refused with a message.
		TestSupport.waitUntil(() -> "输入的酒吧不存在 ".equals(msg(a)));
		((EditText) a.findViewById(R.id.apply_night_club_edit)).setText("蓝调酒吧");
		a.findViewById(R.id.entryApply).performClick();
		TestSupport.waitUntil(a::isFinishing);
		// IsStaff reports status 0 after the application, with the application in review.
		assertEquals(0, old("staff/IsStaff").getAsJsonObject("data").get("status").getAsInt());
	}

	@Test
	public void mapMarksTheCitysClubs() throws Exception {
		// The city's coordinates are set before the map screen is built.
		com.sylator.android.util.Constants.currentCityInfo.setLat(22.54);
		com.sylator.android.util.Constants.currentCityInfo.setLng(114.06);
		FindClubMapActivity a = start(FindClubMapActivity.class, new Intent());
		// The overlay field is private, so it is read by reflection.
		java.lang.reflect.Field f = FindClubMapActivity.class.getDeclaredField("clubMapOverlay");
		f.setAccessible(true);
		com.baidu.mapapi.map.ItemizedOverlay<?> marks = (com.baidu.mapapi.map.ItemizedOverlay<?>) f.get(a);
		// getItem throws IndexOutOfBoundsException while the overlay is empty, which counts as not
		// yet.
		TestSupport.waitUntil(() -> {
			try {
				return marks.getItem(0) != null;
			} catch (IndexOutOfBoundsException e) {
				return false;
			}
		});
	}
}
