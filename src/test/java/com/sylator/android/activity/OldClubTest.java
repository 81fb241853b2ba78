package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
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

/** The older clubs: home, city and club lists, promotions, order details and rating, seats, counselors, bookings, sales. */
@RunWith(RobolectricTestRunner.class)
public class OldClubTest {
	String session;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		login(1);
	}

	void login(int n) throws Exception {
		session = OldShopTest.login(n);
	}

	JsonObject old(String path) throws Exception {
		return PrivateChatActivityTest.http("v1.0.5/" + path, null, session);
	}

	static <T extends android.app.Activity> T start(Class<T> c, Intent i) {
		return OldShopTest.start(c, i);
	}

	static int count(AdapterView<?> v) {
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	@Test
	public void homeListsTheCitysRecommendedBars() {
		BaseApplication.UserPHPSESSID = null;
		// the message tab binds the older EGService
		OldFriendTest.bindEGService();
		HomeActivity home = start(HomeActivity.class, new Intent());
		android.widget.ListView list = home.findViewById(R.id.homeList);
		TestSupport.waitUntil(() -> count(list) > 1);
		// the bar (type 2) of Shenzhen, where the location stand-in puts us, plus the footer
		assertEquals(2, count(list));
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
	public void clubListOfAllTypesInTheCity() {
		// where the home screen's location left us
		com.sylator.android.util.Constants.isGPSLocation = true;
		com.sylator.android.util.Constants.currentCityInfo.setLat(22.54);
		com.sylator.android.util.Constants.currentCityInfo.setLng(114.06);
		ClubActivity a = start(ClubActivity.class, new Intent().putExtra("type", 100));
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.clubGridView))
				.getRefreshableView();
		TestSupport.waitUntil(() -> count(grid) == 2);
	}

	@Test
	public void promotionIsSupported() throws Exception {
		ClubNoticeActivity a = start(ClubNoticeActivity.class, new Intent().putExtra("activityId", 1).putExtra("shopId", 1));
		TextView count = a.findViewById(R.id.people_count);
		TestSupport.waitUntil(() -> count.getText().length() > 0);
		assertEquals("0人支持", count.getText().toString());
		a.findViewById(R.id.support_layout).performClick();
		assertEquals("1", old("shop/activitydetail?promotionId=1").getAsJsonObject("data").get("activityCount").getAsString());
	}

	@Test
	public void orderDetailShowsTheOrderToPay() throws Exception {
		login(3); // (orders to pay stay in the shared store: not user 1's, whose bill other tests count)
		String id = old("shop/buyitnow?targetId=1&num=2").getAsJsonObject("data").get("ordersId").getAsString();
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("ordersId", Integer.parseInt(id))
				.putExtra("type", 2).putExtra("status", 1));
		android.view.ViewGroup list = a.findViewById(R.id.orderdetails_listOrderDetailLayout);
		TestSupport.waitUntil(() -> list.getChildCount() > 0);
	}

	@Test
	public void consumedOrderIsRatedOnce() throws Exception {
		String id = OldShopTest.paidOrder(session, 1, 2);
		String code = old("orders/orderDetail?ordersId=" + id + "&status=2").getAsJsonObject("data").get("ordersCode").getAsString();
		// user 1 is the club's staff: the scan consumes the order
		assertEquals(0, old("account/dbarcode?orderCode=" + code).getAsJsonObject("result").get("errNo").getAsInt());
		ConsumeJudgeActivity a = start(ConsumeJudgeActivity.class, new Intent().putExtra("shopId", 1)
				.putExtra("orderId", id).putExtra("orderCode", code));
		((EditText) a.findViewById(R.id.consumejudge_edit)).setText("很棒");
		((android.widget.RatingBar) a.findViewById(R.id.consumejudge_colligate)).setRating(4);
		a.findViewById(R.id.consumejudge_commit).performClick();
		TestSupport.waitUntil(() -> {
			try {
				return old("orders/orderDetail?ordersId=" + id + "&status=4").getAsJsonObject("data").get("evalStatus").getAsInt() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals("4.0", old("shop/nightclubsinfo?shopid=1").getAsJsonObject("data").get("star").getAsString());
		// a second rating of the same order is refused
		assertEquals(1010, old("shop/comment?type=1&targetId=1&content=x&orderId=" + id).getAsJsonObject("result").get("errNo").getAsInt());
	}

	@Test
	public void seatIsBookedIntoAnOrderToPay() throws Exception {
		login(3);
		SeatBookActivity a = start(SeatBookActivity.class, new Intent().putExtra("shopId", 1).putExtra("isFrom", 2));
		TestSupport.waitUntil(() -> a.findViewById(R.id.gv_express) != null && count(a.findViewById(R.id.gv_express)) == 2);
		android.widget.GridView grid = a.findViewById(R.id.gv_express);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.seatButton).performClick();
		a.findViewById(R.id.book_submit_button).performClick();
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("200.00", old("shop/payinfo?orderIds=" + pay.getStringExtra("orderId")).getAsJsonObject("data").get("money").getAsString());
		// the seat is taken for the day
		assertEquals(1016, old("shop/seatsbooking?shopId=1&seatIds=1").getAsJsonObject("result").get("errNo").getAsInt());
	}

	@Test
	public void counselorPageShowsTheStaff() {
		ShopStaffDetailActivity a = start(ShopStaffDetailActivity.class, new Intent().putExtra("shopId", 1).putExtra("staffId", 1));
		TextView name = a.findViewById(R.id.staffName);
		TestSupport.waitUntil(() -> name.getText().length() > 0);
		assertEquals("夜猫子", name.getText().toString());
	}

	@Test
	public void counselorLaunchesABookingTheClientAccepts() throws Exception {
		LauchBookActivity a = start(LauchBookActivity.class, new Intent().putExtra("id", 2));
		TextView client = a.findViewById(R.id.lauch_book_username);
		TestSupport.waitUntil(() -> client.getText().length() > 0);
		assertEquals("小雪", client.getText().toString());
		old("orders/launchBooking?clientId=2&shopId=1&clientName=x&num=4&time=t&seatName=A1&deposit=100");
		login(2);
		BookInfoActivity b = start(BookInfoActivity.class, new Intent().putExtra("subscribeId", 1));
		TextView money = b.findViewById(R.id.txt_book_info_money);
		TestSupport.waitUntil(() -> money.getText().length() > 0);
		assertEquals("￥100.00", money.getText().toString());
	}

	@Test
	public void merchantSeesAndVerifiesAnOrderToConsume() throws Exception {
		OldShopTest.paidOrder(session, 1, 2);
		SaleManageActivity a = start(SaleManageActivity.class, new Intent());
		TestSupport.waitUntil(() -> a.findViewById(R.id.order_num) != null
				&& ((TextView) a.findViewById(R.id.order_num)).getText().toString().contains("1"));
		// the order opens its detail screen, where the merchant types the client's ten-digit code
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.salemanage_wait_list)).getRefreshableView();
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SaleItemToConsumedDetailActivity.class.getName(), next.getComponent().getClassName());
		SaleItemToConsumedDetailActivity d = start(SaleItemToConsumedDetailActivity.class, next);
		d.findViewById(R.id.turn_round_img).performClick();
		EditText code = d.findViewById(R.id.input_pr_edit);
		code.setText("123");
		d.findViewById(R.id.entre_btn).performClick();
		assertEquals("请输入十位验证码", OldShopTest.msg(d));
		code.setText("0000000001");
		d.findViewById(R.id.entre_btn).performClick();
		TestSupport.waitUntil(() -> OldShopTest.msg(d).startsWith("消费码"));
		assertEquals("消费码验证错误，请重新输入", OldShopTest.msg(d));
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
		b.findViewById(R.id.last_cast).performClick();
		assertTrue(b.isFinishing());
		assertEquals(3, shadowOf(b).getResultIntent().getIntExtra("order", 0));
	}
}
