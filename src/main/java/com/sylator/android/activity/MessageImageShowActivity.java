/*
 * Shows the image at the "url" intent extra full-screen with zoom and lets the user save it as a
 * JPEG. init reads the extras, sets the counter text and starts a thread that downloads into bmp
 * while a LoadingDialog is shown. The handler then dismisses the dialog, sets the bitmap and
 * attaches PhotoViewAttacher. The save button starts another thread that writes bmp under appdata
 * on external storage, with results reported back as handler codes. bmp is shared between these
 * threads, so a save before the download finishes reports 1002.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.util.msg.ImageUtil;
import com.sylator.android.view.zoom.PhotoViewAttacher;
import com.sylator.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MessageImageShowActivity extends Activity {

	private final String TAG = "MessageImageShowActivity";
	private LinearLayout back = null;
	private LinearLayout save = null;
	private LoadingDialog dialog = null;
	private TextView number = null;
	private ImageView image = null;
	/**
	 * Written by the download thread and read by the save thread; it stays null until a decode
	 * succeeds.
	 */
	private Bitmap bmp = null;

	private int userId = -1;
	private String currUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_image_show);
		initViews();
		initEvents();
		init();
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.messageimageshow_back_layout);
		number = (TextView) findViewById(R.id.messageimageshow_number);
		save = (LinearLayout) findViewById(R.id.messageimageshow_save_layout);
		image = (ImageView) findViewById(R.id.messageimageshow_show);
	}

	protected void initEvents() {
		// 返回上一级
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 保存图片
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_imageSave(currUrl);
			}
		});
	}

	private String _getNumber() {
		// Both placeholders of the string resource are filled with "1".
		String number = getString(R.string.txt_signin_experience);
		return String.format(number,
				"1",
				"1");
	}

	protected void init() {
		Intent intent = getIntent();
		// userId and position appear only in the log line below; the display uses currUrl.
		userId = intent.getIntExtra("id", -1);
		currUrl = intent.getStringExtra("url");
		int position = intent.getIntExtra("position", -1);
		Log.i(TAG, "userId = " + userId + ", positon = " + position + ", url = "
				+ currUrl);
		number.setText(_getNumber());
		_imageShow(currUrl);
	}

	/**
	 * 显示图片
	 */
	private void _imageShow(final String url) {
		// The dialog is created before the thread starts, because the handler's case 1 calls
		// dismiss without a null check.
		dialog = new LoadingDialog(this);
		dialog.show();
		Thread td = new Thread() {
			@Override
			public void run() {
				// The download runs off the main thread; the bitmap is handed to the main thread
				// in msg.obj.
				bmp = ImageUtil.urlToBitmap(url);
				if (bmp != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bmp;
					handler.sendMessage(msg);
				} else {
					Log.i(TAG, "decode failed");
					handler.sendEmptyMessage(1);
				}
			}
		};
		td.start();
	}

	/**
	 * 图片以jpg格式保存到外部存储
	 */
	private void _imageSave(final String url) {
		Thread td = new Thread() {
			@Override
			public void run() {
				// bmp is null if save is tapped before the download completes or after decoding
				// failed.
				if (bmp == null) {
					handler.sendEmptyMessage(1002);
				} else {
					if (FileUtils.isSdcardExist()) {
						String dirPath = Environment
								.getExternalStorageDirectory()
								+ "/appdata";
						// The name is the url's base name plus ".jpg", so saving the same url
						// again targets the same file, which is deleted first.
						String fileName = StringUtils.baseName(url) + ".jpg";
						// The return value is ignored; if the directory cannot be made, opening
						// the stream throws FileNotFoundException.
						new File(dirPath).mkdirs();
						File file = new File(dirPath, fileName);
						if (file.exists()) {
							Log.i(TAG, "del org file");
							file.delete();
						}
						try {
							FileOutputStream out = new FileOutputStream(file);
							// Quality 70; 1000 is sent only when compress returns true, and on
							// false or any exception no message reaches the user.
							if (bmp.compress(Bitmap.CompressFormat.JPEG, 70,
									out)) {
								out.flush();
								out.close();
								Log.i(TAG, "path = " + file.getPath());
								handler.sendEmptyMessage(1000);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(1100);
					}
				}
			}
		};
		td.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.v("msg.obj：", msg.obj + "");
				image.setImageBitmap((Bitmap) msg.obj);
				// Attached after the bitmap is set so zoom and pan act on the loaded image.
				new PhotoViewAttacher(image);
				break;
			case 1:
				dialog.dismiss();
				break;
			case 1002:
				new ToastDialog(MessageImageShowActivity.this, getString(R.string.txt_errCode_1002), 1500, MessageImageShowActivity.this);
				break;
			case 1000:
				// Asks the media scanner to index the appdata path so the saved file can appear in
				// gallery apps.
				MediaScannerConnection.scanFile(
						MessageImageShowActivity.this,
						new String[] { Environment
								.getExternalStorageDirectory()
								+ "/appdata/" }, null, null);
				new ToastDialog(MessageImageShowActivity.this, getString(R.string.txt_errCode_1000), 1500, MessageImageShowActivity.this);
				break;
			case 1100:
				new ToastDialog(MessageImageShowActivity.this, getString(R.string.txt_sd_error), 1500, MessageImageShowActivity.this);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Takes two floats, each printed with two decimals and followed by a literal percent sign.
	 */
	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";
	private PhotoViewAttacher mAttacher;
	private Toast mCurrentToast;
	private int state_height;
	private ViewTreeObserver viewTreeObserver;

}
