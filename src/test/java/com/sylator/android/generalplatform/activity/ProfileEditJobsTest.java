/*
 * Walks the profile editing screens end to end against the server reached through
 * PrivateChatActivityTest.http. The age and signature screens validate input, return it as a
 * result and save it to the user's page. The avatar and back-wall flows go from the edit screen
 * through a chooser dialog and the album screens to the crop screen, which uploads the image. A
 * ContentProvider registered under the MediaStore authority serves one album row pointing at a PNG
 * written by image(), so the album and camera flows work on real files. Results are passed between
 * screens by hand with receiveResult, and server state is checked through user(me()).
 */
package com.sylator.android.generalplatform.activity;

import static com.sylator.android.generalplatform.activity.AccountJobsTest.app;
import static com.sylator.android.generalplatform.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.TestSupport;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.msgplatform.activity.PrivateChatActivityTest;
import com.sylator.android.utils.AlbumHelper;
import com.sylator.android.utils.LoginStatus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Edit age, signature, avatar and back wall (album → crop → upload). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {

	/** The device's media store: one album bucket holding the image written by the test. */
	public static class Album extends ContentProvider {
		/**
		 * The field is static so that album() can set it before Robolectric creates the provider;
		 * every non-thumbnail query returns this path.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The row has four values, and MatrixCursor.addRow rejects a row whose length differs
			// from the column count. Callers must therefore ask for exactly four columns.
			// Thumbnail queries get an empty cursor, so no thumbnail is ever found.
			if (!uri.getPath().contains("thumbnails")) c.addRow(new Object[] {"1", path, "b1", "Camera"});
			return c;
		}

		/** The media scanner (a camera intent's file:// output is scanned for apps before API 30). */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any call is answered the same way: arg is wrapped as a file Uri under EXTRA_STREAM,
			// and method and extras are ignored.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing: there is no MIME type, inserts return null, and
			// deletes and updates report zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// Marking external storage as mounted lets image() write under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A real PNG on the device's storage. */
	static String image(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// The parent folders are created because names such as DCIM/p18.png include a folder.
		f.getParentFile().mkdirs();
		// A blank 64×48 RGB PNG is enough for image decoding and cropping to work on a real file.
		// The returned path is the full path under external storage.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** The album (MediaStore stand-in) holds one photo: a real PNG at name on the device's storage. */
	public static void album(String name) throws Exception {
		// The path must be set before the provider is registered. Registering under
		// MediaStore.AUTHORITY makes the app's media queries reach Album.
		Album.path = image(name);
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	/** The stand-in's user page (what the server holds). */
	static JsonObject user(int id) throws Exception {
		// Reads a user's page without a session and returns its "d" object, which the tests read
		// for age, description, user_avatar and background_url.
		return PrivateChatActivityTest.http("v2.4.0/my/user/user/index?user_id=" + id, null, null).getAsJsonObject("d");
	}

	static int me() {
		// The id of the account currently logged in on the app side, so user(me()) shows what the
		// app's last save did.
		return LoginStatus.getLoginInfo(app()).getUserId();
	}

	@Test
	public void ageIsSavedAndHandedBack() throws Exception {
		// A fresh mobile number gives a new account for each saving test. AgeActivity starts with
		// 18, and the typed 27 must come back as the result extra "age" and be stored on the
		// server as the number 27.
		AccountJobsTest.register("13918180021", "年龄p18");
		Intent i = new Intent(app(), AgeActivity.class).putExtra("age", "18");
		Activity a = Robolectric.buildActivity(AgeActivity.class, i).setup().get();
		type(a, R.id.age_txt, "27");
		a.findViewById(R.id.age_sure).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("27", shadowOf(a).getResultIntent().getStringExtra("age"));
		assertEquals(27, user(me()).get("age").getAsInt());
	}

	@Test
	public void ageMustBeANumberFromOne() {
		Activity a = Robolectric.buildActivity(AgeActivity.class).setup().get();
		// 0 is below the accepted range, so a toast appears and the screen stays open.
		type(a, R.id.age_txt, "0");
		a.findViewById(R.id.age_sure).performClick();
		assertEquals("请输入1-99之间的数字", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void signatureIsSavedAndTooLongIsRefused() throws Exception {
		AccountJobsTest.register("13918180022", "签名p18");
		Activity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// This string is 31 characters, one past the 30-character limit, so it is refused with a
		// toast. The shorter signature that follows is accepted, returned as "signup" and stored
		// as description.
		type(a, R.id.signup_txt, "0123456789012345678901234567890");
		a.findViewById(R.id.signup_sure).performClick();
		assertEquals("个性签名长度在30个字符以内", ShadowToast.getTextOfLatestToast());

		type(a, R.id.signup_txt, "今晚不醉不归");
		a.findViewById(R.id.signup_sure).performClick();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("今晚不醉不归", shadowOf(a).getResultIntent().getStringExtra("signup"));
		assertEquals("今晚不醉不归", user(me()).get("description").getAsString());
	}

	/** Edit profile → avatar → album → bucket → photo → crop → upload. */
	@Test
	public void avatarIsPickedFromAlbumCroppedAndUploaded() throws Exception {
		AccountJobsTest.register("13918180023", "头像p18");
		// Passing null as the target object works here because the field is static.
		java.lang.reflect.Field inst = AlbumHelper.class.getDeclaredField("instance");
		inst.setAccessible(true);
		inst.set(null, null); // the album is read once per helper; start from this device's
		album("DCIM/p18.png");

		// An empty MineDetailInfo is enough to open the edit screen.
		Intent ei = new Intent(app(), EditInfoActivity.class).putExtra("mine_detail_info", new MineDetailInfo());
		Activity edit = Robolectric.buildActivity(EditInfoActivity.class, ei).setup().get();
		edit.findViewById(R.id.header_img_layout).performClick();
		// The chooser dialog's tv_album option must start EditPhotoActivity.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_album).performClick();
		Intent albumIntent = shadowOf(edit).getNextStartedActivity();
		assertEquals(EditPhotoActivity.class.getName(), albumIntent.getComponent().getClassName());

		Activity album = Robolectric.buildActivity(EditPhotoActivity.class, albumIntent).setup().get();
		// Idling the main looper delivers the posted album loading before the bucket list is read.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> buckets = album.findViewById(R.id.photoalbum_list);
		assertEquals(2, buckets.getAdapter().getCount()); // "all photos" and the Camera bucket
		// Position 1 is the Camera bucket, since position 0 is all photos. Clicking it starts
		// EditPhotoShowActivity.
		buckets.performItemClick(null, 1, 1);
		Intent showIntent = shadowOf(album).getNextStartedActivity();

		Activity show = Robolectric.buildActivity(EditPhotoShowActivity.class, showIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = show.findViewById(R.id.photoalbum_photo_list);
		// Clicking the first grid cell's image selects the only photo, and the title bar action
		// confirms the choice.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		show.findViewById(R.id.titlebar_action).performClick();
		// Results are handed back by hand, one screen at a time. The show screen's result goes to
		// the album screen, which must then finish. The album screen's result goes to the edit
		// screen, which then starts the crop screen.
		shadowOf(album).receiveResult(showIntent, Activity.RESULT_OK, shadowOf(show).getResultIntent());
		assertTrue(album.isFinishing());
		shadowOf(edit).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals(EditUserHeadActivity.class.getName(), crop.getComponent().getClassName());
		Activity head = Robolectric.buildActivity(EditUserHeadActivity.class, crop).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The finish button crops and uploads. The returned head_img_url keeps the source's base
		// name with ".JPEG" added, so p18.png becomes p18.JPEG, and the server's avatar now points
		// under /files/.
		head.findViewById(R.id.eidt_userhead_finish).performClick();
		TestSupport.waitUntil(head::isFinishing);
		assertTrue(shadowOf(head).getResultIntent().getStringExtra("head_img_url").endsWith("p18.JPEG"));
		assertTrue(user(me()).get("user_avatar").getAsString().contains("/files/"));
	}

	/** A photo whose file name has no extension opens, is cropped and uploaded under its whole name. */
	@Test
	public void avatarWithoutExtensionIsCroppedAndUploaded() throws Exception {
		// A seeded account is used, and the crop screen is opened directly with a path that has no
		// extension. The name noext18 must become noext18.JPEG, with the whole name kept.
		AccountJobsTest.login("13800000001", "123456");
		Intent crop = new Intent(app(), EditUserHeadActivity.class).putExtra("url", image("DCIM/noext18"));
		Activity head = Robolectric.buildActivity(EditUserHeadActivity.class, crop).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		head.findViewById(R.id.eidt_userhead_finish).performClick();
		TestSupport.waitUntil(head::isFinishing);
		assertTrue(shadowOf(head).getResultIntent().getStringExtra("head_img_url").endsWith("/noext18.JPEG"));
	}

	/** The back wall goes the same way; the crop screen uploads it as back_wall_img. */
	@Test
	public void backWallIsCroppedAndUploaded() throws Exception {
		AccountJobsTest.register("13918180024", "背景p18");
		Intent ei = new Intent(app(), EditInfoActivity.class).putExtra("mine_detail_info", new MineDetailInfo());
		Activity edit = Robolectric.buildActivity(EditInfoActivity.class, ei).setup().get();
		// The back_img_layout route marks the album intent with isClickBackImg. The album screens
		// are skipped here by handing the edit screen a selectedList holding one ImageData.
		edit.findViewById(R.id.back_img_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_album).performClick();
		Intent albumIntent = shadowOf(edit).getNextStartedActivity();
		assertTrue(albumIntent.getBooleanExtra("isClickBackImg", false));

		ArrayList<ImageData> picked = new java.util.ArrayList<>();
		picked.add(new ImageData());
		picked.get(0).setUrl(image("DCIM/wall18.png"));
		shadowOf(edit).receiveResult(albumIntent, Activity.RESULT_OK, new Intent().putExtra("selectedList", picked));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		// The crop intent must carry isFromBackUrl. The result then comes back as wall_url, and
		// the server stores it as background_url.
		assertTrue(crop.getBooleanExtra("isFromBackUrl", false));

		Activity head = Robolectric.buildActivity(EditUserHeadActivity.class, crop).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		head.findViewById(R.id.eidt_userhead_finish).performClick();
		TestSupport.waitUntil(head::isFinishing);
		assertTrue(shadowOf(head).getResultIntent().getStringExtra("wall_url").endsWith("wall18.JPEG"));
		assertTrue(user(me()).get("background_url").getAsString().contains("/files/"));
	}

	/** Completing the profile after registering; the camera's photo is cropped and uploaded. */
	@Test
	public void completeInfoAvatarFromCameraIsCroppedAndUploaded() throws Exception {
		Activity reg = AccountJobsTest.register("13918180025", "补全p18");
		// register returns the registration screen, and the next activity it started is the
		// complete-info screen.
		Intent ci = shadowOf(reg).getNextStartedActivity();
		// The provider is registered without album(), so only its call() method matters here; no
		// album image is written.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		Activity info = Robolectric.buildActivity(CompleteUserInfoActivity.class, ci).setup().get();
		info.findViewById(R.id.completeinfo_upload_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		// The camera intent must carry EXTRA_OUTPUT. The test acts as the camera by writing a PNG
		// at that path and returning RESULT_OK with no data. The crop screen must then receive
		// that same path as "url".
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals(out.getPath(), crop.getStringExtra("url"));
		Activity head = Robolectric.buildActivity(EditUserHeadCompleteActivity.class, crop).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		head.findViewById(R.id.eidt_userhead_finish).performClick();
		TestSupport.waitUntil(head::isFinishing);
		assertTrue(user(me()).get("user_avatar").getAsString().contains("/files/"));
	}
}
