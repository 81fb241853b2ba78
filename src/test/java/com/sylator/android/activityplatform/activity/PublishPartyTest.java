/*
 * Walks the publishing flow against the test server: applying as organizer with two ID photos,
 * then filling in and sending the party, and it also covers editing a refused party and searching
 * parties. As in PartyTest, each screen is built from the intent the one before it started.
 * Results from the pickers are handed back with receiveResult instead of running the picker's own
 * return. Picked images are three-byte temp files from image. PhotoResult.drr is the static list
 * of chosen pictures that the forms fill and the tests count.
 */
package com.sylator.android.activityplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.common.view.scrollpick.ScrollerPicker;
import com.sylator.android.generalplatform.activity.EditLauchPhotoActivity;
import com.sylator.android.generalplatform.activity.EditPhotoActivity;
import com.sylator.android.generalplatform.activity.PhotoActivity;
import com.sylator.android.generalplatform.activity.PhotoShowActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.msgplatform.frament.NoticeCenterFragmentTest;
import com.sylator.android.msgplatform.view.ItemMessageNoticeView;
import com.sylator.android.snsplatform.activity.LableClubActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a party in two steps: apply as organizer (ID photos), then the party itself. */
@RunWith(RobolectricTestRunner.class)
public class PublishPartyTest {

	@Before
	public void setUp() {
		TestSupport.server();
		// External storage reports as mounted for the whole test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Intent waitNext(Activity a) {
		Intent[] i = new Intent[1];
		// The array carries the intent out of the lambda; the wait also consumes it.
		TestSupport.waitUntil(() -> (i[0] = PartyTest.next(a)) != null);
		return i[0];
	}

	static String image() throws Exception {
		File f = File.createTempFile("party", ".jpg");
		// Three bytes, not a real image: only a file at that path is needed.
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		return f.getPath();
	}

	/** Picks one image in the album grid (PhotoShowActivity) and returns what it hands back. */
	static Intent pick(String path) {
		ImageItem item = new ImageItem();
		item.imagePath = path;
		ArrayList<ImageItem> list = new ArrayList<>();
		list.add(item);
		// The album gets a list of one item, the given path.
		PhotoShowActivity s = PartyTest.start(PhotoShowActivity.class, new Intent().putExtra("imagelist", list));
		GridView grid = s.findViewById(R.id.photoalbum_photo_list);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		// Tapping the image selects it, and the title action then confirms the selection.
		s.findViewById(R.id.titlebar_action_txt).performClick();
		return shadowOf(s).getResultIntent();
	}

	/** Taps a photo slot of the organizer form and picks an image from the album. */
	static void idPhoto(LauchCampaignActivity l, int slot) throws Exception {
		l.findViewById(slot).performClick();
		// The slot opens a dialog, and its album option starts PhotoActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		Intent album = PartyTest.next(l);
		assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
		// The picked image goes back to the form as though the album had returned it.
		shadowOf(l).receiveResult(album, 11, pick(image()));
	}

	@Test
	public void applyAsOrganizerThenPublishAParty() throws Exception {
		PrivateChatActivityTest.login(2);
		PrivateStrProcActivity s = PartyTest.start(PrivateStrProcActivity.class,
				new Intent().putExtra("preanaly", "egpjp://localView/app/localJump?type=15"));
		Intent i = waitNext(s);
		assertEquals(LauchCampaignActivity.class.getName(), i.getComponent().getClassName());

		LauchCampaignActivity l = PartyTest.start(LauchCampaignActivity.class, i);
		l.findViewById(R.id.activity_next).performClick();
		// With neither photo in place, the next step is refused with the both-sides tip.
		assertEquals(l.getString(R.string.txt_identity_both_tip), ShadowToast.getTextOfLatestToast());
		idPhoto(l, R.id.front_layout);
		idPhoto(l, R.id.back_layout);
		l.findViewById(R.id.activity_next).performClick();
		Intent n = waitNext(l);
		assertEquals(LauchCampaignNextActivity.class.getName(), n.getComponent().getClassName());

		LauchCampaignNextActivity p = PartyTest.start(LauchCampaignNextActivity.class, n);
		((EditText) p.findViewById(R.id.activity_title)).setText("周六泳池派对");
		p.findViewById(R.id.commit_order).performClick();
		// A title alone is refused, because the party needs an image.
		assertEquals(p.getString(R.string.txt_activity_img_empty), ShadowToast.getTextOfLatestToast());

		GridView grid = p.findViewById(R.id.noScrollgridview);
		// Cell 0 of the empty picture grid opens the dialog for choosing a source.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		Intent album = PartyTest.next(p);
		assertEquals(EditPhotoActivity.class.getName(), album.getComponent().getClassName());
		ImageData picked = new ImageData();
		picked.setUrl(image());
		ArrayList<ImageData> sel = new ArrayList<>();
		sel.add(picked);
		// The album's answer is faked as a list of one ImageData, which moves the form on to the
		// crop screen.
		shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedList", sel));
		Intent edit = PartyTest.next(p);
		assertEquals(EditLauchPhotoActivity.class.getName(), edit.getComponent().getClassName());
		EditLauchPhotoActivity e = PartyTest.start(EditLauchPhotoActivity.class, edit);
		e.findViewById(R.id.eidt_userhead_finish).performClick();
		shadowOf(p).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		// After the crop screen's result comes back, exactly one picture is chosen.
		assertEquals(1, PhotoResult.drr.size());

		// the venue: the club tag screen, then the club search
		p.findViewById(R.id.activity_address_layout).performClick();
		LableClubActivity c = PartyTest.start(LableClubActivity.class, PartyTest.next(p));
		c.findViewById(R.id.lablesearch_input).performClick();
		Intent search = PartyTest.next(c);
		assertEquals(ShopAreaSearchActivity.class.getName(), search.getComponent().getClassName());
		ShopAreaSearchActivity a = PartyTest.start(ShopAreaSearchActivity.class, search);
		((EditText) a.findViewById(R.id.lablesearch_input)).setText("蓝调");
		ListView found = ((PullToRefreshListView) a.findViewById(R.id.lable_list)).getRefreshableView();
		TestSupport.waitUntil(() -> found.getAdapter().getCount() > found.getHeaderViewsCount());
		// Choosing the first club found fills the form's address with its name.
		found.performItemClick(null, 1, 1);
		assertEquals("蓝调酒吧", ((TextView) p.findViewById(R.id.text_activity_address)).getText().toString());
		p.findViewById(R.id.activity_pay_type_layout).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		((ScrollerPicker) pay.findViewById(R.id.date)).setDefault(2);
		pay.findViewById(R.id.tv_sure).performClick();
		assertEquals("男A女免", ((TextView) p.findViewById(R.id.text_pay_type)).getText().toString()); // saved as pay_type 3, which the edit form reads back so
		// Every focusable field in the price group is a price and gets 30.
		for (View price : p.findViewById(R.id.seleted_price).getFocusables(View.FOCUS_FORWARD)) ((EditText) price).setText("30");
		EditText remark = p.findViewById(R.id.remark_text);
		remark.setText("太短了");
		p.findViewById(R.id.commit_order).performClick();
		// A remark this short is refused.
		assertEquals(p.getString(R.string.txt_activity_remark_short), ShadowToast.getTextOfLatestToast());
		remark.setText("泳池边的夏日派对，有DJ和免费的饮料，欢迎大家一起来玩");
		p.findViewById(R.id.commit_order).performClick();
		TestSupport.waitUntil(p::isFinishing);
		// An accepted party finishes the form with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		JsonObject mine = PartyTest.http("my/activity/publish/index", null, 2).getAsJsonArray("d").get(0).getAsJsonObject();
		assertEquals("周六泳池派对", mine.get("activity_title").getAsString());
		// The newest published party for user 2 is the one just sent, waiting for review with
		// audit_status 0.
		assertEquals(0, mine.get("audit_status").getAsInt()); // 待审核

		// becoming an organizer is a system notice that opens the publishing again
		ItemMessageNoticeView row = NoticeCenterFragmentTest.notice(2, "你已成为主办方，现在就去发布你的派对吧");
		assertEquals(p.getString(R.string.txt_msg_system), NoticeCenterFragmentTest.kind(row));
		Intent open = NoticeCenterFragmentTest.open(row);
		assertEquals(PrivateStrProcActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("egpjp://localView/app/localJump?type=15", open.getStringExtra("preanaly"));
	}

	/** User 1's refused party (seed: three pictures) is edited: the form loads all three and offers people counts; it waits for review again. */
	@Test
	public void aRefusedPartyIsEditedAndWaitsForReviewAgain() throws Exception {
		PrivateChatActivityTest.login(1);
		DetailActivity d = PartyTest.start(DetailActivity.class, new Intent().putExtra("activityId", "3"));
		TestSupport.waitUntil(() -> "复古迪斯科之夜".equals(((TextView) d.findViewById(R.id.activity_title)).getText().toString()));
		assertEquals(View.VISIBLE, d.findViewById(R.id.detail_edit_layout).getVisibility());
		// The owner, user 1, sees the edit buttons and no join button.
		assertFalse(d.findViewById(R.id.detail_join_btn).isShown());
		d.findViewById(R.id.detail_edit_btn).performClick();
		// The controller is kept so that the form can be destroyed once the test is done with it.
		ActivityController<LauchCampaignNextActivity> form = Robolectric.buildActivity(LauchCampaignNextActivity.class, PartyTest.next(d)).setup();
		LauchCampaignNextActivity p = form.get();
		TestSupport.waitUntil(() -> { // Volley's image loader hands its answers back in batches, 100 ms apart
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return PhotoResult.drr.size() == 3;
		});

		p.findViewById(R.id.activity_join_num).performClick();
		Dialog num = ShadowDialog.getLatestDialog();
		((ScrollerPicker) num.findViewById(R.id.date)).setDefault(1);
		num.findViewById(R.id.tv_sure).performClick();
		assertEquals("2", ((TextView) p.findViewById(R.id.text_join_num)).getText().toString());
		p.findViewById(R.id.commit_order).performClick();
		TestSupport.waitUntil(p::isFinishing);
		// Destroyed only after the form has finished.
		form.destroy();
		// the kept pictures went up again from the picture cache
		assertFalse(PartyTest.http("activity/publish/get_activity_info?activity_id=3", null, 1).getAsJsonObject("d")
				.get("activity_img").getAsString().endsWith("party3a.png"));

		MyLauchActivity m = PartyTest.start(MyLauchActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) m.findViewById(R.id.myactivity_listview)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		View row = null;
		// Searches the rows from the first one past the headers until the title matches; the wait
		// above ensures there are rows.
		for (int i = list.getHeaderViewsCount(); row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if ("复古迪斯科之夜".equals(((TextView) v.findViewById(R.id.list_my_lauch_name)).getText().toString())) row = v;
		}
		// The edited party is back in review.
		assertEquals("待审核", ((TextView) row.findViewById(R.id.list_my_lauch_status)).getText().toString());
	}

	/** A price that is no number, such as a lone ".", is refused with the price tip. */
	@Test
	public void aPriceThatIsNoNumberIsRefused() {
		PrivateChatActivityTest.login(1);
		DetailActivity d = PartyTest.start(DetailActivity.class, new Intent().putExtra("activityId", "3"));
		TestSupport.waitUntil(() -> d.findViewById(R.id.detail_edit_btn).hasOnClickListeners());
		d.findViewById(R.id.detail_edit_btn).performClick();
		ActivityController<LauchCampaignNextActivity> form = Robolectric.buildActivity(LauchCampaignNextActivity.class, PartyTest.next(d)).setup();
		LauchCampaignNextActivity p = form.get();
		TextView address = p.findViewById(R.id.text_activity_address);
		// Waits until the pictures and the address have loaded, so the check below runs against a
		// filled form.
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !PhotoResult.drr.isEmpty() && address.getText().length() > 0;
		});
		p.findViewById(R.id.activity_pay_type_layout).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		((ScrollerPicker) pay.findViewById(R.id.date)).setDefault(2);
		pay.findViewById(R.id.tv_sure).performClick();
		// A lone "." in each price field passes no number check.
		for (View price : p.findViewById(R.id.seleted_price).getFocusables(View.FOCUS_FORWARD)) ((EditText) price).setText(".");
		p.findViewById(R.id.commit_order).performClick();
		assertEquals(p.getString(R.string.txt_pay_price_tip), ShadowToast.getTextOfLatestToast());
		form.destroy();
	}

	@Test
	public void searchPartiesByKeyword() {
		CampaignActivity c = PartyTest.start(CampaignActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.campaign_list)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= list.getHeaderViewsCount() + 2);
		c.findViewById(R.id.search_campaign_layout).performClick();
		Intent i = PartyTest.next(c);
		SearchCampaignActivity s = PartyTest.start(SearchCampaignActivity.class, i);
		EditText key = s.findViewById(R.id.search_campaign);
		// Searching with an empty key gives the toast and no result.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		key.setText("K歌");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search screen's result is handed back to the party list, which then shows one party
		// past the headers.
		shadowOf(c).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1);
	}
}
