/*
 * Runs the screen where a signed-in user applies to become a counselor. It shows profile details
 * and collects a real name, a venue name, an ID number and ID photos, then posts them as a
 * multipart request. On creation it wires the views and listeners, asks the server through
 * IsStaffAsyn for the application status when the cached profile is not staff, fills the profile
 * fields, and registers with EventBus. The ID number and image path arrive in onEventMainThread,
 * and the photo list lives in the static PhotoResult.drr. Both background tasks report only by
 * sending integer codes to handdler, which turns them into popups, toasts, a login redirect or
 * finishing.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylator.android.BaseActivity;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.bean.PhotoResult;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.PhotoUtils;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CounselorApplyActivity extends BaseActivity{
	
	private static final String TAG = CounselorApplyActivity.class.getSimpleName();
	
	private LinearLayout backLayaout;//返回按钮
	private ViewGroup parent;
	private ImageView isCheckBtn;//同意协议按钮
	private TextView receptText,applyWeb;//条例链接
	private TextView bubbleNum,nickName,sex,phoneNum;
	private Button commitBtn;//提交申请
	private EditText name,blogClub;
	private SharePreferenceUtil sp = null;
	/**
	 * Toggled by the agreement button; while false, the submit button only shows a toast.
	 */
	private boolean is_check = true;//默认同意协议
	/**
	 * cardId and img_url are set only by onEventMainThread; nameStr and blogClubStr are captured
	 * on submit and later read by PostApplyAsyn on its background thread.
	 */
	private String nameStr,blogClubStr,cardId,img_url;//申请操作信息
	private LoadingDialog dialog;//整体加载中
	private LoadingDialog applyDialog;//提交数据加载中
	/**
	 * handdler switches on these together with server status and error numbers, so a server code
	 * of 5 or 6 would also show or hide the popup.
	 */
	private static final int POP_SHOWING = 5;
	private static final int POP_HIDING = 6;
	private PopupWindow pop;//自定义popupwindow
	/**
	 * Filled each time showCheckinPopupWindow builds a popup.
	 */
	private int screenHeight;
	private int screenWidth;
	private ImageView uploadCardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counselor_apply);
		
		initViews();
		initEvents();
		init();
		initData();
		
		// Registered after the views exist, because events update uploadCardId; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void initViews() {
		parent=(ViewGroup)findViewById(R.id.audit_parent);
		backLayaout = (LinearLayout)findViewById(R.id.my_back_layout);
		isCheckBtn = (ImageView)findViewById(R.id.agree_btn);
		receptText = (TextView)findViewById(R.id.recept_text);
		applyWeb = (TextView)findViewById(R.id.recept_web_txt);
		bubbleNum = (TextView)findViewById(R.id.apply_num_text);
		nickName = (TextView)findViewById(R.id.apply_nick_name_text);
		sex = (TextView)findViewById(R.id.apply_sex);
		phoneNum = (TextView)findViewById(R.id.apply_phone);
		name = (EditText)findViewById(R.id.apply_name_edit);
		blogClub = (EditText)findViewById(R.id.apply_night_club_edit);
		uploadCardId = (ImageView)findViewById(R.id.apply_id_upload);
		commitBtn = (Button)findViewById(R.id.entryApply);
	}

	@Override
	protected void initEvents() {
		backLayaout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		applyWeb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CounselorApplyActivity.this,
						UserAgreementActivity.class);
				intent.putExtra("type", "apply");
				startActivity(intent);
			}
		});
		commitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in a fixed order (agreement, bound mobile, name, venue, at least one
				// photo, ID number), and only the first failing check shows a toast.
				if (!is_check) {
					ToastHelper.showInfoToast(CounselorApplyActivity.this, "请先同意协议 ", 1000);
				} else {
					// existMobile 是否绑定手机号码（1:已绑定 0:未绑定）
					if (!"1".equals(BaseApplication.mineInfo.existMobile)) {
						ToastHelper.showInfoToast(CounselorApplyActivity.this, "请先绑定手机 ", 1000);
					} else {
						nameStr = name.getText().toString();
						// getText().toString() does not return null here, so the empty test is the
						// real check; a name of only spaces still passes.
						if (nameStr == null || "".equals(nameStr)) {
							ToastHelper.showInfoToast(CounselorApplyActivity.this, "请填写您的真实姓名 ", 1000);
						} else {
							blogClubStr = blogClub.getText().toString();
							if (blogClubStr == null || "".equals(blogClubStr)) {
								ToastHelper.showInfoToast(CounselorApplyActivity.this, "请填写您所属夜店的名称 ", 1000);
							} else {
								if (PhotoResult.drr.size() < 1) {
									ToastHelper.showInfoToast(CounselorApplyActivity.this, "请上传您的身份证照片 ", 1000);
								} else {
									if (cardId == null || "".equals(cardId)) {
										ToastHelper.showInfoToast(CounselorApplyActivity.this, "请填写您的身份证号码 ", 1000);
									} else {
										String url = "https://m.api.counselor-app.example/v1.0.5/staff/ApplyStaff";
										// Dismissed inside PostApplyAsyn, after the post returns
										// or when it throws IOException.
										applyDialog = new LoadingDialog(CounselorApplyActivity.this, "正在提交，请稍等...");
										applyDialog.show();
										postApply(url);
									}
								}
							}
						}
					}
				}
			}
		});
		isCheckBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips the flag and swaps the icon so the image always matches is_check.
				if (is_check) {
					is_check = false;
					isCheckBtn
							.setBackgroundResource(R.drawable.icon_userdisagreement);
				} else {
					is_check = true;
					isCheckBtn.setBackgroundResource(R.drawable.icon_useragreement);
				}
			}
		});
		
		phoneNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CounselorApplyActivity.this, BindMobileActivity.class);
				startActivity(intent);
			}
		});
		// Passes the current image path and ID number, both null until an event has arrived.
		uploadCardId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CounselorApplyActivity.this, CounselorApplyPhotoActivity.class);
				intent.putExtra("url", img_url);
				intent.putExtra("cardId", cardId);
				startActivity(intent);
			}
		});
	}
	
	private void init() {
		// Staff users skip the status request; with no cached profile the login screen opens
		// instead, with request code 1.
		if (BaseApplication.mineInfo != null) {
			if (!BaseApplication.mineInfo.isStaff) {
				// 检查用户是否是顾问，并判断申请状态
				String url = "https://m.api.counselor-app.example/v1.0.5/staff/IsStaff";
				// onPostExecute dismisses this dialog before it reads the result.
				dialog = new LoadingDialog(this);
				dialog.show();
				new IsStaffAsyn().execute(url);
			}
		} else {
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	private void postApply(final String url) {
		new PostApplyAsyn().execute(url);
	}
	
	//加载信息
	private void initData(){
		// An empty session id opens login but does not return, so the profile check below still
		// runs.
		if("".equals(BaseApplication.PHPSESSID)){
			Intent intent = new Intent(this,LoginRegisterActivity.class);
			startActivity(intent);
		}else if(BaseApplication.mineInfo == null){
			sp = new SharePreferenceUtil(CounselorApplyActivity.this);
			loadLoginInfo(sp);
		}
		// With no profile from memory or preferences, the fields stay unfilled.
		if (BaseApplication.mineInfo == null) {
			return;
		}
		bubbleNum.setText(BaseApplication.mineInfo.id+"");
		nickName.setText(BaseApplication.mineInfo.name);
		// Sex 0 shows female; any other value shows male.
		if(0==BaseApplication.mineInfo.sex){
			sex.setText("女");
		}else{
			sex.setText("男");
		}
		// 手机号码
		String exist_mobile = BaseApplication.mineInfo.existMobile;
		if ("1".equals(exist_mobile)) {
			phoneNum.setText(BaseApplication.mineInfo.mobile);
			// A bound number is not clickable; otherwise a tap opens BindMobileActivity to bind
			// one.
			phoneNum.setClickable(false);
		}else{
			phoneNum.setText(Html.fromHtml("<font color='#28d6bd'>请先绑定手机</font><font color='#a0a0a0'>></font>"));
		}
		//条例
		String recept = "我已阅读";
		receptText.setText(recept);
		applyWeb.setText("申请条例");
		
		// Null on first creation; set later by onEventMainThread.
		if (img_url != null) {
			imageLoader.displayImage("file://" + img_url, uploadCardId, options);
		}
	}
	
	/**
	 * 加载用户登录信息
	 */
	private void loadLoginInfo(SharePreferenceUtil sharedPrefs) {
		// Reads from the field sp, which initData has just set to the same object passed in.
		BaseApplication.mineInfo = sp.getMineInfo();
	}
	
	class IsStaffAsyn extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String result ="";
			result  = NetTool.readTxtFileWithSessionid(params[0],"UTF-8",3000,CounselorApplyActivity.this);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null or empty body counts as a network failure and shows the -1 toast.
				if(result == null || "".equals(result)){
					handdler.sendEmptyMessage(-1);
					return;
				}
				JSONObject jsonObj = new JSONObject(result);
				JSONObject errObj = new JSONObject(jsonObj.getString("result"));
				if (errObj.getInt("errNo") == 0) {
					JSONObject dataObj  = new JSONObject(jsonObj.getString("data"));
					int resultNo = dataObj.getInt("status");
					// The value is discarded, but a missing staff_id still throws JSONException
					// and skips every message below.
					dataObj.getString("staff_id");
					// Status 0 is sent as 8 because message 0 already means a submitted
					// application succeeded. Example: status 0 shows the audit popup, 1 shows the
					// rejected toast, 2 or 3 dismiss any popup.
					if(resultNo == 0){
						handdler.sendEmptyMessage(8);
					}else{
						handdler.sendEmptyMessage(resultNo);
					}
				} else {
					// A non-zero errNo goes to handdler as is; for example 1007 clears the session
					// and opens login.
					handdler.sendEmptyMessage(errObj.getInt("errNo"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Built on the main thread with no Looper argument, so messages sent from PostApplyAsyn's
	 * background thread are also handled on the main thread.
	 */
	Handler handdler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				// Shows the under-review popup and makes both text fields unfocusable so the
				// pending application can't be edited.
				pop = showCheckinPopupWindow();
				pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				name.setFocusable(false);
				blogClub.setFocusable(false);
				break;
			case 0:// 申请成功
				// Queues the popup message, clears the photo directory and finishes the screen.
				handdler.sendEmptyMessage(POP_SHOWING);
				PhotoUtils.deleteDirFile();
				finish();
				break;
			case 1:// status 为1 申请未通过
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "您的审核未通过，请重新申请", 1000);
				break;
			case 2:
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				break;
			case 3:
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				break;
			case POP_SHOWING:
				pop = showCheckinPopupWindow();
				pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				break;
			case POP_HIDING:
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				break;
			case 500://服务器异常
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "服务器异常", 1000);
				break;
			case -1://网络信息异常
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "您的网络不给力，请重新测试", 1000);
				break;
			case 1037://已经是顾问
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "已经是顾问 ", 1000);
				break;
			case 1007:// result表示 尚未登录 则返回数据result: 1007
				// Clears UserPHPSESSID; initData tests PHPSESSID.
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent(CounselorApplyActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			case 1009://Errno 1009	身份证号码不正确
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "您的身份证号码有误 ", 1000);
				break;
			case 1036://酒吧不存在 Errno : 1036
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "输入的酒吧不存在 ", 1000);
				break;
			case 1038:// 身份证照片上传失败 Errno : 1038
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "身份证照片上传失败 ", 1000);
				break;
			case 1050:// 已经提交过顾问申请 Errno : 1050
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "已经提交过顾问申请", 1000);
				break;
			case 1049:// 身份证号已被使用 Errno : 1049
				ToastHelper.showInfoToast(CounselorApplyActivity.this, "您的身份证号码已经使用过了，请换一个重试！ ", 1000);
				break;
			default:
				break;
			}
		}
		
	};
	
	class PostApplyAsyn extends AsyncTask<String , Void , Void>{

		@Override
		protected Void doInBackground(String... params) {
			String result = "";
			Map<String, Object> paramsMap = new HashMap<String , Object>();

			paramsMap.put("platform", 2);
			paramsMap.put("real_name" , nameStr);
			paramsMap.put("shopName" , blogClubStr);
			paramsMap.put("cardNum" , cardId);
			Map<String, File> files = new HashMap<String, File>();
			int fileIndex = 0;
			// Each path is reduced to its bare file name and rebuilt as a .jpg under
			// PhotoUtils.IMAGE_PATH, keyed "1", "2" and so on; e.g. ".../abc.png" becomes
			// IMAGE_PATH + "abc.jpg" under key "1".
			for (int i = 0; i < PhotoResult.drr.size(); i++) {
				String Str = PhotoResult.drr.get(i).substring(
						PhotoResult.drr.get(i).lastIndexOf("/") + 1,
						PhotoResult.drr.get(i).lastIndexOf("."));
				fileIndex++;
				files.put("" + fileIndex, new File(PhotoUtils.IMAGE_PATH + Str + ".jpg"));
			}
			try {
				// Every file goes under the form field identity_card_img[] along with the text
				// parameters.
				result = NetTool.postFileWithSessionIdApply(params[0] ,paramsMap,files,"identity_card_img[]");
				applyDialog.dismiss();
				if(!TextUtils.isEmpty(result)){
					// A body of exactly "500" triggers the server-error toast.
					if (result.equals("500")) {
						handdler.sendEmptyMessage(500);
					}
					JSONObject jsonObj = new JSONObject(result);
					JSONObject resultJsonObj = new JSONObject(jsonObj.getString("result"));
					int errNo = resultJsonObj.getInt("errNo");
					// errNo 0 reaches the success case; other numbers map to specific toasts such
					// as 1009 for a wrong ID number or 1049 for one already used.
					handdler.sendEmptyMessage(errNo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Any I/O failure closes the dialog and shows the network toast through code -1.
				e.printStackTrace();
				applyDialog.dismiss();
				handdler.sendEmptyMessage(-1);
			}
			return null;
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Ignores events not addressed to this instance; the content must be a HashMap with
		// "card_id" and "url".
		if (eventBusFlag.isReallyEventFor(this)) {
			HashMap<String, String> messageMap  = (HashMap<String, String>) eventBusFlag.getContent();
			cardId = messageMap.get("card_id");
			img_url = messageMap.get("url");
			imageLoader.displayImage("file://" + img_url, uploadCardId, options);
		}
	}
	
	/**
	 * 显示审核popupwindow
	 */
	 private PopupWindow showCheckinPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.audit_popwidow, null);
        // Height is screen height minus status bar and a 50dp title bar; e.g. 1920 px screen, 60
        // px status bar, 50dp at density 3 = 150 px, giving 1710 px so the title bar stays
        // visible.
        screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();
		screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
		
		Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics());
        int frectheight = screenHeight - (statusBarHeight + titleHeight);
			
		// setFocusable(false) below overrides the focusable flag passed here.
		PopupWindow checkinSucPopup = new PopupWindow(contentView,screenWidth, frectheight, true);
		checkinSucPopup.setFocusable(false);
		checkinSucPopup.setOutsideTouchable(false);
		
		// A background drawable is set on the window alongside the outside-touch setting.
		checkinSucPopup.setBackgroundDrawable(new BitmapDrawable());
		
		TextView txt = (TextView) contentView.findViewById(R.id.audit_text);
		txt.setText(getResources().getString(R.string.apply_audit_pop));
		
        return checkinSucPopup;
    }
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus, clears the static photo list so the next application starts
		// empty, and closes any popup still showing as the activity goes away.
		EventBus.getDefault().unregister(this);
		PhotoResult.drr.clear();
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	 
	/** 
	 * 删除文件，若为目录则递归删除其中内容后再删除目录本身 
	 * @param   file    被删除的文件或目录 
	 */  
	 private void deleteImg(File file) { 
         //如果file不是一个文件，则按目录处理 
         if (!file.isFile()) { 
             //对这个目录里面的内容进行递归删除 
             String[] filePaths = file.list();//注意，这里其实给出的只是一个文件名或者文件目录名  
             for (String filePath : filePaths) { 
                 File f = new File(file.getAbsolutePath()+"\\"+filePath); 
                 deleteImg(f); 
             } 
             file.delete(); 
         } else { 
             //利用File类提供的delete()方法删除文件 
             file.delete(); 
         } 
     } 
}
