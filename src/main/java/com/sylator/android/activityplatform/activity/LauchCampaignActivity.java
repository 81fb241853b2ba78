/*
 * Collects an organizer application: a contact mobile number and two identity photos, which are
 * posted to the organizer-save URL. The number is either the logged-in account's stored number or
 * a typed one confirmed by a verification code. Photos come from the camera (request 10) or
 * PhotoActivity (request 11). The slot being filled is kept in selectedIndex before the picker
 * opens, and the returned path is stored in imgMapStrs under key 1 (front) or 2 (back). A
 * successful save opens LauchCampaignNextActivity with the same publish_info parcel. Requesting a
 * code starts a 60-second countdown on the button, which onDestroy cancels.
 */
package com.sylator.android.activityplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.BottomView;
import com.sylator.android.generalplatform.activity.PhotoActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.VerifyPresenter;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LauchCampaignActivity extends EGActivity implements View.OnClickListener
{

	private static final String  TAG			= "LauchCampaignActivity";

	/**
	 * Parcel received as "publish_info" and forwarded unchanged on a successful save; if it is
	 * null, a successful save only shows a toast and stays on this screen.
	 */
	private ActivityPublishIndexData mData;
	private EGHttpImpl mEGHttp;
	private VerifyPresenter verifyPresenter;
	/**
	 * Kept in a field so onDestroy can cancel it, stopping ticks from touching the button after
	 * the screen is destroyed.
	 */
	private CountDownTimer mTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEGHttp = new EGHttpImpl(this, TAG);
		verifyPresenter = new VerifyPresenter(this, TAG, mEGHttp);
		mData = getIntent().getParcelableExtra("publish_info");
		setContentView(R.layout.activity_lauchcampaign);
		initTitleBar();
		initView();
		initDefaultData();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.get_getverify:
				// Spaces are stripped so a number typed with separators is sent as plain digits.
				String mobile = mobile_text.getText().toString().replace(" ", "");
				getVerify(8,mobile);
				break;
			case R.id.choice_other_mobile:
				old_mobile_layout.setVisibility(View.GONE);
				other_mobile_layout.setVisibility(View.VISIBLE);
				break;
			case R.id.front_layout:
				// The slot must be set before the picker opens, because onActivityResult reads
				// selectedIndex to decide which preview and map key receive the returned image.
				selectedIndex = 0;
				selectPic();
				break;
			case R.id.back_layout:
				selectedIndex = 1;
				selectPic();
				break;
			case R.id.activity_next:
				saveOrganizer();

				break;
			case R.id.tv_cancel:
				bottomView.dismissBottomView();
				break;
			case R.id.tv_album:

				bottomView.dismissBottomView();
				// Request code 11 sends the album result through the "selectedList" branch of
				// onActivityResult.
				Intent intentAlbum = new Intent(mActivity, PhotoActivity.class);
				showActivity(mActivity, intentAlbum, 11);
				break;
			case R.id.tv_camera:

				bottomView.dismissBottomView();
				capturePicture();
				break;
			default:
				break;
		}
	}


	/**
	 * Rebuilt on every selectPic call, so the album, camera and cancel cases in onClick always
	 * dismiss the most recently shown sheet.
	 */
	private BottomView bottomView;
	private View tv_album;
	private View tv_camera;
	private View tv_cancel;
	//根据不同的身份照，选择的图片存放
	private HashMap<Integer, String> imgMapStrs = new HashMap<>();



	/**
	 * Builds a fresh bottom sheet and routes its three buttons back to onClick, which dismisses
	 * the sheet before opening the album or camera.
	 */
	private void selectPic()
	{
		bottomView = new BottomView(mActivity, R.style.BottomViewTheme_Defalut, R.layout.bottom_select_pic_item);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		tv_album = bottomView.getView().findViewById(R.id.tv_album);
		tv_camera = bottomView.getView().findViewById(R.id.tv_camera);
		tv_cancel = bottomView.getView().findViewById(R.id.tv_cancel);
		tv_album.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		bottomView.showBottomView(true);
	}
	private View front_layout,back_layout,activity_next,choice_other_mobile;
	private View old_mobile_layout,other_mobile_layout;
	private TextView old_mobile_text;
	private ImageView front_img,back_img;
	private EditText mobile_text,code_text;
	private Button get_getverify;
	private void initTitleBar()
	{
		TitlebarHelper.TitleBarInit(mActivity,mActivity.getString(R.string.txt_apply_organizer));
	}

	private void initView() {
			front_layout = findViewById(R.id.front_layout);
			back_layout = findViewById(R.id.back_layout);
			activity_next = findViewById(R.id.activity_next);
			choice_other_mobile = findViewById(R.id.choice_other_mobile);
			old_mobile_layout = findViewById(R.id.old_mobile_layout);
			other_mobile_layout = findViewById(R.id.other_mobile_layout);
			front_layout.setOnClickListener(this);
			back_layout.setOnClickListener(this);
			activity_next.setOnClickListener(this);
			choice_other_mobile.setOnClickListener(this);
			front_img = (ImageView) findViewById(R.id.front_img);
			back_img = (ImageView) findViewById(R.id.back_img);
			old_mobile_text = (TextView) findViewById(R.id.old_mobile_text);
			mobile_text = (EditText) mActivity.findViewById(R.id.mobile_text);
			code_text = (EditText) mActivity.findViewById(R.id.code_text);
			get_getverify = (Button) mActivity.findViewById(R.id.get_getverify);
			get_getverify.setOnClickListener(this);
	}

	/**
	 * Shows the read-only stored number only when a login exists and its mobile is non-empty;
	 * otherwise it shows the editable number-and-code section. saveOrganizer later uses this
	 * visibility to decide which fields to send.
	 */
	private void initDefaultData() {
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if(mineInfo != null){
			String mobile = mineInfo.getMobile();
			if(!TextUtils.isEmpty(mobile)){
				old_mobile_layout.setVisibility(View.VISIBLE);
				old_mobile_text.setText(mobile);
				other_mobile_layout.setVisibility(View.GONE);
			}else{
				old_mobile_layout.setVisibility(View.GONE);
				other_mobile_layout.setVisibility(View.VISIBLE);

			}
		}else{
			old_mobile_layout.setVisibility(View.GONE);
			other_mobile_layout.setVisibility(View.VISIBLE);
		}
	}

	//0代表正面，1代表反面
	private int selectedIndex;
	/**
	 * Request code 10 routes the result to the camera branch, which expects a bitmap in the "data"
	 * extra.
	 */
	private void capturePicture()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		showActivity(mActivity, intent, 10);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");

		switch (requestCode)
		{
			case 10:

				if (resultCode == Activity.RESULT_OK)
				{
					// Storage must be mounted because the captured bitmap is written to a file,
					// and that file's path is what gets uploaded.
					String sdState = Environment.getExternalStorageState();
					if (!sdState.equals(Environment.MEDIA_MOUNTED))
					{
						ToastUtil.showToast(mActivity, "SD不可用", Toast.LENGTH_SHORT);
						return;
					}
					if (data != null)
					{
						Bundle bundle = data.getExtras();
						if (bundle != null)
						{
							Bitmap bmp = (Bitmap) bundle.get("data");
							// A random UUID file name keeps repeated captures from overwriting one
							// another.
							String path = PhotoUtils.savePhotoToSDCard(bmp, UUID.randomUUID().toString() + ".jpg");
							// The 72x72 thumbnail is used only for the on-screen preview; the full
							// saved path is the one stored for upload.
							Bitmap thumbnailBitmap = PhotoUtils.getImageThumbnail(path, 72, 72);
							switch (selectedIndex)
							{
								case 0:
									setFrontChoiceImage(thumbnailBitmap, path);
									break;
								case 1:
									setBackChoiceImage(thumbnailBitmap, path);
									break;
							}
						}
					}
				}
				break;
			case 11:
				String sdState = Environment.getExternalStorageState();
				if (!sdState.equals(Environment.MEDIA_MOUNTED))
				{
					ToastUtil.showToast(mActivity, "SD不可用", Toast.LENGTH_SHORT);
					return;
				}
				if (data != null)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						// Only the first selected image is used, and its URL is treated as a local
						// path both for the thumbnail and for the upload.
						ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) bundle.getSerializable("selectedList");
						ImageData imageData = imageDataList.get(0);
						Bitmap bitmap = PhotoUtils.getImageThumbnail(imageData.getUrl(), 70, 70);
						switch (selectedIndex)
						{
							case 0:
								setFrontChoiceImage(bitmap, imageData.getUrl());
								break;
							case 1:
								setBackChoiceImage(bitmap, imageData.getUrl());
								break;
						}
					}
				}
				break;
			default:
				break;
		}
		Log.d(TAG, "activity result");
	}

	/**
	 * Key 2 holds the back photo. Choosing again overwrites the same key, so the map never holds
	 * more than one back path.
	 */
	private void setBackChoiceImage(Bitmap bitmap, String url) {
		back_img.setVisibility(View.VISIBLE);
		back_img.setImageBitmap(bitmap);
		imgMapStrs.put(2,url);

	}

	/**
	 * Key 1 holds the front photo; saveOrganizer sends key 1 before key 2.
	 */
	private void setFrontChoiceImage(Bitmap bitmap, String url) {
		front_img.setVisibility(View.VISIBLE);
		front_img.setImageBitmap(bitmap);
		imgMapStrs.put(1,url);

	}

	/**
	 * Asks VerifyPresenter for a code. A reply goes to _getVerifyResult, onUpdateSuccess is
	 * ignored, and errors are shown as a toast.
	 */
	private void getVerify(int type, String mobile)
	{
		verifyPresenter.getVerfyData(type, mobile, new OnRequestListener()
		{
			@Override
			public void onSuccess(String result)
			{
				_getVerifyResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
			}
		});
	}
	/**
	 * Parses the reply as a ResultMessage. Status 0 means the code was sent and starts the
	 * countdown; any other status toasts the server message from getM. If parsing throws, rm stays
	 * null and only the failure toast appears.
	 */
	private void _getVerifyResult(String result)
	{

		Gson gson = new Gson();
		ResultMessage rm = null;
		try {
			rm = gson.fromJson(new String(result), ResultMessage.class);
		} catch (Exception e) {
			ToastUtil.showToast(mActivity, "数据解析失败", Toast.LENGTH_SHORT);
		}
		if (rm != null)
		{


			String errMsg = rm.getM(); // 错误信息
			int errNo = rm.getS();
			switch (errNo)
			{
				case 0:
					String msg = mActivity.getResources().getString(R.string.txt_code_sended);
					ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
					_countTimer();
					break;
				default:
					EGLoger.i(TAG, "error : " + errMsg);
					ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_SHORT);
					break;
			}
		}

	}
	/**
	 * Disables the button for 60000 ms, ticking every 1000 ms. The label shows whole seconds left
	 * by integer division, for example 59400 ms gives 59. onFinish restores the original label and
	 * re-enables the button. Because the button stays disabled meanwhile, a new timer is only
	 * created after the previous one finishes.
	 */
	private void _countTimer()
	{

		setGetVerifyValid(false);

		mTimer = new CountDownTimer(60000, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				setGetVerifyText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish()
			{
				setGetVerifyText(mActivity.getString(R.string.txt_register_getverify));
				setGetVerifyValid(true);
			}
		};
		mTimer.start();
	}
	private void setGetVerifyValid(boolean isValid)
	{
		get_getverify.setEnabled(isValid);
	}

	private void setGetVerifyText(String txt)
	{
		get_getverify.setText(txt);
	}

	/**
	 * When the stored-number section is hidden, the typed mobile and code must pass the local
	 * checks and both are sent. Otherwise only the displayed stored number is sent, with no code.
	 * In both cases both photo paths must be present before the multipart post is made.
	 */
	private void saveOrganizer() {

		Map<String, String> params = new HashMap<>();
		if(!old_mobile_layout.isShown()){
			String mobile = mobile_text.getText().toString().replace(" ", "");
			String code =  code_text.getText().toString().replace(" ", "");
			boolean checkMobile = checkMobileLocal(mobile);
			if(!checkMobile){
				return;
			}
			boolean checkCode = checkCodeLocal(code);
			if(!checkCode){
				return;
			}
			params.put("mobile",mobile);
			params.put("verifycode",code);
		}else{
			params.put("mobile",old_mobile_text.getText().toString());
		}

		boolean isOk = checkUploadFile();
		if(isOk){
			String url = URLs.ACTIVITY_PUBLISH_SAVE_ORGANIZER;
			EGLoger.i("666", "Map=" + params.keySet());

			// The dialog opened here is closed in each of onSuccess, onError and onCancelled.
			mEGHttp.startProgressDialog();
			ArrayList<String> imgStrs = new ArrayList<>();
			// Front path first, then back path, both sent under the "id_img_list[]" field.
			imgStrs.add(imgMapStrs.get(1));
			imgStrs.add(imgMapStrs.get(2));
			mEGHttp.post(url, imgStrs,"id_img_list[]",params, new AsyncPresenter() {
				@Override
				public void onSuccess(String result) {
					mEGHttp.stopProgressDialog();
					EGLoger.d("lauch", "result:" + result);
					if (TextUtils.isEmpty(result)) {
						ToastUtil.showToast(mActivity, "数据解析失败", Toast.LENGTH_SHORT);
					}
					ResultMessage rm = null;
					try {
						Gson gson = new Gson();
						rm = gson.fromJson(new String(result), ResultMessage.class);
					} catch (Exception e) {
						ToastUtil.showToast(mActivity, "数据解析失败", Toast.LENGTH_SHORT);
					}
					if (rm != null) {
						String errMsg = rm.getM(); // 错误信息
						int errNo = rm.getS();
						// Status 0 finishes this screen and passes the publish parcel on; any
						// other status shows the server message and keeps the form for another
						// attempt.
						switch (errNo) {
							case 0:
								if (mData != null) {
									Bundle extra = new Bundle();
									extra.putParcelable("publish_info", mData);
									showAndFinishActivity(mActivity,LauchCampaignNextActivity.class, extra);
								} else {
									ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.txt_network_empty), Toast.LENGTH_SHORT);
								}
								break;
							default:
								ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_SHORT);
								break;
						}
					}
				}

				@Override
				public void onError(String error) {
					ToastUtil.showToast(mActivity, error, Toast.LENGTH_SHORT);
					mEGHttp.stopProgressDialog();
				}

				@Override
				public void onCancelled() {
					mEGHttp.stopProgressDialog();
				}
			});
		}
	}

	/**
	 * Accepts only an all-digit string of exactly 11 characters starting with "1". For example,
	 * "12345678901" passes, while a 10-digit string or one starting with "2" gets the error toast.
	 * An empty string gets the hint toast instead.
	 */
	private boolean checkMobileLocal(String mobile){
		boolean result = false;
		if (mobile.length() == 0) {
			ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.txt_mobile_hint), Toast.LENGTH_SHORT);
		} else if ((!StringUtils.isNumeric(mobile)) || !mobile.startsWith("1") || mobile.length() != 11) {
			ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.txt_mobile_error), Toast.LENGTH_SHORT);
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Only emptiness is checked here; the code's correctness is left to the server.
	 */
	private boolean checkCodeLocal(String code){
		boolean result = false;
		if (code.length() == 0) {
			ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.txt_code_empty), Toast.LENGTH_SHORT);
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Passes only with exactly two keys. Since only keys 1 and 2 are ever written, this means both
	 * front and back photos have been chosen.
	 */
	private boolean checkUploadFile(){
		boolean result = false;
		if(imgMapStrs == null ||imgMapStrs.keySet().size() != 2){
			ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.txt_identity_both_tip), Toast.LENGTH_SHORT);
		}else{
			result = true;
		}
		return result;
	}

}
