/*
 * Shows the image named by the "url" extra in a ClipImageView, lets the user crop it, saves the
 * crop, and then either posts a "from_photo_clip" EventBus event with the saved path (head-image
 * mode) or opens PhotoLableActivity. The image loads on a worker thread and comes back through
 * handler message 0 (bitmap) or 1 (failure). The action button stays disabled until message 0
 * arrives. The static bmp holds, in turn, a placeholder, the loaded bitmap and the cropped bitmap,
 * and onDestroy recycles it. A "close_clip_activity" broadcast finishes the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClipImageView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.TitlebarHelper;

import de.greenrobot.event.EventBus;

public class PhotoClipActivity extends EGActivity {
    private static String TAG = PhotoClipActivity.class.getSimpleName();
    private ClipImageView image = null;
    private RelativeLayout nextStep = null;
    private String currUrl = null;
    /**
     * Public and static, so other classes can read it without a reference to this activity. It
     * holds whichever bitmap was assigned last.
     */
    public static Bitmap bmp = null;
    private boolean headImage;
    private boolean isCameraBack;
    private boolean isSendShow;
    private View back;
    private CameraPresenter cameraPresenter = null;
    private CloseReceiveBroadCast closeReceiveBroadCast;
    /**
     * Set first in onDestroy, so a bitmap that the loader thread delivers after destruction is
     * recycled rather than shown.
     */
    private boolean destroyed;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread and may touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (destroyed) {
                        ((Bitmap) msg.obj).recycle();
                        break;
                    }
                    bmp = (Bitmap) msg.obj;
                    // Enabled only here, so neither clip handler can run before a real image has
                    // replaced the placeholder.
                    nextStep.setEnabled(true);
                    image.setImageBitmap((Bitmap) msg.obj);
                    break;
                case 1:
                    Toast.makeText(PhotoClipActivity.this, "图片异常，请重新选择图片", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clip);
        headImage = getIntent().getBooleanExtra("headImage", false);
        isCameraBack = getIntent().getBooleanExtra("is_camera", false);
        isSendShow = getIntent().getBooleanExtra("is_send_show", false);
        // headImage only changes the title-bar action label and, in _init, which save path the
        // action button takes.
        if (headImage) {
            TitlebarHelper.TitleBarInit(this, null, 1, new int[]{R.string.txt_done});
        } else {
            TitlebarHelper.TitleBarInit(this, null, 1, new int[]{R.string.txt_next_step});
        }
        _init();
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerDelShowBroadCast();
    }
    @Override
    protected void onDestroy() {
        destroyed = true;
        _clearBmp();
        unregisterReceiver(closeReceiveBroadCast);
        super.onDestroy();
    }

    private void _init() {
        currUrl = getIntent().getStringExtra("url");
        // Placeholder until the bitmap loaded by _imageShow overwrites the static field.
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
        back = findViewById(R.id.titlebar_back);
        image = (ClipImageView) findViewById(R.id.photo_clip_img);
        nextStep = (RelativeLayout) findViewById(R.id.titlebar_action);
        // Stays disabled until handler message 0 enables it.
        nextStep.setEnabled(false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isSendShow is checked before isCameraBack. onBackPressed repeats this same
                // three-way choice.
                if (isSendShow) {
                    Intent intent = new Intent(PhotoClipActivity.this, ShowEntryActivity.class);
                    startActivity(intent);
                    finish();
                }else if (isCameraBack) {
                    // Kept in a field because onActivityResult calls dealPicture on this instance
                    // when the camera returns with request 1.
                    cameraPresenter = new CameraPresenter(PhotoClipActivity.this);
                    cameraPresenter.takePicture();
                } else {
                    finish();
                }
            }
        });
        if (headImage) {
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // _saveClipImage rewrites currUrl first, so subscribers receive the saved file
                    // path rather than the source url.
                    _saveClipImage();
                    EventBusFlag mEventBusFlag = new EventBusFlag("from_photo_clip");
                    mEventBusFlag.addContent(currUrl);
                    EventBus.getDefault().post(mEventBusFlag);
                    finish();
                }
            });
        } else {
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry currUrl after _saveShowClipImage has replaced it with the
                    // saved file path.
                    _saveShowClipImage();
                    Bundle extras = new Bundle();
                    extras.putString("url", currUrl);
                    showActivity(PhotoClipActivity.this, PhotoLableActivity.class, extras);
                }
            });
        }
        _imageShow(currUrl);
    }

    private void _imageShow(final String url) {
        new Thread() {
            @Override
            public void run() {
                Bitmap loaded = ImageUtil.urlToBitmap(url);
                Message msg = new Message();
                // A missing "url" extra (currUrl null) and a failed load both end in message 1,
                // which shows a toast and finishes.
                if (loaded != null && currUrl != null) {
                    msg.what = 0;
                    msg.obj = loaded;
                    handler.sendMessage(msg);
                } else {
                    EGLoger.i(TAG, "bmp null");
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }


    /**
     * Recycles at most once. The field is nulled afterwards so later checks skip it.
     */
    private void _clearBmp() {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
            bmp = null;
        }
    }

    private void _saveClipImage() {
        bmp = image.clip();
        // The url needs a '.' after its last '/'. For example, ".../DCIM/img_01.jpg" gives newStr
        // "img_01", and the saved path becomes SDPATH + "img_01.JPEG".
        String newStr = currUrl.substring(currUrl.lastIndexOf("/") + 1, currUrl.lastIndexOf("."));
        PhotoUtils.saveBitmap(bmp, "" + newStr);
        currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
    }
    private void _saveShowClipImage() {
        bmp = image.clip();
        String newStr = currUrl.substring(currUrl.lastIndexOf("/") + 1, currUrl.lastIndexOf("."));
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
        if (mineInfo != null) {
            // The user id is appended to the base name. With a user id of 42, "img_01" becomes
            // "img_0142", which keeps shows from different logins under separate names.
            newStr += mineInfo.getUserId();
        }
        PhotoUtils.saveBitmap(bmp, "" + newStr);
        currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the camera. With RESULT_OK or RESULT_CANCELED this screen closes.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    cameraPresenter.dealPicture(requestCode, resultCode, data, PhotoClipActivity.class);
                    finish();
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
            }
        }
    }
    /**
     * Finishes only on the action that registerDelShowBroadCast subscribes to.
     */
    public class CloseReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("close_clip_activity")) {
                finish();
            }
        }
    }

    public void registerDelShowBroadCast() {
        // onResume runs on every return to the screen, and the null check keeps it to one
        // registration.
        if (closeReceiveBroadCast == null) {
            closeReceiveBroadCast = new CloseReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("close_clip_activity");
            BroadcastHelper.registerReceiver(this, closeReceiveBroadCast, filter);
        }
    }

    public void unregisterDelShowBroadCast() {
        if (closeReceiveBroadCast != null) {
            // The field is nulled so a later registerDelShowBroadCast creates and registers a new
            // receiver.
            unregisterReceiver(closeReceiveBroadCast);
            closeReceiveBroadCast = null;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"isshow:"+isSendShow);
        if (isSendShow) {
            Intent intent = new Intent(this, ShowEntryActivity.class);
            startActivity(intent);
            finish();
        }else if (isCameraBack) {
            cameraPresenter = new CameraPresenter(this);
            cameraPresenter.takePicture();
        } else {
            finish();
        }
    }
}
