package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sylator.android.R;
import com.sylator.android.TestSupport;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.bean.PhotoResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The older screens: post a dynamic with a photo, see it in my dynamics, like it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class OldDynamicTest {

	@Test
	public void releaseLikeAndDelete() throws Exception {
		TestSupport.server();
		String token = OldSettingTest.login(2, "13800000002", "123456");
		ReleaseDynamicActivity rel = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
		rel.findViewById(R.id.publish_dynamic).performClick();
		TestSupport.waitUntil(() -> OldSettingTest.shown(rel, "请添加照片"));

		// the album picker hands back the chosen photo (the SD card is in)
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
		try (FileOutputStream o = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
		}
		ImageData img = new ImageData();
		img.setUrl(photo.getPath());
		ArrayList<ImageData> chosen = new ArrayList<>();
		chosen.add(img);
		// onRestart has run before the result comes: the photo is decoded as it arrives
		rel.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("selectedList", chosen));
		TestSupport.waitUntil(() -> PhotoResult.max == 1);
		OldSettingTest.type(rel.findViewById(android.R.id.content), R.id.dynamic_content, "今晚见");
		rel.findViewById(R.id.publish_dynamic).performClick();
		TestSupport.waitUntil(rel::isFinishing);

		MyDynamicActivity my = Robolectric.buildActivity(MyDynamicActivity.class,
				new Intent().putExtra("users_id", "2").putExtra("users_name", "小雪")).setup().get();
		GridView grid = ((PullToRefreshGridView) my.findViewById(R.id.my_dynamic_list)).getRefreshableView();
		View[] on = new View[1];
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the grid lays its row out
			return (on[0] = grid.getChildAt(0)) != null;
		});
		View row = on[0];
		assertEquals("今晚见", ((TextView) row.findViewById(R.id.item_content)).getText().toString());
		row.findViewById(R.id.good_Layout).performClick();
		JSONObject[] first = new JSONObject[1];
		TestSupport.waitUntil(() -> {
			try {
				first[0] = OldSettingTest.call("/dynamic/mydynamic?users_id=2", null, token).getJSONArray("data").getJSONObject(0);
				return first[0].getInt("like_num") == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals("小雪", first[0].getString("like_user"));
		assertEquals(1, first[0].getJSONArray("images_list").length());
		// the row says who likes it; taking the like back takes that line away
		TextView users = row.findViewById(R.id.usersText);
		TestSupport.waitUntil(() -> users.isShown() && users.getText().toString().startsWith("小雪"));
		row.findViewById(R.id.good_Layout).performClick();
		TestSupport.waitUntil(() -> !users.isShown());

		row.findViewById(R.id.delete_dynamic).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.deleteensure_sure).performClick();
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 0);
		// opened again, my dynamics say there are none
		MyDynamicActivity again = Robolectric.buildActivity(MyDynamicActivity.class,
				new Intent().putExtra("users_id", "2").putExtra("users_name", "小雪")).setup().get();
		GridView none = ((PullToRefreshGridView) again.findViewById(R.id.my_dynamic_list)).getRefreshableView();
		TestSupport.waitUntil(() -> none.getEmptyView() != null && none.getEmptyView().isShown());
		assertEquals("暂无动态", ((TextView) none.getEmptyView().findViewById(R.id.message)).getText().toString());
		// the photo selection is one static list shared by the screens (the counselor application too)
		PhotoResult.max = 0;
		PhotoResult.bmp.clear();
		PhotoResult.drr.clear();
	}
}
