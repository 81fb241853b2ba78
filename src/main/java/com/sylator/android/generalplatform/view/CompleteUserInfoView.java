/*
 * Drives the profile-completion screen. onCreate wires the back bar, the avatar image and the done
 * button; done passes filePath to ComleteUserInfoPresenter.modifyinfo, and the getters expose the
 * age and signup text. Tapping the avatar opens a dialog that either starts the camera, writing to
 * a new file, or opens AllPhotoActivity. The file field links capturePicture to editUserHead,
 * which forwards the captured file to EditUserHeadCompleteActivity. setmFilePath records a chosen
 * path and decodes it off the UI thread, delivering the bitmap through mHandler.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.EditUserHeadCompleteActivity;
import com.sylator.android.generalplatform.presenter.ComleteUserInfoPresenter;
import com.sylator.android.snsplatform.activity.AllPhotoActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.ToastUtil;
import com.brivarex.download.util.FilePathUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class CompleteUserInfoView implements LoadDataView {

	private EGActivity mActivity;
	private Context context;
	private String TAG = "CompleteUserInfoView";

	private ComleteUserInfoPresenter completeUserInfoPresenter;
	// 头像
	private ImageView uploadImage;
	private ClearEditText ageText;
	public String filePath;
	/**
	 * Target of the last camera capture, set only by capturePicture and read by editUserHead, so
	 * it stays null until a capture has been started.
	 */
	private File file;
	private ClearEditText  signupTxt;
	/**
	 * A Handler built without a Looper argument binds to the thread that creates this view;
	 * message what 1 carries a decoded Bitmap from setmFilePath's worker thread to the ImageView.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bitmap bm = (Bitmap) msg.obj;
				uploadImage.setImageBitmap(bm);
				break;
			default:
				break;
			}

		};
	};

	public CompleteUserInfoView(EGActivity mActivity, ComleteUserInfoPresenter completeUserInfoPresenter) {
		context = mActivity;
		this.mActivity = mActivity;
		this.completeUserInfoPresenter = completeUserInfoPresenter;
	}

	@Override
	public void onCreate() {
		// 注册点击事件
		RelativeLayout back= (RelativeLayout) mActivity.findViewById(R.id.titlebar_action);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		uploadImage = (ImageView) mActivity
				.findViewById(R.id.completeinfo_upload_image);
		uploadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showHeadDialog();
			}
		});

		ageText = (ClearEditText) mActivity
				.findViewById(R.id.completeinfo_age);
		signupTxt = (ClearEditText) mActivity
				.findViewById(R.id.completeinfo_sdf);

		Button completeDone = (Button) mActivity
				.findViewById(R.id.completeinfo_done);
		completeDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkForm()) {
					// userClick can be null, so click tracking is skipped in that case rather than
					// dereferenced.
					if (EGApplication.getInstance().userClick != null) {
						EGApplication.getInstance().userClick
								.addClick(UserClickDefine.User_Click_Perfect_Infor);
					}
					// filePath stays null until setmFilePath, or a direct write to the public
					// field, sets it.
					completeUserInfoPresenter.modifyinfo(filePath);
				}
			}
		});
	}

	/**
	 * 获取图片的path
	 */
	public String getFilePath() {
		return filePath;
	}

	public String getSignup() {
		return signupTxt.getText().toString();
	}

	public String getAge() {
		return ageText.getText().toString();
	}

	public void setmFilePath(final String imagePath) {
		filePath = imagePath;

		// 在后台线程解码图片，再交给Handler显示
		new Thread() {
			@Override
			public void run() {
				Bitmap bm = ImageUtil.urlToBitmap(filePath);				
				
				// A failed decode sends no message, so the previous image stays shown.
				if (bm != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bm;
					mHandler.sendMessage(msg);
				}

			}

		}.start();

	}

	public void finishCurrentPage() {
		mActivity.finish();
	}

	private boolean checkForm() {
		return true;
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
	public void showMessage(String msg) {
		ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
	}

	public void showMessage(int msgCode, String msg) {
		DialogHelper.show(context, msgCode, msg);
	}

	@Override
	public void addItemList(List itemList) {
		
		mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	
            }
        });
	}

	/**
	 * 弹出头像编辑框
	 */
	private void showHeadDialog() {
		DialogHelper.createEditImage(mActivity, new DialogHelper.OnResponseListener() {

			@Override
			public void onSure() {
				// Confirming the dialog starts the camera; cancelling opens the photo picker with
				// headImage set to true.
				capturePicture();
			}

			@Override
			public void onCancel() {
				Intent intent=new Intent();
				intent.setClass(mActivity, AllPhotoActivity.class);
				intent.putExtra("headImage", true);
				mActivity.showActivity(mActivity, intent);
			}
		});
	}

	/**
	 * 通过相机拍头像
	 */
	private void capturePicture() {
		// A null storage path and an IOException while creating the file show the same toast, and
		// in both cases the camera is not started.
		String path = FilePathUtils.getInstance(context).getVaildStoragePath();
		if (path == null) {
			ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
		} else {
			try {
				String saveToFileName = path + "/formats/";

				File dir = new File(saveToFileName);
				dir.mkdirs();
				// Each capture gets a fresh random UUID name under path/formats/, a directory that
				// mkdirs creates beforehand if needed.
				file = FilePathUtils.openDownLoadFile(saveToFileName
						+ UUID.randomUUID().toString() + ".jpg", true);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showToast(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
				return;
			}
			Intent captureImgIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			captureImgIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			// Request code 0 marks the camera result; EXTRA_OUTPUT makes the camera write the full
			// image to file instead of returning it in the result data.
			mActivity.showActivity(mActivity, captureImgIntent, 0);
		}
	}

	/**
	 * 编辑头像
	 */
	public void editUserHead(int requestCode, Intent data) {
		EGLoger.d(TAG, "---editUserHead--");
		// requestCode and data are ignored; the image is taken from the file the camera wrote.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(mActivity, "SD卡不可用", Toast.LENGTH_SHORT);
			return;
		}
		String path = null;
		// If no capture file exists, "url" is passed as null and the editor is still started, with
		// request code 1.
		if (file != null && file.exists()) {
			path = file.getPath();
		}
		Intent intent = new Intent();
		intent.setClass(mActivity, EditUserHeadCompleteActivity.class);
		intent.putExtra("url", path);
		mActivity.showActivity(mActivity, intent, 1);
	}

	/**
	 * 显示用户头像
	 */
	public void setAvatarImg(String imgUrl) {
		EGLoger.d(TAG, "---setAvatarImg--");
		if (imgUrl != null) {
			// Unlike setmFilePath, this decodes on the calling thread; a null URL or a failed
			// decode leaves the current image unchanged.
			Bitmap bmp = ImageUtil.urlToBitmap(imgUrl);
			if (bmp != null) {
				uploadImage.setImageBitmap(bmp);
			}
		}
	}

}
