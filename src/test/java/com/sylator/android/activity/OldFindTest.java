/*
 * Robolectric tests that drive the older find and campaign screens against a test server started
 * before each test: the find tab's nearby list and its filter, launching an invitation, answering
 * it as the invited user and reading the answers as the host, error and empty states with the
 * network off, and inviting to a game that is or is not installed. A test changes user by calling
 * OldSettingTest.login again, so every screen must be built after the login it depends on. The
 * helpers findTabOfUser3 and pickGame give shared starting points, and several checks read the
 * server back through OldSettingTest.call with the token that login returned.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.fragment.FindFragment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older screens: find nearby people; launch an invitation, answer it, see who answered. */
@RunWith(RobolectricTestRunner.class)
public class OldFindTest {

	@Before
	public void setUp() {
		// Every screen below loads from this server, so it is started before anything else in each
		// test.
		TestSupport.server();
	}

	/** User 3, logged in and online, on the home screen's find tab. */
	static HomeActivity findTabOfUser3() throws Exception {
		OldSettingTest.login(3, "13800000003", "123456");
		// The home's message tab binds the older EGService, so its binder is registered before
		// HomeActivity is built.
		OldFriendTest.bindEGService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A null view is enough for findClick; the tab's first person loads asynchronously, so
		// callers wait on find_name themselves.
		home.findClick(null);
		return home;
	}

	@Test
	public void nearbyPeopleNearestFirstAndBySex() throws Exception {
		HomeActivity home = findTabOfUser3();
		TextView name = home.findViewById(R.id.find_name);
		// Waits for any name at all before the order is asserted, because the list arrives after
		// setup returns.
		TestSupport.waitUntil(() -> name.getText().length() > 0);
		// the one with a known place (her club) comes first
		assertEquals("夜猫子", name.getText().toString());
		// Only the unit is checked; the number depends on where the phone is placed.
		assertTrue(((TextView) home.findViewById(R.id.find_distance)).getText().toString().endsWith("km"));

		FindFragment find = (FindFragment) home.getSupportFragmentManager().findFragmentById(R.id.farment_find);
		// Delivers the filter screen's answer straight to the fragment instead of launching it:
		// request code 1, RESULT_OK and the extra action=2 select the filter checked below.
		find.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("action", 2));
		// women only: she is the one woman of the seed
		TestSupport.waitUntil(() -> "小雪".equals(name.getText().toString()));
	}

	@Test
	public void findEntryLooksPlainAgainWhenTheFingerLifts() throws Exception {
		HomeActivity home = findTabOfUser3();
		View launch = home.findViewById(R.id.launch_campaign_layout);
		// The view must be laid out with a real width, or the tap would have no area to land in.
		TestSupport.waitUntil(() -> launch.isShown() && launch.getWidth() > 0);
		TestSupport.tap(launch);
		assertEquals(home.getResources().getColor(R.color.highlight_text_color),
				((TextView) home.findViewById(R.id.launch_campaign_text)).getCurrentTextColor());
		// getCreatedFromResId gives the resource the shown drawable came from, so the image must
		// be the normal one again once the finger is up.
		assertEquals(R.drawable.launch_campaign_normal, shadowOf(((ImageView) home.findViewById(R.id.launch_campaign_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void inviteFriendAnswerAndSeeResponses() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		LauchCampaignActivity launch = Robolectric.buildActivity(LauchCampaignActivity.class).setup().get();
		launch.findViewById(R.id.launch_btn).performClick();
		// Launching before a kind of activity and an invitee are chosen must show this prompt and
		// start nothing.
		assertTrue(OldSettingTest.shown(launch, "请选择活动,邀请人再发起活动"));
		launch.findViewById(R.id.layout_eat).performClick();
		launch.findViewById(R.id.layout_friend).performClick();
		// Choosing friends opens ChatGroupAddMemberActivity for a result; the intent is taken so
		// the answer can be sent back for it.
		Intent pick = shadowOf(launch).getNextStartedActivityForResult().intent;
		assertEquals(ChatGroupAddMemberActivity.class.getName(), pick.getComponent().getClassName());
		// The picker hands back member ids as an int array; {2} invites user 2, who logs in next.
		shadowOf(launch).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("members", new int[] {2}));
		launch.findViewById(R.id.launch_btn).performClick();
		// The launch screen finishes only after the server has taken the campaign.
		TestSupport.waitUntil(launch::isFinishing);

		// the friend sees the invitation and answers it
		OldSettingTest.login(2, "13800000002", "123456");
		// Type 6 shows the invitations list (campaign_invition_list); type 7 below shows the
		// user's own campaigns (mine_campaign_list).
		CampaignActivity invited = Robolectric.buildActivity(CampaignActivity.class,
				new Intent().putExtra("type", 6)).setup().get();
		GridView list = ((PullToRefreshGridView) invited.findViewById(R.id.campaign_invition_list)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
		// The invitation just made is read from the last row, not the first.
		int last = list.getAdapter().getCount() - 1;
		// The row is built apart from the grid with a throwaway parent, so its answer button can
		// be clicked directly.
		android.view.View row = list.getAdapter().getView(last, null, new FrameLayout(invited));
		assertEquals("夜猫子发起了活动", ((TextView) row.findViewById(R.id.list_campaign_name)).getText().toString());
		Button answer = row.findViewById(R.id.list_campaign_receive);
		answer.performClick();
		// The answer goes to the server first; the button text turning to 已响应 marks that it was
		// taken.
		TestSupport.waitUntil(() -> "已响应".equals(answer.getText().toString()));

		// the host sees one answer, and who answered
		String token = OldSettingTest.login(1, "13800000001", "123456");
		CampaignActivity mine = Robolectric.buildActivity(CampaignActivity.class,
				new Intent().putExtra("type", 7)).setup().get();
		GridView mineList = ((PullToRefreshGridView) mine.findViewById(R.id.mine_campaign_list)).getRefreshableView();
		TestSupport.waitUntil(() -> mineList.getAdapter().getCount() > 0);
		android.view.View first = mineList.getAdapter().getView(0, null, new FrameLayout(mine));
		assertEquals("1人响应", ((TextView) first.findViewById(R.id.list_mine_campaign_message)).getText().toString());
		// Clicking row 0 starts ResponsePeopleActivity; the started intent is replayed into a real
		// instance of it.
		mineList.performItemClick(first, 0, 0);
		Intent people = shadowOf(mine).getNextStartedActivity();
		ResponsePeopleActivity who = Robolectric.buildActivity(ResponsePeopleActivity.class, people).setup().get();
		GridView peopleList = ((PullToRefreshGridView) who.findViewById(R.id.response_people_list)).getRefreshableView();
		// Exactly one person answered: user 2.
		TestSupport.waitUntil(() -> peopleList.getAdapter().getCount() == 1);
		// only friends can be invited by name
		assertEquals(1041, OldSettingTest.call("/find/OpenActivity?activity_type=1&invite_type=2&friends_list=3", null, token)
				.getJSONObject("result").getInt("errNo"));
	}

	@Test
	public void responsesPulledWithoutNetworkSaySoAndCanBePulledAgain() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		// promo 0 is none of the user's: the server answers 数据不存在
		ResponsePeopleActivity who = Robolectric.buildActivity(ResponsePeopleActivity.class,
				new Intent().putExtra("promoId", "0")).setup().get();
		// The first load already shows the server's message, before any pull.
		TestSupport.waitUntil(() -> OldSettingTest.shown(who, "数据不存在"));
		PullToRefreshGridView grid = who.findViewById(R.id.response_people_list);
		// Only the pull inside this block runs with the network off; the later pull has it back.
		TestSupport.withoutNetwork(() -> {
			grid.pull(PullToRefreshBase.Mode.PULL_FROM_START);
			TestSupport.waitUntil(() -> OldSettingTest.shown(who, "网络连接失败"));
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the messages go
		// A second pull shows the list is not stuck after the failure: it reaches the server and
		// gets the same message as the first load.
		grid.pull(PullToRefreshBase.Mode.PULL_FROM_START);
		TestSupport.waitUntil(() -> OldSettingTest.shown(who, "数据不存在"));
	}

	@Test
	public void campaignListsLoadedWithoutNetworkSaySoAndShowTheirEmptyNotices() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		TestSupport.withoutNetwork(() -> {
			// The whole screen, first load included, is built with the network off.
			CampaignActivity c = Robolectric.buildActivity(CampaignActivity.class, new Intent().putExtra("type", 6)).setup().get();
			// Without a network the invitation list shows 数据解析失败 and its own empty notice
			// together.
			TestSupport.waitUntil(() -> OldSettingTest.shown(c, "数据解析失败")
					&& c.findViewById(R.id.response_empty_notice).getVisibility() == View.VISIBLE);
			// The "mine" tab loads a second list, which must fail the same way and show its
			// separate empty notice.
			c.findViewById(R.id.response_top_mine).performClick();
			TestSupport.waitUntil(() -> c.findViewById(R.id.mine_campaign_emptynotice).getVisibility() == View.VISIBLE);
		});
	}

	@Test
	public void invitationsOpenedFromTheFindTabAsType6ListEachInvitationOnce() throws Exception {
		String host = OldSettingTest.login(1, "13800000001", "123456");
		// The host opens an invitation for user 2 through the API; the call must answer errNo 0.
		assertEquals(0, OldSettingTest.call("/find/OpenActivity?activity_type=1&invite_type=2&friends_list=2", null, host)
				.getJSONObject("result").getInt("errNo"));
		String two = OldSettingTest.login(2, "13800000002", "123456");
		// held is how many invitations the server gives user 2 for pageNum=10, once=0; the screen
		// must list exactly that many.
		int held = OldSettingTest.call("/find/ActivityInvite?pageNum=10&once=0", null, two).getJSONArray("data").length();
		CampaignActivity c = Robolectric.buildActivity(CampaignActivity.class, new Intent().putExtra("type", 6)
				.putExtra("isFromCampaign", true).putExtra("oldInviteTotal", "0").putExtra("oldResponseTotal", "0")).setup().get();
		GridView list = ((PullToRefreshGridView) c.findViewById(R.id.campaign_invition_list)).getRefreshableView();
		CountDownLatch loaded = new CountDownLatch(1);
		// A serial executor runs tasks in the order they were queued, so this latch fires only
		// after the loads the screen queued before it; at most 15 s are waited.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs after the screen's loads
		assertTrue(loaded.await(15, TimeUnit.SECONDS));
		// The loads' results are posted to the main looper, so it is drained before the count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Equal counts mean no invitation was added twice, for example by a second load of the
		// same page.
		assertEquals(held, list.getAdapter().getCount());
	}

	/** Chooses "game" and clicks the seeded game's row once its list has loaded. */
	static View pickGame(LauchCampaignActivity launch) {
		launch.findViewById(R.id.layout_game).performClick();
		ViewGroup games = launch.findViewById(R.id.game_list);
		// Exactly one game row is expected before it is checked and clicked.
		TestSupport.waitUntil(() -> games.getChildCount() == 1);
		assertEquals("夜店骰子", ((TextView) games.getChildAt(0).findViewById(R.id.list_game_name)).getText().toString());
		games.getChildAt(0).performClick();
		// The arrow's visibility tells the callers whether the game counted as installed: VISIBLE
		// when it is, GONE when it is not.
		return games.getChildAt(0).findViewById(R.id.list_game_arrow);
	}

	@Test
	public void inviteFriendToInstalledGameStartsIt() throws Exception {
		String token = OldSettingTest.login(1, "13800000001", "123456");
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.dice";
		// Registering a package with this name in the shadow package manager is what makes the
		// seeded game count as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		LauchCampaignActivity launch = Robolectric.buildActivity(LauchCampaignActivity.class).setup().get();
		assertEquals(View.VISIBLE, pickGame(launch).getVisibility());
		launch.findViewById(R.id.layout_friend).performClick();
		Intent pick = shadowOf(launch).getNextStartedActivityForResult().intent;
		shadowOf(launch).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("members", new int[] {2}));
		launch.findViewById(R.id.launch_btn).performClick();
		// Besides finishing, the screen must have started something other than the friend picker,
		// which was already taken above.
		TestSupport.waitUntil(() -> launch.isFinishing() && shadowOf(launch).peekNextStartedActivity() != pick);
		Intent started = shadowOf(launch).getNextStartedActivity();
		// The game's launch activity is started, not the app's own screen.
		assertEquals(new ComponentName("com.example.dice", "com.example.dice.Launch"), started.getComponent());
		assertEquals("1", started.getStringExtra("paopao"));
		// The user's newest campaign is read back from the server to compare with the extras
		// handed to the game.
		org.json.JSONObject promo = OldSettingTest.call("/find/MyActivity?pageNum=10&once=0", null, token)
				.getJSONArray("data").getJSONObject(0);
		// The game gets the campaign's promo_id as "id" and "1" as "paopao".
		assertEquals(promo.getString("promo_id"), started.getStringExtra("id"));
		assertEquals("4", promo.getString("type"));
		assertEquals("夜店骰子", promo.getString("game_name"));
	}

	@Test
	public void gameNotInstalledOffersDownload() throws Exception {
		OldSettingTest.login(1, "13800000001", "123456");
		LauchCampaignActivity launch = Robolectric.buildActivity(LauchCampaignActivity.class).setup().get();
		// Nothing is installed here, so the arrow is GONE and a dialog offering the download
		// opens.
		assertEquals(View.GONE, pickGame(launch).getVisibility());
		// Confirming the dialog starts a view intent for the game's apk address.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		Intent view = shadowOf(launch).getNextStartedActivity();
		assertEquals(Uri.parse("http://m.api.nightlife.example:17178/files/dice.apk"), view.getData());
		// no game chosen: friends can't be picked yet
		launch.findViewById(R.id.layout_friend).performClick();
		// Picking a game that is not installed does not count as choosing one, so the friend
		// picker stays closed and this prompt shows.
		assertTrue(OldSettingTest.shown(launch, "请先选择游戏,再选择邀请人"));
	}
}
