/*
 * Shows the images of one album in a grid, lets the user pick up to canSelectNumber of them, and
 * returns the picked paths to the calling screen as its result. onCreate must run before reset or
 * addItemList, because it creates the adapter that both of them use. A tap on a cell toggles that
 * path in selectedIdList and the item's selected flag, then refreshes the adapter so the pick mark
 * follows. The title-bar action turns each selected path into an ImageData and puts the list in
 * the result under "selectedList" before finishing.
 */
package com.sylator.android.paopao.view;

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
import com.sylator.android.paopao.activity.PPEditPhotoActivity;
import com.sylator.android.paopao.presenter.PPEditPhotoShowPresenter;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.utils.BitmapCache;
import com.sylator.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PPEditPhotoShowView implements LoadDataView {

	private EGActivity mActivity;
	private GridView listPhotoView;
	private CommonAdapter<ImageItem> photoViewAdapter;
	private List<ImageItem> list = new ArrayList<ImageItem>();
	private BitmapCache cache;
	/**
	 * Paths picked so far, in tap order. Its size is checked against canSelectNumber before each
	 * add.
	 */
	private ArrayList<String> selectedIdList = new ArrayList<String>();
	/**
	 * Filled from selectedIdList only when the result is sent. The result bundle holds this list,
	 * not the path strings.
	 */
	private ArrayList<ImageData> selectedImageDatas = new ArrayList<ImageData>();
	/**
	 * With 1, a second pick while one is held shows a toast and is refused until the first is
	 * tapped off.
	 */
	private int canSelectNumber = 1;

	public PPEditPhotoShowView(EGActivity activity,PPEditPhotoShowPresenter editPhotoShowPresenter) {
		this.mActivity = activity;
	}

	@Override
	public void onCreate() {
		cache = new BitmapCache();
		View back = (View) mActivity.findViewById(R.id.titlebar_back);
		TextView title = (TextView) mActivity.findViewById(R.id.titlebar_titile);
		title.setText(mActivity.getString(R.string.txt_albumphoto_all));
		TextView action = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
		action.setVisibility(View.VISIBLE);
		action.setText("下一步");
		RelativeLayout nextLayout=(RelativeLayout) mActivity.findViewById(R.id.titlebar_action);
		nextLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// With no picks the result is still RESULT_OK but carries no extras, so the caller
				// finds no "selectedList".
				if(selectedIdList.size()>0){
					for (int i = 0; i < selectedIdList.size(); i++) {
						ImageData data = new ImageData();
						data.setUrl(selectedIdList.get(i));
						selectedImageDatas.add(data);
					}
					Intent intent = new Intent();
					intent.setClass(mActivity, PPEditPhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selectedList",selectedImageDatas);
					intent.putExtras(bundle);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(mActivity, PPEditPhotoActivity.class);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
				
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.finish();
			}
		});
		listPhotoView = (GridView) mActivity
				.findViewById(R.id.photoalbum_photo_list);

		// The click listener is rebuilt on every bind, so a recycled cell always acts on the item
		// now bound to it.
		photoViewAdapter = new CommonAdapter<ImageItem>(mActivity, list,
				R.layout.item_photo_show) {
			@Override
			public void setViewValue(ViewHolder helper, final ImageItem item) {
				ImageView image = (ImageView) helper.getConvertView()
						.findViewById(R.id.image);
				ImageView pickImage = (ImageView) helper.getConvertView()
						.findViewById(R.id.pick_btn);
				if (item != null) {
					// The tag records which path this recycled cell now shows; the callback below
					// compares against it.
					image.setTag(item.getImagePath());
					cache.displayBmp(
							image,
							item.getThumbnailPath(),
							item.getImagePath(),
							new BitmapCache.ImageCallback() {

								@Override
								public void imageLoad(ImageView imageView,
										Bitmap bitmap, Object... params) {
									if (imageView != null && bitmap != null) {
										String url = (String) params[0];
										// Loads can finish after the cell has been reused, so only
										// a bitmap whose path still matches the tag is shown.
										if (url != null
												&& url.equals((String) imageView
														.getTag())) {
											imageView.setImageBitmap(bitmap);
										}
									}
								}
							});
				}
				// The pick mark comes from the item's flag, not from selectedIdList, so the tap
				// handler updates both together.
				if (item.isSelected()) {
					pickImage.setVisibility(View.VISIBLE);
				} else {
					pickImage.setVisibility(View.GONE);
				}
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String path = item.getImagePath();
						if (!selectedIdList.contains(path)) {
							// Example: with canSelectNumber 1 and one path held, size 1 is not
							// below 1, so the toast shows and the item stays unselected.
							if (selectedIdList.size() < canSelectNumber) {
								selectedIdList.add(path);
								item.setSelected(true);
								photoViewAdapter.notifyDataSetChanged();
							} else {
								ToastUtil.showToast(mActivity, "最多选择"
										+ canSelectNumber + "张图片！",
										Toast.LENGTH_SHORT);
								item.setSelected(false);
								photoViewAdapter.notifyDataSetChanged();
							}
						} else {
							// Tapping a picked image unpicks it, which frees a slot for another.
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
	public void reset() {
		// Empties the adapter's items. selectedIdList is not touched here.
		photoViewAdapter.clearAllItems();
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
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(final List itemList) {
		// The adapter is updated on the UI thread, so a caller on a worker thread can hand in
		// items.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				photoViewAdapter.addItemList(itemList);
			}
		});
	}

	/**
	 * Sets the same result as the action tap, but sends selectedImageDatas as it stands without
	 * rebuilding it from selectedIdList.
	 */
	public void loadAvatarSuccess(){
		if(selectedIdList.size()>0){
			Intent intent = new Intent();
			intent.setClass(mActivity, PPEditPhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectedList",selectedImageDatas);
			intent.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(mActivity, PPEditPhotoActivity.class);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
	}
	
}
