/*
 * Runs the launch screen: it clears cookies and a local user folder when the app version changes,
 * and shows a cached launch advert if its stored time window covers now. It also starts the advert
 * and profile requests and, after a fixed countdown, leaves for the guide or home screen.
 * Launch-advert data flows in a loop: loadAddData saves the advert window and image URL into the
 * "user_logo_msg_info" preferences and starts the image download. The next run of onCreate reads
 * those values back to decide whether to show the image. Results the rest of the app reads are
 * written into static EGApplication fields.
 */
package com.sylator.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.LaunchMode;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.mode.VersionMode;
import com.sylator.android.generalplatform.activity.UserGuiDeActivity;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.service.EGNotifycation;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.utils.DeviceUtil;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LocationHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SharePreferenceUtil;
import com.sylator.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivarex.download.ExecutorDownLoadReactor;
import com.brivarex.download.util.FilePathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主入口
 * 
 */

public class MainActivity extends EGActivity {
    private static final String TAG = "MainActivity";

    /**
     * Countdown length in milliseconds handed to the CountDownTimer; the splash lasts this long no
     * matter how fast the network replies.
     */
    private static final int delay = 3000;
    private ImageLoader mImageLoader;

    private View mainLayout;
    private View first_publish_img;
    private SharePreferenceUtil sp;
    private ImageView launchImage;
    /**
     * Holds the last parsed "launch" object from the advert response; it is only set when the
     * response carries one.
     */
    private LaunchMode  launch;
    private EGHttp mEGHttp;
    /**
     * Kept so onDestroy can cancel it; otherwise onFinish could still navigate after the activity
     * is gone.
     */
    private CountDownTimer mTimer;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        ScreenUtils.initScreen(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // 获取用户经纬度
        LocationHelper.startGetLocation();
        sp = new SharePreferenceUtil(MainActivity.this);
        
        mEGHttp = new EGHttpImpl(mActivity,TAG);
        
        mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
        
        /** 
         * 清除缓存
         */
        String versionName = EGApplication.getAppVersionName();
        // The same preferences file also stores the advert window written by loadAddData, so the
        // key names here and there must match.
        SharedPreferences logoSp = getSharedPreferences("user_logo_msg_info", MODE_PRIVATE);
        String logVer = logoSp.getString("version", null);
        Log.d("ver", "logv:" + logVer + " vn:" + versionName);
        // Any change of the stored version name triggers the clear. A missing stored version
        // counts as a first run.
        if(logVer == null || !logVer.equals(versionName)){
        	// Errors while clearing are swallowed and the new version is recorded anyway, so the
        	// clear is attempted once per version and a failure is not retried.
        	try {
        		CookieSyncManager.createInstance(this);
        		CookieManager cookieManager = CookieManager.getInstance();
        		cookieManager.setAcceptCookie(true);
        		cookieManager.removeAllCookie();
        		
        		String dirPath = Environment.getExternalStorageDirectory()+"/sylator/user";
        		FilePathUtils.deleteFolder(dirPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	logoSp.edit().putString("version", versionName).commit();
        }
        
        if (EGApplication.getInstance().userClick != null) {
			EGApplication.getInstance().userClick.addClick(
					UserClickDefine.User_Click_Launch_Up, "type=1");
		} 
        EGApplication.mMainIntent = this.getIntent();
        String uri = EGApplication.mMainIntent.getDataString();
        if(uri == null){
        	EGLoger.i("xxx222", "goto here Uri");
        }else{
        	EGLoger.i("xxx222", "goto here Uri == " + uri);
        }
        // The launch intent is kept in EGApplication.mMainIntent only for data URIs containing the
        // local-jump path; for every other launch it is reset to null.
        if(uri != null && uri.contains("localView/app/localJump")){//local分享
        	EGLoger.i("xxx222", uri);
        }else{
        	EGApplication.mMainIntent = null;
        }
        
        View view = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(view);
        mainLayout = (View)view.findViewById(R.id.main_image);
        viewZoomEnter();
		
        launchImage = (ImageView) findViewById(R.id.launch_image);
        first_publish_img = findViewById(R.id.first_publish_img);
        String channel = DeviceUtil.getDeviceEGChannel(mActivity);
        // Only these two channel values get a first-publish badge; any other channel leaves the
        // view as the layout defines it.
        if("eg_tencent_app".equals(channel)){
        	first_publish_img.setBackgroundResource(R.drawable.first_publish);
        	first_publish_img.setVisibility(View.VISIBLE);
        }else if("eg_huawei".equals(channel)){
        	first_publish_img.setBackgroundResource(R.drawable.first_publish_huawei);
        	first_publish_img.setVisibility(View.VISIBLE);
        }
        
        /**
         * 判断开机图片是否存在，存在就显示，否则开启下载
         */
        //不为空，且在开始日期和结束日期之间
        long beginTime = logoSp.getLong("begin_time", 0)*1000;
        // Begin and end are stored in seconds and scaled to milliseconds here, e.g. a stored 1500
        // becomes 1,500,000 ms; a missing key reads 0, which fails the check below.
        long endtime = logoSp.getLong("end_time", 0)*1000;
        String imgUrl = logoSp.getString("img_url", "");
        logoSp.getInt("is_show", -1);
        if (beginTime != 0 && 
        		endtime != 0 &&
        		!TextUtils.isEmpty(imgUrl)&&
        		beginTime < endtime &&
        		beginTime < System.currentTimeMillis()&&
        		System.currentTimeMillis() < endtime) {//是否有数据
        	// A null path means the image is not on disk yet, so it is only downloaded now and can
        	// be shown on a later launch once the window still applies.
        	String imgFilePath = ExecutorDownLoadReactor.getFilePathForUrl(imgUrl);
        	if (imgFilePath == null) {
                ExecutorDownLoadReactor.execute(imgUrl);
			} else{
				try {
					if (EGApplication.getInstance().userClick != null) {
						EGApplication.getInstance().userClick.addClick(
								UserClickDefine.User_Click_Launch_Advert);
					}
					Bitmap bitmap =  BitmapFactory.decodeFile(imgFilePath);
					launchImage.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }
        // Made visible whether or not an advert bitmap was set.
        launchImage.setVisibility(View.VISIBLE);
        
        //获取个人主页数据
		MineInfo loginInfo = LoginStatus.getLoginInfo(this);
		// The profile request is skipped when no login info is stored.
		if (loginInfo != null) {
			int user_id = loginInfo.getUserId();
			String url = "https://m.api.example:17178/v2.4.0/my/user/user/index?user_id=" + user_id;
			getSnsData(url);
		}
		
		loadAddData();
		mTimer = new CountDownTimer(delay, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			@Override
			public void onFinish() {
				// Requests still running under this activity's tag are dropped when the countdown
				// ends, so a late advert or profile reply is not processed.
				mEGHttp.cancelByTag(TAG);
				showUserGuiDe();
			}
		}.start();
		
		EGNotifycation.clearNotifyMsgId(mActivity);
    }
    
    /**
     * Goes home (through the zoom-out animation) only when a stored share version exists, is not
     * "0", and matches the running version. Otherwise it records the current version and opens the
     * user guide. The guide therefore appears once per new version, e.g. stored "0" or an older
     * version name leads to the guide.
     */
    private void showUserGuiDe(){
    	String localVersion = EGApplication.getAppVersionName();
    	if(!sp.getShareVersion().equals("0") && sp.getShareVersion().equals(localVersion)){
    		showAddImage();
    	}else{
    		sp.setShareVersion(localVersion);
    		toUserGuiDeActivity();
    	}
    	
    }
    
    private void loadAddData(){
    	// Sends the locally known advert version so the server can tell which advert data the
    	// client already has.
    	String url = URLs.LAUNCH + "?type=2&ad_version=" + sp.getAddVersion();
    	EGLoger.i(TAG, url);
    	mEGHttp.setShowProgressDialog(false);
    	mEGHttp.get(url, false,new OnRequestListener() {
    		@Override
    		public void onError(String error) {}
    		@Override
    		public void onSuccess(String result) {
    			EGLoger.i(TAG, result);
    			Gson gson = new Gson();
    			ResultMessage rm;
    			// A body that is not valid JSON for ResultMessage ends the callback silently;
    			// nothing is stored.
    			try {
    				rm = gson.fromJson(new String(result), ResultMessage.class);
    			} catch (JsonSyntaxException e) {
    				e.printStackTrace();
    				return;
    			}
    			if (rm != null) { 
    				// Only status 0 is handled; any other status leaves stored advert data and the
    				// static fields unchanged.
    				switch (rm.getS()) {
    				case 0:
    					try {
							JSONObject json = new JSONObject(result);
							// getJSONObject throws if "d" is absent, which lands in the
							// JSONException catch and skips all updates below.
							JSONObject jsonD = json.getJSONObject("d");
							JSONObject jsonLaunch = jsonD.optJSONObject("launch");
							JSONObject jsonVersion = jsonD.optJSONObject("version");
							if(jsonLaunch != null){
								launch = gson.fromJson(jsonLaunch.toString(), LaunchMode.class);
							}
							
							System.out.println(launch);
							if(launch != null){
								if(launch.getImg_url() != null){
									// Download starts right away so the file is likely cached
									// before the next launch checks it.
									ExecutorDownLoadReactor.execute(launch.getImg_url());
								}
								SharedPreferences logoSp = getSharedPreferences("user_logo_msg_info", MODE_PRIVATE);
								// These values feed the time-window check in onCreate on the next
								// start, not the current splash.
								logoSp.edit().putLong("begin_time", launch.begin_time).commit();
								logoSp.edit().putLong("end_time", launch.end_time).commit();
								logoSp.edit().putString("img_url", launch.getImg_url()).commit();
								logoSp.edit().putInt("is_show", launch.getIs_show()).commit();
								logoSp.edit().commit();
							}
							
							if(jsonVersion != null){
								EGApplication.versionInfo = gson.fromJson(jsonVersion.toString(), VersionMode.class);
							}
							
							// optString returns an empty string for a missing key, so an absent
							// prompt keeps the previous EGApplication.prompStr.
							String popStr = jsonD.optString("invite_friend_prompt");
							if(!popStr.isEmpty()){
							    EGApplication.prompStr = popStr;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
    					break;
    				}
    			}
    		}
			@Override
			public void onUpdateSuccess(String result) {
				
			}
    	});
    }
    
    /**
     * Decodes a raw resource into a bitmap; the finally block closes the stream even when decoding
     * throws, and a close failure is ignored.
     */
    private static Bitmap getTextureFromBitmapResource(Context context,
            int resourceId) {
        InputStream is = context.getResources().openRawResource(resourceId);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Fetches the logged-in user's profile; on status 0 the parsed detail goes into
     * EGApplication.mineDetailInfo for other screens.
     */
    private void getSnsData(final String url) {
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onError(String error) {
				// 网络错误
			}
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
				    rm.getM();
					switch (rm.getS()) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						EGApplication.mineDetailInfo = parseMineInfoJson(result);
						break;
					}

				}
			}
			@Override
			public void onUpdateSuccess(String data) {
			}
		});

	}
    
    @SuppressWarnings("unchecked")
	private MineDetailInfo parseMineInfoJson(String jsonString) {
		MineDetailInfo minDetailInfo = new MineDetailInfo();
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject jsonD = json.getJSONObject("d");
			Type type = new TypeToken<MineDetailInfo>() {
			}.getType();
			Gson gson = new Gson();
			minDetailInfo = gson.fromJson(jsonD.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return minDetailInfo;
	}
    
    /**
     * 显示广告图片
     */
    private void showAddImage(){
    	viewZoomOut();
    }
    
    /**
     * 跳转到引导页面
     */
    private void toUserGuiDeActivity(){
       showAndFinishActivity(mActivity, UserGuiDeActivity.class);
    }
    
    private void viewZoomEnter(){
        
    }
    
    /**
     * 消失启动画面
     */
	private void viewZoomOut(){
		// The zoom-out runs on the main image view, and its end callback opens HomeActivity and
		// finishes this screen.
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.zoom_out);
		anim.setAnimationListener(new Animation.AnimationListener(){   
             @Override
             public void onAnimationEnd(Animation animation) {
            	 showAndFinishActivity(MainActivity.this, HomeActivity.class);
             }            
             @Override
             public void onAnimationRepeat(Animation animation) {             
             }
             @Override
             public void onAnimationStart(Animation animation) {}
		});
		mainLayout.startAnimation(anim);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
