/*
 * Loads an image named by the launching intent's "url" extra into a ClipImageView. The finish
 * button crops the visible area, saves the crop as a JPEG under PhotoUtils.SDPATH and passes that
 * local path to the presenter's postUserHeadData under the "user_avatar_img" field.
 * editAvatarSuccess returns the same path as "head_img_url" with RESULT_OK. currUrl is the shared
 * state that init, imageShow, saveClipImage and setImage rewrite.
 */
package com.sylator.android.generalplatform.view;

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
import com.sylator.android.generalplatform.activity.EditInfoActivity;
import com.sylator.android.generalplatform.presenter.EditUserHeadCompletePresenterImpl;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.utils.StringUtils;

import java.io.File;
import java.util.List;

public class EditUserHeadCompleteView implements LoadDataView
{
	private EGActivity mActivity;
	private Context context;
	private RelativeLayout nextBtn;
	private RelativeLayout backBtn;
	private ClipImageView image;
	private EditUserHeadCompletePresenterImpl editUserHeadCompletePresenter;
	//申明一个bitmap对象
	private Bitmap bmp = null;
	//获取url
	private String currUrl = null;
	//申明一个file
	private File file = null;

	public EditUserHeadCompleteView(Context mContext, EditUserHeadCompletePresenterImpl editUserHeadCompletePresenter)
	{
		this.context = mContext;
		this.mActivity = (EGActivity) context;
		this.editUserHeadCompletePresenter = editUserHeadCompletePresenter;
	}

	@Override
	public void onCreate()
	{
		// initViews must find the clip view before init, because imageShow sets the bitmap on it.
		initViews();
		init();
		initEvents();
	}

	private void initViews()
	{
		image = (ClipImageView) mActivity.findViewById(R.id.eidt_userhead__show);
		backBtn = (RelativeLayout) mActivity.findViewById(R.id.eidt_userhead_back);
		nextBtn = (RelativeLayout) mActivity.findViewById(R.id.eidt_userhead_finish);
		bmp = ImageUtil.urlToBitmap(currUrl);
	}

	private void initEvents()
	{
		// 返回按钮单击事件
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Back closes the screen without setting a result.
				mActivity.finish();
			}
		});
		// 完成按钮单击事件
		nextBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// saveClipImage has no null check of its own, so a missing url stops the click
				// here, and nothing is cropped or uploaded.
				if (currUrl == null)
				{
					return;
				}
				saveClipImage();
				// Sends the saved crop's local path, not the original url, because saveClipImage
				// has just rewritten currUrl.
				editUserHeadCompletePresenter.postUserHeadData("https://api.host.example:17178/v2.4.0/my/user/user/modifyinfo", currUrl, "user_avatar_img", null);
			}
		});
	}

	private void init()
	{
		// 获取Intent对象,获取已传来进来的值
		currUrl = mActivity.getIntent().getStringExtra("url");
		imageShow(currUrl);
	}

	private void saveClipImage()
	{
		// 裁剪图片并保存到本地
		bmp = image.clip();
		String newStr = StringUtils.baseName(currUrl);
		PhotoUtils.saveBitmap(bmp, "" + newStr);
		// A base name of "abc" gives SDPATH + "abc.JPEG", matching imageShow's naming.
		currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
	}

	@Override
	public void reset()
	{

	}

	@Override
	public void showLoading()
	{

	}

	public void editAvatarSuccess()
	{

		Intent intent = new Intent();
		intent.setClass(mActivity, EditInfoActivity.class);
		// currUrl here is the local JPEG path set by saveClipImage.
		intent.putExtra("head_img_url", currUrl);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	public void setImage()
	{
		// Acts only when file is set and exists; it then points currUrl at that file and reruns
		// imageShow.
		if (null != file && file.exists())
		{
			currUrl = file.getPath();
			imageShow(currUrl);
		}
	}

	private void imageShow(String url)
	{
		bmp = ImageUtil.urlToBitmap(url);
		// The inner if is this if's whole body; setImageBitmap below runs even when decoding
		// returned null.
		if (bmp != null)
			if (currUrl != null)
			{
				String newStr = StringUtils.baseName(currUrl);
				PhotoUtils.saveBitmap(bmp, "" + newStr);
				currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
			}
		image.setImageBitmap(bmp);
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
		ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
	}

	public void showMsg()
	{
		ToastUtil.showToast(context, "您的网络好像不太给力，请稍后再试",
				Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList)
	{
	}
}
