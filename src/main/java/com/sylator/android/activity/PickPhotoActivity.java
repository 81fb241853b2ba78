/*
 * Lists the device's image albums from AlbumHelper, with each row showing the album name, its
 * count and its first picture as cover. Choosing a row starts PickPhotoDetialActivity with a copy
 * of that album's images, a selection limit, and flags copied from this activity's intent. A
 * RESULT_OK reply is passed back unchanged and this screen closes, while other results leave the
 * list open. Back reports RESULT_CANCELED.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylator.android.R;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.utils.AlbumHelper;
import com.sylator.android.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：选一个相册进入PickPhotoDetialActivity选图，选好的结果原样返回给调用界面。
 * 参数pickOne为true时只能选一张；isHeadChoose、isFigureEdit、apply_card_img转给选图界面。
 */
public class PickPhotoActivity extends Activity {

	// 不限一张时最多可选的张数
	private static final int MAX_SELECT = 9;

	private List<ImageBucket> bucketList;
	/**
	 * Supplies cover bitmaps through an ImageCallback, which checks the row before applying the
	 * bitmap.
	 */
	private BitmapCache cache = new BitmapCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		AlbumHelper helper = AlbumHelper.getHelper();
		// init must run before getImagesBucketList. The application context is passed so the
		// helper is not tied to this activity.
		helper.init(getApplicationContext());
		bucketList = helper.getImagesBucketList(false);

		findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.photoalbum_list);
		listView.setAdapter(new CommonAdapter<ImageBucket>(this, bucketList, R.layout.item_photoalbum) {
			@Override
			public void setViewValue(ViewHolder helper, ImageBucket item) {
				helper.setText(R.id.item_photoalbum_name, item.bucketName + "(" + item.count + ")");
				ImageView image = helper.getView(R.id.item_photoalbum_img);
				// Reset to the default image first, so a recycled row does not keep showing the
				// previous album's cover.
				image.setImageResource(R.drawable.default_img);
				if (item.imageList != null && !item.imageList.isEmpty()) {
					ImageItem cover = item.imageList.get(0);
					// The tag records which cover this row expects.
					image.setTag(cover.imagePath);
					cache.displayBmp(image, cover.thumbnailPath, cover.imagePath, new BitmapCache.ImageCallback() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
							// The bitmap is used only if params[0] equals the row's current tag,
							// which is the imagePath set above. A row reused for another album has
							// a new tag and keeps its own cover.
							if (bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent source = getIntent();
				Intent intent = new Intent(PickPhotoActivity.this, PickPhotoDetialActivity.class);
				// A new ArrayList is passed, so the extra is a serializable list separate from the
				// bucket's own list.
				intent.putExtra("imagelist", new ArrayList<ImageItem>(bucketList.get(position).imageList));
				// For example, pickOne true gives 1; otherwise the limit is MAX_SELECT, which is
				// 9.
				intent.putExtra("canSelectNumber", source.getBooleanExtra("pickOne", false) ? 1 : MAX_SELECT);
				intent.putExtra("isHeadChoose", source.getBooleanExtra("isHeadChoose", false));
				intent.putExtra("isFigureEdit", source.getBooleanExtra("isFigureEdit", false));
				intent.putExtra("apply_card_img", source.getBooleanExtra("apply_card_img", false));
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The chooser's data goes back as is; a cancel from the chooser keeps this list open.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
