/*
 * Full-screen viewer for one avatar image whose location arrives in the "imageUrl" intent extra,
 * plus saving that image to shared storage. init picks how to show it: a leading "/" means a local
 * file, an empty string means the default head, and anything else is fetched with the Volley
 * ImageLoader. A tap closes the screen, while a long press or the save label starts _imageSave,
 * which copies a local file on the UI thread or downloads a remote one on a worker thread. Every
 * save path reports back through the handler by message code, and the handler shows the toast and
 * dismisses the progress dialog that _imageSave opened.
 */
package com.sylator.android.generalplatform.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CustomProgressDialog;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：头像浮层显示
 */
public class ImageDisplayActivity extends EGActivity
{
    private final String TAG = ImageDisplayActivity.class.getSimpleName();
    private RelativeLayout back = null;
    private ImageView img = null;
    private ImageLoader imageLoader;
    /**
     * Read once in init and reused by both save triggers as the source to copy or download.
     */
    private String imageUrl = null;
    private TextView saveImg;

    /**
     * Written by the download thread in _saveNetPhoto and only read inside that same thread.
     */
    private Bitmap bmp = null;
    /**
     * Created lazily by startProgressDialog and set back to null on dismiss, so the next save
     * makes a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Target folder for saved images, built in onCreate before any save can start.
     */
    String dirPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);

        // Must be set before initViews and initEvents, since the save handlers and the handler's
        // media scan use it.
        dirPath = PhotoUtils.SDIMAGEPATH + "sylator/";
        imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        initViews();
        init();
        initEvents();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 初始化所有需要支持事件处理的View
     */
    protected void initViews()
    {
        back = (RelativeLayout) findViewById(R.id.mineheaddisplay_layout);
        img = (ImageView) findViewById(R.id.mineheaddisplay_image);
        saveImg = (TextView) findViewById(R.id.saveImg);

        // Makes the image a square as wide as the screen; on a 1080-pixel-wide screen it becomes
        // 1080 by 1080.
        img.measure(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        params.width = ScreenHelper.getScreenWidth(this);
        params.height = params.width;
        img.setLayoutParams(params);
    }

    /**
     * 初始化所有需要支持事件处理的View
     */
    protected void initEvents()
    {
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Returning true consumes the long press, so the plain click listener does not also fire
        // and close the screen.
        img.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Log.i(TAG, "long click");
                _saveDialog();
                return true;
            }
        });
        // Saves straight away, with no confirmation dialog, unlike the long-press path.
        saveImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _imageSave(imageUrl);
            }
        });
    }

    protected void init()
    {
        imageUrl = getIntent().getStringExtra("imageUrl");
        Log.i(TAG, "url = " + imageUrl);
        // The checks run in this order: a path starting with "/" is shown from local storage, an
        // empty string gets the default head, and everything else is treated as a network URL.
        if (imageUrl.startsWith("/"))
        {
            img.setImageURI(Uri.parse(imageUrl));
        }
        else if (imageUrl.isEmpty())
        {
            img.setImageResource(R.drawable.default_head);
        }
        else
        {
            imageLoader.get(imageUrl, new ImageLoader.ImageListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    img.setImageResource(R.drawable.default_head);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
                {
                    // The default head is set first because Volley can call onResponse at once
                    // with a null bitmap before the download finishes; the real bitmap replaces it
                    // when it arrives.
                    img.setImageResource(R.drawable.default_head);
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null)
                    {
                        img.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * 保存对话框
     */
    private void _saveDialog()
    {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(ImageDisplayActivity.this).create();
        // The dialog is shown before its window content and attributes are set, because the
        // AlertDialog window is only set up once it is shown.
        dialog.show();
        Window window = dialog.getWindow();
        int w = ScreenHelper.getScreenWidth(ImageDisplayActivity.this);
        window.setContentView(R.layout.dialog_friendmore_report);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width with bottom gravity makes the dialog look like a bottom action sheet.
        lp.width = w;
        lp.x = 0;
        Log.i(TAG, "locations x = " + lp.x + ", locations y = " + lp.y);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // 获取各个按钮
        Button reportReason01 = (Button) window.findViewById(R.id.dialog_report_reason01);
        Button reportReason02 = (Button) window.findViewById(R.id.dialog_report_reason02);
        Button reportReason03 = (Button) window.findViewById(R.id.dialog_report_reason03);
        Button reportReason04 = (Button) window.findViewById(R.id.dialog_report_reason04);
        Button reportReason05 = (Button) window.findViewById(R.id.dialog_report_reason05);
        Button cancel = (Button) window.findViewById(R.id.dialog_report_cancel);

        // 设置各个按钮显示的文字
        reportReason01.setText(getString(R.string.txt_save));
        reportReason02.setVisibility(View.GONE);
        reportReason03.setVisibility(View.GONE);
        reportReason04.setVisibility(View.GONE);
        reportReason05.setVisibility(View.GONE);
        reportReason01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _imageSave(imageUrl);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts a save and ends in exactly one handler message, or in 1100 straight away when there
     * is no SD card, so the progress dialog is always closed.
     */
    private void _imageSave(String url)
    {
        // With no SD card, message 1100 shows the SD error toast and no progress dialog is opened.
        boolean bret = FileUtils.isSdcardExist();
        if (bret == false)
        {
            handler.sendEmptyMessage(1100);
        }
        else
        {
            startProgressDialog();
            // A leading "/" marks a local file, matching the display rule in init.
            if (url.startsWith("/"))
            {// 本地文件
                _saveLocalPhoto(url);
            }
            else
            {
                _saveNetPhoto(url);
            }
        }
    }

    /**
     * Runs on the UI thread, so the copy blocks the UI while it runs.
     */
    private void _saveLocalPhoto(String url)
    {
        // The last path segment loses its extension, if it has one. For example, "/x/head.png"
        // becomes "head", then the current millisecond count is appended, then ".jpg".
        String filename = StringUtils.baseName(url);
        filename += System.currentTimeMillis();
        filename += ".jpg";

        File dirfile = new File(dirPath);
        if (!dirfile.isDirectory())
        {
            dirfile.mkdirs();
        }
        File file = new File(dirPath, filename);
        if (file.exists())
        {
            file.delete();
        }
        // The returned path is compared with the source: getting the source back counts as failure
        // (1104), and any other path is the new copy, which is announced to the media scanner.
        String path = FileUtils.copyFile(url, dirPath + "/" + filename);
        if (path.equals(url))
        {
            handler.sendEmptyMessage(1104);
        }
        else
        {
            handler.sendEmptyMessage(1000);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path));
            intent.setData(uri);
            sendBroadcast(intent);
        }
        // The handler also dismisses the dialog; dismissing twice is harmless because
        // stopProgressDialog checks for null.
        stopProgressDialog();

    }

    /**
     * Downloads and encodes on a new thread, so it only talks to the UI through handler messages.
     */
    private void _saveNetPhoto(final String url)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                bmp = PhotoUtils.loadBitmapFromNet(url);

                if (bmp == null)
                {
                    // A failed or empty download posts 1002, which shows the "cannot view" toast.
                    handler.sendEmptyMessage(1002);
                }
                else
                {
                    File dirfile = new File(dirPath);
                    if (!dirfile.isDirectory())
                    {
                        dirfile.mkdirs();
                    }
                    // This uses the same name rule as the local copy.
                    String filename = StringUtils.baseName(url);
                    filename += System.currentTimeMillis();
                    filename += ".jpg";
                    File file = new File(dirPath, filename);
                    if (file.exists())
                    {
                        Log.i(TAG, "del org file");
                        file.delete();
                    }
                    FileOutputStream fos = null;
                    try
                    {
                        fos = new FileOutputStream(file);
                        // JPEG at quality 70. On success the method returns right after posting
                        // 1000; the finally block still runs and closes the stream again.
                        if (bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos))
                        {
                            fos.flush();
                            fos.close();
                            Log.i(TAG, "path = " + file.getPath());
                            handler.sendEmptyMessage(1000);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(file.getPath()));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            return;// 下载成功
                        }
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (fos != null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached when compress returns false or any exception was caught, and reports
                    // the save as failed.
                    handler.sendEmptyMessage(1101);
                }
            }
        }.start();

    }

    /**
     * Created when the activity is built on the main thread, so handleMessage runs on the UI
     * thread even for messages from the download thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Each message code first closes the progress dialog, including codes the switch does
            // not handle.
            stopProgressDialog();
            switch (msg.what)
            {
            case 1002:
                Toast.makeText(ImageDisplayActivity.this, "图片无法查看", Toast.LENGTH_SHORT).show();
                break;
            case 1000:
                // Besides the per-file broadcast sent by the saver, this also asks
                // MediaScannerConnection to scan the whole target folder.
                MediaScannerConnection.scanFile(ImageDisplayActivity.this, new String[] { dirPath }, null, null);
                Toast.makeText(ImageDisplayActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                break;
            case 1101:
            case 1104:
                Toast.makeText(ImageDisplayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                break;
            case 1100:
                Toast.makeText(ImageDisplayActivity.this, getString(R.string.txt_sd_error), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * Reuses the existing dialog if one is open, or else creates a new one.
     */
    private void startProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    /**
     * 关闭Dialog
     */
    public void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
