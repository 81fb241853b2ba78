/*
 * Drives PaoPaoMainActivity under Robolectric for the party intent built by PaoPaoJobsTest.party.
 * Its tests poke bubbles until a coupon button appears, write a note with a picked and cropped
 * photo, and refuse a note that is too short. Each test logs a numbered user in through
 * ShowJobsTest.login, builds the activity, clicks its views and polls with TestSupport.waitUntil,
 * advancing the main looper by hand through idle so that delayed posts can run. Server-side
 * effects are read back through as, which prefixes the path with v2.4.0/ and sends user n's
 * session, and through coupons, which counts the d array of the coupon list.
 */
package com.sylator.android.paopao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.snsplatform.activity.ShowJobsTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Poking bubbles, writing and passing notes. */
@RunWith(RobolectricTestRunner.class)
public class PaoPaoGameTest {

	/**
	 * Runs before every test in this class, ahead of any login or HTTP read the test makes.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Moves the main looper's clock forward by ms milliseconds and runs the messages that fall
	 * due, so delayed work in the activity gets a chance to run between polling checks.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Counts user n's coupons as the size of the d array in the coupon list reply; a reply without
	 * d fails here. The test compares this count before and after poking, so 2 before must become
	 * 3 after.
	 */
	static int coupons(int n) throws Exception {
		return com.google.gson.JsonParser.parseString(as(n, "my/user/user/coupon")).getAsJsonObject().getAsJsonArray("d").size();
	}

	/** Ten pokes earn the party's cash coupon; its card leads to my coupons, which hold it. */
	@Test
	public void pokeABubbleForACoupon() throws Exception {
		// The login must come first because coupons(3) and the activity both act as user 3.
		ShowJobsTest.login(3);
		// Taken before the game opens, so that the final check counts only coupons added by these
		// pokes.
		int before = coupons(3);
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, PaoPaoJobsTest.party(1)).setup().get();
		// Twelve clicks go past the ten pokes that the rule asks for.
		for (int i = 0; i < 12; i++) a.findViewById(R.id.txt_cui).performClick();
		// Polls, advancing the looper 200 ms each round, until the coupon button is in the layout;
		// findViewById returns null until it is added.
		TestSupport.waitUntil(() -> {
			idle(200);
			return a.findViewById(R.id.button_goto_cut) != null;
		});
		a.findViewById(R.id.button_goto_cut).performClick();
		// Robolectric records started activities instead of running them, so the card screen is
		// checked only by its intent's class name.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CardActivity.class.getName(), next.getComponent().getClassName());
		// Twelve pokes must add exactly one coupon, not one per poke past ten.
		assertEquals(before + 1, coupons(3));
	}

	/** What user n (mobile 1380000000n) reads at path from the stand-in. */
	public static String as(int n, String path) throws Exception {
		// Sends v2.4.0/path with a null body and user n's session, and returns the reply as text
		// for substring checks.
		return PrivateChatActivityTest.http("v2.4.0/" + path, null, PrivateChatActivityTest.session(n)).toString();
	}

	/** Runs the album stand-in that a started for result and hands its answer back to a. */
	static void pick(android.app.Activity a) {
		// Takes the intent that a passed to startActivityForResult, so pick must come right after
		// the click that launches the album.
		org.robolectric.shadows.ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		// setup runs the album's full create-start-resume cycle, which gives it the chance to set
		// its result.
		com.zhao.album.PickOrTakeImageActivity album = Robolectric.buildActivity(com.zhao.album.PickOrTakeImageActivity.class, f.intent).setup().get();
		// Hands the album's result code and data to a's onActivityResult, as the system would
		// after the album finishes.
		shadowOf(a).receiveResult(f.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	/** A note with a photo cropped 2:1 goes into the party's bubbles. */
	@Test
	public void writeAndSendANoteWithAPhoto() throws Exception {
		ShowJobsTest.login(2);
		// Sets album.pick.path to a photo file before pick builds the album screen.
		System.setProperty("album.pick.path", com.sylator.android.snsplatform.activity.ShowPostJobsTest.photo().getPath());
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, PaoPaoJobsTest.party(1)).setup().get();
		a.findViewById(R.id.txt_send).performClick();
		a.findViewById(R.id.buttom_select_img).performClick();
		pick(a);
		// After the album result, the activity starts the clip screen for result, and that is the
		// intent read here.
		org.robolectric.shadows.ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PublicPhotoClipActivity.class.getName(), f.intent.getComponent().getClassName());
		PublicPhotoClipActivity clip = Robolectric.buildActivity(PublicPhotoClipActivity.class, f.intent).setup().get();
		// The clip screen's action button stays disabled until it is ready, so the click waits for
		// it.
		TestSupport.waitUntil(() -> clip.findViewById(R.id.titlebar_action).isEnabled());
		clip.findViewById(R.id.titlebar_action).performClick();
		shadowOf(a).receiveResult(f.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		((android.widget.EditText) a.findViewById(R.id.pao_write_title)).setText("找队友");
		((android.widget.EditText) a.findViewById(R.id.paopao_write_content)).setText("谁来一起玩骰子？");
		// Title and content are set before sending; the content is well over the five-character
		// minimum.
		a.findViewById(R.id.buttom_send_button).performClick();
		// Polls user 2's own bubble list until the note's content shows up. The checked exception
		// from as is wrapped in AssertionError so that it can leave the lambda.
		TestSupport.waitUntil(() -> {
			idle(100);
			try {
				return as(2, "paopao/my/index").contains("谁来一起玩骰子？");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The stored note must also hold a /files/ path, which the test takes as the uploaded
		// photo.
		assertTrue(as(2, "paopao/my/index").contains("/files/"));
	}

	/** Fewer than 5 characters send nothing. */
	@Test
	public void aTooShortNoteIsNotSent() {
		ShowJobsTest.login(2);
		PaoPaoMainActivity a = Robolectric.buildActivity(PaoPaoMainActivity.class, PaoPaoJobsTest.party(1)).setup().get();
		a.findViewById(R.id.txt_send).performClick();
		((android.widget.EditText) a.findViewById(R.id.paopao_write_content)).setText("在吗");
		a.findViewById(R.id.buttom_send_button).performClick();
		// The toast is checked straight after the click with no wait, so the refusal has to happen
		// before any request is made.
		assertEquals("不能少于5字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
