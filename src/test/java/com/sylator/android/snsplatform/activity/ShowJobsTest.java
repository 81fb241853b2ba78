/*
 * Covers the Show tab and a show's details. It tests liking from the feed and from details,
 * switching between the tab's two lists, own-show rows and the discover tile's link. It also tests
 * commenting with an emoji and with spaces, a deleted show, following back a fan and publishing a
 * tagged show. Host embeds ShowFragment in a bare EGActivity so the tab runs without the home
 * screen. The helpers serve other test classes too. login drives LoginActivity for user n, get
 * reads the d member of a reply sent with no session, has scans a JSON array for a field value,
 * and feed returns user n's follow list once it has rows.
 */
package com.sylator.android.snsplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.snsplatform.fragment.ShowFragment;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.snsplatform.mode.ChoicenessShow;
import com.sylator.android.utils.LoginStatus;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Show feed, a show's details, fans and follows, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

	/** Holds the Show tab the way HomeActivity does. */
	public static class Host extends EGActivity {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			// The FrameLayout with id R.id.content is the container the fragment goes into.
			FrameLayout f = new FrameLayout(this);
			f.setId(R.id.content);
			setContentView(f);
			// commitNow adds the fragment at once, so its views exist by the time setup returns.
			getFragmentManager().beginTransaction().add(R.id.content, new ShowFragment()).commitNow();
		}
	}

	@Before
	public void setUp() {
		// Runs before every test in this class, ahead of any login or read.
		TestSupport.server();
	}

	/** Logs user n (mobile 1380000000n) in through the app's login screen. */
	public static void login(int n) {
		// Each login builds a new LoginActivity, so repeated calls for different users each go
		// through the screen.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_mobile)).setText("1380000000" + n);
		((EditText) a.findViewById(R.id.login_pwd)).setText("123456");
		a.findViewById(R.id.login_commit).performClick();
		// Waits until the stored login names user n; a plain non-null check could pass on an
		// earlier login of another user.
		TestSupport.waitUntil(() -> LoginStatus.getLoginInfo(a) != null && LoginStatus.getLoginInfo(a).getUserId() == n);
	}

	/** What another phone (not logged in) reads from the stand-in. */
	public static JsonElement get(String path) {
		try {
			// Sends a null body and a null session. JsonObject.get returns null when the reply has
			// no d member.
			return PrivateChatActivityTest.http("v2.4.0/" + path, null, null).get("d");
		} catch (IOException e) {
			// The IOException becomes an AssertionError so that callers, including waitUntil
			// lambdas, need no try.
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns true when any element's key field, read as a string, equals value, so a numeric
	 * user_id 1 matches 1. An element without key fails with a NullPointerException.
	 */
	static boolean has(JsonElement list, String key, String value) {
		for (JsonElement e : list.getAsJsonArray()) {
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) return true;
		}
		return false;
	}

	/**
	 * T is inferred at the call site, so a wrong type fails there with a ClassCastException.
	 */
	static <T extends View> T on(View v, int id) {
		return v.findViewById(id);
	}

	/** User n's follow tab (关注), once its shows are in. */
	static ListView feed(int n) {
		login(n);
		Host h = Robolectric.buildActivity(Host.class).setup().get();
		// titlebar_right switches the tab to the follow list, as discoverThenAttentionAgain
		// checks.
		h.findViewById(R.id.titlebar_right).performClick();
		ListView list = ((PullToRefreshListView) h.findViewById(R.id.attentionShowListview)).getRefreshableView();
		// Returns only after the list has rows past its headers.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		return list;
	}

	@Test
	public void likeAShowInTheFeed() {
		ListView list = feed(1);
		// pos ends on the last unliked AttentionShow. With none, it stays -1 and getItem fails.
		int pos = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof AttentionShow && ((AttentionShow) o).getIs_praise() == 0) pos = i;
		}
		AttentionShow show = (AttentionShow) list.getAdapter().getItem(pos);
		View row = list.getAdapter().getView(pos, null, list);
		// The label changes at once on click, so it is checked before the server is polled for the
		// like.
		row.findViewById(R.id.praiseActionLinearLayout).performClick();
		assertEquals(list.getContext().getString(R.string.txt_is_praise), ((TextView) on(row, R.id.praiseTxt)).getText().toString());
		// The server's like list for the show must hold user 1.
		TestSupport.waitUntil(() -> has(get("show/praise/index?show_id=" + show.getShow_id()), "user_id", "1"));
	}

	/** A show opened from the feed's "all comments" and liked there: back in the feed, its row says liked. */
	@Test
	public void likeAShowOpenedFromTheFeed() throws IOException {
		// Before the feed loads, user 3's session posts three comments on show 1, with contents 0,
		// 1 and 2.
		for (int i = 0; i < 3; i++) PrivateChatActivityTest.http("v2.4.0/show/show/comment", "show_id=1&content=" + i, PrivateChatActivityTest.session(3));
		ListView list = feed(1);
		// Waits until all of the feed's requests are done, so the row order is final before show 1
		// is searched for.
		TestSupport.waitForHttp(); // the feed is laid out once all its lists have come
		int pos = list.getHeaderViewsCount();
		while (((AttentionShow) list.getAdapter().getItem(pos)).getShow_id() != 1) pos++;
		// setSelection scrolls show 1 to the top, so the wait below expects it as the first
		// visible item.
		list.setSelection(pos);
		int at = pos;
		TestSupport.waitUntil(() -> list.getFirstVisiblePosition() == at && list.getChildCount() > 0);
		// The live child row is kept, not a getView copy, so changes the feed makes later can be
		// seen on it.
		View row = list.getChildAt(0);
		row.findViewById(R.id.all_comment).performClick();
		// The list's context is the Host, which records the intent the row started.
		Intent i = shadowOf((EGActivity) list.getContext()).getNextStartedActivity();
		ShowDetailActivity d = Robolectric.buildActivity(ShowDetailActivity.class, i).setup().get();
		TestSupport.waitUntil(() -> "小雪".equals(((TextView) d.findViewById(R.id.showUserNickDetail)).getText().toString()));
		d.findViewById(R.id.praiseActionDetailLinearLayout).performClick();
		// Liking in details must update the same live feed row kept above.
		TestSupport.waitUntil(() -> d.getString(R.string.txt_is_praise).equals(((TextView) on(row, R.id.praiseTxt)).getText().toString()));
	}

	@Test
	public void discoverThenAttentionAgain() {
		// No login; the test only switches between the two lists and checks which one is visible.
		Host h = Robolectric.buildActivity(Host.class).setup().get();
		View attention = h.findViewById(R.id.attentionShowListview);
		View discover = h.findViewById(R.id.discoverPullToView);
		// Right shows the follow list, left goes back to discover, and right again shows follow;
		// each switch must flip both lists' visibility.
		h.findViewById(R.id.titlebar_right).performClick();
		h.findViewById(R.id.titlebar_left).performClick();
		assertEquals(View.VISIBLE, discover.getVisibility());
		assertEquals(View.GONE, attention.getVisibility());
		h.findViewById(R.id.titlebar_right).performClick();
		assertEquals(View.VISIBLE, attention.getVisibility());
		assertEquals(View.GONE, discover.getVisibility());
	}

	@Test
	public void myOwnShowInTheFeedOffersNoFollow() {
		ListView list = feed(1);
		int pos = 0;
		while (!(list.getAdapter().getItem(pos) instanceof AttentionShow) || ((AttentionShow) list.getAdapter().getItem(pos)).getUser_id() != 1) pos++;
		View row = list.getAdapter().getView(pos, null, list);
		// The follow control is hidden on the user's own show.
		assertEquals(View.GONE, row.findViewById(R.id.addAttentionLinear).getVisibility());
	}

	@Test
	public void aBigDiscoverTileOpensItsShow() {
		Host h = Robolectric.buildActivity(Host.class).setup().get();
		ListView list = ((PullToRefreshListView) h.findViewById(R.id.discoverPullToView)).getRefreshableView();
		// the first tile row is laid out in the phone-sized window
		TestSupport.waitUntil(() -> list.findViewById(R.id.left_big_img) != null);
		View tile = list.findViewById(R.id.left_big_img);
		// A non-zero size shows the tile was really laid out, not just inflated.
		assertTrue(tile.getWidth() > 0 && tile.getHeight() > 0);
		// The tile goes to ShowDetailActivity through PrivateStrProcActivity, so both hops are
		// followed.
		tile.performClick();
		Intent link = shadowOf(h).getNextStartedActivity();
		assertEquals(PrivateStrProcActivity.class.getName(), link.getComponent().getClassName());
		PrivateStrProcActivity p = Robolectric.buildActivity(PrivateStrProcActivity.class, link).setup().get();
		Intent show = shadowOf(p).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), show.getComponent().getClassName());
		// The tile's tag holds its ChoicenessShow, and that show's id must arrive as show_id.
		assertEquals(((ChoicenessShow) tile.getTag()).getShow_id(), show.getIntExtra("show_id", 0));
	}

	@Test
	public void commentOnAShowsDetails() {
		login(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("show_id", 1);
		ShowDetailActivity a = Robolectric.buildActivity(ShowDetailActivity.class, i).setup().get();
		// The nickname appearing means the show's details have loaded before typing.
		TestSupport.waitUntil(() -> "小雪".equals(((TextView) a.findViewById(R.id.showUserNickDetail)).getText().toString()));
		EditText input = a.findViewById(R.id.keyboard_common_input);
		input.setText("乐队叫什么");
		// the face button opens the emoji panel; a tapped emoji joins the comment
		a.findViewById(R.id.keyboard_common_face).performClick();
		((GridView) ((ViewGroup) a.findViewById(R.id.keyboard_common_footer)).getChildAt(0)).performItemClick(null, 0, 0);
		// The input keeps the typed text, followed by the emoji in its [emoji_ code form.
		assertTrue(input.getText().toString().startsWith("乐队叫什么[emoji_"));
		// convertToMsg gives the text in the form it will be sent, and that is what the server's
		// comment must equal.
		String text = EmojiTableParse.convertToMsg(input.getText(), a);
		a.findViewById(R.id.keyboard_common_action).performClick();
		// Polls show 1's comment_list until a comment's content matches exactly.
		TestSupport.waitUntil(() -> has(get("show/show/view?show_id=1").getAsJsonObject().get("comment_list"), "content", text));
	}

	@Test
	public void aCommentKeepsTheSpacesBetweenItsWords() {
		login(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("show_id", 1);
		ShowDetailActivity a = Robolectric.buildActivity(ShowDetailActivity.class, i).setup().get();
		TestSupport.waitUntil(() -> "小雪".equals(((TextView) a.findViewById(R.id.showUserNickDetail)).getText().toString()));
		((EditText) a.findViewById(R.id.keyboard_common_input)).setText("see you there");
		// The stored content must equal the input exactly, with its inner spaces.
		a.findViewById(R.id.keyboard_common_action).performClick();
		TestSupport.waitUntil(() -> has(get("show/show/view?show_id=1").getAsJsonObject().get("comment_list"), "content", "see you there"));
	}

	@Test
	public void aDeletedShowSaysSo() {
		login(1);
		// No show 999 exists, so loading it must end in the deleted-show toast.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("show_id", 999);
		Robolectric.buildActivity(ShowDetailActivity.class, i).setup();
		TestSupport.waitUntil(() -> "该秀已被删除".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followBackAFan() {
		login(1);
		// Opens user 1's fan list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FansAndAttentionActivity.class)
				.putExtra("type", "fans").putExtra("paramId", 1);
		FansAndAttentionActivity a = Robolectric.buildActivity(FansAndAttentionActivity.class, i).setup().get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.fansAndAttention)).getRefreshableView();
		// Exactly one fan is expected.
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("阿杰", ((TextView) on(row, R.id.userNick)).getText().toString());
		// The relationship button on the fan's row follows him back.
		row.findViewById(R.id.relationshipLayout).performClick();
		// The follow is checked both ways: user 3 in user 1's follow list, then user 1 in user 3's
		// fan list.
		TestSupport.waitUntil(() -> has(get("my/user/attention/index?user_id=1"), "user_id", "3"));
		assertTrue(has(get("my/user/fans/index?user_id=3"), "user_id", "1"));
	}

	@Test
	public void publishAShowWithAMoodTag() throws IOException {
		login(2);
		// Both files are temporary; the show image gets three bytes and the tagged copy stays
		// empty.
		java.io.File img = java.io.File.createTempFile("show", ".jpg"), tagged = java.io.File.createTempFile("tagged", ".jpg");
		java.nio.file.Files.write(img.toPath(), new byte[] {1, 2, 3});
		// lableJson holds one type 1 tag at 100,120, and relation_id is passed as a string.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowReleaseActivity.class).putExtra("url", img.getPath())
				.putExtra("type", 1).putExtra("relation_id", "0").putExtra("size", 640).putExtra("currTagImageUrl", tagged.getPath())
				.putExtra("lableJson", "[{\"type\":1,\"item_id\":0,\"name\":\"好开心\",\"x\":100,\"y\":120,\"towards\":0}]");
		ShowReleaseActivity a = Robolectric.buildActivity(ShowReleaseActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.showrelease_txt_input)).setText("第一次来");
		a.findViewById(R.id.titlebar_action_txt).performClick();
		// Polls the public show list until a show with this content appears.
		TestSupport.waitUntil(() -> has(get("show/show/index"), "show_content", "第一次来"));
		// Element 0 of that list is read as the new show.
		JsonObject show = get("show/show/index").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("好开心", show.getAsJsonArray("tag_list").get(0).getAsJsonObject().get("tag_name").getAsString());
		// A search on part of the tag name, URL-encoded as UTF-8, must find the whole tag.
		assertTrue(has(get("show/tag/search?search_key=" + java.net.URLEncoder.encode("开心", "UTF-8")), "tag_name", "好开心"));
	}
}
