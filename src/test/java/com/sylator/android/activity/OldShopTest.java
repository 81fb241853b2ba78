package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The older shop: club page and collect, drinks menu, cart and checkout, bills, stored wine. */
@RunWith(RobolectricTestRunner.class)
public class OldShopTest {
	String session;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		session = login(1);
	}

	/** Logs user n in at the stand-in and keeps the session as the older app's; returns it. */
	static String login(int n) throws Exception {
		String session = PrivateChatActivityTest.session(n);
		BaseApplication.PHPSESSID = BaseApplication.UserPHPSESSID = session;
		BaseApplication.mineInfo = new MineInfo();
		return session;
	}

	/** The session's user buys num of goods and pays: an order to consume; returns its id. */
	static String paidOrder(String session, int goods, int num) throws Exception {
		String id = PrivateChatActivityTest.http("v1.0.5/shop/buyitnow?targetId=" + goods + "&num=" + num, null, session)
				.getAsJsonObject("data").get("ordersId").getAsString();
		String pay = PrivateChatActivityTest.http("v1.0.5/shop/payinfo?orderIds=" + id, null, session).getAsJsonObject("data").get("payId").getAsString();
		PrivateChatActivityTest.http("v1.0.5/standin/paid?pay_id=" + pay, null, session);
		return id;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The latest message ToastHelper (AppMsg) put over the screen, or "". */
	static String msg(Activity a) {
		android.view.ViewGroup c = a.findViewById(android.R.id.content);
		View v = c.getChildAt(c.getChildCount() - 1);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	JsonObject old(String path) throws Exception {
		return PrivateChatActivityTest.http("v1.0.5/" + path, null, session);
	}

	static Intent club(int id) {
		return new Intent().putExtra("id", id).putExtra("shopName", "蓝调酒吧");
	}

	/** Opens club 1's page and waits for its address, the last thing its answer fills in. */
	static NightClubInfoActivity clubPage() {
		NightClubInfoActivity a = start(NightClubInfoActivity.class, club(1));
		TextView address = a.findViewById(R.id.addressText);
		TestSupport.waitUntil(() -> "福田区福华路1号".equals(address.getText().toString()));
		return a;
	}

	@Test
	public void clubPageCollectsTheClub() throws Exception {
		NightClubInfoActivity a = clubPage();
		assertEquals("19:00-02:00", ((TextView) a.findViewById(R.id.work_time)).getText().toString());
		// the promotion and how many support it
		assertEquals("周末买一送一", ((TextView) a.findViewById(R.id.activity_content)).getText().toString());
		assertEquals("0人", ((TextView) a.findViewById(R.id.activity_count)).getText().toString());
		synchronized (OldShopJobsTest.store()) {
			// the server answers nothing while its store is held: the tap returns, the answer comes later
			a.findViewById(R.id.store_btn).performClick();
		}
		TestSupport.waitUntil(() -> "收藏成功".equals(msg(a)));
		assertEquals("蓝调酒吧", old("pao/getusercollection").getAsJsonArray("data").get(0).getAsJsonObject()
				.get("shop_name").getAsString());
		// opened again, the page knows the club is collected: the tap lets it go
		NightClubInfoActivity again = clubPage();
		again.findViewById(R.id.store_btn).performClick();
		TestSupport.waitUntil(() -> "取消收藏".equals(msg(again)));
		assertEquals(0, old("pao/getusercollection").getAsJsonArray("data").size());
	}

	@Test
	public void drinksMenuListsTheClubsCategories() throws Exception {
		NightClubInfoActivity a = start(NightClubInfoActivity.class, club(1));
		a.findViewById(R.id.tabBarLayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ExpandableListView list = a.findViewById(R.id.drink_displayListView);
		TestSupport.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		TestSupport.waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);

		// a sort chosen while the server answers nothing (its store held) returns at once; the drinks come after
		a.findViewById(R.id.sort_btn).performClick();
		Intent sort = shadowOf(a).getNextStartedActivity();
		synchronized (OldShopJobsTest.store()) {
			shadowOf(a).receiveResult(sort, Activity.RESULT_OK, new Intent().putExtra("returnType", 2));
		}
		TestSupport.waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);

		// opening a category lists its drink under it
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertTrue(list.isGroupExpanded(0));
		assertEquals(3, list.getCount());
	}

	@Test
	public void drinksMenuLeftWhileLoadingTakesItsLoadingDialogAlong() throws Exception {
		ActivityController<NightClubInfoActivity> c = Robolectric.buildActivity(NightClubInfoActivity.class, club(1)).setup();
		ExpandableListView list;
		synchronized (OldShopJobsTest.store()) {
			// the server answers nothing while its store is held: the user leaves before the categories come
			c.get().findViewById(R.id.tabBarLayout).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			list = c.get().findViewById(R.id.drink_displayListView);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof LoadingDialog && loading.isShowing());
			c.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
		TestSupport.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
	}

	@Test
	public void cartCheckoutOpensPaymentUnpaid() throws Exception {
		GoodsCartActivity add = start(GoodsCartActivity.class, new Intent().putExtra("goodsId", 1));
		((EditText) add.findViewById(R.id.number_edit)).setText("2");
		add.findViewById(R.id.commitBtn).performClick();
		TestSupport.waitUntil(add::isFinishing);

		CartActivity cart = start(CartActivity.class, new Intent());
		TestSupport.waitUntil(() -> cart.findViewById(R.id.cart_crashup) != null);
		TextView money = cart.findViewById(R.id.cart_footer_money);
		assertTrue(money.getText().toString(), money.getText().toString().contains("96.00"));
		cart.findViewById(R.id.cart_crashup).performClick();
		TestSupport.waitUntil(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(cart).getNextStartedActivity();
		assertEquals(GoodsPayActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals(0, old("shop/carts").getAsJsonObject("data").getAsJsonArray("cartsList").size());

		GoodsPayActivity pay = start(GoodsPayActivity.class, toPay);
		TextView valid = pay.findViewById(R.id.vaildNum);
		TestSupport.waitUntil(() -> valid.getText().toString().contains("2"));
		pay.findViewById(R.id.pay_submit).performClick();
		Intent choose = shadowOf(pay).getNextStartedActivity();
		ChoosePaymentActivity c = start(ChoosePaymentActivity.class, choose);
		c.findViewById(R.id.alipay_layout).performClick();
		// the payment stand-in answers unpaid (cancelled): its memo shows, no bill screen opens
		TestSupport.waitUntil(() -> !msg(c).isEmpty());
		assertEquals(null, shadowOf(c).getNextStartedActivity());
		// still to pay: the bill lists it under 待付款
		assertEquals(1, old("orders/orderList?status=1").getAsJsonObject("data").getAsJsonArray("orderList").size());
		// WeChat pay is handed to the WeChat stand-in, which is not installed
		c.findViewById(R.id.weixin_pay_layout).performClick();
		TestSupport.waitUntil(() -> "不支持微信支付".equals(msg(c)));
		// paid (a test's own setting): the bills open
		com.alipay.sdk.app.PayTask.setPaidForTest(true);
		try {
			c.findViewById(R.id.alipay_layout).performClick();
			TestSupport.waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		} finally {
			com.alipay.sdk.app.PayTask.setPaidForTest(false);
		}
		assertEquals(DrinksBillActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertEquals("支付成功", msg(c));
	}

	@Test
	public void checkoutWithNothingCheckedIsRefused() throws Exception {
		old("shop/order?targetId=2&type=2&num=1");
		CartActivity cart = start(CartActivity.class, new Intent());
		TestSupport.waitUntil(() -> cart.findViewById(R.id.cart_crashup) != null);
		android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) cart
				.findViewById(R.id.cart_list)).getRefreshableView();
		View row = grid.getAdapter().getView(0, null, grid);
		((android.widget.CheckBox) row.findViewById(R.id.list_cart_check)).setChecked(false);
		TestSupport.waitUntil(() -> ((TextView) cart.findViewById(R.id.cart_footer_money)).getText().toString().contains("0.00"));
		// the check came by the cart's own broadcast, which other apps can't send
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(cart.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction("cartAddSub"))
				assertEquals(android.content.Context.RECEIVER_NOT_EXPORTED, w.flags & android.content.Context.RECEIVER_NOT_EXPORTED);
		cart.findViewById(R.id.cart_crashup).performClick();
		TestSupport.waitUntil(() -> "未选择提交商品".equals(msg(cart)));
		assertEquals(1, old("shop/carts").getAsJsonObject("data").getAsJsonArray("cartsList").size());
	}

	@Test
	public void orderPastItsHoldIsNoLongerToPay() throws Exception {
		// user 2's seeded order was never paid, and its quarter of an hour is long over
		session = login(2);
		DrinksBillActivity a = start(DrinksBillActivity.class, new Intent());
		TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.billtopay_footer_total)).getText().length() > 0);
		assertTrue(a.findViewById(R.id.billtopay_emptynotice).isShown());
	}

	@Test
	public void storedWineListsMine() {
		StoragewineActivity a = start(StoragewineActivity.class, new Intent());
		android.widget.ListView list = a.findViewById(R.id.storage_listview);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void withoutSessionTheCartAsksToLogIn() throws Exception {
		BaseApplication.UserPHPSESSID = BaseApplication.PHPSESSID = "";
		GoodsCartActivity add = start(GoodsCartActivity.class, new Intent().putExtra("goodsId", 1));
		((EditText) add.findViewById(R.id.number_edit)).setText("1");
		add.findViewById(R.id.commitBtn).performClick();
		TextView error = add.findViewById(R.id.erro_message);
		TestSupport.waitUntil(() -> "加入购物车失败,请重试".equals(error.getText().toString()));
	}
}
