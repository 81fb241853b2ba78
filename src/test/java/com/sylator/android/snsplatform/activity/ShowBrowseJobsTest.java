/*
 * Exercises browsing screens in the shows area. These are ShopShowActivity's pager over a shop's
 * shows, the tag page LabelGroupActivity leading into ShowDetailSideslipActivity, and
 * AddFriendActivity's user search, follow button and recommended list. Expected positions, counts
 * and nicknames are first read from the server through ShowJobsTest.get, so the checks follow the
 * data rather than fixed numbers. in builds bare intents for each screen, and searchFor drives the
 * search popup for two tests. Waits use TestSupport.waitUntil; where images or broadcasts come
 * later, the main looper is advanced or idled by hand.
 */
package com.sylator.android.snsplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.snsplatform.adapter.RecommendHotAdapter;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.mode.LabelGroupMode;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's shows, the shows under a tag, finding and following people. */
@RunWith(RobolectricTestRunner.class)
public class ShowBrowseJobsTest {

	/**
	 * Runs before every test here, ahead of each login.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * An explicit intent from the application context with no extras; callers add their own.
	 */
	static Intent in(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Opened on the shop's show 2 (as the shop page does): its poster and "n/total" in the title. */
	@Test
	public void browseAShopsShows() {
		ShowJobsTest.login(1);
		// The shop's show list as another phone reads it, with no session.
		JsonArray all = ShowJobsTest.get("shop/show/index?shop_id=1").getAsJsonArray();
		int pos = 0;
		while (all.get(pos).getAsJsonObject().get("show_id").getAsInt() != 2) pos++;
		// position must agree with show_id, just as the index found above places show 2 in the
		// list.
		ShopShowActivity a = Robolectric.buildActivity(ShopShowActivity.class,
				in(ShopShowActivity.class).putExtra("shop_id", 1).putExtra("show_id", 2).putExtra("position", pos)).setup().get();
		// The nickname appearing shows that the page's data has loaded.
		TestSupport.waitUntil(() -> "夜猫子".equals(((TextView) a.findViewById(R.id.shopShowUserNick)).getText().toString()));
		// The title is one-based: index 1 in a list of 2 reads 2/2.
		assertEquals((pos + 1) + "/" + all.size(), ((TextView) a.findViewById(R.id.titlebar_titile)).getText().toString());
		a.findViewById(R.id.shopShowMoreBtn).performClick();
		// The more button must carry the same show_id 2 into the next screen.
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("show_id", 0));
	}

	/** Each page the pager makes (shop 1 has two shows) shows its own image, not only the page made last. */
	@Test
	public void everyShopShowPageGetsItsImage() {
		ShowJobsTest.login(1);
		// Opens at position 0, so the pager has to create pages for both of shop 1's shows.
		ShopShowActivity a = Robolectric.buildActivity(ShopShowActivity.class,
				in(ShopShowActivity.class).putExtra("shop_id", 1).putExtra("show_id", 2).putExtra("position", 0)).setup().get();
		ViewPager pager = a.findViewById(R.id.shopShowViewPager);
		// Volley's image loader hands its answers back 100 ms late
		TestSupport.waitUntil(() -> {
			// Each poll advances the looper 100 ms so the image loader's delayed replies are
			// delivered.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			// Both pages must exist at once, and each TagImageView must have its own back image; a
			// bind that reached only the last-made page would leave the other without one.
			return pager.getChildCount() == 2
					&& ((TagImageView) pager.getChildAt(0).findViewById(R.id.shopShowImage)).mBackImage.getDrawable() != null
					&& ((TagImageView) pager.getChildAt(1).findViewById(R.id.shopShowImage)).mBackImage.getDrawable() != null;
		});
	}

	/** The shop's last show deleted from its details: the pager's bottom bar turns to the show before it. */
	@Test
	public void deletingTheLastShopShowShowsTheOneBefore() {
		ShowJobsTest.login(1);
		JsonArray all = ShowJobsTest.get("shop/show/index?shop_id=1").getAsJsonArray();
		// The index of the shop's last show, which the screen opens on.
		int last = all.size() - 1;
		ShopShowActivity a = Robolectric.buildActivity(ShopShowActivity.class, in(ShopShowActivity.class).putExtra("shop_id", 1)
				.putExtra("show_id", all.get(last).getAsJsonObject().get("show_id").getAsInt()).putExtra("position", last)).setup().get();
		TextView nick = a.findViewById(R.id.shopShowUserNick);
		// A non-empty nickname means the page is bound before the delete arrives.
		TestSupport.waitUntil(() -> nick.getText().length() > 0);
		// The delete is sent as the delShopShowToShop broadcast, whose updateIndex names the
		// removed position.
		a.sendBroadcast(new Intent("delShopShowToShop").putExtra("updateIndex", last));
		// Idling the main looper delivers the broadcast before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With three shows, deleting index 2 must show index 1's user_nick in the bottom bar.
		assertEquals(all.get(last - 1).getAsJsonObject().get("user_nick").getAsString(), nick.getText().toString());
	}

	/** The club tag's shows; tapping one opens the swipeable details on it, swiping moves to the next. */
	@Test
	public void browseATagAndSwipeThroughIt() throws Exception {
		ShowJobsTest.login(3);
		// Publishes a show as user 3 tagged with type 2, item 1, so this tag page has that show
		// among its own.
		com.sylator.android.generalplatform.activity.PersonJobsTest.publish("蓝调也来了",
				"[{\"type\":2,\"item_id\":1,\"name\":\"蓝调酒吧\",\"x\":10,\"y\":10,\"towards\":0}]");
		LabelGroupActivity a = Robolectric.buildActivity(LabelGroupActivity.class, in(LabelGroupActivity.class)
				.putExtra("type", 2).putExtra("item_id", 1).putExtra("item_name", "蓝调酒吧")).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.new_labelGroupGridView)).getRefreshableView();
		// Waits until the tag list holds at least one row past its headers.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The click goes on main_layout_1 of the first data row, not on the row itself.
		row.findViewById(R.id.main_layout_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowDetailSideslipActivity.class.getName(), next.getComponent().getClassName());
		ShowDetailSideslipActivity d = Robolectric.buildActivity(ShowDetailSideslipActivity.class, next).setup().get();
		ViewPager pager = d.findViewById(R.id.showDetailSideslip);
		// A swipe needs at least two pages.
		assertTrue(pager.getAdapter().getCount() >= 2);
		pager.setCurrentItem(1);
		// The expected nickname on page 1 is taken from the showData list carried in the intent.
		String second = ((java.util.List<LabelGroupMode>) next.getSerializableExtra("showData")).get(1).getUser_nick();
		TestSupport.waitUntil(() -> {
			// The pager keeps only some pages as children, so each child is searched for the
			// nickname; the wait ends once one shows it and the current item is 1.
			for (int i = 0; i < pager.getChildCount(); i++) {
				TextView nick = pager.getChildAt(i).findViewById(R.id.showUserNickDetail);
				if (second.equals(nick.getText().toString())) return pager.getCurrentItem() == 1;
			}
			return false;
		});
	}

	/**
	 * Opens the search popup, types key and presses the result row. The popup is found as
	 * Robolectric's latest popup window, so no other popup may open between the click and this
	 * lookup. It returns the popup's content view for the results.
	 */
	static View searchFor(AddFriendActivity a, String key) {
		a.findViewById(R.id.search).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.search_pop)).setText(key);
		pop.findViewById(R.id.searchResultLayout).performClick();
		return pop;
	}

	@Test
	public void findAUserAndFollowHim() {
		ShowJobsTest.login(2);
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		View pop = searchFor(a, "阿杰");
		GridView grid = ((PullToRefreshGridView) pop.findViewById(R.id.searchResultGridview)).getRefreshableView();
		// The wait ends when exactly one user is found.
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 1);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("阿杰", ((TextView) row.findViewById(R.id.searchUserNick)).getText().toString());
		// The relationship button on the result row sends the follow.
		row.findViewById(R.id.relationshipLayout).performClick();
		// Polls user 2's follow list on the server until it names the user found.
		TestSupport.waitUntil(() -> ShowJobsTest.get("my/user/attention/index?user_id=2").toString().contains("阿杰"));
	}

	/** The user among the recommended people (attention 3) has no follow button; a row rebound to someone else has it again. */
	@Test
	public void recommendedSelfHasNoFollowButton() {
		ShowJobsTest.login(2);
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		// Pending requests end first, so the adapter's own load cannot overwrite the data set
		// next.
		TestSupport.waitForHttp();
		ListView list = a.findViewById(R.id.recommentHotListView);
		FansAndAttention me = new FansAndAttention();
		me.setUser_id(2);
		// An is_attention of 3 marks this person as the logged-in user himself, since user_id is 2
		// as well.
		me.setIs_attention(3);
		ArrayList<FansAndAttention> people = new ArrayList<>();
		people.add(me);
		((RecommendHotAdapter) list.getAdapter()).setData(people);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.relationshipLayoutRecommendTop).getVisibility());
		// The same object is changed and the same row view rebound, so the button must be shown
		// again by the binding itself.
		me.setIs_attention(0);
		row = list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.relationshipLayoutRecommendTop).getVisibility());
	}

	@Test
	public void searchingForNobodySaysSo() {
		ShowJobsTest.login(2);
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		View pop = searchFor(a, "查无此人");
		TextView line = pop.findViewById(R.id.inputResult);
		// Waits for the result line to change to the empty-result text, then checks the whole text
		// with the key inside it.
		TestSupport.waitUntil(() -> line.getText().toString().startsWith("没有"));
		assertEquals("没有 查无此人 相关用户", line.getText().toString());
	}
}
