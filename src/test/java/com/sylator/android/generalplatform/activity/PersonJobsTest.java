/*
 * Robolectric tests for a user's own shows and for another user's profile: deleting a show,
 * following and chatting, blocking and unblocking, and reporting twice. publish() drives
 * ShowReleaseActivity to post a show, and feedOf() reads a user's follow feed straight from the
 * server with that user's session, so the tests can check server-side effects. profile() opens
 * PersonalDataActivity and waits for its title. menu() opens the profile's popup menu and taps a
 * row, so every menu action goes through the same timing steps.
 */
package com.sylator.android.generalplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.activity.ShowJobsTest;
import com.sylator.android.snsplatform.activity.ShowReleaseActivity;

import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My shows (delete one), another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** The logged-in user publishes a show with this text and tags (ShowReleaseActivity's lableJson). */
	public static void publish(String text, String tagsJson) throws Exception {
		java.io.File img = java.io.File.createTempFile("show", ".jpg");
		java.nio.file.Files.write(img.toPath(), new byte[] {1, 2, 3});
		// The extras are the ones ShowReleaseActivity is built with; lableJson carries the tags,
		// and "[]" means none.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowReleaseActivity.class).putExtra("url", img.getPath())
				.putExtra("type", 0).putExtra("relation_id", "0").putExtra("size", 640).putExtra("currTagImageUrl", img.getPath())
				.putExtra("lableJson", tagsJson);
		ShowReleaseActivity a = Robolectric.buildActivity(ShowReleaseActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.showrelease_txt_input)).setText(text);
		a.findViewById(R.id.titlebar_action_txt).performClick();
		// The method returns only after the server's show index contains the text.
		TestSupport.waitUntil(() -> ShowJobsTest.get("show/show/index").toString().contains(text));
	}

	/** The follow feed as user n (mobile 1380000000n) reads it from the stand-in. */
	static String feedOf(int n) {
		try {
			// The feed is read with user n's session. An IOException becomes an AssertionError, so
			// callers such as assertions need no throws clause.
			return PrivateChatActivityTest.http("v2.4.0/show/show/index", null, PrivateChatActivityTest.session(n)).toString();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void deleteMyShow() throws Exception {
		// User 3's nick is "阿杰", which the detail page must show.
		ShowJobsTest.login(3);
		publish("阿杰的第一条秀", "[]");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyShowActivity.class).putExtra("userId", 3);
		MyShowActivity mine = Robolectric.buildActivity(MyShowActivity.class, i).setup().get();
		GridView grid = ((PullToRefreshGridView) mine.findViewById(R.id.myShowPullToRefreshGridView)).getRefreshableView();
		// The test waits for exactly one show: the one just published.
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// A real cell view from the adapter is passed, so the click has a view to work with.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		ShowDetailActivity d = Robolectric.buildActivity(ShowDetailActivity.class, next).setup().get();
		TestSupport.waitUntil(() -> "阿杰".equals(((TextView) d.findViewById(R.id.showUserNickDetail)).getText().toString()));
		d.findViewById(R.id.delShowDetail).performClick();
		// Deleting takes three steps in order: the delete button opens a popup, its delShow row
		// opens a dialog, and tv_sure confirms.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delShow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		// The grid must drop to zero cells, and the server's index must no longer hold the text.
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 0);
		assertFalse(ShowJobsTest.get("show/show/index").toString().contains("阿杰的第一条秀"));
	}

	static PersonalDataActivity profile(int userId) {
		// userId is passed as a String, for example "2" for user 2.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class).putExtra("userId", "" + userId);
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class, i).setup().get();
		// The profile counts as loaded once the title bar shows any text.
		TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.titlebar_titile)).getText().length() > 0);
		return a;
	}

	/** Opens the profile's menu (taps count a second apart; it shows after a short delay) and taps one of its rows. */
	static void menu(PersonalDataActivity a, int row) {
		// The deadline is taken from the wall clock, so two menu() calls in a row are at least a
		// second apart.
		long next = System.currentTimeMillis() + 1000;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > next);
		a.findViewById(R.id.secont_action).performClick();
		// The popup appears after a delay on the main looper, so 600 ms of looper time are run
		// before the popup is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	@Test
	public void followAUserAndChatWithHim() {
		ShowJobsTest.login(3);
		PersonalDataActivity a = profile(2);
		// The label carries a leading space, both before the follow (" 关注") and after it (" 已关注").
		assertEquals(" 关注", ((TextView) a.findViewById(R.id.attend_txt)).getText().toString());
		a.findViewById(R.id.person_attend_layout).performClick();
		TestSupport.waitUntil(() -> " 已关注".equals(((TextView) a.findViewById(R.id.attend_txt)).getText().toString()));
		// the follow button's only word is its own attend_txt (已关注), no fixed 关注 beside it
		ArrayList<View> words = new ArrayList<>();
		// findViewsWithText gathers every view under the layout whose text contains "关注". Only
		// attend_txt may match, so no second label repeats the word.
		a.findViewById(R.id.person_attend_layout).findViewsWithText(words, "关注", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(List.of(a.findViewById(R.id.attend_txt)), words);
		// After the follow, user 2's fan list holds the follower's nick.
		assertTrue(ShowJobsTest.get("my/user/fans/index?user_id=2").toString().contains("阿杰"));
		a.findViewById(R.id.person_talk_layout).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with the profile's user id as an int extra.
		assertEquals(2, chat.getIntExtra("chat_user_id", 0));
	}

	/** A blocked user's shows leave my follow feed; unblocking brings them back. */
	@Test
	public void blockAUser() {
		ShowJobsTest.login(1);
		PersonalDataActivity a = profile(2);
		// The same shield row blocks the user and then, used again, unblocks them, and each use is
		// confirmed in a dialog.
		menu(a, R.id.shield);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
		// That text must be missing from user 1's feed while user 2 is blocked and must be back
		// once the block is lifted.
		assertFalse(feedOf(1).contains("今晚的乐队太棒了"));
		menu(a, R.id.shield);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> "取消屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedOf(1).contains("今晚的乐队太棒了"));
	}

	/** The same report twice is refused with the server's notice. */
	@Test
	public void reportAUserOnce() {
		ShowJobsTest.login(2);
		PersonalDataActivity a = profile(3);
		menu(a, R.id.report);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_adv).performClick();
		// The test waits for any toast and then checks that the first report succeeded.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		menu(a, R.id.report);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_adv).performClick();
		// The second, identical report is refused with the server's notice.
		TestSupport.waitUntil(() -> "您已经举报过了，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
	}
}
