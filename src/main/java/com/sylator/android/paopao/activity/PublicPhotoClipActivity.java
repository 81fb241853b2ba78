/*
 * Lets the user crop an image to a width:height ratio and returns the saved crop path. onCreate
 * reads is_camera and wh_ratio, and _init wires the title bar, applies the ratio to both clip
 * views and starts _imageShow. _imageShow decodes the url on a worker thread and posts to handler:
 * on success it enables "完成" and shows the bitmap, and on failure it toasts and finishes. Tapping
 * "完成" clips, saves and sets RESULT_OK with the path in "data". The static bmp is shared across
 * threads under the class lock, together with the destroyed flag.
 */
package com.sylator.android.paopao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.MyPartyActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.clip.RatioClipImageView;
import com.sylator.android.common.view.clip.RatioClipView;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.PhotoUtils;

public class PublicPhotoClipActivity extends EGActivity {
	
	private static String TAG = PublicPhotoClipActivity.class.getSimpleName();
	
	public static final String WH_RATIO = "wh_ratio";
	/**左上角返回按钮**/
	private View back = null;
	/**剪切*/
	private RatioClipImageView image = null;
	private RatioClipView clipView;
	/**next step**/
	private RelativeLayout nextStep = null;
	
	private String currUrl = null;
	
	private CameraPresenter cameraPresenter = null;
	
	private boolean headImage;
	
	private boolean isCameraBack;
	
	/**
	 * Falls back to 2 when the wh_ratio extra is absent.
	 */
	public int whRatio = 2;
	
	/** 本地路径*/
	public String resultImgPath;
	
	private MyPartyActivity.CloseReceiveBroadCast closeReceiveBroadCast;
	
	/**
	 * Static, so one bitmap is shared by every instance of this class.
	 */
	public static Bitmap bmp;
	
	/** Set in onDestroy, read and written while holding the class lock. */
	private boolean destroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_activity_photo_clip);
		isCameraBack = getIntent().getBooleanExtra("is_camera", false);
		whRatio = getIntent().getIntExtra(WH_RATIO, 2);
		this._init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Setting destroyed under the class lock means the loader either stores its bitmap before
		// the clear or sees the flag and recycles its own.
		synchronized (PublicPhotoClipActivity.class) {
			this.destroyed = true;
			this._clearBmp();
		}

		super.onDestroy();
	}
	
	//===============================PRIVATE METHOD======================================
	/**
	 * 初始化
	 */
	private void _init() {
		
		this.currUrl = this.getIntent().getStringExtra("url");
		// A placeholder image held in bmp until the loader replaces it.
		this.bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_img);
		this.back = this.findViewById(R.id.titlebar_back);
		this.image = (RatioClipImageView) this.findViewById(R.id.photo_clip_img);
		this.nextStep = (RelativeLayout) this.findViewById(R.id.titlebar_action);
		// Stays disabled until handler case 0, so clipping cannot start before an image is shown.
		nextStep.setEnabled(false);
		this.nextStep.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.titlebar_action_txt);

		textView.setText("完成");
		textView.setVisibility(View.VISIBLE);
		clipView = (RatioClipView) findViewById(R.id.photo_clip_view);
		clipView.setWHRatio(whRatio);
		image.setWHRatio(whRatio);

		this.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PublicPhotoClipActivity.this.finish();
			}
		});
		
		this.nextStep.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				PublicPhotoClipActivity.this._saveShowClipImage();
				Bundle bundle = new Bundle();
				bundle.putString("url", currUrl);
				Intent intent = new Intent();
				// PaoPaoMainActivity reads this extra for request code 101.
				intent.putExtra("data",resultImgPath);
				intent.putExtra("isFinish", true);
				PublicPhotoClipActivity.this.setResult(Activity.RESULT_OK,intent);
				PublicPhotoClipActivity.this.finish();
			}
		});
			
		Log.d("publicclip", "currurl:" + currUrl);
		this._imageShow(currUrl);
		
	}

	private void _imageShow(final String url){
		new Thread() {
			public void run() {
				// Decoding runs off the main thread; the result reaches the UI only through
				// handler.
				Bitmap loaded = ImageUtil.urlToBitmap(url);
				synchronized (PublicPhotoClipActivity.class) {
					if (PublicPhotoClipActivity.this.destroyed) {
						if (loaded != null) {
							loaded.recycle();
						}
						return;
					}
					PublicPhotoClipActivity.bmp = loaded;
				}
				Message msg = new Message();
				// A null currUrl is treated as a failure too, sending code 1.
				if(loaded != null && PublicPhotoClipActivity.this.currUrl != null) {
					msg.what = 0;
					msg.obj = loaded;
					PublicPhotoClipActivity.this.handler.sendMessage(msg);
				} else {
					EGLoger.i(PublicPhotoClipActivity.TAG, "bmp null");
					PublicPhotoClipActivity.this.handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	
	Handler handler = new Handler () {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				PublicPhotoClipActivity.this.nextStep.setEnabled(true);
				PublicPhotoClipActivity.this.image.setImageBitmap((Bitmap)msg.obj);
			break;
			case 1:
				Toast.makeText(PublicPhotoClipActivity.this, "图片异常，请重新选择图片", Toast.LENGTH_SHORT).show();
				PublicPhotoClipActivity.this.finish();
			break;
			}
		}
	};

	private void _clearBmp() {
		// Skips a bitmap that is null or already recycled, so calling this twice is harmless.
		if(PublicPhotoClipActivity.bmp != null && !PublicPhotoClipActivity.bmp.isRecycled()) {
			PublicPhotoClipActivity.bmp.recycle();
			System.gc();
			PublicPhotoClipActivity.bmp = null;
		}
	}
	
	/**
	 * 截屏保存显示
	 */
	private void _saveShowClipImage() {
		// The file name is the current millisecond count: 123 gives SDPATH + "123.JPEG", which
		// becomes resultImgPath.
		PublicPhotoClipActivity.bmp = this.image.clip();
		String newStr = System.currentTimeMillis()+"";
		PhotoUtils.saveBitmap(PublicPhotoClipActivity.bmp,"" + newStr);
		this.currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
		resultImgPath = this.currUrl;
	}
	
	/**
	 * 返回重新拍照 
	 */
	@Override
	public void onBackPressed() {
		// 如果是拍照处理 则拍照返回
		if(isCameraBack) {
			cameraPresenter = new CameraPresenter(PublicPhotoClipActivity.this);
			cameraPresenter.takePicture();
		} else {
			this.finish();
		}
	}
	
}
