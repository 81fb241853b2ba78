/*
 * Drives the older club screens under Robolectric against the test server started in setUp, and
 * checks both what each screen shows and what the server stored, read back through the v1.0.5 HTTP
 * API. Each test starts logged in as user 1. Tests that create orders to pay switch to user 3 with
 * login first, and the counselor test logs in on the entry screen, then as user 2. The old helper
 * sends the current session, so it must come after the login of the account a check concerns.
 * Screens load asynchronously, so the tests poll with TestSupport.waitUntil instead of asserting
 * at once.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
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
import org.robolectric.RuntimeEnvironment;

/** The older clubs: home, city and club lists, promotions, order details and rating, seats, counselors, bookings, sales. */
@RunWith(RobolectricTestRunner.class)
public class OldClubTest {
	/**
	 * Session of the user last logged in through login. old sends it with every request, so
	 * switching user means calling login again.
	 */
	String session;

	/**
	 * Runs before each test: it starts the server and logs in as user 1, so every test begins with
	 * user 1's session.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		login(1);
	}

	/**
	 * Logs in as user n through OldShopTest.login and keeps the returned session for later old
	 * calls.
	 */
	void login(int n) throws Exception {
		session = OldShopTest.login(n);
	}

	/**
	 * Requests path under the v1.0.5 prefix with the current session and returns the parsed JSON.
	 * Callers read either its data object or result.errNo.
	 */
	JsonObject old(String path) throws Exception {
		return PrivateChatActivityTest.http("v1.0.5/" + path, null, session);
	}

	/**
	 * Builds activity c from intent i the same way OldShopTest does, so screens here start just as
	 * they do there.
	 */
	static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
		return OldShopTest.start(c, i);
	}

	/**
	 * Item count of an adapter view, or 0 while no adapter is set. This lets waitUntil conditions
	 * poll before a screen has bound its list.
	 */
	static int count(AdapterView<?> v) {
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	@Test
	public void homeListsTheCitysRecommendedBars() {
		// The session id is cleared before the home screen starts, so the list below is loaded
		// without that session.
		BaseApplication.UserPHPSESSID = null;
		// the message tab binds the older EGService
		OldFriendTest.bindEGService();
		HomeActivity home = start(HomeActivity.class, new Intent());
		android.widget.ListView list = home.findViewById(R.id.homeList);
		// The wait is for more than one row because the footer alone already counts as 1.
		TestSupport.waitUntil(() -> count(list) > 1);
		// the bar (type 2) of Shenzhen, where the location stand-in puts us, plus the footer
		assertEquals(2, count(list));
		// The first item is the recommended club, compared by its shop name with the seeded one.
		assertEquals("蓝调酒吧", ((com.sylator.android.bean.RecommendClub) list.getAdapter().getItem(0)).getShopName());
	}

	@Test
	public void cityListHasHotAndAllCities() {
		CityActivity a = start(CityActivity.class, new Intent());
		android.widget.ListView list = a.findViewById(R.id.cityListView);
		TestSupport.waitUntil(() -> count(list) > 0);
		// two hot cities, then the three cities A-Z
		assertEquals(5, count(list));
	}

	@Test
	public void locatedCityWithoutCityCodeIsOffered() {
		// An empty city code makes the located city arrive with no code. The finally block clears
		// the property so later tests see the default again.
		System.setProperty("baidu.location.citycode", "");
		try {
			CityActivity a = start(CityActivity.class, new Intent());
			TextView gps = a.findViewById(R.id.lng_city);
			// The located city label fills in asynchronously, so the wait is on non-empty text.
			TestSupport.waitUntil(() -> gps.getText().length() > 0);
			assertEquals("深圳", gps.getText().toString());
		} finally {
			System.clearProperty("baidu.location.citycode");
		}
	}

	@Test
	public void clubListOfAllTypesInTheCity() {
		// where the home screen's location left us
		com.sylator.android.util.Constants.isGPSLocation = true;
		// Coordinates go into the shared current city info before the screen starts, because the
		// screen reads them when it loads its list.
		com.sylator.android.util.Constants.currentCityInfo.setLat(22.54);
		com.sylator.android.util.Constants.currentCityInfo.setLng(114.06);
		ClubActivity a = start(ClubActivity.class, new Intent().putExtra("type", 100));
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.clubGridView))
				.getRefreshableView();
		// This wait is the assertion: if the grid never reaches two clubs, the wait fails.
		TestSupport.waitUntil(() -> count(grid) == 2);
	}

	@Test
	public void promotionIsSupported() throws Exception {
		// Opens promotion 1 of shop 1, whose support count starts at zero.
		ClubNoticeActivity a = start(ClubNoticeActivity.class, new Intent().putExtra("activityId", 1).putExtra("shopId", 1));
		TextView count = a.findViewById(R.id.people_count);
		TestSupport.waitUntil(() -> count.getText().length() > 0);
		assertEquals("0人支持", count.getText().toString());
		// Clicking the support area must change both the count on screen and the server's
		// activityCount, which is read back below.
		a.findViewById(R.id.support_layout).performClick();
		TestSupport.waitUntil(() -> "1人支持".equals(count.getText().toString()));
		assertEquals("1", old("shop/activitydetail?promotionId=1").getAsJsonObject("data").get("activityCount").getAsString());
	}

	@Test
	public void orderDetailShowsTheOrderToPay() throws Exception {
		login(3); // (orders to pay stay in the shared store: not user 1's, whose bill other tests count)
		// Buys two of target 1 directly. The result is an unpaid order, and its id opens the
		// detail screen with type 2 and status 1.
		String id = old("shop/buyitnow?targetId=1&num=2").getAsJsonObject("data").get("ordersId").getAsString();
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("ordersId", Integer.parseInt(id))
				.putExtra("type", 2).putExtra("status", 1));
		android.view.ViewGroup list = a.findViewById(R.id.orderdetails_listOrderDetailLayout);
		TestSupport.waitUntil(() -> list.getChildCount() > 0);
		// the order is held a quarter of an hour: the screen stays open, counting down
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertFalse(a.isFinishing());
		String left = ((TextView) a.findViewById(R.id.orderdetailsvalid_shop_timecount)).getText().toString();
		// With a quarter-hour hold and a few seconds gone, the remaining time must be between
		// 00:10:00 and 00:14:59; for example, 00:14:57 after three seconds. The text itself is the
		// failure message.
		assertTrue(left, left.matches("00:1[0-4]:\\d\\d"));
	}

	@Test
	public void consumedOrderIsRatedOnce() throws Exception {
		// A paid order made with user 1's session; its id drives every request below.
		String id = OldShopTest.paidOrder(session, 1, 2);
		// The order code is read at status 2, before the order is consumed, because the scan needs
		// it.
		String code = old("orders/orderDetail?ordersId=" + id + "&status=2").getAsJsonObject("data").get("ordersCode").getAsString();
		// user 1 is the club's staff: the scan consumes the order
		assertEquals(0, old("account/dbarcode?orderCode=" + code).getAsJsonObject("result").get("errNo").getAsInt());
		ConsumeJudgeActivity a = judge(id, code);
		// The rating is sent asynchronously, so the test polls the status-4 detail until
		// evalStatus is 1. A failing request during polling counts as not yet.
		TestSupport.waitUntil(() -> {
			try {
				return old("orders/orderDetail?ordersId=" + id + "&status=4").getAsJsonObject("data").get("evalStatus").getAsInt() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		// The club's star must equal the overall rating of 4 set in judge, which the API returns
		// as 4.0.
		assertEquals("4.0", old("shop/nightclubsinfo?shopid=1").getAsJsonObject("data").get("star").getAsString());
		// the club's rating page shows each of the ratings as given
		EvaluationActivity e = start(EvaluationActivity.class, new Intent().putExtra("shopId", 1));
		// The rating page shows a dialog while it loads, so the dialog closing means the ratings
		// are bound.
		TestSupport.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// Music 3 and service 5 are the values judge entered, compared with zero tolerance.
		assertEquals(3f, ((android.widget.RatingBar) e.findViewById(R.id.music_rating_bar)).getRating(), 0f);
		assertEquals(5f, ((android.widget.RatingBar) e.findViewById(R.id.service_rating_bar)).getRating(), 0f);
		// a second rating of the same order is refused, saying so
		ConsumeJudgeActivity b = judge(id, code);
		// The same order and code are rated again; the screen's message must become the refusal
		// text.
		TestSupport.waitUntil(() -> "订单已经被评论了，不能再次评论".equals(OldShopTest.msg(b)));
	}

	/** Rates a consumed order on ConsumeJudgeActivity: 4 overall, music 3, service 5. */
	static ConsumeJudgeActivity judge(String id, String code) {
		// Passes shop 1 with the order id and code as extras. The screen is returned so callers
		// can wait on its message.
		ConsumeJudgeActivity a = start(ConsumeJudgeActivity.class, new Intent().putExtra("shopId", 1)
				.putExtra("orderId", id).putExtra("orderCode", code));
		((EditText) a.findViewById(R.id.consumejudge_edit)).setText("很棒");
		((android.widget.RatingBar) a.findViewById(R.id.consumejudge_colligate)).setRating(4);
		((android.widget.RatingBar) a.findViewById(R.id.consumejudge_music)).setRating(3);
		((android.widget.RatingBar) a.findViewById(R.id.consumejudge_service)).setRating(5);
		// The text and all three ratings are set before the commit click, because the submit reads
		// them at that moment.
		a.findViewById(R.id.consumejudge_commit).performClick();
		return a;
	}

	@Test
	public void seatIsBookedIntoAnOrderToPay() throws Exception {
		login(3);
		SeatBookActivity a = start(SeatBookActivity.class, new Intent().putExtra("shopId", 1).putExtra("isFrom", 2));
		// The seat grid may not exist until the data loads, so it is null-checked before counting.
		// Shop 1 shows two seats.
		TestSupport.waitUntil(() -> a.findViewById(R.id.gv_express) != null && count(a.findViewById(R.id.gv_express)) == 2);
		android.widget.GridView grid = a.findViewById(R.id.gv_express);
		// Builds the first seat's row straight from the adapter and clicks its seat button, which
		// selects the seat without a laid-out grid.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.seatButton).performClick();
		a.findViewById(R.id.book_submit_button).performClick();
		// Submitting creates the order asynchronously, so the test waits for a started activity
		// before taking it.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen's orderId extra is looked up on the server; the one selected seat must
		// total 200.00.
		assertEquals("200.00", old("shop/payinfo?orderIds=" + pay.getStringExtra("orderId")).getAsJsonObject("data").get("money").getAsString());
		// the bill names the seat
		DrinksBillActivity bill = start(DrinksBillActivity.class, new Intent());
		android.widget.GridView bills = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) bill.findViewById(R.id.billtopay_list))
				.getRefreshableView();
		TestSupport.waitUntil(() -> count(bills) > 0);
		// Walks the bill rows until the row whose order id matches the new order. The loop stops
		// only at a match.
		int row = 0;
		while (((com.sylator.android.bean.BillTopayData) bills.getAdapter().getItem(row)).getOrdersId() != Integer.parseInt(pay.getStringExtra("orderId"))) row++;
		// The seat cell reads as the seat name, then x and the count, then a trailing space.
		assertEquals("A1 x1 ", ((TextView) bills.getAdapter().getView(row, null, bills).findViewById(R.id.billtopay_item_seatname))
				.getText().toString());
		// the seat is taken for the day
		assertEquals(1016, old("shop/seatsbooking?shopId=1&seatIds=1").getAsJsonObject("result").get("errNo").getAsInt());
	}

	@Test
	public void bookingDayBeforeTodayIsRefusedWithItsReason() throws Exception {
		login(3);
		SeatBookActivity a = start(SeatBookActivity.class, new Intent().putExtra("shopId", 1).putExtra("isFrom", 2));
		// Waits for the default date text, which shows the screen has loaded before its date
		// picker is opened.
		TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.select_time)).getText().length() > 0);
		a.findViewById(R.id.date_pick_layout).performClick();
		// The picker is built from the intent the booking screen started, so it carries the same
		// extras.
		DatePickerActivity d = start(DatePickerActivity.class, shadowOf(a).getNextStartedActivity());
		TextView err = d.findViewById(R.id.erro_msg);
		// The error line stays hidden until a date is confirmed.
		assertFalse(err.isShown());
		// Yesterday's date by the device calendar. On the 1st of a month, this rolls back to the
		// last day of the previous month.
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, -1);
		((android.widget.DatePicker) ((android.view.ViewGroup) d.findViewById(R.id.datePicker)).getChildAt(1))
				.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		// Confirming a past date keeps the picker open and shows the error line instead of
		// returning a result.
		d.findViewById(R.id.pick_ok).performClick();
		assertFalse(d.isFinishing());
		assertTrue(err.isShown());
		assertEquals("消费日期不能早于今天", err.getText().toString());
	}

	@Test
	public void counselorPageBooksASeatWithTheStaff() throws Exception {
		login(3);
		// Staff 1 of shop 1 is the seeded counselor whose page is checked.
		ShopStaffDetailActivity a = start(ShopStaffDetailActivity.class, new Intent().putExtra("shopId", 1).putExtra("staffId", 1));
		TextView name = a.findViewById(R.id.staffName);
		TestSupport.waitUntil(() -> name.getText().length() > 0);
		assertEquals("夜猫子", name.getText().toString());
		// the seeded counselor takes seat bookings
		assertEquals("选座预定", ((TextView) a.findViewById(R.id.book_text_send_msg)).getText().toString());
		// Booking from the counselor page starts the seat screen. That screen is built from the
		// started intent, so it carries the staff.
		a.findViewById(R.id.book_layout).performClick();
		SeatBookActivity s = start(SeatBookActivity.class, shadowOf(a).getNextStartedActivity());
		TestSupport.waitUntil(() -> s.findViewById(R.id.gv_express) != null && count(s.findViewById(R.id.gv_express)) == 2);
		android.widget.GridView grid = s.findViewById(R.id.gv_express);
		// Picks the second seat, because seat 1 is refused once booked for the day, as the other
		// booking test checks.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.seatButton).performClick();
		s.findViewById(R.id.book_submit_button).performClick();
		TestSupport.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		String order = shadowOf(s).getNextStartedActivity().getStringExtra("orderId");
		// The order from the counselor page must record the counselor's name.
		assertEquals("夜猫子", old("orders/orderDetail?ordersId=" + order + "&status=1").getAsJsonObject("data").get("staffName").getAsString());
	}

	@Test
	public void counselorLaunchesABookingTheClientAccepts() throws Exception {
		// the counselor logs in on the older entry screen, whose answer says they take bookings
		BaseApplication.mineInfo = null;
		LoginRegisterActivity l = start(LoginRegisterActivity.class, new Intent());
		OldSettingTest.type(l.findViewById(android.R.id.content), R.id.entrylogin_login_name, "13800000001");
		OldSettingTest.type(l.findViewById(android.R.id.content), R.id.entrylogin_login_password, "123456");
		l.findViewById(R.id.entrylogin_login).performClick();
		// The entry screen finishes only after a successful login.
		TestSupport.waitUntil(l::isFinishing);
		// the chat with a client offers 发起预约
		OldFriendTest.bindEGService();
		MessageWindowActivity w = start(MessageWindowActivity.class, new Intent().putExtra("id", 2).putExtra("name", "小雪")
				.putExtra("chatWindowType", 0));
		// Tapping the other party opens a popup menu. Its list is found through the application's
		// latest popup window, and item 1 is the booking entry.
		w.findViewById(R.id.messagewindow_opposite).performClick();
		android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwindow_display);
		shadowOf(menu).performItemClick(1);
		Intent launch = shadowOf(w).getNextStartedActivity();
		assertEquals(LauchBookActivity.class.getName(), launch.getComponent().getClassName());
		LauchBookActivity a = start(LauchBookActivity.class, launch);
		TextView client = a.findViewById(R.id.lauch_book_username);
		TestSupport.waitUntil(() -> client.getText().length() > 0);
		assertEquals("小雪", client.getText().toString());
		a.findViewById(R.id.lauch_book_date_pick_layout).performClick();
		// The date pick starts a screen for a result. Instead of running that screen, the test
		// hands back a result with both a display text and a full date string.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("time_txt", "12月31日 21:30").putExtra("time_turn", "2026年12月31日21时30分"));
		android.view.View root = a.findViewById(android.R.id.content);
		OldSettingTest.type(root, R.id.lauch_book_number, "4");
		OldSettingTest.type(root, R.id.lauch_book_time, "A1");
		OldSettingTest.type(root, R.id.lauch_book_money, "100");
		// Submitting the count, seat and amount finishes the screen once the booking is stored.
		a.findViewById(R.id.launch_book_btn).performClick();
		TestSupport.waitUntil(a::isFinishing);
		// the client sees the booking, its arrival time as the app's other times read
		login(2);
		// Booking 1 is opened, because the one just launched is expected to be the first stored.
		BookInfoActivity b = start(BookInfoActivity.class, new Intent().putExtra("subscribeId", 1));
		TextView money = b.findViewById(R.id.txt_book_info_money);
		TestSupport.waitUntil(() -> money.getText().length() > 0);
		assertEquals("￥100.00", money.getText().toString());
		// The full date string from the picker result is shown in the dashed year-month-day
		// hour:minute form.
		assertEquals("2026-12-31 21:30", ((TextView) b.findViewById(R.id.txt_book_info_arrive)).getText().toString());
	}

	@Test
	public void merchantSeesAndVerifiesAnOrderToConsume() throws Exception {
		// A paid order made with user 1's session, the club's staff, so it becomes one for this
		// merchant to consume.
		OldShopTest.paidOrder(session, 1, 2);
		SaleManageActivity a = start(SaleManageActivity.class, new Intent());
		TestSupport.waitUntil(() -> a.findViewById(R.id.order_num) != null
				&& ((TextView) a.findViewById(R.id.order_num)).getText().toString().contains("1"));
		// the order opens its detail screen, where the merchant types the client's ten-digit code
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.salemanage_wait_list)).getRefreshableView();
		// Clicking position 0 opens the first waiting order's detail; that intent also carries the
		// verifyCode used below.
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SaleItemToConsumedDetailActivity.class.getName(), next.getComponent().getClassName());
		SaleItemToConsumedDetailActivity d = start(SaleItemToConsumedDetailActivity.class, next);
		// The flip image reveals the code input.
		d.findViewById(R.id.turn_round_img).performClick();
		EditText code = d.findViewById(R.id.input_pr_edit);
		// Three digits fail the local ten-digit check with no request sent, so the message can be
		// read at once.
		code.setText("123");
		d.findViewById(R.id.entre_btn).performClick();
		assertEquals("请输入十位验证码", OldShopTest.msg(d));
		// Ten digits pass the local check but are not the order's code. The server refuses, so the
		// test waits for that answer.
		code.setText("0000000001");
		d.findViewById(R.id.entre_btn).performClick();
		TestSupport.waitUntil(() -> OldShopTest.msg(d).startsWith("消费码"));
		assertEquals("消费码验证错误，请重新输入", OldShopTest.msg(d));
		// The order's real code, taken from the verifyCode extra of the detail intent.
		code.setText(next.getStringExtra("verifyCode"));
		d.findViewById(R.id.entre_btn).performClick();
		TestSupport.waitUntil(() -> OldShopTest.msg(d).equals("验证成功"));
		// consumed: no longer among those to consume
		JsonObject o = old("account/businesslist?type=4&filter=2").getAsJsonObject("data");
		assertEquals(0, o.getAsJsonArray("orderList").size());
	}

	@Test
	public void consumedWineSortSheetHandsBackTheLatestOrder() {
		// the sort sheet of the consumed wine tab
		com.sylator.android.dialog.StorageWineBottomDialogActivity b = start(com.sylator.android.dialog.StorageWineBottomDialogActivity.class,
				new Intent().putExtra("menuIndex", 2));
		// The last_cast option finishes the sheet and returns order 3. The default of 0 in
		// getIntExtra would reveal a missing extra.
		b.findViewById(R.id.last_cast).performClick();
		assertTrue(b.isFinishing());
		assertEquals(3, shadowOf(b).getResultIntent().getIntExtra("order", 0));
	}
}
