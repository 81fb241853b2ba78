/*
 * Robolectric tests that post a show, walking each screen of the chain in turn: entry or booking,
 * album, crop, tagging, release. At each step, next builds the following screen from the intent
 * the current one started. Tags reach the tagging screen either from a tag screen or from an
 * EventBus post. After publishing, each test checks the saved show in the server's show index.
 * photo supplies the image file that this and other tests feed to the screens.
 */
package com.sylator.android.snsplatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.businessplatform.activity.OrderTest;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.generalplatform.activity.ProfileEditJobsTest;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.zhao.album.PickOrTakeImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Posting a show from the album: crop, a mood tag, text, publish. */
@RunWith(RobolectricTestRunner.class)
public class ShowPostJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, because every test here reaches the server over HTTP.
		TestSupport.server();
	}

	/** A real image file for the album stand-in to hand back. */
	public static File photo() throws Exception {
		// Writes a 320×320 ARGB bitmap to a new temp file as PNG; PNG is lossless, so the quality
		// value of 100 has no effect.
		File f = File.createTempFile("album", ".png");
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The next started activity of class c (others started before it skipped), set up. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Pulls started intents off the queue until one targets c, skipping any others, then
		// builds and sets up that activity.
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !c.getName().equals(i.getComponent().getClassName())) i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void postAShowFromTheAlbum() throws Exception {
		ShowJobsTest.login(3);
		// album.pick.path is set to a fresh image before the picker screen is built.
		System.setProperty("album.pick.path", photo().getPath());
		ShowEntryActivity entry = Robolectric.buildActivity(ShowEntryActivity.class).setup().get();
		// The entry screen starts the picker for a result; the picker's result code and intent are
		// fed back to it as if the picker had returned.
		ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
		PickOrTakeImageActivity album = Robolectric.buildActivity(PickOrTakeImageActivity.class, pick.intent).setup().get();
		shadowOf(entry).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		PhotoClipActivity clip = next(entry, PhotoClipActivity.class);
		// The crop action only becomes enabled once the image is ready, so the click waits for it.
		TestSupport.waitUntil(() -> clip.findViewById(R.id.titlebar_action).isEnabled());
		clip.findViewById(R.id.titlebar_action).performClick();

		PhotoLableActivity label = next(clip, PhotoLableActivity.class);
		long t = SystemClock.uptimeMillis();
		// An ACTION_UP at (50, 60) on the photo picks the tag spot before the mood button is
		// pressed.
		label.findViewById(R.id.photo_lable_img).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
		label.findViewById(R.id.addlable_moon).performClick();
		LableMoodTabActivity mood = next(label, LableMoodTabActivity.class);
		// typing shows the search panel (the add-label guide and its results), emptying it hides it
		assertFalse(mood.findViewById(R.id.lable_list).isShown());
		((EditText) mood.findViewById(R.id.lablesearch_input)).setText("蹦迪");
		assertTrue(mood.findViewById(R.id.lablesearch_search_guide).isShown() && mood.findViewById(R.id.lable_list).isShown());
		((EditText) mood.findViewById(R.id.lablesearch_input)).setText("");
		assertFalse(mood.findViewById(R.id.lable_list).isShown());
		// 历史, 热门, 历史 again: each tab shows its own list
		mood.findViewById(R.id.historyRadio).performClick();
		mood.findViewById(R.id.hotRadio).performClick();
		assertTrue(mood.findViewById(R.id.hotLableListView).isShown());
		mood.findViewById(R.id.historyRadio).performClick();
		assertTrue(mood.findViewById(R.id.historyLableListView).isShown());
		mood.findViewById(R.id.hotRadio).performClick();
		// Position 1 is read as the first hot tag after the header; picking it closes the mood
		// screen.
		ListView hot = ((PullToRefreshListView) mood.findViewById(R.id.hotLableListView)).getRefreshableView();
		TestSupport.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > hot.getHeaderViewsCount());
		String tag = ((com.sylator.android.snsplatform.mode.LableItem) hot.getAdapter().getItem(1)).getLableName();
		hot.performItemClick(null, 1, 0);
		assertTrue(mood.isFinishing());
		TextView go = label.findViewById(R.id.titlebar_action_txt);
		// With a tag placed, the title action reads 下一步.
		assertEquals("下一步", go.getText().toString());
		TestSupport.tap(go);

		ShowReleaseActivity release = next(label, ShowReleaseActivity.class);
		((EditText) release.findViewById(R.id.showrelease_txt_input)).setText("相册里的一张");
		release.findViewById(R.id.titlebar_action_txt).performClick();
		// Polls until the text reaches the server, then finds that show to check that its tag_list
		// holds the picked tag's name.
		TestSupport.waitUntil(() -> ShowJobsTest.get("show/show/index").toString().contains("相册里的一张"));
		JsonObject show = null;
		for (com.google.gson.JsonElement e : ShowJobsTest.get("show/show/index").getAsJsonArray()) {
			if ("相册里的一张".equals(e.getAsJsonObject().get("show_content").getAsString())) show = e.getAsJsonObject();
		}
		assertTrue(show.getAsJsonArray("tag_list").toString().contains("\"tag_name\":\"" + tag + "\""));
	}

	/** Back from the release page, 下一步 again: the text to share names each tag once, as the first time. */
	@Test
	public void nextTwiceSharesEachTagOnce() throws Exception {
		ShowJobsTest.login(3);
		PhotoLableActivity label = Robolectric.buildActivity(PhotoLableActivity.class, new Intent().putExtra("url", photo().getPath())).setup().get();
		// Waits until the photo's drawable is set, so the tagging screen is ready for a tag.
		TestSupport.waitUntil(() -> ((TagImageView) label.findViewById(R.id.photo_lable_img)).mBackImage.getDrawable() != null);
		// Posting a from_lable_default flag carrying a 蹦迪 item on the default EventBus adds the
		// tag without opening a tag screen.
		com.sylator.android.eventbus.EventBusFlag picked = new com.sylator.android.eventbus.EventBusFlag("from_lable_default");
		picked.addContent(new com.sylator.android.snsplatform.mode.LableItem(1, 5, "蹦迪", false, 0));
		de.greenrobot.event.EventBus.getDefault().post(picked);
		label.findViewById(R.id.titlebar_action).performClick();
		label.findViewById(R.id.titlebar_action).performClick();
		// Each of the two started intents must carry "#蹦迪 ", so the tag is named once with a
		// trailing space.
		for (int k = 0; k < 2; k++) assertEquals("#蹦迪 ", shadowOf(label).getNextStartedActivity().getStringExtra("shareContent"));
	}

	/** A used booking's share: album, crop, next once the photo shows; the posted show carries the booking's club tag (type 2). */
	@Test
	public void postAShowFromAUsedBooking() throws Exception {
		ShowJobsTest.login(2);
		JsonObject o = OrderTest.book(2, 2);
		// User 1 consumes the booking by its consume_code, making it used, so the order screen
		// offers sharing.
		PrivateChatActivityTest.http("v2.4.0/my/staff/order/consume", "code=" + o.get("consume_code").getAsString(), PrivateChatActivityTest.session(1));
		// The image is placed at DCIM/used.png so the album lists have something to show.
		ProfileEditJobsTest.album("DCIM/used.png");
		OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("book_id", o.get("book_id").getAsInt())).setup().get();
		// The share button must exist and be wired, which only happens once the order details
		// load.
		TestSupport.waitUntil(() -> order.findViewById(R.id.share_btn) != null && order.findViewById(R.id.share_btn).hasOnClickListeners());
		order.findViewById(R.id.share_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_album).performClick();
		AlbumPhotoActivity album = next(order, AlbumPhotoActivity.class);
		// Idling the main looper runs queued work, so the album list is filled before its first
		// entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((AdapterView<?>) album.findViewById(R.id.photoalbum_list)).performItemClick(null, 0, 0);
		AllPhotoActivity all = next(album, AllPhotoActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		((AdapterView<?>) all.findViewById(R.id.photoalbum_photo_list)).performItemClick(null, 0, 0);
		PhotoClipActivity clip = next(all, PhotoClipActivity.class);
		TestSupport.waitUntil(() -> clip.findViewById(R.id.titlebar_action).isEnabled());
		clip.findViewById(R.id.titlebar_action).performClick();

		PhotoLableActivity label = next(clip, PhotoLableActivity.class);
		TestSupport.waitUntil(() -> ((TagImageView) label.findViewById(R.id.photo_lable_img)).mBackImage.getDrawable() != null);
		// No tag is added by hand here; the test expects the first tag of the posted show to be
		// the booking's club tag, named after its shop.
		label.findViewById(R.id.titlebar_action).performClick();
		ShowReleaseActivity release = next(label, ShowReleaseActivity.class);
		((EditText) release.findViewById(R.id.showrelease_txt_input)).setText("订座那晚");
		release.findViewById(R.id.titlebar_action_txt).performClick();
		TestSupport.waitUntil(() -> ShowJobsTest.get("show/show/index").toString().contains("订座那晚"));
		for (com.google.gson.JsonElement e : ShowJobsTest.get("show/show/index").getAsJsonArray()) {
			if ("订座那晚".equals(e.getAsJsonObject().get("show_content").getAsString())) {
				JsonObject tag = e.getAsJsonObject().getAsJsonArray("tag_list").get(0).getAsJsonObject();
				assertEquals(2, tag.get("type").getAsInt());
				assertEquals(o.get("shop_name").getAsString(), tag.get("tag_name").getAsString());
			}
		}
	}
}
