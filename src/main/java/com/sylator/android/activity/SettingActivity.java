/*
 * Builds the settings screen: each row opens another screen or one of two confirm dialogs, one to
 * clear the image cache and one to log out. Changing the password is a two-step flow. A dialog
 * sends the typed password to a verify endpoint on a background task. The task posts a result code
 * to the handler, which either opens the password editor or reacts to the error. Logging out
 * clears the session and push state on the device first, then fires the server logout in the
 * background and closes the screen.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.toolbox.ClearCacheRequest;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.volley.VolleySingleton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONObject;

/**
 * Dialog views and editTxt are shared between the password dialog, CheckPwdTask and the handler,
 * so a dialog must have been shown before any of its codes arrive.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private final String TAG="SettingActivity";

	private LinearLayout backLayout;
	private RelativeLayout noticeLayout,campaignNotice;//消息通知
	private RelativeLayout editpwdLayout;//修改密码
	private RelativeLayout boundLayout;//绑定账号
	private RelativeLayout privacyLayout;//隐私设置
	private RelativeLayout versionLayou;//版本号
	private RelativeLayout userHelpLayout;//使用帮助
	private RelativeLayout suggestionLayout;//意见反馈
	private RelativeLayout aboutUsLayout;//关于我们
	private RelativeLayout logOutLayout;//退出登录
	private RelativeLayout cacheManageLayout;
	private TextView cacheSizeText;

	/**
	 * Last password the user submitted. On success it is handed to EditUserPwdActivity as
	 * "pwdOrg".
	 */
	private String editTxt=null;//编辑框

	private Dialog checkPwdDialog=null;//验证密码的Dialog

	private TextView checkPwdError=null;//密码错误提示
	private EditText inputPwd=null;//密码输入框

	/**
	 * Lets the text watcher hide the error label only once after a wrong-password result, instead
	 * of on every keystroke.
	 */
	private boolean isErrorShow=false;//密码错误提示是否显示

	/**
	 * Runs on the main thread and turns CheckPwdTask's codes into UI. 0 means the password was
	 * verified, 1026 a wrong password, 1 and -1 a failed or empty request. 1007 shows a toast and
	 * opens the login screen. 1002 and 1008-1010 show the server's errMessage from msg.obj. Any
	 * other code is ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				Intent intent = new Intent(SettingActivity.this, EditUserPwdActivity.class);
				intent.putExtra("pwdOrg", editTxt);
				// Request code 2 is not handled in onActivityResult, so whatever that screen
				// returns is dropped.
				startActivityForResult(intent, 2);//级联Activity跳转
				overridePendingTransition(R.anim.in_from_right, 0);//右向左滚动进入
				checkPwdDialog.dismiss();//点击parent dialog中的查询密码按钮的时,需要Dismiss
				break;

			case 1007:
				ToastHelper.showInfoToast(SettingActivity.this, getString(R.string.txt_errCode_1007), 1500);
				Intent jumpLoginIntent=new Intent(SettingActivity.this,LoginRegisterActivity.class);
				startActivity(jumpLoginIntent);
				break;
			case 1026: 
				// Clears the wrong input and shows the error label while keeping the dialog open
				// so the user can retry.
				inputPwd.setText("");
				isErrorShow=true;
				checkPwdError.setVisibility(View.VISIBLE);
				break;
			case 1:
			case -1://-1表示在方法doInBackground()中得到的结果为空
				checkPwdDialog.dismiss();
				ToastHelper.showInfoToast(SettingActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 1002:
			case 1008:
			case 1009:
			case 1010:
				// These cases rely on CheckPwdTask's default branch having set msg.obj; an empty
				// message would have no obj.
				ToastHelper.showInfoToast(SettingActivity.this, msg.obj.toString(), 1500);
				break;
			default: 
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK must be initialised here because logging out reads its platform list.
		ShareSDK.initSDK(this);//分享组件的初始化
		setContentView(R.layout.activity_setting);
		initView();
		// Runs after initView because it writes into cacheSizeText.
		initCacheSize();
	}

	private void initView() {
		backLayout=(LinearLayout)this.findViewById(R.id.storage_back_layout);
		editpwdLayout=(RelativeLayout)this.findViewById(R.id.editpwd_layout);
		boundLayout = (RelativeLayout)this.findViewById(R.id.bound_layout);
		noticeLayout=(RelativeLayout)this.findViewById(R.id.message_notice);
		campaignNotice =(RelativeLayout)this.findViewById(R.id.campaign_notice);
		privacyLayout=(RelativeLayout)this.findViewById(R.id.privacy_setting);
		versionLayou=(RelativeLayout)this.findViewById(R.id.version_layout);
		cacheManageLayout =(RelativeLayout)this.findViewById(R.id.cache_manage);
		userHelpLayout=(RelativeLayout)this.findViewById(R.id.user_help);   
		suggestionLayout=(RelativeLayout)this.findViewById(R.id.suggestion);
		aboutUsLayout=(RelativeLayout)this.findViewById(R.id.about_us);
		logOutLayout=(RelativeLayout)this.findViewById(R.id.logout);
		cacheSizeText = (TextView)this.findViewById(R.id.cacheSize);

		backLayout.setOnClickListener(this);
		editpwdLayout.setOnClickListener(this);
		boundLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		campaignNotice.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		versionLayou.setOnClickListener(this);
		cacheManageLayout.setOnClickListener(this);

		userHelpLayout.setOnClickListener(this);
		suggestionLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		logOutLayout.setOnClickListener(this);
	}

	/**
	 * Measures the "volley" folder under the app cache directory and formats it. If measuring
	 * fails, the exception is logged and "" is returned, so the label goes blank.
	 */
	private String getCacheSize(){

		String value = "";
		try {
			long cacheSize=PhotoUtils.getFileSize(new File(this.getCacheDir(),"volley"));
			value = FileUtils.formatFileSize(cacheSize);
			cacheSizeText.setText(value);
		} catch (Exception  e){
			e.printStackTrace();
		}
		return  value;

	}

	private void initCacheSize(){
		cacheSizeText.setText(getCacheSize());
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// The back row only closes this screen; nothing is returned to the caller.
		case R.id.storage_back_layout:
			finish();
			break;
		case R.id.editpwd_layout://密码修改
			_showEditpwdDialog();
			break;
		case R.id.bound_layout://账号绑定
			intent.setClass(SettingActivity.this, AccountBoundActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, 0);//右向左滚动进入
			break;
		case R.id.message_notice:
			intent.setClass(SettingActivity.this, NoticeSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.campaign_notice://活动消息

			intent.setClass(SettingActivity.this, CampaignNoticeActivity.class);
			startActivity(intent);
			break;

		case R.id.privacy_setting:
			intent.setClass(SettingActivity.this, PrivacySettingActivity.class);//隐私设置
			startActivity(intent);
			break;
		case R.id.version_layout:
			intent.setClass(SettingActivity.this, VersionActivity.class);//版本号
			startActivity(intent);
			break;
		case R.id.cache_manage:
			showDialog("cache");  //清除缓存

			break;

		case R.id.user_help:
			intent.setClass(SettingActivity.this, UserHelpActivity.class);//用户帮助
			startActivity(intent);
			break;
		case R.id.suggestion:
			intent.setClass(SettingActivity.this, SuggestionActivity.class);//意见反馈
			// Request code 1 is the only one onActivityResult answers: on RESULT_OK it shows a
			// thank-you toast.
			startActivityForResult(intent, 1);
			break;
		case R.id.about_us:
			intent.setClass(SettingActivity.this,AboutUsActivity.class);//关于我们
			startActivity(intent);
			break;
		case R.id.logout:
			showDialog("logout");
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				ToastHelper.showInfoToast(this, "提交成功 谢谢您的宝贵建议", 1500);
				break;
			default:
				break;
			}
		}
	}

	//方            法:自定义对话框
	private void showDialog(final String action){
		// Shows the dialog before replacing the window content, because AlertDialog installs its
		// own layout when first shown and would otherwise overwrite the custom one.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面
		int w=BaseApplication.mScreenWidth*3/4;
		int h=BaseApplication.mScreenHeight*1/4;
		window.setContentView(R.layout.dialog_deleteensure);
		// 设置大小  
		window.setLayout(w, h);

		TextView title=(TextView)window.findViewById(R.id.deleteensure_title);

		// The same confirm layout serves both actions; only the title and the sure-button branch
		// differ by action.
		if("cache".equals(action)){
			title.setText("确定要清除所有缓存的图片信息吗？");

		}else if("logout".equals(action)){
			title.setText("确定要退出当前登录吗？");
		}

		Button cancel=(Button)window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();		
			}
		});

		Button sure=(Button)window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if("cache".equals(action)){
					VolleySingleton volleySingleton = VolleySingleton.getInstance(SettingActivity.this);
					// Volley runs the clear on its cache thread and posts the Runnable to the main
					// thread, so the toast and the label refresh are safe there.
					ClearCacheRequest clearReq = new ClearCacheRequest(volleySingleton.getRequestQueue().getCache(), 
							new Runnable() {
						@Override
						public void run() {
							// Do ui works after cache cleared;
							ToastHelper.showInfoToast(SettingActivity.this,"清除成功",1000);
							initCacheSize();
						}
					});
					volleySingleton.executeRequest(clearReq,TAG);				
				}else if("logout".equals(action)){
					//退出登录
					String url= "https://m.api.service.example/v1.0.5/account/logout";
					// Appends the extra query parameters built by NetTool for this URL.
					url+=NetTool.getEGExtraParams(url);
					//清空登录信息
					BaseApplication.UserPHPSESSID="";
					BaseApplication.PHPSESSID="";
					BaseApplication.msgNewNum = 0;//重置推送消息
					BaseApplication.mineInfo = null;
					// login info reset
					SharePreferenceUtil sp = new SharePreferenceUtil(SettingActivity.this);
					sp.removeSession();
					//cancel push
					_clearAlias();
					//send broadcast
					_sendDisconnectBroadcast();
					//jump to login page
					Intent jumpLoginIntent=new Intent(SettingActivity.this,LoginRegisterActivity.class);
					// The flag tells the login screen it was reached by an explicit logout.
					jumpLoginIntent.putExtra("isLoginOut", true);
					startActivity(jumpLoginIntent);
					//移除SSO授权信息
					Platform[] tmp = ShareSDK.getPlatformList();
					// Removes each third-party authorisation ShareSDK holds, so the next login
					// through those platforms asks again.
					if(tmp!=null){
						for(Platform item:tmp){
							item.removeAccount();
						}
					}
					//执行网络异步请求
					new LogOutTask().execute(url);
					finish();
				}
			}
		});		
	}

	/**
	 * Sets the push alias to an empty string so this device stops receiving pushes addressed to
	 * the old account; the callback only logs the result code. Notifications already in the tray
	 * are then removed.
	 */
	private void _clearAlias() {
		JPushInterface.setAlias(this, "",new TagAliasCallback() {
			@Override
			public void gotResult(int code, String s, Set<String> set) {
				switch (code){
				case 0:
					Log.i(TAG, "clear alias success ");
					break;
				default:
					Log.i(TAG, "clear alias error : " + code);
					break ;
				}
			}
		});
		JPushInterface.clearAllNotifications(SettingActivity.this) ;
	}

	/**
	 * Sends an implicit broadcast with action "serviceDisconnect" to any receiver registered for
	 * it.
	 */
	private void _sendDisconnectBroadcast() {
		Intent intent = new Intent();
		intent.setAction("serviceDisconnect");
		sendBroadcast(intent);

	}

	/**************** 编辑密码功能 布局 设置 Start *****************************/
	private void _showEditpwdDialog(){//显示修改密码的dialog
		// A new dialog, input and error label are created each time, replacing the references the
		// handler uses.
		checkPwdDialog = new Dialog(this);

		//去边框
		checkPwdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		checkPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏  
		checkPwdDialog.show();

		Window window = checkPwdDialog.getWindow();		

		int w=BaseApplication.mScreenWidth*3/4;
		int h=BaseApplication.mScreenHeight*1/3;
		window.setContentView(R.layout.dialog_edit_userpwd);
		// 设置大小  
		window.setLayout(w, h);

		checkPwdError = (TextView) window.findViewById(R.id.dialog_edituserpwd_msg_error);//密码错误提示
		inputPwd =(EditText) window.findViewById(R.id.dialog_edituserpwd_msg);

		inputPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Hides the wrong-password label as soon as the user edits the field after a 1026
				// result.
				if(isErrorShow){
					isErrorShow=false;
					checkPwdError.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
			}
		});

		//取消按钮
		Button cancel=(Button)window.findViewById(R.id.dialog_edituserpwd_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPwdDialog.dismiss();
			}
		});

		//改密码按钮
		Button sure=(Button)window.findViewById(R.id.dialog_edituserpwd_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editTxt=inputPwd.getEditableText().toString();
				String url= "https://m.api.service.example/v1.0.5/account/verifypassword";
				String params;
				try {
					// URL-encoding keeps special characters from breaking the form body. For
					// example, a&b becomes a%26b, so the & does not start a new parameter.
					params = "password=" + URLEncoder.encode(editTxt, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Fallback only; UTF-8 is a required charset in Java, so this branch does not
					// normally run.
					params = "password=" + editTxt;
				}
				// Passes the URL as params[0] and the form body as params[1], the order
				// CheckPwdTask reads them in.
				new CheckPwdTask( ).execute(url,params);
			}
		});	
	}
	/**************** 编辑密码功能 布局 设置 End *****************************/

	//查询密码的网络任务
	private class CheckPwdTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			int errCode = 0;
			try {
				// Reads the "result" field as JSON, whether it arrives as a nested object or as
				// JSON text, and takes errNo from it. For example, errNo 0 leads to the editor and
				// 1026 to the error label.
				String jsonResult = NetTool.sendTxtWithSessionId(params[0],params[1]);
				Log.i(TAG, "jsonResult = " + jsonResult);
				// An empty or null response is reported as -1, which dismisses the dialog with a
				// network toast.
				if(TextUtils.isEmpty(jsonResult)){//如果jsonResult为null

					Log.i(TAG,"网速不给力,已停止请求,请重试");
					handler.sendEmptyMessage(-1);
				}else if(!TextUtils.isEmpty(jsonResult)){

					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(jsonObj.getString("result"));
					errCode = errObj.getInt("errNo");
					Message msg=new Message();
					switch(errCode){
					case 1026:
						msg.what=errCode;
						msg.obj= errObj.getString("errMessage");
						handler.sendMessage(msg);
						break;
					case 0:
						handler.sendEmptyMessage(errCode);
						break;
					default:
						msg.what=errCode;
						msg.obj= errObj.getString("errMessage");
						Log.i(TAG, "errMsg = " + msg.obj);
						handler.sendMessage(msg);
					}	    
				}
			} catch (Exception e) {		
				e.printStackTrace();
				// Any failure, including malformed JSON or a missing errNo, is reported as code 1,
				// which the handler treats like an empty response.
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}

	/**
	 * Sends the logout request built in showDialog. It parses errNo only to log it and never
	 * notifies the UI.
	 */
	private class LogOutTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int errCode = 0;
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000, SettingActivity.this);
				if (!TextUtils.isEmpty(jsonResult)) { //如果不为null
					// 创建一个JSONObject
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(jsonObj
							.getString("result"));
					errCode = errObj.getInt("errNo");
					Log.i(TAG, "退出登录结果 " + errCode);
				}
			} catch (Exception e) {
				// Errors are swallowed, because the local logout has already completed by the time
				// this runs.
				e.printStackTrace();
			}
			return null;
		}
	}

}
