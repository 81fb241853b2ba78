/*
 * Lists the photo albums as rows, each showing the album's first image, its name and its image
 * count, and opens the image grid for an album when its row is tapped. onCreate builds the adapter
 * that reset and addItemList then use, so it must run first. Thumbnails load through a BitmapCache
 * and are matched to their row by the image path kept in the view tag.
 */
package com.sylator.android.paopao.view;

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
import com.sylator.android.paopao.activity.PPEditPhotoActivity;
import com.sylator.android.paopao.activity.PPEditPhotoShowActivity;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PPEditPhotoView implements LoadDataView {

	private PPEditPhotoActivity mActivity;
	private ListView listAlbumView;
	private CommonAdapter<ImageBucket> albumViewAdapter;
	private List<ImageBucket> list = new ArrayList<ImageBucket>();
	private BitmapCache cache;
    private Context context;
    
	public PPEditPhotoView(Context context) {
		this.context = context;
        // The context must be a PPEditPhotoActivity; any other type fails this cast.
        this.mActivity = (PPEditPhotoActivity) context;
	}

	@Override
	public void onCreate() {
		cache = new BitmapCache();
		listAlbumView = (ListView) mActivity
				.findViewById(R.id.photoalbum_list);
		albumViewAdapter = new CommonAdapter<ImageBucket>(context, list,
				R.layout.item_photoalbum) {
			@Override
			public void setViewValue(ViewHolder helper, ImageBucket item) {
				// Rows for null or empty buckets are left unfilled, since there is no first image
				// to show.
				if (item != null && !item.imageList.isEmpty()) {
					ImageView image = (ImageView) helper.getConvertView()
							.findViewById(R.id.item_photoalbum_img);
					TextView name = (TextView) helper.getConvertView()
							.findViewById(R.id.item_photoalbum_name);
					// The album's first image stands for the whole album.
					ImageItem imgItem = item.imageList.get(0);
					if(imgItem != null){
						image.setTag(imgItem.getImagePath());
						cache.displayBmp(
								image,
								imgItem.getThumbnailPath(),
								imgItem.getImagePath(),
								new BitmapCache.ImageCallback() {

									@Override
									public void imageLoad(ImageView imageView,
											Bitmap bitmap, Object... params) {
										if (imageView != null && bitmap != null) {
											String url = (String) params[0];
											// A bitmap whose path differs from the current tag
											// belongs to an earlier use of this row, so it is
											// ignored.
											if (url != null
													&& url.equals(imageView
															.getTag())) {
												imageView
														.setImageBitmap(bitmap);
											}
										} else {
											imageView.setImageResource(R.drawable.default_img);
										}
									}
								});
						// A null name prints as "null". Example: bucket "Camera"
						// with count 12 shows "Camera(12)".
						name.setText(item.bucketName + "(" + item.count + ")");
					}
				}
			}
		};
		listAlbumView.setAdapter(albumViewAdapter);
		listAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> viewGroup, View view,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(mActivity, PPEditPhotoShowActivity.class);
				// The tapped album's full image list goes to the grid screen as a serializable
				// extra under "imagelist". The grid is started with request code 8.
				intent.putExtra("imagelist", (Serializable) ((ImageBucket) albumViewAdapter.getItem(position)).imageList);
				mActivity.showActivity(mActivity, intent, 8);
			}
		});
	}

	@Override
	public void reset() {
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

	@Override
	public void addItemList(final List itemList) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread so that a caller on a worker thread can deliver albums.
				albumViewAdapter.addItemList(itemList);
			}
		});
	}

}
