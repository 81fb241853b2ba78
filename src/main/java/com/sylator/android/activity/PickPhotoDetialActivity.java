/*
 * Shows one album's images, passed in as a serialized list under "imagelist", in a grid where
 * tapping a cell toggles its path into selectedIdList, up to the canSelectNumber limit from the
 * launching intent. The adapter keeps selectedIdList and the position-keyed tick map in step, and
 * tick decides whether a cell's check mark shows. The finish button wraps the selection in
 * ImageData objects, then branches on intent flags. Head-image mode forwards the first path to
 * EditUserHeadActivity and relays its OK result through onActivityResult. Card mode resizes and
 * saves each image and returns the new paths, and any other mode returns the ImageData list
 * directly.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.BaseActivity;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.bean.ImageItem;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.utils.AlbumHelper;
import com.sylator.android.util.BitmapCacheActivity;
import com.sylator.android.util.PhotoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PickPhotoDetialActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout finish_btn, back_btn;
	/**
	 * May be null if the intent lacks the extra; getCount then reports zero cells.
	 */
	List<ImageItem> dataList;
	private GridView mPhotoGridView;
	private TextView selectedNumber_tv;
	private boolean isHeadChoose = false;
	private boolean isFigureEdit = false;
	private boolean isCardImg = false;
	private TextView pickPhotoFinish;
	private ArrayList<ImageData> selectedImageDatas = new ArrayList<ImageData>();
	AlbumHelper helper;
	BitmapCacheActivity cache;
	/**
	 * Paths chosen by the user, in tap order; head-image mode uses only the first one.
	 */
	ArrayList<String> selectedIdList = new ArrayList<String>();
	/**
	 * Built only in card mode, from the paths of the resized copies.
	 */
	ArrayList<String> cardList = null;
	public Handler mAsynHandler = new Handler();
	private PhotoAdapter adapter;
	/**
	 * Defaults to 0 when the extra is missing, in which case every tap on an unselected cell only
	 * shows the limit toast.
	 */
	private int canSelectNumber = 0;
	// Shows a loaded bitmap only if the view is still tagged with the same path
	BitmapCacheActivity.ImageCallback callback = new BitmapCacheActivity.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// Grid cells are recycled, so a bitmap that arrives after its cell was rebound to
				// another path is dropped instead of being shown in the wrong cell.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e("PickPhotoDetialActivity", "callback, bmp not match");
				}
			} else {
				Log.e("PickPhotoDetialActivity", "callback, bmp null");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_photo_detial);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"imagelist");
		initView();
		initImageLoader();
	}

	private void initView() {
		// All mode flags come from the launching intent; card mode is keyed "apply_card_img".
		canSelectNumber = getIntent().getIntExtra("canSelectNumber", 0);
		isHeadChoose = getIntent().getBooleanExtra("isHeadChoose", false);
		isFigureEdit = getIntent().getBooleanExtra("isFigureEdit", false);
		isCardImg = getIntent().getBooleanExtra("apply_card_img", false);
		mPhotoGridView = (GridView) findViewById(R.id.photo_grid);
		finish_btn = (LinearLayout) findViewById(R.id.finish_layout);
		back_btn = (LinearLayout) findViewById(R.id.back_layout);
		back_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
		finish_btn.setVisibility(View.VISIBLE);
		selectedNumber_tv = (TextView) findViewById(R.id.select_textView);
		selectedNumber_tv.setText("您还可选择" + canSelectNumber + "张图片");
		pickPhotoFinish = (TextView) findViewById(R.id.pickphoto_finish);
		if (isHeadChoose) {
			pickPhotoFinish.setText(R.string.txt_mineinfo_head_choose);
		}
		adapter = new PhotoAdapter();
		mPhotoGridView.setAdapter(adapter);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the head-image editor started from onClick; its OK result is passed
		// straight back to this activity's caller, while a cancel leaves the grid open.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	public class PhotoAdapter extends BaseAdapter {

		public PhotoAdapter() {
			cache = new BitmapCacheActivity();
			// tick maps grid position to path so a cell's check mark can be restored when a
			// recycled view is rebound.
			tick = new HashMap<Integer, String>();
		}

		HashMap<Integer, String> tick = null;

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.release_photo_item, null);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.pickBtn = (ImageView) convertView
						.findViewById(R.id.pick_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The raw path tag is what the bitmap callback compares against to detect a recycled
			// cell.
			ImageItem item = dataList.get(position);
			holder.imageView.setTag(item.imagePath);
			String fileurl = item.imagePath.trim();
			if(!fileurl.startsWith("file")){
				fileurl = "file://" + fileurl;
			}
			imageLoader.displayImage(fileurl, holder.imageView, options);
			if (selectedIdList.contains(fileurl)) {
				holder.pickBtn.setVisibility(View.VISIBLE);
			} else {
				holder.pickBtn.setVisibility(View.GONE);
			}
			// This check runs after the selectedIdList one and overrides it, so the mark shown
			// follows tick.
			if (tick.containsKey(position)) {
				holder.pickBtn.setVisibility(View.VISIBLE);
			} else {
				holder.pickBtn.setVisibility(View.GONE);
			}
			final ViewHolder holder1 = holder;
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggling uses the raw path. With a limit of 3 and three paths chosen, a
					// fourth tap only shows the toast, while a tap on a chosen cell removes it
					// from both tick and the list.
					String path = dataList.get(position).imagePath;
					if (!selectedIdList.contains(path)) {
						if (selectedIdList.size() < canSelectNumber) {
							tick.put(position, path);
							selectedIdList.add(path);
						} else {
							Toast.makeText(PickPhotoDetialActivity.this,
									"最多选择" + canSelectNumber + "张图片！",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						tick.remove(position);
						selectedIdList.remove(path);
						holder1.pickBtn.setVisibility(View.GONE);
					}
					selectedNumber_tv.setText("你已选择了"
							+ selectedIdList.size() + "张图片！");
					// The mark is set from the list after the toggle, so a rejected tap leaves it
					// hidden.
					if (selectedIdList.contains(path)) {
						holder1.pickBtn.setVisibility(View.VISIBLE);
					} else {
						holder1.pickBtn.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView, pickBtn;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.finish_layout: {
			// Wraps each selected path in an ImageData, keeping selection order.
			for (int i = 0; i < selectedIdList.size(); i++) {
				ImageData imgData = new ImageData();
				imgData.setUrl(selectedIdList.get(i));
				selectedImageDatas.add(imgData);
			}
			Intent it = new Intent();
			if (isHeadChoose) {
				// An empty selection cancels in both head and card modes.
				if (selectedIdList.isEmpty()) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					it.setClass(PickPhotoDetialActivity.this,
							EditUserHeadActivity.class);
					it.putExtra("url", selectedIdList.get(0));
					it.putExtra("type", 11);
					it.putExtra("isFigureEdit", isFigureEdit);
					// The editor's answer arrives in onActivityResult under request code 1.
					startActivityForResult(it, 1);
				}

			} else if (isCardImg) {
				if (selectedIdList.isEmpty()) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					cardList = new ArrayList<String>();
					for (ImageData imageData : selectedImageDatas) {
						// Each image is downscaled by PhotoResult and written under a random UUID
						// file name, so each copy gets its own name.
						try {
							Bitmap b = PhotoResult.revitionImageSize(imageData
									.getUrl());
							String path = PhotoUtils.savePhotoToSDCard(b,
									UUID.randomUUID().toString() + ".jpg");
							Log.i("##ReleaseDynamicActivity",
									"拍照存的路径 " + path);
							cardList.add(path);
						} catch (IOException e) {
							e.printStackTrace();
							selectedImageDatas.clear();
							Toast.makeText(PickPhotoDetialActivity.this,
									"图片处理失败，请重试", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					it.setClass(PickPhotoDetialActivity.this,
							PickPhotoActivity.class);
					Bundle b = new Bundle();
					// Card mode returns the saved copies under "urlList", while the default mode
					// returns ImageData objects under "selectedList".
					b.putSerializable("urlList", cardList);
					it.putExtras(b);
					setResult(RESULT_OK, it);
					finish();
				}
			} else {
				// Unlike the other modes, an empty selection here still returns RESULT_OK, with an
				// empty list.
				it.setClass(PickPhotoDetialActivity.this,
						PickPhotoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("selectedList", selectedImageDatas);
				it.putExtras(b);
				setResult(RESULT_OK, it);
				finish();
			}

			break;
		}
		default:
			break;
		}
	}

}
