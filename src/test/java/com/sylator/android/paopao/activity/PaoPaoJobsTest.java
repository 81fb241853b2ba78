/*
 * Covers the parts of the bubble game around the main play screen. It checks that
 * PaoPaoMainActivity closes without a party, that the receive toggle in PPSettingsActivity is kept
 * across a new instance, and that a tapped note in PaoPaoActivity's history opens the game on it.
 * It also checks how PaoPaoAdapter binds reused and templated rows, and that
 * PPEditUserHeadActivity shows a photo whose file name has no extension. party builds the launch
 * intent that PaoPaoGameTest and PaoPaoReturnRuleTest also use. The adapter test works on
 * Gson-parsed rows with no login; the others log in and wait through the TestSupport helpers.
 */
package com.sylator.android.paopao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.paopao.adapter.PaoPaoAdapter;
import com.sylator.android.paopao.bean.PaoPao;
import com.sylator.android.snsplatform.activity.ShowJobsTest;
import com.sylator.android.snsplatform.activity.ShowPostJobsTest;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** PaoPao, the bubble game of a party. */
@RunWith(RobolectricTestRunner.class)
public class PaoPaoJobsTest {

	/**
	 * Runs before every test here, ahead of the logins and screens it builds.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Uses the application context with ACTIVITY_ID put as an int; an id of 0 gives the no-party
	 * case checked in withoutAPartyTheGameCloses.
	 */
	static Intent party(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), PaoPaoMainActivity.class)
				.putExtra(PaoPaoMainActivity.ACTIVITY_ID, id);
	}

	@Test
	public void withoutAPartyTheGameCloses() {
		ShowJobsTest.login(1);
		// With party id 0 the activity finishes during setup itself, so isFinishing is already
		// true when get returns.
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, party(0)).setup().get();
		assertTrue(a.isFinishing());
		assertEquals("没有活动，无法进入游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turnReceivingBubblesOnAndSeeItKept() {
		ShowJobsTest.login(1);
		PPSettingsActivity a = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
		ToggleButton t = a.findViewById(R.id.pp_message_switch);
		// Reading was only after pending requests end means the toggle holds the loaded setting,
		// not its default.
		TestSupport.waitForHttp(); // the stored setting has loaded
		boolean was = t.getIsToggleOn();
		t.performClick();
		TestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// A new instance loads the setting again. The wait ends only when its toggle shows the
		// flipped value, which proves the value was stored and not just drawn.
		PPSettingsActivity b = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
		ToggleButton u = b.findViewById(R.id.pp_message_switch);
		TestSupport.waitUntil(() -> u.getIsToggleOn() != was);
	}

	/** A bubble user 1 poked on another phone shows in his history; tapping it opens the game on that note. */
	@Test
	public void historyListsAPokedNoteAndOpensIt() throws Exception {
		ShowJobsTest.login(1);
		// Checks on the server, before any screen opens, that party 1's bubbles include the note
		// the history should list.
		assertTrue(PaoPaoGameTest.as(1, "paopao/paopao/get?active_id=1").contains("今晚谁和我一起跳舞"));

		PaoPaoActivity a = Robolectric.buildActivity(PaoPaoActivity.class).setup().get();
		// PullToRefreshListView wraps the real ListView, and positions on that inner list count
		// its header rows.
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.paopao_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// The first position past the headers is the first note.
		int pos = list.getHeaderViewsCount();
		// The row is built with getView and passed to the click, so the list needs no laid-out
		// children.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(PaoPaoMainActivity.class.getName(), next.getComponent().getClassName());
		// PAOPAO_ID arrives as an int, while ACTIVITY_ID arrives as the string 1, unlike the int
		// that party puts.
		assertEquals(1, next.getIntExtra(PaoPaoMainActivity.PAOPAO_ID, 0));
		assertEquals("1", next.getStringExtra(PaoPaoMainActivity.ACTIVITY_ID));
	}

	/** My bubbles: a voucher row keeps no picture of the row it reuses; a scene row shows its party's title as written. */
	@Test
	public void myBubbleRowsShowOnlyTheirOwnPictureAndTitle() {
		// Type 0 carries an image, type 1 only an amount, and type 5 a msg whose {{active_title}}
		// placeholder is filled from active_title.
		List<PaoPao> rows = new Gson().fromJson("[{paopao_type:0,content:'一起跳舞',paopao_img:'http://m.api.nightlife.example:17178/files/party1.png'},"
				+ "{paopao_type:1,amount:10},{paopao_type:5,msg:'{{active_title}}开始了',active_title:'周五$5啤酒夜'}]",
				new TypeToken<List<PaoPao>>() {}.getType());
		PaoPaoAdapter adapter = new PaoPaoAdapter(RuntimeEnvironment.getApplication(), rows);
		// Row 0 is built first so that row 1 can reuse it as convertView; row 0's picture must
		// then be hidden, not left showing.
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, adapter.getView(1, row, null).findViewById(R.id.paopao_img).getVisibility());
		TextView scene = adapter.getView(2, null, null).findViewById(R.id.paopao_content);
		// The placeholder gives way to the title as written, so the $5 survives; in a
		// String.replaceAll replacement, $5 would be read as a group reference.
		assertEquals("周五$5啤酒夜开始了", scene.getText().toString());
	}

	/** A picked photo whose file name has no extension opens in the bubble avatar editor. */
	@Test
	public void avatarEditorOpensAPhotoNamedWithoutExtension() throws Exception {
		File png = ShowPostJobsTest.photo();
		// Strips .png from the path to give the same file a name without an extension.
		File bare = new File(png.getPath().replace(".png", ""));
		// renameTo reports failure by returning false, which the assertion turns into a test
		// failure.
		assertTrue(png.renameTo(bare));
		PPEditUserHeadActivity a = Robolectric.buildActivity(PPEditUserHeadActivity.class,
				new Intent().putExtra("url", bare.getPath())).setup().get();
		// A non-null drawable shows the image was decoded despite the missing extension.
		assertNotNull(((ImageView) a.findViewById(R.id.eidt_userhead__show)).getDrawable());
	}
}
