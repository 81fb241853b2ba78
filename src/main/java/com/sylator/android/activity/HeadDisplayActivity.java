/*
 * Shows one image full screen, loading it from the URL passed in the launching intent, and lets
 * the user save it as a JPEG on external storage. onCreate sets up the image loader, wires the
 * views, then loads the URL. A tap anywhere closes the screen, and a long press opens a save sheet
 * at the bottom. Saving runs on a background thread that downloads the bitmap and writes the file.
 * That thread reports back through handler with a code, which dismisses the loading dialog, shows
 * a toast and, on success, has the media scanner index the file.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadDisplayActivity extends Activity {

    private final String TAG = "HeadDisplayActivity";
    private LinearLayout back = null;
    private ImageView image = null;
    private String imageUrl = null;
    private Bitmap bmp = null;
    /**
     * Loading dialog shown while a save runs; kept in a field so handler can dismiss it when the
     * thread reports back.
     */
    private LoadingDialog dialog = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there even
     * though the save thread sends the messages. msg.what is 1000 for a saved file (msg.obj holds
     * its path), 1002 when the download gave no bitmap, and 1100 when storage is missing or
     * writing failed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dismissed first for every code, so the loading dialog ends whatever the outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            switch (msg.what) {

            case 1000:
                // Has the media scanner index the new file so other apps can see it; the path is
                // the one the save thread put in msg.obj.
                MediaScannerConnection
                        .scanFile(
                                HeadDisplayActivity.this,
                                new String[] { (String) msg.obj },
                                null, null);
                ToastDialog toast = new ToastDialog(HeadDisplayActivity.this,
                        getString(R.string.txt_errCode_1000), 1500,
                        HeadDisplayActivity.this);

                break;

            case 1002:
                ToastDialog toastDialog = new ToastDialog(
                        HeadDisplayActivity.this,
                        getString(R.string.txt_errCode_1002), 1500,
                        HeadDisplayActivity.this);
                break;

            case 1100:
                ToastDialog toastDialog2 = new ToastDialog(
                        HeadDisplayActivity.this,
                        getString(R.string.txt_sd_error), 1500,
                        HeadDisplayActivity.this);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_head_display);

        imageLoader = ImageLoader.getInstance();
        // Black while loading, the friend_default drawable for an empty or failed URI, cached in
        // memory and on disk, rotated by EXIF data, and decoded as RGB_565, which takes two bytes
        // per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black)
                .showImageForEmptyUri(R.drawable.friend_default)
                .showImageOnFail(R.drawable.friend_default).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // initEvents needs the views found by initViews, and init needs the loader and options set
        // up above.
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

    }

    protected void initViews() {
        back = (LinearLayout) findViewById(R.id.mineheaddisplay_layout);
        image = (ImageView) findViewById(R.id.mineheaddisplay_image);

    }

    protected void initEvents() {

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Returning true consumes the long press, so the click listener above does not also fire
        // and close the screen.
        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.i(TAG, "long click");
                _saveDialog();
                return true;
            }
        });
    }

    protected void init() {

        Intent i = getIntent();
        // A missing extra leaves imageUrl null, which the loader treats as an empty URI and
        // answers with friend_default.
        imageUrl = i.getStringExtra("imageUrl");

        Log.i(TAG, "url = " + imageUrl);

        // Display the image
        imageLoader.displayImage(imageUrl, image, options);
    }

    private void _saveDialog() {

        // This local dialog shadows the LoadingDialog field, so the buttons below dismiss this
        // sheet and not the loading dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Shown before the window content is replaced: AlertDialog installs its own layout when
        // first shown, which would overwrite a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        int w = BaseApplication.mScreenWidth;

        window.setContentView(R.layout.dialog_friendmore_report);
        // 设置显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width with bottom gravity makes the sheet span the bottom edge; x of zero
        // keeps it from shifting sideways.
        lp.width = w;
        lp.x = 0;
        Log.i(TAG, "locations x = " + lp.x + ", locations y = " + lp.y);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        Button reportReason01 = (Button) window
                .findViewById(R.id.dialog_report_reason01);
        Button reportReason02 = (Button) window
                .findViewById(R.id.dialog_report_reason02);
        Button reportReason03 = (Button) window
                .findViewById(R.id.dialog_report_reason03);
        Button reportReason04 = (Button) window
                .findViewById(R.id.dialog_report_reason04);
        Button reportReason05 = (Button) window
                .findViewById(R.id.dialog_report_reason05);
        Button cancel = (Button) window.findViewById(R.id.dialog_report_cancel);

        // Reuses the report layout: the first button is relabelled as the save action and the
        // other four are hidden, leaving only save and cancel.
        reportReason01.setText(getString(R.string.txt_save));

        reportReason02.setVisibility(View.GONE);
        reportReason03.setVisibility(View.GONE);
        reportReason04.setVisibility(View.GONE);
        reportReason05.setVisibility(View.GONE);

        reportReason01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the background save with the URL on screen, then closes the sheet at
                // once; progress is shown by the loading dialog instead.
                _imageSave(imageUrl);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void _imageSave(final String url) {

        dialog = new LoadingDialog(this);
        dialog.show();

        // The download and the file write run off the main thread; each branch below that returns
        // or finishes sends handler one message.
        new Thread() {

            @Override
            public void run() {

                bmp = PhotoUtils.loadBitmapFromNet(url);
                if (bmp == null) {
                    handler.sendEmptyMessage(1002);
                    return;
                }

                if (!FileUtils.isSdcardExist()) {
                    handler.sendEmptyMessage(1100);
                    return;
                }

                // Target is the sylator/image folder on external storage, created with any missing
                // parent folders.
                String dirName = Environment.getExternalStorageDirectory()
                        + "/sylator/image";
                File file = new File(dirName);
                if (!file.isDirectory()) {
                    file.mkdirs();
                }

                // keep the whole name when the url has no extension
                String saveFileName = StringUtils.baseName(url) + ".jpg";
                File saveFile = new File(dirName, saveFileName);

                // A later save of the same URL gets the same name, so the old file is removed and
                // replaced.
                if (saveFile.exists()) {
                    Log.i(TAG, "del org file");
                    saveFile.delete();
                }

                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(saveFile);
                    // JPEG at quality 70. If compress returns false, or opening, flushing or
                    // closing throws, saved stays false and the finally block reports 1100 instead
                    // of 1000.
                    if (bmp.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                        out.flush();
                        out.close();
                        Log.i(TAG, "path = " + saveFile.getPath());
                        handler.obtainMessage(1000, saveFile.getPath())
                                .sendToTarget();
                        saved = true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream again in case an exception skipped the close above.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!saved) {
                        handler.sendEmptyMessage(1100);
                    }
                }

            }
        }.start();

    }
}
