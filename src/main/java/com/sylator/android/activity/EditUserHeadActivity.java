/*
 * Lets the user crop a picture and upload it either as the account avatar or, when the
 * "isFigureEdit" extra is true, as a figure image. init reads the intent extras, and _imageShow
 * decodes the image on a worker thread, saves a copy through PhotoUtils and posts code 1 (show the
 * bitmap in the ClipImageView) or code 2 (decode failure) to the handler. Pressing use clips the
 * view into a saved JPEG, points currUrl at it and starts an AsyncTask that posts that file. The
 * reply's errNo becomes the handler's message code. On 0 the new URL goes back to the caller and,
 * for avatars, into the saved profile and every existing chat table. The fields bmp, currUrl and
 * errMsg are written on worker threads and read on the main thread.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.MessageData;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.util.msg.ImageUtil;
import com.sylator.android.common.view.ClipImageView;
import com.sylator.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 修改用户头像/剪切图片
 */

public class EditUserHeadActivity extends Activity {
    private final String TAG = EditUserHeadActivity.class.getSimpleName();

    private ClipImageView image = null;
    private Bitmap bmp = null;
    private Button use = null;
    private Button cancel = null;

    /**
     * Mode from the "type" extra: 10 makes cancel retake a photo, 11 makes cancel close the
     * screen, and -1 (extra absent) makes cancel only clear the bitmap.
     */
    private int type = -1;
    /**
     * Path or URL of the image in use; _imageShow and _saveClipImage both rewrite it to
     * PhotoUtils.SDPATH plus a base name plus ".JPEG", and the upload reads the file at that path.
     */
    private String currUrl = null; //当前页面图片url
    /**
     * Filled by worker code before it posts code 2 or a server error code; _showDialog displays it
     * for codes 2, 1004 and 1008.
     */
    private String errMsg = null;
    private boolean isFigureEdit = false; //是否修改体型（false:修改头像）

    /**
     * Camera output file made by _capturePicture and read back in onActivityResult for request
     * code 10.
     */
    private File file = null;
    /**
     * Replaced on every _imageShow call; the handler dismisses it on code 1 or 2.
     */
    private LoadingDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userhead);

        initViews();
        initEvents();

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _clearBmp();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode = " + requestCode +
                ", resultCode = " + resultCode);
        // This check comes before the request-code test, so without mounted external storage every
        // result is dropped after the ToastDialog.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new ToastDialog(this, getString(R.string.txt_sd_error), 1500, this);
            return;
        }
        // The camera was told to write into file through EXTRA_OUTPUT, so the image is taken from
        // that file and not from data, and resultCode is not consulted.
        if (requestCode == 10) {
            if (file != null && file.exists()) {
                currUrl = file.getPath();
                Log.i(TAG, "path = " + currUrl);
                _imageShow(currUrl);
            }
        }
    }

    /**
     * 初始化
     */
    protected void initViews() {
        image = (ClipImageView) findViewById(R.id.edituserhead_show);
        use = (Button) findViewById(R.id.edituserhead_use);
        cancel = (Button) findViewById(R.id.edituserhead_cancel);
    }

    protected void initEvents() {
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is nothing to upload while no path is known, which is the case when no
                // "url" extra arrived and no photo was taken.
                if (currUrl == null) {
                    return;
                }
                // The clip must run first because it points currUrl at the cropped JPEG, and the
                // upload task reads that path.
                _saveClipImage();
                _loadEditUserHeadData();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _regetImageData();
            }
        });
    }

    protected void init() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        currUrl = intent.getStringExtra("url");
        isFigureEdit = intent.getBooleanExtra("isFigureEdit", false);
        Log.i(TAG, "type = " + type + ", url = " + currUrl);
        //type:{10:启动相机,11:选择相册}
        if (type == 11) {
            cancel.setText(R.string.cancel);
        }
        _imageShow(currUrl);
    }

    /**
     * Decodes url off the UI thread. On success it saves a copy named from currUrl's base name and
     * points currUrl at SDPATH + name + ".JPEG"; for example, if baseName gives "abc", currUrl
     * becomes SDPATH + "abc.JPEG". It then posts code 1 with the bitmap. On failure it sets errMsg
     * and posts code 2.
     */
    private void _imageShow(final String url) {
        dialog = new LoadingDialog(this);
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                bmp = ImageUtil.urlToBitmap(url);
                Message msg = new Message();
                // The file name comes from currUrl, so a null currUrl also counts as a failure
                // even when the bitmap decoded.
                if (bmp != null && currUrl != null) {
                    String newStr = StringUtils.baseName(currUrl);
                    String name = "" + newStr;
                    PhotoUtils.saveBitmap(bmp, name);
                    currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
                    msg.what = 1;
                    msg.obj = bmp;
                    handler.sendMessage(msg);
                } else {
                    errMsg = getString(R.string.txt_decode_failed);
                    msg.what = 2;
                    msg.obj = errMsg;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Recycles only a live bitmap, and nulling it lets a second call (cancel and then onDestroy)
     * skip the recycle; PhotoUtils.deleteDir is called every time.
     */
    private void _clearBmp() {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
            bmp = null;
        }
        PhotoUtils.deleteDir();
    }

    private void _regetImageData() {
        _clearBmp();
        // No default branch: for any type other than 10 or 11, cancel only clears the image.
        switch (type) {
            case 10:
                _capturePicture();
                break;
            case 11:
                finish();
                break;
        }
    }

    /**
     * 启动相机获取图片
     */
    private void _capturePicture() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // A random UUID name gives each capture its own file. The delete-then-exists check
            // leaves a new empty file, and createSDDir runs first so the folder exists before
            // createNewFile.
            file = new File(PhotoUtils.SDPATH, UUID.randomUUID().toString() + ".jpg");
            file.delete();
            if (!file.exists()) {
                try {
                    PhotoUtils.createSDDir("");// 在SD卡中创建一文件夹
                    file.createNewFile();// 新建文件
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Request code 10 is the one onActivityResult checks.
            startActivityForResult(intent, 10);// 采用ForResult打开
        } else {
            Toast.makeText(EditUserHeadActivity.this, "sdcard无效或没有插入!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the UI thread. It replaces bmp with the cropped bitmap, saves it under the name
     * derived from currUrl, and leaves currUrl pointing at that saved JPEG for the upload.
     */
    private void _saveClipImage() {
        bmp = image.clip();
        String newStr = StringUtils.baseName(currUrl);
        String name = "" + newStr;
        PhotoUtils.saveBitmap(bmp, name);
        currUrl = PhotoUtils.SDPATH + newStr + ".JPEG";
    }

    /**
     * Stores the new URL in the shared mineInfo and persists it. Chat tables are updated only when
     * the profile read back from preferences has a non-null head.
     */
    private void _updateMineInfo(String url) {
        BaseApplication.mineInfo.setHead(url);
        SharePreferenceUtil util = new SharePreferenceUtil(this);
        util.setMineInfo(BaseApplication.mineInfo);
        if (util.getMineInfo().head != null) {
            //更新db中消息
            _dbUpdate();
            Log.i(TAG, "save head url success");
        }
    }

    //更新各聊天会话中自己的头像
    private void _dbUpdate() {
        EGDatabase db = BaseApplication.db;
        if (db == null || !db.isOpen()) {
            db = new EGDatabase(this);
            db.open();
            BaseApplication.db = db;
        }
        if (db != null && db.isOpen()) {
            List<MessageData> messageList = new ArrayList<MessageData>();
            messageList.addAll(db.queryMsg());

            if (!messageList.isEmpty()) {
                int len = messageList.size();
                for (int i = 0; i < len; i++) {
                    MessageData data = messageList.get(i);
                    if (data != null) {
                        int id = data.getId();
                        if (db.isChatTableExist(id)) { //查询聊天会话表是否存在
                            String url = BaseApplication.mineInfo.head;
                            db.updateChatImage(id, "1", url);
                        }
                    }
                }
            }
        }
    }

    /**
     * The server field passed to NetTool.postFileWithSessionId as its third argument is
     * "head_img_file" for avatars and "person_url" for figure images.
     */
    private void _loadEditUserHeadData() {
        String params = "head_img_file";
        if (isFigureEdit) {
            params = "person_url";
        }
        String url = "https://m.api.gameserver.example/v1.0.5/pao/edituserinfo";
        new LoadEditUserHeadTask().execute(url, params);
    }

    /**
     * Only moves the network call off the UI thread; results reach the screen through the handler,
     * which is why onPostExecute is empty. Arguments: [0] endpoint, [1] field name.
     */
    private class LoadEditUserHeadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            String strUrl = url[0];
            String params = url[1];
            _loadJsonEditUserHeadData(strUrl, params);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Posts the file at currUrl. Code -1 is posted when the path is not a file, when the reply is
     * empty, or on any exception, including bad JSON. errNo 0 posts code 0 with the URL from
     * "personal_url" (figure) or "head_img_url" (avatar). The listed error codes copy errMessage
     * into errMsg before posting. Any other errNo posts nothing, so the screen stays as it is.
     */
    private void _loadJsonEditUserHeadData(String url, String params) {
        try {
            Log.i(TAG, "url = " + url + ", params = " + params);
            Log.i(TAG, "currUrl = " + currUrl);

            Map<String, File> files = new HashMap<String, File>();
            files.put("0", new File(currUrl));

            File file = new File(currUrl);
            if (file.isFile()) {
                String jsonResult = NetTool.postFileWithSessionId(url, file, params);
                Log.i(TAG, "jsonResult = " + jsonResult);
                if (TextUtils.isEmpty(jsonResult)) {
                    Log.i(TAG, "网速不给力,已停止请求,请重试");
                    handler.sendEmptyMessage(-1);
                } else {
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    // "result" and "data" are read as strings and parsed again as objects.
                    JSONObject errObj = new JSONObject(jsonObj.getString("result"));
                    int errNo = errObj.getInt("errNo");
                    switch (errNo) {
                        case 0:
                            JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                            Message msg = new Message();
                            msg.what = errNo;
                            if (isFigureEdit) {
                                msg.obj = dataObj.getString("personal_url");
                            } else {
                                msg.obj = dataObj.getString("head_img_url");
                            }
                            handler.sendMessage(msg);
                            break;
                        case 1002:
                        case 1004:
                        case 1007:
                        case 1008:
                        case 1009:
                        case 1010:
                            errMsg = errObj.getString("errMessage");
                            handler.sendEmptyMessage(errNo);
                            break;
                    }
                }
            } else {
                handler.sendEmptyMessage(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Created during construction on the main thread, so it runs there. Codes: -1 is a network or
     * parse failure, 0 is success, 1 and 2 come from image loading, and the rest are server errNo
     * values. The server path only sends 0 and the 1002–1010 codes, so the ranges do not clash.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    ToastHelper.showInfoToast(
                            EditUserHeadActivity.this,
                            getString(R.string.txt_errCode_jsonnull), 1000);
                    break;
                case 0:
                    _showDialog(0);
                    Intent i = new Intent();
                    // Only an avatar change updates mineInfo and the chat tables; a figure change
                    // just returns its URL under "imageFigure".
                    if (isFigureEdit) {
                        i.putExtra("imageFigure", msg.obj.toString());
                    } else {
                        _updateMineInfo(msg.obj.toString());
                        i.putExtra("imageUrl", msg.obj.toString());
                    }
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                case 1002:
                case 1004:
                case 1008:
                case 1009:
                case 1010:
                    _showDialog(msg.what);
                    break;
                case 1007:
                    _showDialog(1007);
                    break;
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    image.setImageBitmap((Bitmap) msg.obj);
                    break;
                case 2:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    _showDialog(msg.what);
                    break;
            }
        }
    };

    /**
     * Maps a code to a toast. Codes 2, 1004 and 1008 show errMsg. Code 1007 also opens
     * LoginRegisterActivity without finishing this screen. Unlisted codes show nothing.
     */
    private void _showDialog(int index) {
        switch (index) {
            case 0:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_mineinfo_edit_success), 1500);
                break;
            case 2:
            case 1004:
            case 1008:
                ToastHelper.showInfoToast(this, errMsg, 1500);
                break;
            case 1002:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1002), 1500);
                break;
            case 1007:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1007), 1500);
                //跳转到登录界面
                Intent intent = new Intent(EditUserHeadActivity.this,
                        LoginRegisterActivity.class);
                startActivity(intent);
                break;
            case 1009:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1009), 1500);
                break;
            case 1010:
                ToastHelper.showInfoToast(this,
                        getString(R.string.txt_errCode_1010), 1500);
                break;
        }
    }
}
