/*
 * Shows a grid of ImageItem entries, added through addItemList on the UI thread, and lets the user
 * pick at most canSelectNumber of them by tapping. Selection is held in two places: the image
 * paths in selectedIdList, and each item's selected flag, which decides whether the pick marker
 * shows when the adapter redraws. The title-bar action turns the chosen paths into ImageData
 * objects and returns them as the serializable "selectedList" extra with RESULT_OK. Back closes
 * the screen without setting a result.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.EditPhotoActivity;
import com.sylator.android.generalplatform.presenter.EditPhotoShowPresenter;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoShowView implements LoadDataView
{
	private EGActivity mActivity;
	private GridView listPhotoView;
	// ------相册页面相关属性-------
	private CommonAdapter<ImageItem> photoViewAdapter;
	private List<ImageItem> list = new ArrayList<ImageItem>();
	/**
	 * Paths of picked images in tap order; a contains() check on this list decides whether a tap
	 * selects or deselects.
	 */
	private ArrayList<String> selectedIdList = new ArrayList<String>();
	/**
	 * Filled from selectedIdList only in the title-bar action handler, and sent by both that
	 * handler and loadAvatarSuccess.
	 */
	private ArrayList<ImageData> selectedImageDatas = new ArrayList<ImageData>();
	/**
	 * Upper bound on selectedIdList's size; with 1, a second image is refused until the first is
	 * tapped off.
	 */
	private int canSelectNumber = 1;
	private BitmapCache cache;

	/**
	 * The presenter argument is not stored; within this class the view works only with the
	 * activity.
	 */
	public EditPhotoShowView(EGActivity mActivity, EditPhotoShowPresenter editPhotoShowPresenter)
	{
		this.mActivity = mActivity;
	}

	@Override
	public void onCreate()
	{
		// The cache must exist before the adapter binds rows, since setViewValue uses it for every
		// item.
		cache = new BitmapCache();
		View back = mActivity.findViewById(R.id.titlebar_back);
		TextView title = (TextView) mActivity.findViewById(R.id.titlebar_titile);
		title.setText(this.mActivity.getString(R.string.txt_albumphoto_all));
		TextView action = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
		action.setVisibility(View.VISIBLE);
		action.setText("下一步");
		RelativeLayout nextLayout = (RelativeLayout) mActivity.findViewById(R.id.titlebar_action);
		nextLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				EGLoger.d("--", "---selectedIdList.size()---" + selectedIdList.size());
				if (selectedIdList.size() > 0)
				{
					// Each selected path becomes one ImageData with only its url set.
					for (int i = 0; i < selectedIdList.size(); i++)
					{
						ImageData data = new ImageData();
						data.setUrl(selectedIdList.get(i));
						selectedImageDatas.add(data);
					}
					Intent intent = new Intent();
					intent.setClass(mActivity, EditPhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedList", selectedImageDatas);
					intent.putExtras(bundle);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
					return;
				} else
				{
					Intent intent = new Intent();
					intent.setClass(mActivity, EditPhotoActivity.class);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
					return;
				}
			}

		});
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mActivity.finish();
			}
		});
		listPhotoView = (GridView) mActivity.findViewById(R.id.photoalbum_photo_list);
		photoViewAdapter = new CommonAdapter<ImageItem>(this.mActivity, list, R.layout.item_photo_show)
		{

			@Override
			public void setViewValue(ViewHolder helper, final ImageItem item)
			{
				final ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.image);
				ImageView pickImage = (ImageView) helper.getConvertView().findViewById(R.id.pick_btn);
				if (item != null)
				{
					// Tagging the view with the item's path lets the load callback tell whether
					// the view has since been rebound to another item.
					image.setTag(item.getImagePath());
					cache.displayBmp(image, item.getThumbnailPath(), item.getImagePath(), new BitmapCache.ImageCallback()
					{

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params)
						{
							if (imageView != null && bitmap != null)
							{
								String url = (String) params[0];
								// A GridView reuses item views, so a bitmap that arrives late is
								// applied only if the view's tag still equals the path in
								// params[0]; otherwise it belongs to an earlier item and is
								// dropped.
								if (url != null && url.equals((String) imageView.getTag()))
								{
									imageView.setImageBitmap(bitmap);
								}
							}
						}
					});
				}
				if (item.isSelected())
				{
					pickImage.setVisibility(View.VISIBLE);
				} else
				{
					pickImage.setVisibility(View.GONE);
				}
				image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String path = item.getImagePath();
						// With canSelectNumber 1: tapping A adds it; tapping B then shows the
						// limit toast and leaves B unselected; tapping A again removes it, after
						// which B can be picked.
						if (!selectedIdList.contains(path))
						{
							if (selectedIdList.size() < canSelectNumber)
							{
								selectedIdList.add(path);
								item.setSelected(true);
								// notifyDataSetChanged redraws the grid so the pick marker follows
								// the item's new flag.
								photoViewAdapter.notifyDataSetChanged();
							} else
							{
								ToastUtil.showToast(mActivity, "最多选择" + canSelectNumber + "张图片！", Toast.LENGTH_SHORT);
								item.setSelected(false);
								photoViewAdapter.notifyDataSetChanged();
							}
						} else
						{
							selectedIdList.remove(path);
							item.setSelected(false);
							photoViewAdapter.notifyDataSetChanged();
						}
					}
				});

			}

		};
		listPhotoView.setAdapter(photoViewAdapter);
	}

	@Override
	public void reset()
	{
		// onCreate must have run first, since photoViewAdapter is created there.
		photoViewAdapter.clearAllItems();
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

	public void loadAvatarSuccess()
	{
		// Sends selectedImageDatas as it stands, without rebuilding it from selectedIdList.
		if (selectedIdList.size() > 0)
		{
			Intent intent = new Intent();
			intent.setClass(mActivity, EditPhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectedList", selectedImageDatas);
			intent.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
			return;
		} else
		{
			Intent intent = new Intent();
			intent.setClass(mActivity, EditPhotoActivity.class);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
			return;
		}
	}

	@Override
	public void showMessage(String message)
	{
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(final List itemList)
	{
		// Posting to the UI thread lets this be called from any thread; Android requires adapter
		// and view changes on the main thread.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				photoViewAdapter.addItemList(itemList);
			}
		});
	}
}
