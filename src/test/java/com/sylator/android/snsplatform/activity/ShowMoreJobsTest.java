/*
 * Robolectric tests for zooming into a show image, party and club tags, comment replies, likers,
 * party sign-ups and finding people. Each test logs in as a numbered user through
 * ShowJobsTest.login and builds the screen under test with Robolectric. It then follows whatever
 * intent the screen started, taken from its shadow, by building that activity in turn. Screens
 * load over HTTP, so tests poll with TestSupport.waitUntil before asserting. Server state is then
 * checked directly through ShowJobsTest.get, ShowJobsTest.has and PrivateChatActivityTest.http.
 */
package com.sylator.android.snsplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.ImageDisplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Zoomed images, party and club tags, replies, likers and sign-ups, finding people. */
@RunWith(RobolectricTestRunner.class)
public class ShowMoreJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, because each test below reaches the server over HTTP.
		TestSupport.server();
	}

	/**
	 * Builds an explicit intent with the Robolectric application as context; tests chain putExtra
	 * calls on it to pass a screen its arguments.
	 */
	static Intent in(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * Logs in as the given user and opens show 1's detail screen. It then blocks until the
	 * poster's nick reads 小雪, so the caller gets a screen whose data has arrived.
	 */
	static ShowDetailActivity detail(int user) {
		ShowJobsTest.login(user);
		ShowDetailActivity a = Robolectric.buildActivity(ShowDetailActivity.class, in(ShowDetailActivity.class).putExtra("show_id", 1)).setup().get();
		// The nick is filled in asynchronously, so clicks made before this point would act on an
		// unloaded screen.
		TestSupport.waitUntil(() -> "小雪".equals(((TextView) a.findViewById(R.id.showUserNickDetail)).getText().toString()));
		return a;
	}

	/**
	 * Builds the people screen from the given intent and returns its grid only once the adapter
	 * holds at least one entry, so callers never scan an empty list.
	 */
	static GridView people(Intent i) {
		FansAndAttentionActivity a = Robolectric.buildActivity(FansAndAttentionActivity.class, i).setup().get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.fansAndAttention)).getRefreshableView();
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	/**
	 * Renders the row at pos through the adapter's getView with no recycled view and reads its
	 * userNick text, so no layout pass is needed.
	 */
	static String nick(GridView g, int pos) {
		return ((TextView) g.getAdapter().getView(pos, null, g).findViewById(R.id.userNick)).getText().toString();
	}

	/** The show's image opens zoomed with its tags; the toggle hides them. */
	@Test
	public void zoomIntoATaggedImage() {
		// User 3 views show 1 here; clicking the image should start the large-image screen, which
		// is then built from that very intent.
		ShowDetailActivity d = detail(3);
		d.findViewById(R.id.showDetailImg).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(ShowLargeImageActivity.class.getName(), next.getComponent().getClassName());
		ShowLargeImageActivity z = Robolectric.buildActivity(ShowLargeImageActivity.class, next).setup().get();
		TextView toggle = z.findViewById(R.id.isShowTag);
		// The toggle starts on the hide text, meaning tags are visible; one click flips it to the
		// show text and hides the tag popup.
		assertEquals(z.getString(R.string.txt_show_tag_hide), toggle.getText().toString());
		toggle.performClick();
		assertEquals(z.getString(R.string.txt_show_tag_show), toggle.getText().toString());
		assertEquals(View.GONE, z.findViewById(R.id.showImagePop).getVisibility());
	}

	/** Before publishing, the tagged image opens full screen; a tap closes it. */
	@Test
	public void viewTheTaggedImageBeforePublishing() throws Exception {
		// The same file path goes in url and currTagImageUrl, and the label JSON is the empty
		// array, so the image opened full screen must carry that path as imageUrl.
		ShowJobsTest.login(2);
		String img = ShowPostJobsTest.photo().getPath();
		ShowReleaseActivity r = Robolectric.buildActivity(ShowReleaseActivity.class, in(ShowReleaseActivity.class).putExtra("url", img)
				.putExtra("type", 0).putExtra("relation_id", "0").putExtra("size", 640).putExtra("currTagImageUrl", img)
				.putExtra("lableJson", "[]")).setup().get();
		r.findViewById(R.id.showrelease_img).performClick();
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(img, next.getStringExtra("imageUrl"));
		ImageDisplayActivity big = Robolectric.buildActivity(ImageDisplayActivity.class, next).setup().get();
		big.findViewById(R.id.mineheaddisplay_image).performClick();
		// A single tap on the full-screen image is enough to finish it.
		assertTrue(big.isFinishing());
	}

	/** A network image is saved, its address ending in a size asked for (no dot after its last "/"). */
	@Test
	public void saveAnImageFromTheNetwork() {
		// Saving writes to external storage, so the shadowed storage state is set to mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageDisplayActivity big = Robolectric.buildActivity(ImageDisplayActivity.class, in(ImageDisplayActivity.class)
				.putExtra("imageUrl", "http://m.api.nightlife.example:17178/files/ad1.png?imageView2/1/w/200")).setup().get();
		big.findViewById(R.id.saveImg).performClick();
		// String.valueOf turns a missing toast into "null", so polling never compares against a
		// null value.
		TestSupport.waitUntil(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** A club picked on the club tag screen lands on the photo being tagged. */
	@Test
	public void tagAClubOnAPhoto() throws Exception {
		// The label screen is built before the club screen, so it already exists when a club is
		// picked there.
		ShowJobsTest.login(3);
		String img = ShowPostJobsTest.photo().getPath();
		PhotoLableActivity label = Robolectric.buildActivity(PhotoLableActivity.class, in(PhotoLableActivity.class).putExtra("url", img)).setup().get();
		LableClubActivity club = Robolectric.buildActivity(LableClubActivity.class, in(LableClubActivity.class).putExtra("lableType", 2)).setup().get();
		ListView near = ((PullToRefreshListView) club.findViewById(R.id.lable_near_list)).getRefreshableView();
		// The count must exceed the header count, so at least one real row has loaded; position 1
		// is then read as the first row after a single header.
		TestSupport.waitUntil(() -> near.getAdapter() != null && near.getAdapter().getCount() > near.getHeaderViewsCount());
		String name = ((com.sylator.android.snsplatform.mode.LableItem) near.getAdapter().getItem(1)).getLableName();
		near.performItemClick(null, 1, 0);
		// Picking a club closes the club screen at once.
		assertTrue(club.isFinishing());
		label.findViewById(R.id.titlebar_action).performClick();
		Intent release = shadowOf(label).getNextStartedActivity();
		while (!ShowReleaseActivity.class.getName().equals(release.getComponent().getClassName())) release = shadowOf(label).getNextStartedActivity();
		// The club's name must appear as a "name" entry in the label JSON handed to the release
		// screen.
		assertTrue(release.getStringExtra("lableJson").contains("\"name\":\"" + name + "\""));
	}

	/** User n taps the photo being tagged, then the party tag button. */
	static PhotoLableActivity partyButton(int user) throws Exception {
		ShowJobsTest.login(user);
		PhotoLableActivity label = Robolectric.buildActivity(PhotoLableActivity.class,
				in(PhotoLableActivity.class).putExtra("url", ShowPostJobsTest.photo().getPath())).setup().get();
		// An ACTION_UP with equal down and event times at (50, 60) taps the photo, picking a spot
		// before the party tag button is pressed.
		long t = android.os.SystemClock.uptimeMillis();
		label.findViewById(R.id.photo_lable_img).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 50, 60, 0));
		label.findViewById(R.id.addlable_activity).performClick();
		return label;
	}

	/** Rule: a party tag needs a party signed up for and begun; with none the screen says so. */
	@Test
	public void aPartyTagNeedsAPartyJoined() throws Exception {
		// User 3 has signed up for no party, so the party button only shows the toast.
		partyButton(3);
		TestSupport.waitUntil(() -> "您需报名参加派对才能使用，去看看派对吧！".equals(ShadowToast.getTextOfLatestToast()));
		// nor does the party tag screen offer any
		EventLabelActivity parties = Robolectric.buildActivity(EventLabelActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) parties.findViewById(R.id.eventLabelListView)).getRefreshableView();
		// After all HTTP settles, the adapter count equals headers plus footers, which means zero
		// party rows.
		TestSupport.waitForHttp();
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
	}

	/** The organizer (user 1) publishes a party, user 2 signs up, then the organizer moves it to begin and end at the given times; returns its title. */
	public static String partyOfUser1JoinedByUser2(long begin, long end) throws Exception {
		// Times are Unix seconds; the party is first published for one to two hours ahead, with
		// sign-up closing in 30 minutes, so user 2 can still sign up.
		String s1 = com.sylator.android.msgplatform.activity.PrivateChatActivityTest.session(1), title = "今晚现场派对";
		long now = System.currentTimeMillis() / 1000;
		String form = "activity_title=" + java.net.URLEncoder.encode(title, "UTF-8") + "&shop_id=1";
		// Posted with a raw connection that bypasses any proxy. The port comes from the
		// standin.port property, defaulting to 18080, and the form fields ride in the query
		// string.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Integer.getInteger("standin.port", 18080)
				+ "/v2.4.0/activity/publish/save?" + form + "&end_date=" + (now + 7200) + "&begin_date=" + (now + 3600) + "&join_end_time=" + (now + 1800)).openConnection(java.net.Proxy.NO_PROXY);
		c.setRequestProperty("Cookie", "PHPSESSID=" + s1);
		// The multipart body has a single file part, activity_img[], whose content is the byte
		// "x".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		c.setDoOutput(true);
		try (java.io.OutputStream o = c.getOutputStream()) {
			o.write("--b\r\nContent-Disposition: form-data; name=\"activity_img[]\"; filename=\"p.jpg\"\r\n\r\nx\r\n--b--\r\n".getBytes());
		}
		// Reading the whole response makes the request complete before the party list is queried.
		c.getInputStream().readAllBytes();
		// The id of the first entry in user 1's published list is taken as the party just made.
		String id = com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http("v2.4.0/my/activity/publish/index", null, s1)
				.getAsJsonArray("d").get(0).getAsJsonObject().get("activity_id").getAsString();
		// User 2 signs up as one man and no women, with pay_mode 3, while the sign-up window is
		// still open.
		com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http("v2.4.0/my/activity/signup/save", "activity_id=" + id
				+ "&name=p2&mobile=13800000002&sex=1&man_join_num=1&feman_join_num=0&pay_mode=3",
				com.sylator.android.msgplatform.activity.PrivateChatActivityTest.session(2));
		// Re-saving the same id moves the party; join_end_time is set to begin. For example, with
		// begin=now and end=now+7200, the party has started and runs two more hours.
		com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http("v2.4.0/activity/publish/save", "activity_id=" + id + "&" + form
				+ "&end_date=" + end + "&begin_date=" + begin + "&join_end_time=" + begin, s1);
		return title;
	}

	/** A begun party I signed up for, picked on the party tag screen, tags the show; posted, it is on the party's shows. */
	@Test
	public void tagABegunPartyOnAShow() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// The party begins now, so it counts as begun for the party tag rule.
		String title = partyOfUser1JoinedByUser2(now, now + 7200);
		PhotoLableActivity label = partyButton(2);
		// A one-element array lets the lambda below store the intent it polls for.
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(label).getNextStartedActivity()) != null);
		EventLabelActivity parties = Robolectric.buildActivity(EventLabelActivity.class, next[0]).setup().get();
		ListView list = ((PullToRefreshListView) parties.findViewById(R.id.eventLabelListView)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Position 1 is the first party row after the header; picking it closes the party screen.
		list.performItemClick(null, 1, 0);
		assertTrue(parties.isFinishing());
		label.findViewById(R.id.titlebar_action).performClick();
		Intent release = shadowOf(label).getNextStartedActivity();
		while (!ShowReleaseActivity.class.getName().equals(release.getComponent().getClassName())) release = shadowOf(label).getNextStartedActivity();
		// A party tag appears in the label JSON with "type":3.
		assertTrue(release.getStringExtra("lableJson").contains("\"type\":3"));
		ShowReleaseActivity r = Robolectric.buildActivity(ShowReleaseActivity.class, release).setup().get();
		((EditText) r.findViewById(R.id.showrelease_txt_input)).setText("派对现场");
		r.findViewById(R.id.titlebar_action_txt).performClick();
		// Waits until the posted text shows in the show index, so the show has reached the server.
		TestSupport.waitUntil(() -> ShowJobsTest.get("show/show/index").toString().contains("派对现场"));
		com.sylator.android.generalplatform.activity.PartyShowActivity shows = Robolectric.buildActivity(
				com.sylator.android.generalplatform.activity.PartyShowActivity.class, new Intent().putExtra("userId", "1")).setup().get();
		GridView grid = ((PullToRefreshGridView) shows.findViewById(R.id.show_grid)).getRefreshableView();
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && title.equals(
				((com.sylator.android.activityplatform.mode.PartyShowData) grid.getAdapter().getItem(0)).getActivity_title()));
	}

	/** Tap 夜猫子's comment to reply to him; tap my reply to delete it. */
	@Test
	public void replyToACommentThenDeleteIt() {
		ShowDetailActivity d = detail(3);
		ListView list = ((PullToRefreshListView) d.findViewById(R.id.showDetialListView)).getRefreshableView();
		// More than two entries must load before the scan for 夜猫子's comment starts at position 2.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
		int pos = 2;
		while (!"下次一起".equals(((com.sylator.android.snsplatform.mode.ShowComment) list.getAdapter().getItem(pos)).getContent())) pos++;
		list.performItemClick(null, pos, 0);
		// Tapping another user's comment turns the input hint into the reply prefix plus that
		// user's nick.
		assertEquals(d.getString(R.string.txt_show_reply) + "夜猫子", ((EditText) d.findViewById(R.id.keyboard_common_input)).getHint().toString());
		((EditText) d.findViewById(R.id.keyboard_common_input)).setText("好啊");
		d.findViewById(R.id.keyboard_common_action).performClick();
		// Polls the server's comment list for show 1 until the reply is stored there.
		TestSupport.waitUntil(() -> ShowJobsTest.has(ShowJobsTest.get("show/show/view?show_id=1").getAsJsonObject().get("comment_list"), "content", "好啊"));
		int mine = 2;
		while (!"好啊".equals(((com.sylator.android.snsplatform.mode.ShowComment) list.getAdapter().getItem(mine)).getContent())) mine++;
		com.sylator.android.snsplatform.mode.ShowComment reply = (com.sylator.android.snsplatform.mode.ShowComment) list.getAdapter().getItem(mine);
		// The reply's replay_id is expected to be 1.
		assertEquals(1, reply.getReplay_id());
		TestSupport.waitUntil(() -> reply.getComment_id() != 0); // the server's id, once its answer is in
		// Tapping one's own comment opens a confirm dialog; tv_sure confirms the delete.
		list.performItemClick(null, mine, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> !ShowJobsTest.get("show/show/view?show_id=1").toString().contains("好啊"));

		((EditText) d.findViewById(R.id.keyboard_common_input)).setText("再说一次"); // a new comment takes a new id
		d.findViewById(R.id.keyboard_common_action).performClick();
		// The next comment's id must be the deleted reply's id plus one. For example, if the reply
		// got 7, the new comment must get 8, so a deleted id is not reused.
		TestSupport.waitUntil(() -> ShowJobsTest.has(ShowJobsTest.get("show/show/view?show_id=1").getAsJsonObject().get("comment_list"),
				"comment_id", String.valueOf(reply.getComment_id() + 1)));
	}

	@Test
	public void listAShowsLikers() {
		// User 1 views the show; tapping the like count opens the likers grid.
		ShowDetailActivity d = detail(1);
		d.findViewById(R.id.praiseCountDetail).performClick();
		GridView g = people(shadowOf(d).getNextStartedActivity());
		boolean found = false;
		// Every entry is scanned, since the position of 阿杰 is not fixed.
		for (int i = 0; i < g.getAdapter().getCount(); i++) found |= "阿杰".equals(nick(g, i));
		assertTrue(found);
	}

	/** A new user signs up for party 1 on another phone; the party's sign-ups (its avatars row) list him. */
	@Test
	public void listAPartysSignUps() throws Exception {
		// Registering, logging in through the API for a token, and signing up all happen outside
		// the app, like a second phone.
		com.sylator.android.generalplatform.activity.AccountJobsTest.register("13918180069", "报名p69");
		String token = com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http("v2.4.0/my/default/login",
				"mobile=13918180069&user_pwd=123456", null).getAsJsonObject("d").get("token").getAsString();
		com.sylator.android.msgplatform.activity.PrivateChatActivityTest.http("v2.4.0/my/activity/signup/save", "activity_id=1&name=p69"
				+ "&mobile=13918180069&sex=1&man_join_num=1&feman_join_num=0&pay_mode=3", token);
		com.sylator.android.activityplatform.activity.DetailActivity d = Robolectric.buildActivity(
				com.sylator.android.activityplatform.activity.DetailActivity.class, in(com.sylator.android.activityplatform.activity.DetailActivity.class)
						.putExtra("activityId", "1")).setup().get();
		// The avatars row only gets its click listener once party 1's details load.
		TestSupport.waitUntil(() -> d.findViewById(R.id.avatars_layout).hasOnClickListeners());
		d.findViewById(R.id.avatars_layout).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		// The people screen is opened with type "register" to list sign-ups.
		assertEquals("register", next.getStringExtra("type"));
		GridView g = people(next);
		boolean found = false;
		for (int i = 0; i < g.getAdapter().getCount(); i++) found |= "报名p69".equals(nick(g, i));
		assertTrue(found);
	}

	/** Find people: city-hot, recommended and newest lists (the find screen's three rows). */
	@Test
	public void browseCityHotRecommendedAndNewestPeople() {
		ShowJobsTest.login(3);
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		// Rows are clicked in order, and the k-th row must send paramId k+1, so 1, 2 and 3 for
		// city-hot, recommended and newest.
		int[] rows = {R.id.cityHot, R.id.recommed_layout, R.id.newest_layout};
		for (int k = 0; k < 3; k++) {
			a.findViewById(rows[k]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(k + 1, next.getIntExtra("paramId", 0));
			GridView g = people(next);
			// Only on the recommended list (k == 1) must 阿杰 be absent.
			for (int i = 0; i < g.getAdapter().getCount(); i++) if (k == 1) assertFalse("阿杰".equals(nick(g, i)));
		}
	}

	/** The first Show tab of a session offers recommended people; 完成 follows those still ticked. */
	@Test
	public void followTheRecommendedPeople() {
		ShowJobsTest.login(3);
		// The app-wide userId is zeroed for this run and restored in finally, so later tests see
		// the logged-in id again.
		int was = com.sylator.android.base.EGApplication.userId;
		com.sylator.android.base.EGApplication.userId = 0;
		try {
			com.sylator.android.HomeActivity h = Robolectric.buildActivity(com.sylator.android.HomeActivity.class).setup().get();
			h.findViewById(R.id.rb_show).performClick();
			Intent[] rec = new Intent[1];
			// Started intents are drained until the one for RecommendActivity appears, since the
			// home screen may start others first.
			TestSupport.waitUntil(() -> {
				Intent i = shadowOf(h).getNextStartedActivity();
				if (i != null && RecommendActivity.class.getName().equals(i.getComponent().getClassName())) rec[0] = i;
				return rec[0] != null;
			});
			RecommendActivity r = Robolectric.buildActivity(RecommendActivity.class, rec[0]).setup().get();
			GridView g = r.findViewById(R.id.recomGridView);
			assertTrue(g.getAdapter().getCount() > 0);
			// 完成 follows the ticked people and closes the screen; afterwards user 3 must follow
			// user 2.
			r.findViewById(R.id.titlebar_action).performClick();
			TestSupport.waitUntil(r::isFinishing);
			assertTrue(ShowJobsTest.has(ShowJobsTest.get("my/user/attention/index?user_id=3"), "user_id", "2"));
		} finally {
			com.sylator.android.base.EGApplication.userId = was;
			// This runs in finally, so the attention/add call for user 3 toward user 2 with type=0
			// is sent whether the test passed or failed. A checked failure is rethrown as an
			// AssertionError.
			try {
				com.sylator.android.paopao.activity.PaoPaoGameTest.as(3, "my/user/attention/add?attention_id=2&type=0");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}
}
