/*
 * Drives the PaoPao bubble screens against the test server. It pokes a rising bubble until it
 * turns into a gift or note card, acts on a note, manages the user's own bubbles, and replaces the
 * PaoPao avatar through the album flow. poke and note build PaoPaoMainActivity for party 1 and
 * wait until blowSendAnimView holds the card, which the assertions then read directly. Server
 * state is checked through PaoPaoGameTest.as and ShowJobsTest.get. The avatar test clears the
 * AlbumHelper singleton before and after its run.
 */
package com.sylator.android.paopao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.paopao.view.LuckyPaoForYouView;
import com.sylator.android.paopao.view.NomalNoteView;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.activity.ShowJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Poking for a lucky gift or a note; liking, commenting, passing a note on; my bubbles. */
@RunWith(RobolectricTestRunner.class)
public class PaoPaoBubbleJobsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** Pokes the rising bubble n times in party 1 and waits for the card it bursts into. */
	static <T extends View> T poke(PaoPaoMainActivity a, int n, Class<T> card) {
		// All n clicks go in at once; the card appears only after the server answers, so the wait
		// idles the looper in 200 ms steps until mcontent is of the requested class.
		for (int i = 0; i < n; i++) a.findViewById(R.id.txt_cui).performClick();
		TestSupport.waitUntil(() -> {
			PaoPaoGameTest.idle(200);
			// While the bubble animates, mcontent may be null or another view; isInstance is false
			// for both.
			return card.isInstance(a.blowSendAnimView.mcontent);
		});
		return card.cast(a.blowSendAnimView.mcontent);
	}

	/** After the party's coupon, 20 pokes earn its lucky gift; its picture opens the gift's page. */
	@Test
	public void pokeForTheLuckyGift() throws Exception {
		ShowJobsTest.login(2);
		// Ten clicks are first recorded as user 2 to take the party's coupon; the 24 pokes below
		// then pass the 20 the gift needs.
		PaoPaoGameTest.as(2, "paopao/paopao/get?active_id=1&click_count=10"); // the coupon first
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, PaoPaoJobsTest.party(1)).setup().get();
		LuckyPaoForYouView gift = poke(a, 24, LuckyPaoForYouView.class);
		assertEquals("幸运礼物：价值￥48的鸡尾酒一杯", ((TextView) gift.findViewById(R.id.pao_txt_content)).getText().toString());
		gift.findViewById(R.id.image_lucky_quan).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PrivateStrProcActivity.class.getName(), next.getComponent().getClassName());
		// The gift picture opens PrivateStrProcActivity with the gift page's address as preanaly.
		assertTrue(next.getStringExtra("preanaly").endsWith("/paopao/gift/1.shtml"));
	}

	/** A few pokes bring up another user's note. */
	@Test
	public void pokeForAnotherUsersNote() {
		ShowJobsTest.login(3);
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, PaoPaoJobsTest.party(1)).setup().get();
		NomalNoteView note = poke(a, 6, NomalNoteView.class);
		// The note that comes up is by user 2, not by user 3, who is poking.
		assertEquals(2, note.bean.fromUserId);
		assertEquals("今晚谁和我一起跳舞？", ((TextView) note.findViewById(R.id.paopao_write_content)).getText().toString());
	}

	/** User 3 opens note 1 (by 小雪) directly, as from his history. */
	static NomalNoteView note(PaoPaoMainActivity[] out) {
		ShowJobsTest.login(3);
		// PAOPAO_ID opens bubble 1 directly, with no poking.
		Intent i = PaoPaoJobsTest.party(1).putExtra(PaoPaoMainActivity.PAOPAO_ID, 1);
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, i).setup().get();
		TestSupport.waitUntil(() -> a.blowSendAnimView.mcontent instanceof NomalNoteView);
		// The caller needs both the activity and the card, so the activity goes back through the
		// one-element out array.
		out[0] = a;
		return (NomalNoteView) a.blowSendAnimView.mcontent;
	}

	/** Like, see the likers (from the count), take the like back. */
	@Test
	public void likeANoteAndListTheLikers() throws Exception {
		PaoPaoMainActivity[] a = new PaoPaoMainActivity[1];
		NomalNoteView n = note(a);
		n.findViewById(R.id.paopao_zan).performClick();
		// The label changes on click; the server's liker list is then polled until it shows the
		// like.
		assertEquals("已赞", ((TextView) n.findViewById(R.id.paopao_zan_txt)).getText().toString());
		TestSupport.waitUntil(() -> ShowJobsTest.get("paopao/praise/index?paopao_id=1").toString().contains("阿杰"));
		// Tapping the like count starts FansAndAttentionActivity, whose grid must list exactly one
		// liker.
		n.findViewById(R.id.zan_all_num).performClick();
		Intent next = shadowOf(a[0]).getNextStartedActivity();
		FansAndAttentionActivity likers = Robolectric.buildActivity(FansAndAttentionActivity.class, next).setup().get();
		GridView grid = ((PullToRefreshGridView) likers.findViewById(R.id.fansAndAttention)).getRefreshableView();
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("阿杰", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.userNick)).getText().toString());
		n.findViewById(R.id.paopao_zan).performClick();
		// A second click on the same button takes the like back, and the wait checks that the
		// server's liker list no longer shows it.
		TestSupport.waitUntil(() -> !ShowJobsTest.get("paopao/praise/index?paopao_id=1").toString().contains("阿杰"));
	}

	@Test
	public void commentOnANote() throws Exception {
		NomalNoteView n = note(new PaoPaoMainActivity[1]);
		((EditText) n.findViewById(R.id.keyboard_common_input)).setText("我来了");
		n.findViewById(R.id.keyboard_common_action).performClick();
		TestSupport.waitUntil(() -> {
			try {
				return PaoPaoGameTest.as(2, "paopao/paopao/get?paopao_id=1").contains("我来了");
			} catch (Exception e) {
				// The lambda passed to waitUntil cannot throw checked exceptions, so a failed
				// request is rethrown as an AssertionError.
				throw new AssertionError(e);
			}
		});
	}

	/** From the note: chat with its author (more menu), or open his profile (his head). */
	@Test
	public void chatWithTheAuthorOrOpenHisProfile() {
		PaoPaoMainActivity[] a = new PaoPaoMainActivity[1];
		NomalNoteView n = note(a);
		n.findViewById(R.id.paopao_more).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// For a note by another user, the delete entry in the more menu is hidden.
		assertEquals(View.GONE, pop.findViewById(R.id.goto_del).getVisibility());
		pop.findViewById(R.id.goto_chat).performClick();
		Intent chat = shadowOf(a[0]).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat and profile both point at user 2: the chat as an int extra, the profile as the
		// string userId.
		assertEquals(2, chat.getIntExtra("chat_user_id", 0));
		n.findViewById(R.id.image_head_view).performClick();
		Intent profile = shadowOf(a[0]).getNextStartedActivity();
		assertEquals(PersonalDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));
	}

	/** Closing a note blows its bubble on. */
	@Test
	public void passANoteOn() {
		PaoPaoMainActivity[] a = new PaoPaoMainActivity[1];
		NomalNoteView n = note(a);
		n.findViewById(R.id.image_close).performClick();
		PaoPaoGameTest.idle(400);
		// After 400 ms the card has left the animation view and is detached from its parent.
		assertNull(a[0].blowSendAnimView.mcontent);
		assertNull(n.getParent());
	}

	/** Tapping an unread bubble in my bubbles marks it read; a long press deletes it. */
	@Test
	public void markMyBubbleReadAndDeleteIt() throws Exception {
		ShowJobsTest.login(2);
		// The content is URL-encoded as UTF-8 because it is non-ASCII text in a query string.
		PaoPaoGameTest.as(2, "paopao/paopao/send?active_id=2&title=t&content=" + java.net.URLEncoder.encode("一起唱歌吧朋友们", "UTF-8"));
		PaoPaoActivity a = Robolectric.buildActivity(PaoPaoActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.paopao_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Item positions include the list's headers, so the first bubble sits at
		// getHeaderViewsCount.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		TestSupport.waitUntil(() -> {
			try {
				// Polls the first entry of user 2's bubble list until the server marks it read.
				return firstRow(2).contains("\"is_read\":1");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(firstRow(2).contains("一起唱歌吧朋友们"));
		// The long-click listener is called directly; the confirm button of the dialog it opens
		// then deletes the bubble.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PaoPaoGameTest.as(2, "paopao/my/index").contains("一起唱歌吧朋友们"));
	}

	static String firstRow(int n) throws Exception {
		// Parses the JSON answer and returns the first element of its d array as JSON text; an
		// empty d makes get(0) throw.
		return com.google.gson.JsonParser.parseString(PaoPaoGameTest.as(n, "paopao/my/index")).getAsJsonObject()
				.getAsJsonArray("d").get(0).toString();
	}

	/** Settings → head → album → bucket → photo → crop → upload: the PaoPao avatar is the new one. */
	@Test
	public void setThePaoPaoAvatarFromTheAlbum() throws Exception {
		// Album loading needs external storage reported as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShowJobsTest.login(1);
		java.lang.reflect.Field inst = com.sylator.android.utils.AlbumHelper.class.getDeclaredField("instance");
		inst.setAccessible(true);
		// Clears AlbumHelper's static instance by reflection, so the next use builds a fresh one
		// that can find the picture added below.
		inst.set(null, null);
		com.sylator.android.generalplatform.activity.ProfileEditJobsTest.album("DCIM/pp9.png");
		try {
			PPSettingsActivity s = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
			s.findViewById(R.id.pp_head_layout).performClick();
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_album).performClick();
			Intent ai = shadowOf(s).getNextStartedActivity();
			PPEditPhotoActivity buckets = Robolectric.buildActivity(PPEditPhotoActivity.class, ai).setup().get();
			PaoPaoGameTest.idle(10);
			((android.widget.AdapterView<?>) buckets.findViewById(R.id.photoalbum_list)).performItemClick(null, 1, 1);
			Intent si = shadowOf(buckets).getNextStartedActivity();
			PPEditPhotoShowActivity show = Robolectric.buildActivity(PPEditPhotoShowActivity.class, si).setup().get();
			PaoPaoGameTest.idle(10);
			GridView grid = show.findViewById(R.id.photoalbum_photo_list);
			// Selects the first photo; the title action then returns it as the grid's result.
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
			show.findViewById(R.id.titlebar_action).performClick();
			// Results are passed back by hand, innermost first: photo grid to bucket list, then
			// bucket list to settings, which then starts the head editor.
			shadowOf(buckets).receiveResult(si, Activity.RESULT_OK, shadowOf(show).getResultIntent());
			shadowOf(s).receiveResult(ai, Activity.RESULT_OK, shadowOf(buckets).getResultIntent());
			Intent hi = shadowOf(s).getNextStartedActivity();
			PPEditUserHeadActivity head = Robolectric.buildActivity(PPEditUserHeadActivity.class, hi).setup().get();
			head.findViewById(R.id.eidt_userhead_finish).performClick();
			TestSupport.waitUntil(head::isFinishing);
			// After the upload, the stored PaoPao setting holds a /files/ path.
			assertTrue(PaoPaoGameTest.as(1, "paopao/set/get_setting").contains("/files/"));
		} finally {
			// Clears the singleton again, so its cached album cannot reach later tests.
			inst.set(null, null);
		}
	}
}
