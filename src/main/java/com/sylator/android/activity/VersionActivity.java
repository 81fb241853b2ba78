/*
 * Shows the installed version name. When BaseApplication.loadVersion has been filled, it also
 * shows that version's description and number, and shows the update row only when that version
 * compares newer. Tapping the download button starts a DownloadTask on a new thread and gives it
 * the progress dialog and UIHandler. The task reports progress back through the handler, which
 * moves the dialog and launches the installer once progress reaches the dialog's maximum. pd and
 * task are shared by the click path, the dialog's back key and the handler.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.Version;
import com.sylator.android.filedownload.DownloadTask;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.common.view.CommonProgressDialog;

import java.io.File;

public class VersionActivity extends Activity {
	private LinearLayout backLayout;
	private LinearLayout descriptionLayout;
	private TextView versionText;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may update pd and start activities.
	 */
	private Handler handler = new UIHandler();
	private CommonProgressDialog pd;
	private DownloadTask task;
	private LinearLayout updateLayout;
	private Button loadNewApp;
	private LinearLayout new_app_layout;
	private TextView new_app_version;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_older);
		initView();
		init();
	}
    
    private void initView() {
        versionText=(TextView)findViewById(R.id.version_text);
        versionText.setText(BaseApplication.getAppVersionName());
        
        descriptionLayout=(LinearLayout)findViewById(R.id.description_layout);
        backLayout = (LinearLayout)findViewById(R.id.version_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        updateLayout = (LinearLayout) findViewById(R.id.loadLayout);
        loadNewApp = (Button)findViewById(R.id.loadNewApp);
		loadNewApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The shared version is read when the button is tapped, not captured in init, so
				// it uses whatever loadVersion holds at that moment.
				Version v=BaseApplication.loadVersion;
				downLoadApk(v.getmUpdateUrl());
			}
		});
		
		new_app_layout=(LinearLayout)findViewById(R.id.new_app_layout);
		new_app_version=(TextView)findViewById(R.id.new_app_version);
	}
    
    private void init(){
    	if(BaseApplication.loadVersion!=null){
    		Version v=BaseApplication.loadVersion;
    		if(v!=null){
				descriptionLayout.removeAllViews();
				TextView textView=new TextView(this);
				textView.setText(v.getmDescription());
				descriptionLayout.addView(textView);
				
				new_app_layout.setVisibility(View.VISIBLE);
				new_app_version.setText(v.getmVersion());
				
				// Only a positive result from StringUtils.compareVersion, comparing the loaded
				// version against the installed one, shows the update row; any other result hides
				// it.
				if(StringUtils.compareVersion(v.getmVersion(), BaseApplication.getAppVersionName())>0){
					updateLayout.setVisibility(View.VISIBLE);
				}else{
					updateLayout.setVisibility(View.GONE);
				}
				
    		}
    	}
    }
    
	protected void downLoadApk(String url) {
		String sdStatus = Environment.MEDIA_MOUNTED;
		// Without mounted external storage nothing is downloaded and only a toast is shown.
		if (sdStatus.equals(Environment.getExternalStorageState())) {
			pd = new CommonProgressDialog(this);
			pd.setMessage("正在下载更新");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Checking for repeat count zero runs exitDownload once per press rather than
					// on every auto-repeat. Returning false leaves the key unconsumed, so the
					// dialog's own back handling still runs.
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
			ToastHelper.showInfoToast(this, "没有找到SD卡", 2000);
		}
	}
	
	private void download(String path, File saveDir) {
		// The task receives the same dialog and handler, which is why pd must be built before this
		// call.
		task = new DownloadTask(this, pd, handler);
		task.setPath(path);
		task.setSaveDir(saveDir);
		new Thread(task).start();
	}
	
	private void exitDownload() {
		if (task != null)
			task.exit();
	}
	
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type hands the downloaded file to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	private final class UIHandler extends Handler{  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            // Message 1 carries a progress value under "size". Reaching the dialog maximum, for
            // example size 500 with max 500, installs the task's downloaded file.
            case 1:  
                int size = msg.getData().getInt("size");  
                pd.setProgress(size);
                if (size == pd.getMax()) {
					installApk(task.getDownloadFile());
				}
                break;  
            // Message -1 reports a failed download with a short toast.
            case -1:  
            	ToastHelper.showInfoToast(VersionActivity.this, "下载新版本失败", 1500);
                break;  
            }  
        }  
    }  
}
