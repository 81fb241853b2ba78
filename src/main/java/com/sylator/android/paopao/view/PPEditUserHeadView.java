/*
 * Lets the user crop a chosen image for the avatar and upload it. onCreate reads the image path
 * from the launching intent's "url" extra and shows it in the ClipImageView. It first saves a copy
 * under PhotoUtils.SDPATH, so currUrl points at that copy. The finish button clips the visible
 * area, saves it under the same base name and has the presenter post it as the "avatar" field.
 * editAvatarSuccess then returns the final path to the caller under "head_img_url".
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClipImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.paopao.activity.PPSettingsActivity;
import com.sylator.android.paopao.presenter.PPEditUserHeadPresenterImpl;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * 编辑头像View
 */
public class PPEditUserHeadView implements LoadDataView {

	private EGActivity mActivity;
	private ClipImageView image;
	private RelativeLayout backBtn, nextBtn;
	private Bitmap bmp = null;
	private String currUrl = null;
	private File file = null;
	private Context context;
	
	private PPEditUserHeadPresenterImpl editUserHeadPresenter;
	private EGHttpImpl mEGHttp;

	public PPEditUserHeadView(Context mContext, EGHttpImpl mEGHttp ,PPEditUserHeadPresenterImpl editUserHeadPresenter) {
		context = mContext;
		mActivity = (EGActivity) mContext;
		this.editUserHeadPresenter = editUserHeadPresenter;
		this.mEGHttp = mEGHttp;
	}

	@Override
	public void onCreate() {

		// init needs the image view from initViews, and initEvents needs the buttons, so this
		// order must hold.
		initViews();
		init();
		initEvents();
	}

	private void initViews() {
		image = (ClipImageView) mActivity.findViewById(R.id.eidt_userhead__show);
		backBtn = (RelativeLayout) mActivity.findViewById(R.id.eidt_userhead_back);
		nextBtn = (RelativeLayout) mActivity.findViewById(R.id.eidt_userhead_finish);
		bmp = ImageUtil.urlToBitmap(currUrl);

	}

	private void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveClipImage();
				
				// Nothing is sent when no image path came in.
				if (currUrl != null) {
					mEGHttp.startProgressDialog();
					String url = "https://app-server.example:17178/v2.4.0/paopao/set/set_avatar";
					editUserHeadPresenter.postUserHeadData(url, currUrl, "avatar",null);
				}
			}
		});
	}

	private void init() {
		currUrl = mActivity.getIntent().getStringExtra("url");
		imageShow(currUrl);

	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void saveClipImage() {
		// without a source path there is nothing to name the clipped image after
		if (currUrl == null) {
			return;
		}
		bmp = image.clip();
		// Example: "/x/IMG_1.jpg" gives "IMG_1", and currUrl becomes SDPATH + "IMG_1.JPEG". The
		// upload and the result then use the clipped copy.
		String newStr = currUrl.substring(
				currUrl.lastIndexOf("/") + 1, currUrl.lastIndexOf("."));
		PhotoUtils.saveBitmap(bmp, "" + newStr);
		
		currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";

	}

	/**
	 * Replaces currUrl with the path of file and shows it, but only when that file exists.
	 */
	public void setImage() {
		if (file != null && file.exists()) {
			currUrl = file.getPath();
			imageShow(currUrl);
		}
	}

	/**
	 * Returns RESULT_OK with the clipped image's path so the settings screen can show the new
	 * avatar.
	 */
	public void editAvatarSuccess(){
		
		Intent intent = new Intent();
		intent.setClass(mActivity, PPSettingsActivity.class);
		intent.putExtra("head_img_url", currUrl);
		mActivity.setResult(Activity.RESULT_OK , intent);
		mActivity.finish();
	
	}
	
	private void imageShow(String url) {

		bmp = ImageUtil.urlToBitmap(url);
		// The copy is saved only when decoding succeeds. On a null bitmap currUrl keeps the
		// original path and the view is given null.
		if (bmp != null && currUrl != null) {
			String newStr = StringUtils.baseName(currUrl);
			PhotoUtils.saveBitmap(bmp, "" + newStr);
			currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";

		}
		image.setImageBitmap(bmp);
	}
	

	/**
	 * Shows a fixed network-failure toast. showMessage below shows a given text instead.
	 */
	public void showMsg() {
		ToastUtil.showToast(context, "您的网络好像不太给力，请稍后再试",
				Toast.LENGTH_SHORT);
	}

	@Override
	public void reset() {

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

		ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {

	}

}
