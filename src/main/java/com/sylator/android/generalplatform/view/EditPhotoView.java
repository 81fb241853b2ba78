/*
 * Lists photo albums as ImageBucket rows, each showing its first image's thumbnail and a
 * "name(count)" label; rows are supplied through addItemList on the UI thread. Tapping a row opens
 * EditPhotoShowActivity through mActivity.showActivity with request code 8, passing that album's
 * imageList. The isClickBackImg flag read from the launching intent is forwarded when it is true.
 */
package com.sylator.android.generalplatform.view;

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
import com.sylator.android.generalplatform.activity.EditPhotoActivity;
import com.sylator.android.generalplatform.activity.EditPhotoShowActivity;
import com.sylator.android.snsplatform.mode.ImageBucket;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 声明：手机相册列表页面
 * 
 */
public class EditPhotoView implements LoadDataView
{
	private EditPhotoActivity mActivity;
	private Context context;
	// -相册页面-
	private CommonAdapter<ImageBucket> albumViewAdapter;
	private ListView listAlbumView;
	private List<ImageBucket> list = new ArrayList<ImageBucket>();
	private BitmapCache cache;
	public static final int PICK_PHOTO = 0x7D;
	private boolean isClickBack = false;

	public EditPhotoView(Context context)
	{
		this.context = context;
		// The cast requires the Context to be an EditPhotoActivity, whose showActivity is used on
		// row clicks.
		this.mActivity = (EditPhotoActivity) context;
	}

	@Override
	public void onCreate()
	{
		cache = new BitmapCache();
		// Defaults to false when the launching intent lacks the extra.
		isClickBack = mActivity.getIntent().getBooleanExtra("isClickBackImg", false);
		listAlbumView = (ListView) mActivity.findViewById(R.id.photoalbum_list);
		albumViewAdapter = new CommonAdapter<ImageBucket>(context, list, R.layout.item_photoalbum)
		{
			@Override
			public void setViewValue(ViewHolder helper, final ImageBucket item)
			{
				// Null or empty buckets are skipped; nothing in the row is set for them.
				if (item != null && !item.imageList.isEmpty())
				{
					final ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.item_photoalbum_img);
					TextView name = (TextView) helper.getConvertView().findViewById(R.id.item_photoalbum_name);
					ImageItem imgItem = item.imageList.get(0);
					if (imgItem != null)
					{
						image.setTag(imgItem.getImagePath());
						// The tag set above lets the callback drop a bitmap that arrives for a
						// path the view no longer shows.
						cache.displayBmp(image, imgItem.getThumbnailPath(), imgItem.getImagePath(), new BitmapCache.ImageCallback()
						{

							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params)
							{
								if (imageView != null && bitmap != null)
								{
									String url = (String) params[0];
									if (url != null && url.equals((String) imageView.getTag()))
									{
										imageView.setImageBitmap(bitmap);
									}
								} else
								{
									// A missing bitmap falls back to default_img.
									imageView.setImageResource(R.drawable.default_img);
								}
							}
						});
						// For example, bucket "Camera" with count 12 shows "Camera(12)".
						name.setText(item.bucketName + "(" + item.count + ")");
					}
				}
			}
		};
		listAlbumView.setAdapter(albumViewAdapter);
		listAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (isClickBack)
				{
					Intent intent = new Intent();
					intent.setClass(mActivity, EditPhotoShowActivity.class);
					// 是否是点击后退按钮
					intent.putExtra("isClickBackImg", isClickBack);
					// The cast lets putExtra carry the list; it throws ClassCastException if
					// imageList's runtime class is not Serializable.
					intent.putExtra("imagelist", (Serializable) ((ImageBucket) albumViewAdapter.getItem(position)).imageList);
					mActivity.showActivity(mActivity, intent, 8);
				} else
				{
					// Same as the branch above except isClickBackImg is left out, so the next
					// screen reads its default.
					Intent intent = new Intent();
					intent.setClass(mActivity, EditPhotoShowActivity.class);
					intent.putExtra("imagelist", (Serializable) ((ImageBucket) albumViewAdapter.getItem(position)).imageList);
					mActivity.showActivity(mActivity, intent, 8);
				}
			}
		});
	}

	@Override
	public void reset()
	{
		albumViewAdapter.clearAllItems();
	}

	@Override
	public void showLoading()
	{

	}

	@Override
	public void hideLoading()
	{

	}

	@Override
	public void showContent()
	{

	}

	@Override
	public void showMessage(String message)
	{

	}

	@Override
	public void addItemList(final List itemList)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				albumViewAdapter.addItemList(itemList);
			}
		});
	}
}
