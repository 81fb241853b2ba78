/*
 * Shows a list of photo albums and opens a photo screen for the one tapped. onCreate wires the
 * title-bar back button and binds the ListView to an adapter over ImageBucket entries. Each row
 * shows the bucket's first image, loaded through BitmapCache, with the name and count. Data
 * arrives through addItemList, which posts to the UI thread, and reset empties the adapter. Both
 * use the adapter built in onCreate, so onCreate must run first.
 */
package com.sylator.android.snsplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.snsplatform.activity.AllPhotoActivity;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class AlbumView implements LoadDataView {

	private ListView listAlbumView;
	private List<ImageBucket> list = new ArrayList<ImageBucket>();
	private CommonAdapter<ImageBucket> albumViewAdapter;
	private Context context;
	private Activity mActivity;
	private BitmapCache cache;

	/**
	 * The context is cast to Activity, so passing any other Context fails here with a
	 * ClassCastException.
	 */
	public AlbumView(Context context) {
		this.context = context;
		mActivity = (Activity) context;
	}

	@Override
	public void onCreate() {
		View back = mActivity.findViewById(R.id.titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// A fresh BitmapCache is made on each onCreate call, and every row of this list loads its
		// thumbnail through it.
		cache = new BitmapCache();
		listAlbumView = (ListView) mActivity.findViewById(R.id.photoalbum_list);
		albumViewAdapter = new CommonAdapter<ImageBucket>(context, list,
				R.layout.item_photoalbum) {

			@Override
			public void setViewValue(ViewHolder helper, final ImageBucket item) {
				// Buckets that are null or have no images are skipped, so neither the image nor
				// the name of that row is set.
				if (item == null || item.imageList.isEmpty())
					return;
				ImageView image = (ImageView) helper.getConvertView()
						.findViewById(R.id.item_photoalbum_img);
				TextView name = (TextView) helper.getConvertView()
						.findViewById(R.id.item_photoalbum_name);
				// The first image in the bucket serves as the album cover.
				ImageItem imgItem = item.imageList.get(0);
				if (imgItem != null) {
					// the tag lets the callback skip bitmaps for recycled views
					image.setTag(imgItem.getImagePath());
					// Loading may finish after the row view has been reused for another bucket,
					// which is why the path is passed in and checked in the callback.
					cache.displayBmp(image, imgItem.getThumbnailPath(),
							imgItem.getImagePath(), new BitmapCache.ImageCallback() {
								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap, Object... params) {
									if (imageView != null && bitmap != null) {
										// params[0] is compared with the tag set above; on a
										// mismatch the loaded bitmap is ignored.
										String url = (String) params[0];
										if (url != null
												&& url.equals((String) imageView
														.getTag())) {
											imageView.setImageBitmap(bitmap);
										}
									} else
										imageView
												.setImageResource(R.drawable.default_img);
								}
							});

					// For a bucket named Camera with count 12 this shows "Camera(12)". It is only
					// set when the cover image is not null.
					name.setText(item.bucketName + "(" + item.count + ")");

				}

			}
		};
		listAlbumView.setAdapter(albumViewAdapter);
		listAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				intent.setClass(mActivity, AllPhotoActivity.class);
				// Row 0 sends only isAll=true. Other rows pass that bucket's image list, and the
				// cast to Serializable fails at runtime unless the list object implements it.
				if (position == 0) {// 全部照片
					intent.putExtra("isAll", true);
				} else {
					intent.putExtra("isAll", false);
					intent.putExtra("imagelist",
							(Serializable) ((ImageBucket) albumViewAdapter.getItem(position)).imageList);
				}
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void reset() {
		// Drops every album from the adapter. The list is refilled only by later addItemList
		// calls.
		albumViewAdapter.clearAllItems();

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void showMessage(String message) {

	}

	/**
	 * 返回
	 */
	public void back() {
		// Used by the title-bar back button. Closes the host activity.
		mActivity.finish();
	}

	@Override
	public void addItemList(final List itemList) {
		// Callers may deliver results off the main thread, and the adapter's data must only change
		// on it, so the update is posted there.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				albumViewAdapter.addItemList(itemList);
			}
		});
	}

}
