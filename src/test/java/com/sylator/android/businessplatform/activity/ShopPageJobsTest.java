/*
 * Robolectric tests for the shop search screen and the shop page, run against the server
 * TestSupport.server() prepares before each test. search() opens a fresh ShopSearchActivity and,
 * given text, types it and taps search; with null it only opens the screen, which shows hot
 * searches and the kept history. The history tests rely on searches made in one ShopSearchActivity
 * still being listed by the next one opened in the same test. Activities and their launched
 * intents come through ShopTest's start, next and shop helpers.
 */
package com.sylator.android.businessplatform.activity;

import static com.sylator.android.businessplatform.activity.ShopTest.next;
import static com.sylator.android.businessplatform.activity.ShopTest.shop;
import static com.sylator.android.businessplatform.activity.ShopTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.snsplatform.activity.ShopShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hot searches and the kept search history; the shop page's tags, shows and call. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Each call builds a new activity; null text skips typing and searching.
	 */
	static ShopSearchActivity search(String text) {
		ShopSearchActivity a = start(ShopSearchActivity.class, new Intent());
		if (text != null) {
			((EditText) a.findViewById(R.id.shop_search_input)).setText(text);
			a.findViewById(R.id.searchBtn).performClick();
		}
		return a;
	}

	@Test
	public void hotSearchOpensTheShopList() {
		ShopSearchActivity a = search(null);
		ViewGroup hot = a.findViewById(R.id.button_group);
		// Hot-search buttons appear only once loaded.
		TestSupport.waitUntil(() -> hot.getChildCount() > 0);
		String name = ((TextView) hot.getChildAt(0)).getText().toString();
		hot.getChildAt(0).performClick();
		Intent i = next(a);
		assertEquals(ShopActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(name, i.getStringExtra("keyword"));
		// A hot search opens the shop list with search_type 1; a history entry uses 0.
		assertEquals(1, i.getIntExtra("search_type", 0));
	}

	@Test
	public void searchesAreKeptLatestFirstAndCanBeCleared() {
		ShopSearchActivity a = search("星光");
		// Waits for results so the first search has finished before the next.
		TestSupport.waitUntil(() -> ((ListView) a.findViewById(R.id.search_list)).getAdapter().getCount() > 0);
		search("蓝调");
		ShopSearchActivity b = search(null);
		ListView history = b.findViewById(R.id.search_home_listview);
		// The history adapter holds two extra views around its entries, so a count of 4 means two
		// kept searches.
		TestSupport.waitUntil(() -> history.getAdapter().getCount() - 2 == 2);
		// Position 1 is the first entry, and it is 蓝调, the later search, so the newest is listed
		// first.
		history.performItemClick(null, 1, 1);
		Intent i = next(b);
		assertEquals("蓝调", i.getStringExtra("keyword"));
		assertEquals(0, i.getIntExtra("search_type", -1));

		ShopSearchActivity c = search(null);
		ListView again = c.findViewById(R.id.search_home_listview);
		TestSupport.waitUntil(() -> again.getAdapter().getCount() - 2 == 2);
		// Position 3 is the view after the two entries: the clear button.
		View foot = ((android.widget.HeaderViewListAdapter) again.getAdapter()).getView(3, null, again);
		assertEquals("清除历史记录", ((TextView) foot).getText().toString());
		foot.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
		// After clearing, only the two extra views are left and the clear button is gone.
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(View.GONE, foot.getVisibility());
	}

	@Test
	public void blankSearchIsNotKeptAndNoMatchSaysSo() {
		// Whitespace alone shows no result area; the history check at the end finds only the one
		// unmatched search, so the blank one was not kept.
		ShopSearchActivity a = search("   ");
		assertEquals(View.GONE, a.findViewById(R.id.search_result_container).getVisibility());
		ShopSearchActivity b = search("无此店");
		TextView empty = b.findViewById(R.id.empty_view);
		TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// The empty message repeats the query.
		assertTrue(empty.getText().toString().contains("无此店"));
		ShopSearchActivity c = search(null);
		ListView history = c.findViewById(R.id.search_home_listview);
		TestSupport.waitUntil(() -> history.getAdapter().getCount() - 2 == 1);
	}

	@Test
	public void shopPageShowsItsTagsAndShows() throws Exception {
		// The expected show count is read from the shop detail without a session.
		int shows = PrivateChatActivityTest.http("v2.4.0/shop/shop/detail?shop_id=1", null, null).getAsJsonObject("d")
				.getAsJsonArray("show_list").size();
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(1));
		TestSupport.waitUntil(() -> "蓝调酒吧".contentEquals(((TextView) a.findViewById(R.id.text_shop)).getText()));
		ViewGroup tags = a.findViewById(R.id.tag_view);
		// Shop 1 has two tags, each a view group whose first child holds the text.
		assertEquals(2, tags.getChildCount());
		assertEquals("现场乐队", ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString());

		GridView grid = a.findViewById(R.id.show_grid);
		assertEquals(shows, grid.getAdapter().getCount());
		// Tapping the second show opens the show viewer at position 1 for shop 1.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.show_ico).performClick();
		Intent i = next(a);
		assertEquals(ShopShowActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("shop_id", 0));
		assertEquals(1, i.getIntExtra("position", -1));
	}

	@Test
	public void callingAShopAsksForLoginFirst() {
		// No user is logged in here, so the booking tap must lead to LoginActivity.
		ShopDetailActivity a = start(ShopDetailActivity.class, shop(3));
		TestSupport.waitUntil(() -> a.findViewById(R.id.allow_book).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.book_layout).performClick();
		// peek leaves the intent in place, so next(a) still reads it.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
