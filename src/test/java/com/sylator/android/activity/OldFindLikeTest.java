package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.common.LoadingDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older screens: like someone found nearby, who likes me, pairs (FindFriendActivity's three tabs). */
@RunWith(RobolectricTestRunner.class)
public class OldFindLikeTest {

	@Before
	public void setUp() {
		TestSupport.server();
		OldFriendTest.bindEGService();
	}

	/** Opens FindFriendActivity on a tab (0 pairs, 1 I like, 2 like me) once its list holds count rows; the rows. */
	static List<View> rows(int index, int count) {
		FindFriendActivity a = Robolectric.buildActivity(FindFriendActivity.class,
				new Intent().putExtra("index", index)).setup().get();
		View grid = a.findViewById(R.id.pairListView);
		GridView list = ((PullToRefreshGridView) grid).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == count
				&& (count > 0 || a.findViewById(R.id.findEmptyPage).getVisibility() == View.VISIBLE));
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) rows.add(list.getAdapter().getView(i, null, new FrameLayout(a)));
		return rows;
	}

	/** The names a tab's list shows. */
	static String tab(int index, int count) {
		StringBuilder names = new StringBuilder();
		for (View row : rows(index, count)) names.append(((TextView) row.findViewById(R.id.contactsfriend_name)).getText()).append(' ');
		return names.toString().trim();
	}

	/** Opens the older home's find tab and waits for the first person it shows. */
	static HomeActivity findTab(String first) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findClick(null);
		TextView name = home.findViewById(R.id.find_name);
		TestSupport.waitUntil(() -> first.equals(name.getText().toString()));
		return home;
	}

	@Test
	public void likeSomeoneFoundNearby() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		HomeActivity home = findTab("小雪");
		TextView name = home.findViewById(R.id.find_name);
		home.findViewById(R.id.friend_right_jump).performClick();
		assertEquals("阿杰", name.getText().toString());
		home.findViewById(R.id.userInfoView).performClick();
		Intent card = shadowOf(home).getNextStartedActivity();
		BubbleFriendInfoActivity info = Robolectric.buildActivity(BubbleFriendInfoActivity.class, card).setup().get();
		TextView infoName = info.findViewById(R.id.bubblefriend_name);
		TestSupport.waitUntil(() -> "阿杰".equals(infoName.getText().toString()));
		// no view of the card calls the like (follow) action: call it as the card has it
		Method like = BubbleFriendInfoActivity.class.getDeclaredMethod("_followOrUnfollow");
		like.setAccessible(true);
		like.invoke(info);
		TestSupport.waitUntil(() -> OldSettingTest.shown(info, info.getString(R.string.txt_errCode_1000)));
		// the store holds the like: 我赞 lists her (seed) and him
		assertEquals("小雪 阿杰", tab(1, 2));
	}

	/** Holds a finger on the grid's first row: the delete dialog opens, and no profile opens behind it. */
	static void longPressOpensOnlyTheDeleteDialog(FindFriendActivity a, GridView list) {
		TestSupport.waitUntil(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void longPressOnSomeoneILikeOpensOnlyTheDeleteDialog() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		FindFriendActivity a = Robolectric.buildActivity(FindFriendActivity.class, new Intent().putExtra("index", 1)).setup().get();
		GridView list = ((PullToRefreshGridView) a.findViewById(R.id.pairListView)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		longPressOpensOnlyTheDeleteDialog(a, list);
	}

	@Test
	public void leavingWhileTheListLoadsTakesTheLoadingDialogAlong() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		ActivityController<FindFriendActivity> c = Robolectric.buildActivity(FindFriendActivity.class, new Intent().putExtra("index", 1));
		GridView list;
		synchronized (OldShopJobsTest.store()) {
			// the server answers nothing while its store is held: the user leaves before the list comes
			list = ((PullToRefreshGridView) c.setup().get().findViewById(R.id.pairListView)).getRefreshableView();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof LoadingDialog && loading.isShowing());
			c.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void whoLikesMe() throws Exception {
		OldSettingTest.login(2, "13800000002", "123456");
		assertEquals("夜猫子", tab(2, 1));
	}

	/** The lists' avatars load through Ion, which takes the app's proxy setting: his seeded avatar comes from the stand-in. */
	@Test
	public void avatarsComeThroughTheProxy() throws Exception {
		OldSettingTest.login(2, "13800000002", "123456");
		ImageView logo = rows(2, 1).get(0).findViewById(R.id.contactsfriend_logo);
		// what Ion's load into the view ended with (IonDrawable is not public)
		Method future = logo.getDrawable().getClass().getMethod("getFuture");
		future.setAccessible(true);
		Future<?> loaded = (Future<?>) future.invoke(logo.getDrawable());
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Ion hands its answers on with a delay
			return loaded.isDone();
		});
		assertSame(logo, loaded.get());
	}

	@Test
	public void distanceIsTheFindTabs() throws Exception {
		OldSettingTest.login(2, "13800000002", "123456");
		HomeActivity home = findTab("夜猫子");
		String km = ((TextView) home.findViewById(R.id.find_distance)).getText().toString();
		FindFriendActivity a = Robolectric.buildActivity(FindFriendActivity.class, new Intent().putExtra("index", 2)).setup().get();
		PullToRefreshGridView grid = a.findViewById(R.id.pairListView);
		GridView list = grid.getRefreshableView();
		// the first load goes out before the phone knows where it is; the list loads again once it does
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && km.equals(distance(a, list)));
		grid.pull(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && km.equals(distance(a, list)));
	}

	static String distance(FindFriendActivity a, GridView list) {
		View row = list.getAdapter().getView(0, null, new FrameLayout(a));
		return ((TextView) row.findViewById(R.id.contactsfriend_distance)).getText().toString();
	}

	@Test
	public void pairsAreMutualLikes() throws Exception {
		String two = OldSettingTest.login(2, "13800000002", "123456");
		// he likes her, she not yet him: no pair
		assertEquals("", tab(0, 0));
		OldSettingTest.call("/pao/AddAttention?touser_id=1", null, two);
		FindFriendActivity a = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		GridView list = ((PullToRefreshGridView) a.findViewById(R.id.pairListView)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, new FrameLayout(a));
		assertEquals("夜猫子", ((TextView) row.findViewById(R.id.contactsfriend_name)).getText().toString());
		assertEquals("1", ((Button) a.findViewById(R.id.pair_countBtn)).getText().toString());
		longPressOpensOnlyTheDeleteDialog(a, list);
	}
}
