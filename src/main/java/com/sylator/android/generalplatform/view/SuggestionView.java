/*
 * Drives a feedback screen where the user types text, may attach a picture and, when no mobile
 * number is on record, enters a contact number. onCreate measures a bottom offset, binds views and
 * shows or hides the contact field from the stored login info, then wires the listeners. The
 * picture button either opens a popup offering camera or gallery, whose result comes back through
 * setChoiceImage, or removes the attached picture. Submit checks connectivity, decides whether a
 * contact number is required and passes content, an optional mobile and the image paths to the
 * presenter in one request.
 */
package com.sylator.android.generalplatform.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PhotoActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.SuggestionPresenter;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionView implements LoadDataView {
	private EGActivity mActivity;
	private Context mContext;
	private LinearLayout backLayout;
	private EditText suggestContent;
	private ClearEditText ce_info;
	private RelativeLayout camera, photo, button_cancle;
	private TextView contentTotalCountText;
	private ImageView choicPic;
	private ImageView delIcon;
	private Button submitBtn;
	private View view;
	private PopupWindow imgPup = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Paths of attached pictures: setChoiceImage fills it, the clear branch of the picture button
	 * empties it, and submit sends it.
	 */
	private List<String> imgStrs=new ArrayList<String>();
	/**
	 * Pixel offset subtracted twice from the popup height; it stays 0 unless init finds a device
	 * with neither a menu key nor a back key.
	 */
	private int bottomBarHeight=0;
	private LinearLayout mLightlogin;

	private SuggestionPresenter suggestPresenter;

	public SuggestionView(Context context, SuggestionPresenter suggestPresenter) {
		mContext = context;
		mActivity = (EGActivity) context;
		this.suggestPresenter = suggestPresenter;
	}

	@Override
	public void onCreate() {
		init();
		initViews();
		initEvents();
	}
	
	private void init(){
		if(checkDeviceHasNavigationBar(mActivity)){
			bottomBarHeight=getStatusBarHeight();
		}
	}

	private void initViews() {
		// The window's own decor view is the anchor for showAtLocation.
		view=mActivity.getWindow().getDecorView();
		backLayout = (LinearLayout) mActivity.findViewById(R.id.suggestion_back_layout);
		suggestContent = (EditText) mActivity.findViewById(R.id.suggest_content);
		contentTotalCountText=(TextView) mActivity.findViewById(R.id.count);
		choicPic=(ImageView) mActivity.findViewById(R.id.choice_pic);
		submitBtn=(Button) mActivity.findViewById(R.id.suggest_submit);
		mLightlogin=(LinearLayout) mActivity.findViewById(R.id.LightLogin);
		ce_info=(ClearEditText) mActivity.findViewById(R.id.ce_info);
		delIcon=(ImageView) mActivity.findViewById(R.id.del_icon);
		//判断如果是轻登录，则显示手机号，否则隐藏
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		// The contact field is hidden only when stored login info exists with a non-empty mobile;
		// no login info, or an empty mobile, shows it.
		if (mineInfo != null) {
			if (!mineInfo.getMobile().isEmpty()) {
				mLightlogin.setVisibility(View.GONE);
			} else {
				mLightlogin.setVisibility(View.VISIBLE);
			}
		}else{
			mLightlogin.setVisibility(View.VISIBLE);
		}
	}

	private void initEvents() {

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});
		suggestContent.addTextChangedListener(watcher);
		//选择图片
		choicPic.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				_hideKeybroad();
				// delIcon visibility doubles as the "picture attached" flag. Invisible means
				// nothing is attached, so the chooser opens; visible means the tap removes the
				// picture, restores the placeholder and empties imgStrs.
				if (delIcon.getVisibility() == View.INVISIBLE) {
					imgPup =makePopupwindow(mActivity);
					imgPup.setAnimationStyle(R.style.PopAnim);
					imgPup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				} else {
					imgStrs.clear();
					delIcon.setVisibility(View.INVISIBLE);
					choicPic.setImageResource(R.drawable.suggestion_upload);
				}
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络
				if(NetworkHelper.isConnected(mContext)){
					//判断是否登录，没有登录提示输入手机号,已经登录不显示输入手机号
					MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
					String etInfo=ce_info.getText().toString().trim();
					String etStr = suggestContent.getText().toString().trim();
					// The last argument says whether the user must type a contact number; it is
					// false only for a logged-in user with a mobile, and then null is passed as
					// the contact.
					if (mineInfo != null) {
						if (!mineInfo.getMobile().isEmpty()) {
							submitSuggestion(null,etStr, imgStrs,false);
						}else{
							submitSuggestion(etInfo,etStr, imgStrs,true);
						}
					}else{
						submitSuggestion(etInfo,etStr, imgStrs,true);
					}
				}else{
					ToastUtil.showToast(mActivity, "您的网络好像不太给力，请稍后再试", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * The window is built only on the first call, at full screen width and screen height minus
	 * twice bottomBarHeight, e.g. 1920 - 2*72 = 1776 px. It is focusable, and a background
	 * drawable is set so touches outside can dismiss it.
	 */
	public PopupWindow makePopupwindow(EGActivity egActivity) {
		View view = egActivity.getLayoutInflater().inflate(R.layout.activity_dynamic_image_dialog, null);
		if (imgPup ==null) {
			imgPup = new PopupWindow(view, ScreenHelper.getScreenWidth(egActivity), ScreenHelper.getScreenHeight(egActivity)-(bottomBarHeight*2), true);
		}
		imgPup.setFocusable(true);
		imgPup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		imgPup.setBackgroundDrawable(dw);

		camera = (RelativeLayout) view.findViewById(R.id.camera);
		photo = (RelativeLayout) view.findViewById(R.id.photo);
		button_cancle = (RelativeLayout) view.findViewById(R.id.cancle);

		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				capturePicture();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mActivity, PhotoActivity.class);
				// Request code 11 tells the gallery result apart from the camera's 10 when results
				// come back to the activity.
				mActivity.showActivity(mActivity, intent, 11);
			}
		});
		button_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (imgPup .isShowing()) {
					imgPup .dismiss();
				}
			}
		});
		return imgPup;
	}
	private void capturePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mActivity.showActivity(mActivity, intent, 10);
	}
	/**
	 * The InputMethodManager is fetched on first use and cached; hiding uses the content field's
	 * window token.
	 */
	public void _hideKeybroad() {
		/* 隐藏软键盘 */
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(suggestContent.getWindowToken(),0);
	}
	/**
	 * Shows the picked bitmap on the picture button, marks a picture as attached through delIcon
	 * and appends its path to imgStrs.
	 */
	public void setChoiceImage(Bitmap bitmap, String url) {
		choicPic.setImageBitmap(bitmap);
		delIcon.setVisibility(View.VISIBLE);
		imgStrs.add(url);
	}
	/**
	 * Lets the activity close the chooser popup, e.g. after a picture has been returned.
	 */
	public void hidePup(){
		if (imgPup .isShowing()) {
			imgPup .dismiss();
		}
	}
	/**
	 * The counter shows the trimmed length over 240, e.g. "  hello " shows 5/240. Past 240 the
	 * label keeps its last value.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String etStr = suggestContent.getText().toString().trim();
			int etCount=etStr.length();
			//只有字数在240字以内才设置
			if(etCount<=240){
				contentTotalCountText.setText(etCount+"/240");
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void afterTextChanged(Editable s) { }
	};
	/**
	 * With isHavePhone the contact text must be neither empty nor the literal "null", and then the
	 * content must be non-blank; otherwise only the content is checked. Every request goes to the
	 * same feedback endpoint with platform "2" and part name "img_list[]". Mobile is sent only in
	 * the contact branch, and the image list is null rather than empty when no picture is
	 * attached.
	 */
	public void submitSuggestion(String etInfo,String etStr,List<String> imgStrs,boolean isHavePhone) {
		if(isHavePhone){
			if(!etInfo.equals("null")&&!etInfo.equals("")){
				if(TextUtils.isEmpty(etStr.trim())){
					ToastUtil.showToast(mActivity, "请输入反馈内容", Toast.LENGTH_SHORT);
				}else{
					if(imgStrs.size()>0){
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", etInfo);
						params.put("content", etStr);
						params.put("platform", "2");
						suggestPresenter.postImageData("https://m.api.example:17178/v2.4.0/setting/feedback/save", imgStrs, "img_list[]", params);
					}else{
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", etInfo);
						params.put("content", etStr);
						params.put("platform", "2");
						suggestPresenter.postImageData("https://m.api.example:17178/v2.4.0/setting/feedback/save", null, "img_list[]", params);
					}
				}
			}else{
				ToastUtil.showToast(mActivity, "请输入联系方式", Toast.LENGTH_SHORT);
			}
		}else{
			if(TextUtils.isEmpty(etStr.trim())){
				ToastUtil.showToast(mActivity, "请输入反馈内容", Toast.LENGTH_SHORT);
			}else{
				if(imgStrs.size()>0){
					Map<String, String> params = new HashMap<String, String>();
					params.put("content", etStr);
					params.put("platform", "2");
					suggestPresenter.postImageData("https://m.api.example:17178/v2.4.0/setting/feedback/save", imgStrs, "img_list[]", params);
				}else{
					Map<String, String> params = new HashMap<String, String>();
					params.put("content", etStr);
					params.put("platform", "2");
					suggestPresenter.postImageData("https://m.api.example:17178/v2.4.0/setting/feedback/save", null, "img_list[]", params);
				}
			}
		}
	}
	  /**
     * 判断是否存在NavigationBar
     */
	@SuppressLint("NewApi")
	private boolean checkDeviceHasNavigationBar(Activity activity) {
        // A device counts as having an on-screen navigation bar only when it has neither a
        // permanent menu key nor a hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey&&!hasBackKey;
    }
	
	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight() {  
	       // Looks up the system dimen resource "status_bar_height" by name and returns its size
	       // in pixels for this device.
	       return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));  
	} 

	@Override
	public void addItemList(List<?> itemList) {

	}

	@Override
	public void showMessage(String message) {
		ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}
}
