/*
 * Compares the app's version name with the server's version info and, when the comparison is
 * negative, offers an update dialog. Accepting it downloads the APK on a background thread and
 * installs it once the download is done. All state is static and shared across calls: checkVersion
 * stores the activity, downLoadApk creates the progress dialog, download creates the task, and
 * UIHandler reads all three when the task reports. checkVersion has to run first, since the
 * toasts, download and installApk use the activity it stores.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.VersionMode;
import com.sylator.android.common.view.CommonProgressDialog;
import com.sylator.android.filedownload.DownloadTask;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.StringUtils;

import java.io.File;

/**
 * @Description: 版本更新下载
 */

public class VersionPresenter {
    /**
     * Message codes the download task posts to the handler, for a progress update or a failed
     * download.
     */
    private static final int MSG_UPDATE_PRO = 1, MSG_DOWN_FAIL = -1;
    private static EGActivity mEGActivity;
    private static DownloadTask task;
    private static CommonProgressDialog pd;
    /**
     * A single handler for the class, passed to each DownloadTask so that its messages reach
     * UIHandler.
     */
    private static Handler handler = new UIHandler();

    public static void checkVersion(EGActivity activity) {
        mEGActivity = activity;

        final VersionMode versionInfo = EGApplication.versionInfo;
        // With no version info cached in EGApplication, only a log line is written and no dialog
        // appears.
        if (versionInfo == null) {
            EGLoger.i("MainActivity", "versionInfo=null");
        } else {
            String localVersion = EGApplication.getAppVersionName();
            String remoteVersion = versionInfo.getVersion();
            int result = StringUtils.compareVersion(localVersion, remoteVersion);
            // Only a negative comparison result leads to a prompt; zero or positive results do
            // nothing.
            if (result < 0) {
                String contens = versionInfo.getDescription();
                String title = mEGActivity.getResources().getString(R.string.txt_update_title);
                // is_force 0 builds a normal prompt, 1 builds a prompt that cannot be dismissed,
                // and any other value shows nothing.
                switch (versionInfo.getIs_force()) {
                case 0:
                    DialogHelper.createStandard(mEGActivity, title + "  " + versionInfo.getVersion(), contens,
                            false, new DialogHelper.OnResponseListener() {

                                @Override
                                public void onSure() {
                                    downLoadApk(versionInfo.getUpgrade_url(), mEGActivity);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                    break;
                case 1:
                    AlertDialog dialog = DialogHelper.createStandard(mEGActivity, title + "  " + versionInfo.getVersion(), contens,
                            true, new DialogHelper.OnResponseListener() {

                                @Override
                                public void onSure() {
                                    downLoadApk(versionInfo.getUpgrade_url(), mEGActivity);

                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    // Made non-cancelable, so the back key cannot close the forced prompt.
                    dialog.setCancelable(false);

                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * @Description: 异步下载apk
     * @param url
     * @param activity
     */
    public static void downLoadApk(String url, EGActivity activity) {
        // A download is only attempted while external storage is mounted, since the APK is saved
        // to its root directory.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            pd = new CommonProgressDialog(activity);
            pd.setMessage("正在下载更新");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCanceledOnTouchOutside(false);
            pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first back press, not an auto-repeat, stops the task. Returning false
                    // leaves the key unconsumed, so the dialog's own back handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        exitDownload();
                    }
                    return false;
                }
            });
            pd.show();
            File savDir = Environment.getExternalStorageDirectory();
            download(url, savDir);
        } else {
            // Uses the activity stored by checkVersion, not the one passed to this method.
            Toast.makeText(mEGActivity, "没有找到SD卡", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @Description: 去掉url中的查询参数后在后台线程中下载
     * @param url
     * @param saveDir
     */
    private static void download(String url, File saveDir) {
        // Drops any query string before the path goes to the task, e.g. "files/app.apk?v=2"
        // becomes "files/app.apk".
        int position = url.indexOf("?");
        String path = url;
        if (position != -1) {
            path = url.substring(0, position);
        }
        task = new DownloadTask(mEGActivity, pd, handler);
        task.setPath(path);
        task.setSaveDir(saveDir);
        // The task runs on its own thread and reports back only through the handler.
        new Thread(task).start();
    }

    /**
     * @Description: 取消下载，退出下载
     */
    private static void exitDownload() {
        // Does nothing if no download has been started.
        if (task != null) {
            task.exit();
        }
    }

    /**
     * @param file
     * @Description: 安装apk
     */
    protected static void installApk(File file) {
        // The package-archive MIME type lets the system installer open the file, and NEW_TASK
        // makes the activity start in a new task.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // 开启自动进入安装apk的界面
        mEGActivity.startActivity(intent);
    }

    // 更新ui
    private static class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_PRO:
                // The download counts as finished only when the reported size equals the dialog's
                // maximum, which then dismisses the dialog and installs the file.
                int size = msg.getData().getInt("size");
                pd.setProgress(size);
                if (size == pd.getMax()) {
                    pd.dismiss();
                    // 显示出来
                    installApk(task.getDownloadFile());
                }

                break;
            case MSG_DOWN_FAIL:
                Toast.makeText(mEGActivity, "下载新版本失败", Toast.LENGTH_SHORT).show();
                if (pd != null) {
                    pd.cancel();
                }
                break;
            default:
                break;
            }

        }

    }
}
