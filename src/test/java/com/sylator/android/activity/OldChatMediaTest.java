/*
 * Sends and receives picture and location messages in the one-to-one chat window under
 * Robolectric. User 1 comes online on the older socket through OldChatTest's helpers, and a second
 * raw socket plays the friend, reading and writing framed packets itself. Each test opens the
 * window and taps a "more" grid item. It then feeds back the result of the screen that item
 * starts, and checks what reaches the friend's socket and what the list, image viewer or toast
 * shows. tearDown takes user 1 offline, so each test starts without a running service.
 */
package com.sylator.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.util.msg.ImageUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** P11a (older): image and location messages of the one-to-one chat over the older chat socket. */
@RunWith(RobolectricTestRunner.class)
public class OldChatMediaTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.server();
		// Reports external storage as mounted, so the picture screens see a writable external
		// directory; openAndSaveAPicture expects its saved file there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// Destroys the service and empties the static send queue, so nothing left from this test
		// is sent during the next one.
		OldChatTest.offline();
	}

	/** User 1 online on the older socket, its window with user other open. */
	private MessageWindowActivity window(int other, String name) throws Exception {
		// online must run first: the window is built for the logged-in account and the service
		// binder that online registers. chatWindowType 0 opens the one-to-one window;
		// OldChatTest's group window carries 1.
		OldChatTest.online(1);
		return Robolectric.buildActivity(MessageWindowActivity.class, new Intent(app, MessageWindowActivity.class)
				.putExtra("id", other).putExtra("name", name).putExtra("chatWindowType", 0)).setup().get();
	}

	/** Taps the "more" item at (0 album, 2 location); the screen it starts for a result. */
	private static Intent more(MessageWindowActivity w, int item) {
		((GridView) w.findViewById(R.id.messagewindow_footerdown_more)).performItemClick(null, item, 0);
		// A for-result start is recorded in both of Robolectric's queues. Draining the plain one
		// here keeps a later getNextStartedActivity from returning the album or location screen
		// instead of the image viewer.
		shadowOf(w).getNextStartedActivity(); // also listed among the plain starts
		return shadowOf(w).getNextStartedActivityForResult().intent;
	}

	/** The friend's next packet: an image (43) from user 1, its Base64 read off the socket. */
	private static byte[] image(Socket friend) throws Exception {
		// Reads the JSON body only; the raw picture bytes that follow the header stay on the
		// stream for readFully below.
		JSONObject got = OldChatTest.read(friend);
		assertEquals(43, got.getInt("cmd"));
		assertEquals(1, got.getJSONObject("data").getInt("send_id"));
		// size is the count of raw bytes after the body; readFully blocks until all have come or
		// the socket's timeout fires.
		byte[] img = new byte[got.getInt("size")];
		new DataInputStream(friend.getInputStream()).readFully(img);
		// The payload is Base64 text with a two-byte "EG" trailer, which imageToFriendAndBack
		// strips (length - 2) before decoding.
		assertTrue(new String(img, "UTF-8").endsWith("EG"));
		return img;
	}

	/** Picks a picture (a JPEG file) in the album the window opens; the file. */
	private File pick(MessageWindowActivity w) throws Exception {
		// A real JPEG in the cache directory gives the picker result a path that the window can
		// read and send.
		File jpg = new File(app.getCacheDir(), "pic.jpg");
		try (FileOutputStream o = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		Intent album = more(w, 0);
		assertEquals(PickPhotoActivity.class.getName(), album.getComponent().getClassName());
		ImageData picked = new ImageData();
		picked.setUrl(jpg.getPath());
		ArrayList<ImageData> sel = new ArrayList<>();
		sel.add(picked);
		// The album's answer arrives as onActivityResult with a one-element selectedList, and the
		// window sends that picture.
		shadowOf(w).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedList", sel));
		return jpg;
	}

	@Test
	public void imageToFriendAndBack() throws Exception {
		MessageWindowActivity w = window(2, "小雪");
		try (Socket friend = OldChatTest.phone(2)) {
			// A 15-second read timeout makes a packet that never arrives fail the test instead of
			// hanging it.
			friend.setSoTimeout(15000);
			File jpg = pick(w);
			byte[] img = image(friend);
			// the stand-in keeps the picture: the friend's unread list gives its address
			OldChatTest.send(friend, 83, new JSONObject().put("data", new JSONObject().put("user_id", 2).put("send_id", 1)));
			org.json.JSONArray unread = OldChatTest.read(friend).getJSONArray("data");
			JSONObject kept = unread.getJSONObject(unread.length() - 1);
			assertEquals(1, kept.getInt("is_pic"));
			// The file at the returned address must equal the Base64 payload decoded without its
			// "EG" trailer.
			try (InputStream in = new URL(kept.getString("msg")).openStream()) {
				assertArrayEquals(Base64.getMimeDecoder().decode(new String(img, 0, img.length - 2, "UTF-8")), in.readAllBytes());
			}

			// the friend sends it back: it shows in the window; tapping it opens the picture
			JSONObject pkt = new JSONObject().put("size", img.length).put("pic_size", jpg.length()).put("ext", "jpg")
					.put("data", new JSONObject().put("recv_id", 1).put("send_id", 2).put("time_token", 1));
			// Command 41 delivers a picture to user 1: size counts the Base64 bytes written right
			// after the header, and pic_size is the JPEG file's own length.
			OldChatTest.send(friend, 41, pkt);
			friend.getOutputStream().write(img);
			ListView list = w.findViewById(R.id.messagewindow_msg);
			// Two rows: the sent picture at index 0 and the received one at index 1.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
			ChatMsgData got = (ChatMsgData) list.getAdapter().getItem(1);
			// Type 2 marks a picture row; the group picture check in OldChatTest expects the same
			// value.
			assertEquals(2, got.getChatMsgType());
			assertTrue(new File(got.getMsgUrl()).isFile());
			// sending the received picture on keeps its file, already in the user's img folder
			assertEquals(got.getMsgUrl(), ImageUtil.localToUrl(got.getMsgUrl()));
			assertTrue(new File(got.getMsgUrl()).isFile());
			// Tapping the row's message layout opens MessageImageShowActivity with the local file
			// path in its url extra.
			list.getAdapter().getView(1, null, list).findViewById(R.id.list_msgwin_msg_layout).performClick();
			Intent[] next = new Intent[1];
			// The one-element array lets the lambda pass the intent out, since locals captured by
			// a lambda must be effectively final.
			TestSupport.waitUntil(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
			assertEquals(MessageImageShowActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals(got.getMsgUrl(), next[0].getStringExtra("url"));
			MessageImageShowActivity show = Robolectric.buildActivity(MessageImageShowActivity.class, next[0]).setup().get();
			android.widget.ImageView shown = show.findViewById(R.id.messageimageshow_show);
			// The drawable is set only once the picture has loaded, so this waits for the load
			// rather than for setup.
			TestSupport.waitUntil(() -> shown.getDrawable() != null);
		}
	}

	/** A picture whose file is gone takes its loading dialog away; one that opens is saved, its folder made on the first save. */
	@Test
	public void openAndSaveAPicture() throws Exception {
		// Points the viewer at a file that was never written; the viewer must still dismiss its
		// loading dialog.
		Robolectric.buildActivity(MessageImageShowActivity.class, new Intent(app, MessageImageShowActivity.class)
				.putExtra("url", new File(app.getCacheDir(), "gone.jpg").getPath())).setup();
		// The latest dialog here is the loading dialog shown during setup.
		android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		TestSupport.waitUntil(() -> !loading.isShowing());

		File jpg = new File(app.getCacheDir(), "kept.jpg");
		try (FileOutputStream o = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		MessageImageShowActivity show = Robolectric.buildActivity(MessageImageShowActivity.class,
				new Intent(app, MessageImageShowActivity.class).putExtra("url", jpg.getPath())).setup().get();
		android.widget.ImageView shown = show.findViewById(R.id.messageimageshow_show);
		TestSupport.waitUntil(() -> shown.getDrawable() != null);
		show.findViewById(R.id.messageimageshow_save_layout).performClick();
		// The saved copy keeps the source's file name under appdata in external storage.
		TestSupport.waitUntil(() -> new File(Environment.getExternalStorageDirectory(), "appdata/kept.jpg").isFile());
	}

	@Test
	public void myLocationToFriend() throws Exception {
		MessageWindowActivity w = window(2, "小雪");
		try (Socket friend = OldChatTest.phone(2)) {
			friend.setSoTimeout(15000);
			// Item 2 of the more grid opens the location screen.
			Intent ask = more(w, 2);
			assertEquals(MessageMineLocationActivity.class.getName(), ask.getComponent().getClassName());
			// send: the map around my place is captured and handed back as a picture
			MessageMineLocationActivity loc = Robolectric.buildActivity(MessageMineLocationActivity.class, ask).setup().get();
			loc.findViewById(R.id.messageminelocation_send_layout).performClick();
			// The location screen finishes once it has handed back the captured map, so
			// isFinishing means its result is set.
			TestSupport.waitUntil(loc::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(loc).getResultCode());
			// Hands the location screen's result intent to the window unchanged, as the system
			// does on return.
			shadowOf(w).receiveResult(ask, Activity.RESULT_OK, shadowOf(loc).getResultIntent());
			// The location reaches the friend as an ordinary image packet and passes the same
			// checks.
			image(friend);

			ListView list = w.findViewById(R.id.messagewindow_msg);
			// The row must be the only one and no longer marked as being sent before it is tapped.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && !((ChatMsgData) list.getAdapter().getItem(0)).isTrying());
			list.getAdapter().getView(0, null, list).findViewById(R.id.list_msgwin_msg_layout).performClick();
			Intent[] next = new Intent[1];
			TestSupport.waitUntil(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
			assertEquals(MessageImageShowActivity.class.getName(), next[0].getComponent().getClassName());
		}
	}

	/** Back with the "more" panel open folds the panel away; the window stays. */
	@Test
	public void backFoldsTheMorePanel() throws Exception {
		MessageWindowActivity w = window(2, "小雪");
		View grid = w.findViewById(R.id.messagewindow_footerdown_more);
		// The more grid starts hidden, and the more button shows it.
		assertFalse(grid.isShown());
		w.findViewById(R.id.messagewindow_more).performClick();
		assertTrue(grid.isShown());
		// Both halves of the key press are dispatched, so the window sees a complete back press
		// whichever event it acts on.
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(grid.isShown());
		assertFalse(w.isFinishing());
	}

	@Test
	public void imageToStrangerIsRefused() throws Exception {
		// Picking a picture for user 3, who is not user 1's friend, must end in the refusal toast.
		pick(window(3, "阿杰"));
		TestSupport.waitUntil(() -> "非好友禁止发送图片".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
