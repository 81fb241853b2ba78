/*
 * Edits sex, signature and head from user 3's profile page against the server. setUp logs in and
 * opens the profile, then waits until the age shows so the load has landed before any click. Each
 * test clicks a row and builds the editing screen from the intent the profile started. It drives
 * that screen and hands its result back with receiveResult, since Robolectric does not pass
 * results between screens by itself. tearDown clears the static account and session, and the sex
 * and signature tests put the account back through /pao/edituserinfo.
 */
package com.sylator.android.activity;

import static com.sylator.android.activity.OldAccountSettingTest.me;
import static com.sylator.android.activity.OldSettingTest.call;
import static com.sylator.android.activity.OldSettingTest.login;
import static com.sylator.android.activity.OldSettingTest.shown;
import static com.sylator.android.activity.OldSettingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.dialog.DynamicImageDialogActivity;
import com.sylator.android.generalplatform.activity.ProfileEditJobsTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The older screens: sex, signature and head edited from my profile page. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileEditTest {
	/**
	 * Session from login, sent on the direct calls that read and restore the account.
	 */
	private String token;
	/**
	 * The profile page opened in setUp; each test clicks on it and returns results to it.
	 */
	private MineinfoDetailActivity d;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		token = login(3, "13800000003", "123456");
		d = Robolectric.buildActivity(MineinfoDetailActivity.class, new Intent().putExtra("userId", 3)).setup().get();
		TextView age = d.findViewById(R.id.minedetailinfo_userage);
		// 24 is the age the page shows for user 3 once its data arrives.
		TestSupport.waitUntil(() -> "24".equals(age.getText().toString()));
	}

	@After
	public void tearDown() {
		// Both statics are reset because login writes them and later tests read them.
		BaseApplication.mineInfo = null;
		BaseApplication.UserPHPSESSID = "";
	}

	@Test
	public void editSex() throws Exception {
		String[] sexes = d.getResources().getStringArray(R.array.user_sex);
		TextView sex = d.findViewById(R.id.minedetailinfo_usersex);
		// Index 1 of user_sex is what user 3 starts with; after choosing female the row shows
		// index 0 and the account stores 0, so the array index matches the stored value.
		assertEquals(sexes[1], sex.getText().toString());
		d.findViewById(R.id.minedetailinfo_usersexlayout).performClick();
		// The same intent builds the editing screen and is passed to receiveResult, so the result
		// matches the request.
		Intent next = shadowOf(d).getNextStartedActivity();
		EditUserSexActivity e = Robolectric.buildActivity(EditUserSexActivity.class, next).setup().get();
		e.findViewById(R.id.editusersex_female).performClick();
		e.findViewById(R.id.editusersex_sure).performClick();
		TestSupport.waitUntil(e::isFinishing);
		shadowOf(d).receiveResult(next, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals(sexes[0], sex.getText().toString());
		assertEquals(0, me(token).getInt("sex"));
		// Puts user 3 back to sex 1 for the other tests.
		call("/pao/edituserinfo", "sex=1", token);
	}

	@Test
	public void editSignatureEmptyIsRefused() throws Exception {
		d.findViewById(R.id.minedetailinfo_usersdflayout).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		EditUserSdfActivity e = Robolectric.buildActivity(EditUserSdfActivity.class, next).setup().get();
		e.findViewById(R.id.editusersdf_sure).performClick();
		// An empty signature is refused with the input's hint shown as the message, and the screen
		// stays open for the next try.
		TestSupport.waitUntil(() -> shown(e, e.getString(R.string.txt_mineinfo_edit_usersdf_hint)));
		type(e.findViewById(android.R.id.content), R.id.editusersdf_input, "夜里见");
		// The notice counts what is left: three characters typed leave 27, out of 30.
		assertEquals("27", ((TextView) e.findViewById(R.id.editusersdf_input_notice)).getText().toString());
		e.findViewById(R.id.editusersdf_sure).performClick();
		TestSupport.waitUntil(e::isFinishing);
		shadowOf(d).receiveResult(next, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("夜里见", ((TextView) d.findViewById(R.id.minedetailinfo_usersdf)).getText().toString());
		assertEquals("夜里见", me(token).getString("description"));
		// Empties the description this test set.
		call("/pao/edituserinfo", "description=", token);
	}

	@Test
	public void editHeadFromCamera() throws Exception {
		// The head flow hands the camera a file on storage, so storage is reported mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(ProfileEditJobsTest.Album.class, MediaStore.AUTHORITY); // the media scanner
		d.findViewById(R.id.minedetailinfo_userheadlayout).performClick();
		Intent sheet = shadowOf(d).getNextStartedActivity();
		assertEquals(DynamicImageDialogActivity.class.getName(), sheet.getComponent().getClassName());
		// Answers the source sheet as if the camera was chosen; the profile then starts the
		// capture intent.
		shadowOf(d).receiveResult(sheet, Activity.RESULT_OK, new Intent().putExtra("returnType", "camera"));
		Intent camera = shadowOf(d).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its picture into the file the screen hands it
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a blank 64x48 JPEG into the file the camera was given. The capture result below
		// has no data, so the screen must read the picture from that file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(d).getNextStartedActivity();
		// The crop screen is handed the same file's path under url.
		assertEquals(shot.getPath(), crop.getStringExtra("url"));
		EditUserHeadActivity h = Robolectric.buildActivity(EditUserHeadActivity.class, crop).setup().get();
		// Drains the main looper so work the crop screen queued while starting is done before use
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		h.findViewById(R.id.edituserhead_use).performClick();
		TestSupport.waitUntil(h::isFinishing);
		shadowOf(d).receiveResult(crop, Activity.RESULT_OK, shadowOf(h).getResultIntent());
		String head = me(token).getString("avatar_large");
		// The server keeps the upload under /files/. The app's static account must carry the same
		// URL.
		assertTrue(head.contains("/files/"));
		assertEquals(head, BaseApplication.mineInfo.head);
	}
}
