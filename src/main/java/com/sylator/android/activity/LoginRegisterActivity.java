/*
 * Runs the login and registration screen: a two-page pager holds a password login form and a
 * registration form, and a grid starts third-party login through the ShareSDK platforms QQ,
 * SinaWeibo and TencentWeibo. On create, a Baidu location request fills Constants.currentCityInfo
 * with coordinates and then a server city id, and every login, register and open-login request
 * reads those values. Password login and registration post a form body on a worker thread, store
 * the returned MineInfo and the PHPSESSID cookie, and report a result code to the handler field.
 * Third-party login does the same work inside OpenloginTask. On success the flow opens the shared
 * database, sets the push alias, starts or reconnects EGService, and finishes with RESULT_OK.
 * Registration first needs a server verification code, whose value is kept in verifyNumber and
 * compared against the typed code on submit.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.DrinkbillPagerAdapter;
import com.sylator.android.adapter.LoginGridAdapter;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.bean.UserSession;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.service.EGService;
import com.sylator.android.util.Constants;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.DeviceUtil;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that ShareSDK's UIHandler can deliver third-party auth messages
 * to handleMessage(Message), and PlatformActionListener for the platform callbacks. The separate
 * handler field handles the password login, register, phone-check and verification-code results,
 * which use a different set of what codes.
 */
public class LoginRegisterActivity extends Activity implements Handler.Callback, PlatformActionListener {

	private final String TAG = "LoginRegisterActivity";
	private LinearLayout cancel =null;
	private Button login=null,register=null;
	private ImageView pagerCursor=null;
	private ViewPager pager=null;
	private LayoutInflater inflater=null;
	private List<View> pagerViews=null;
	private View loginView,registerView;
	/**
	 * Chooses which success branch the handler takes (registration toast or login event) and
	 * whether a verification-code result starts the countdown. The tab buttons set it, and so does
	 * onPageSelected when the user swipes.
	 */
	private int entryType = 0;//0=登录，1=注册
	private GridView otherLoginGrid=null;
	private EditText loginName=null,loginPassWord=null;
	private ImageView loginNameIcon=null,loginPassWordIcon=null;
	private Button loginCommit=null,forgetPassword=null;
	
	/**
	 * Read by isLoginInfoValid and reset to 6 by _clearEntryResult after every login or register
	 * result.
	 */
	private int loginResult = 6;//0=正确，6=默认
	/**
	 * Holds the typed login name at first. The server's paopao_name replaces it before
	 * _writeSession saves it with the session id.
	 */
	private String userName = null;
	/**
	 * Copied into MineInfo on success. Login and register both set it. Open login reuses whatever
	 * value it last held, which may still be null.
	 */
	private String userPwd = null;
	
	private Button registerCommit=null;
	private EditText registerName=null,registerPassWord=null,registerPhoneNumber=null,registerVerifyNumber=null;
	private ImageView registerNameIcon=null,registerPassWordIcon=null,registerPhoneNumberIcon=null,registerVerifyNumberIcon=null,
			registerPromptIcon=null;
	private Button registerGetVerifyNumber=null,registerPrompt=null;
	/**
	 * Toggled by the prompt icon. Only the value 0 lets the get-code and register buttons do
	 * anything.
	 */
	private int userAgreement = 0;//0=同意，1=不同意
	/**
	 * Holds the code returned by the send-code request, written on the AsyncTask thread. Until a
	 * fetch succeeds it stays null, so _isVerifyNumberInvalid rejects every typed code.
	 */
	private String verifyNumber = null;
	
	/**
	 * Taken from the launching intent's "isLoginOut" extra. When true, both cancel and back
	 * broadcast the "toHome" action before finishing.
	 */
	private boolean isLoginOut=false;
	
	/**
	 * These what codes belong only to the UIHandler path and are handled in
	 * handleMessage(Message), not in the handler field.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Written by the contacts parser for error codes 1002 and 1008 to 1010.
	 */
	private String errMsg = null;
	
	/**
	 * Left margin, in pixels, that centres the cursor bitmap inside one half of the screen. init
	 * computes it.
	 */
	private int offset=0;
	/**
	 * Horizontal distance the cursor moves per page: two margins plus the bitmap width, which
	 * equals half the screen when the division is exact.
	 */
	private int oneStep;		
	/**
	 * Page index where the cursor currently rests. It is the start point of the next slide
	 * animation.
	 */
	private int prevIndex = 0;
	
	private   LocationClient mLocationClient = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// ShareSDK must be initialised before _thirdLogin creates any Platform instance.
		ShareSDK.initSDK(this);
		setContentView(R.layout.entry_login_register);
		
        inflater = LayoutInflater.from(this);
        // Location starts before the views exist. The fix arrives later through mLocationListener,
        // so requests sent before it read whatever currentCityInfo already held.
        if( mLocationClient == null ){
			mLocationClient = new LocationClient(LoginRegisterActivity.this,getLocationClientOption());
			mLocationClient.registerLocationListener(mLocationListener); //注册监听函数
			if( !mLocationClient.isStarted() ) {
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
		}
        
		// Order matters here: initEvents attaches listeners to fields that initViews assigns, and
		// init positions pagerCursor.
		initViews();
		initEvents();
		init();
	}

	/**
	 * The listener stops the client after the first fix that has a city, so a single result is
	 * enough here.
	 */
	private LocationClientOption getLocationClientOption( ){
		LocationClientOption option = new LocationClientOption(); 
		option.setOpenGps(true);//设置是否使用gps
		option.setAddrType("all");					//设置返回的地址信息类型
		option.setServiceName(getPackageName()); 	//设置AppServiceName参数
		option.setScanSpan(0); 						//设置发起定位请求的间隔
		option.disableCache(true);					//禁止启用缓存定位

		return option;
	}
	
	
	/**
	 * Sends a GET with the located lat/lng plus NetTool's extra parameters, and hands the JSON to
	 * parseCityIdData. Errors are ignored, so the city id keeps its previous value. The request is
	 * tagged with TAG in the Volley queue.
	 */
	private void loadCityIdData(){
		String params = "?lat=" + Constants.currentCityInfo.getLat() + "&lng="+ Constants.currentCityInfo.getLng();
		String egExtraParams = NetTool.getEGExtraParams(params);
		params += egExtraParams;
		String url = "https://m.api.appserver.example/v1.0.5/area/getCityId" + params;
		VolleySingleton.getInstance(this).
		executeRequest(new JsonObjectRequest(Method.GET, url, null,
				 new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseCityIdData(response);
					}

				 }, 
				 new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
					 
				 }), TAG);
	}
	
	/**
	 * Expects data.cityId as a numeric string. A missing key or a non-numeric value is caught and
	 * logged, and currentCityInfo's id is left unchanged.
	 */
	private void parseCityIdData(JSONObject response){
		try {
			JSONObject data = response.getJSONObject("data");
			if (data != null) {
				int id = Integer.parseInt(data.getString("cityId"));
				Constants.currentCityInfo.setId(id);
				Log.i(TAG, "百度地图定位出来的的City_ID="+Constants.currentCityInfo.getId());
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		// Same broadcast as the cancel button, so leaving this screen after a logout sends the
		// home screen its signal either way.
		if(isLoginOut){
			Intent intent = new Intent();
			String flag="toHome";
			intent.setAction(flag);
			sendBroadcast(intent);
		}
		setResult(Activity.RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates in case the activity closes before any fix arrived.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		
		// Applies the dialog exit animation to this activity's closing.
		overridePendingTransition(0, R.anim.dialog_exit);
	}

    @Override
    protected void onResume() {
        // Statistics pause and resume are recorded only while BaseApplication holds no session id.
        if( !_isLogin()) {
            StatService.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Moves focus to the login button, then hides the soft keyboard for each of the six input
        // fields, so no field keeps the keyboard open after the screen is left.
        loginCommit.requestFocus();
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(loginName.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(loginPassWord.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(registerName.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(registerPassWord.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(registerPhoneNumber.getWindowToken(), 0);
        mInputMethodManager.hideSoftInputFromWindow(registerVerifyNumber.getWindowToken(), 0);
        if( !_isLogin()) {
            StatService.onPause(this);
        }
        super.onPause();
    }

    /**
     * Restores a saved session from preferences into BaseApplication. It counts a value as missing
     * when it is null or the literal text "null", and returns true only when both the session id
     * and the user name are present.
     */
    public boolean isLoginin( ){
		SharePreferenceUtil sp = new SharePreferenceUtil(this);
		boolean result = false;
		String sessidStr = sp.getUserPHPSESSID();
		String nameStr = sp.getUserName();
		if(sessidStr!=null && !"null".equals(sessidStr) && nameStr!=null && !"null".equals(nameStr)){
			UserSession userSession = new UserSession(sessidStr, nameStr);
			BaseApplication.setUserSession(userSession);
			result = true;
		}
		return result;
	}

	private boolean _isLogin( ){
		// True when BaseApplication.UserPHPSESSID is non-empty, which _writeSession sets on a
		// successful login.
		return !TextUtils.isEmpty(BaseApplication.UserPHPSESSID);
	}
	
	protected void initViews( ){
		cancel = (LinearLayout) findViewById(R.id.loginregisterentry_cancel_layout);
		login=(Button) findViewById(R.id.loginregisterentry_login);
		register=(Button) findViewById(R.id.loginregisterentry_register);
		pagerCursor=(ImageView) findViewById(R.id.loginregisterentry_cursor);
		pager=(ViewPager) findViewById(R.id.loginregisterentry_pager);
		

		// The login page is index 0 and the register page is index 1, matching the values of
		// entryType and prevIndex.
		pagerViews=new ArrayList<View>();
		loginView=inflater.inflate(R.layout.entry_login, null);
		registerView=inflater.inflate(R.layout.entry_register, null);
		pagerViews.add(loginView);
		pagerViews.add(registerView);
		DrinkbillPagerAdapter loadDrinkPagerAdapter=new DrinkbillPagerAdapter(pagerViews);
		pager.setAdapter(loadDrinkPagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Grid positions map to platforms in _thirdLogin: 0 is QQ, 1 is SinaWeibo, 2 is
		// TencentWeibo. The adapter's item order has to match this.
		otherLoginGrid = (GridView) loginView.findViewById(R.id.entrylogin_otherlogin);
		LoginGridAdapter adapter = new LoginGridAdapter(this);
		otherLoginGrid.setAdapter(adapter);
		
		// The form fields live in the inflated page views, so they are looked up there and not in
		// the activity layout.
		loginName = (EditText) loginView.findViewById(R.id.entrylogin_login_name);
		loginPassWord = (EditText) loginView.findViewById(R.id.entrylogin_login_password);
		loginNameIcon = (ImageView) loginView.findViewById(R.id.entrylogin_login_name_icon);
		loginPassWordIcon = (ImageView) loginView.findViewById(R.id.entrylogin_login_password_icon);
		loginCommit=(Button) loginView.findViewById(R.id.entrylogin_login);
		forgetPassword = (Button) loginView.findViewById(R.id.entrylogin_forget); 
		
		registerName=(EditText) registerView.findViewById(R.id.entryregister_register_name);
		registerPassWord=(EditText) registerView.findViewById(R.id.entryregister_register_password);
		registerPhoneNumber=(EditText) registerView.findViewById(R.id.entryregister_register_mobilenumber);
		registerVerifyNumber=(EditText) registerView.findViewById(R.id.entryregister_register_verifynumber);
		registerNameIcon = (ImageView) registerView.findViewById(R.id.entryregister_register_name_icon);
		registerPassWordIcon = (ImageView) registerView.findViewById(R.id.entryregister_register_password_icon);
		registerPhoneNumberIcon = (ImageView) registerView.findViewById(R.id.entryregister_register_mobilenumber_icon);
		registerVerifyNumberIcon = (ImageView) registerView.findViewById(R.id.entryregister_register_verifynumber_icon);
		registerCommit=(Button) registerView.findViewById(R.id.entryregister_register);
		
		registerPromptIcon = (ImageView) registerView.findViewById(R.id.entryregister_prompt_icon);
		registerGetVerifyNumber = (Button) registerView.findViewById(R.id.entryregister_getVerifyNumber);
		registerPrompt = (Button) registerView.findViewById(R.id.entryregister_prompt);
	}
	
	protected void initEvents( ){
		// Cancels without logging in. The caller receives RESULT_CANCELED.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isLoginOut){
					Intent intent = new Intent();
					String flag="toHome";
					intent.setAction(flag);
					sendBroadcast(intent);
				}
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the mode before moving the pager so that the highlight and the success
				// handling follow the tapped tab.
				entryType = 0;
				_loadLoginRegisterPager();
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entryType = 1;
				_loadLoginRegisterPager();
			}
		});
		
		// Each focus listener swaps the field's icon between its selected and plain drawable.
		loginName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					loginNameIcon.setImageResource(R.drawable.icon_username_sel);
				}else{
					loginNameIcon.setImageResource(R.drawable.icon_username);
				}
			}
		});
		
		loginPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					loginPassWordIcon.setImageResource(R.drawable.icon_password_sel);
				}else{
					loginPassWordIcon.setImageResource(R.drawable.icon_password);
				}
			}
		});
		
		loginCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_loginCommit();
			}
		});
		
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginRegisterActivity.this, FindPasswordActivity.class));
			}
		});
		
		otherLoginGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				_thirdLogin(position);
			}
		});
		
		registerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					registerNameIcon.setImageResource(R.drawable.icon_username_sel);
				}else{
					registerNameIcon.setImageResource(R.drawable.icon_username);
				}
			}
		});
		
		registerPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					registerPassWordIcon.setImageResource(R.drawable.icon_password_sel);
				}else{
					registerPassWordIcon.setImageResource(R.drawable.icon_password);
				}
			}
		});
		
		registerPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					registerPhoneNumberIcon.setImageResource(R.drawable.icon_mobile_sel);
				}else{
					registerPhoneNumberIcon.setImageResource(R.drawable.icon_mobile);
				}
				
			}
		});
		
		registerPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				// Checks the number with the server only when the text is exactly 11 characters
				// long and DataInvalidCheck accepts it. Typing the 11th digit triggers one check,
				// and the check fires again each time an edit leaves the text at 11 characters.
				if(edit.length()==11){
					boolean result = DataInvalidCheck.isMobileInvalid(edit.toString());
					if ( !result) {
						_loadCheckPhone();
					}
				}
			}
		});
		
		registerVerifyNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					registerVerifyNumberIcon.setImageResource(R.drawable.icon_verify_sel);
				}else{
					registerVerifyNumberIcon.setImageResource(R.drawable.icon_verify);
				}
			}
		});
		
		registerGetVerifyNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "registerCommit userAgreement = "+userAgreement);
				// Codes are requested only while the agreement toggle is in its agreed state, 0.
				if(userAgreement==0){
					_getVerifyNumber();
				}
			}
		});
		
		registerCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userAgreement==0){
					_registerCommit();
				}
			}
		});
		
		registerPromptIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between 0 and 1 and shows the matching icon. No other value is ever
				// assigned.
				if(userAgreement==0){
					userAgreement = 1;
					registerPromptIcon.setImageResource(R.drawable.icon_userdisagreement);
				}else if(userAgreement==1){
					userAgreement = 0;
					registerPromptIcon.setImageResource(R.drawable.icon_useragreement);
				}
			}
		});
		
		registerPrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the agreement screen with type "register".
				Intent intent = new Intent(LoginRegisterActivity.this, UserAgreementActivity.class);
				intent.putExtra("type", "register");
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化
	 */
	protected void init( ){
		// The display metrics are only logged. Layout uses BaseApplication.mScreenWidth instead.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i(TAG, "density" + dm.density);
		Log.i(TAG, "scaledDensity" + dm.scaledDensity);
		Log.i(TAG, "dm = " + dm.toString());
		
		isLoginOut = getIntent().getBooleanExtra("isLoginOut",false);
		Log.i(TAG, "isLoginOut = "+isLoginOut);
		
		Bitmap cursor=BitmapFactory.decodeResource(getResources(), R.drawable.bg_div);
		int currentWidth=cursor.getWidth();
		// Centres the cursor in one half of the screen. Example: a width of 720 and a bitmap 120
		// wide give offset (360 - 120) / 2 = 120, and oneStep is then 120 * 2 + 120 = 360.
		offset=((BaseApplication.mScreenWidth/2-currentWidth)/2);
		
		Matrix matrix=new Matrix();
		// Shrinks the drawn cursor to three quarters of its width, then shifts it right by offset.
		// The offset itself is computed from the unscaled width.
		matrix.setScale(0.75f, 1);
		matrix.postTranslate(offset,0);
		pagerCursor.setImageMatrix(matrix);
		
		oneStep=offset*2+currentWidth;
	}
	private void _loadLoginRegisterPager( ){
		// Records the target page as prevIndex before moving the pager, then recolours the tab
		// labels to match.
		prevIndex = entryType;
		pager.setCurrentItem(prevIndex);
		_showLoginRegisterHighLight();
	}
	
	private void _showLoginRegisterHighLight( ){
		// Indexes other than 0 and 1 leave the tab colours unchanged.
		switch (prevIndex) {
		case 0:
			_showLoginHighlight();
			break;
		case 1:
			_showRegisterHighlight();
			break;
		}
	}
	private void _showLoginHighlight( ){
		// The login tab takes find_btn_txt_color and the register tab takes
		// find_btn_txt_sel_color. _showRegisterHighlight swaps the two.
		Resources resource = getResources();
		ColorStateList csl = resource.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			login.setTextColor(csl);
		}
		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			register.setTextColor(csl);
		}
	}
	
	private void _showRegisterHighlight( ){
		Resources resource = getResources();
		ColorStateList csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			login.setTextColor(csl);
		}
		csl = resource.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			register.setTextColor(csl);
		}
	}


	private void _loginCommit( ){
		// No local validation is done for login; empty fields are sent as they are and the server
		// judges them.
		String username = loginName.getText().toString();
		String userpwd = loginPassWord.getText().toString();
		userName = username;
		userPwd = userpwd;
		String urlStr = "https://m.api.appserver.example/v1.0.5/account/login";
		Log.i(TAG, "url = " + urlStr);
		// Name and password are URL-encoded because the body is sent as form data. The coordinates
		// and city id come from currentCityInfo as filled by location so far, and platform is
		// fixed at 2.
		String params = "username=" + Uri.encode(username) + "&password=" + Uri.encode(userpwd) + "&x=" + Constants.currentCityInfo.getLng() + "&y=" 
				+ Constants.currentCityInfo.getLat() + "&platform=2" 
				+ "&sys_version=" + BaseApplication.SYS_VERSION 
				+ "&app_version=" + BaseApplication.getAppVersionName() 
				+ "&city_id=" + Constants.currentCityInfo.getId();
		_loadHttpJsonEntryState(urlStr, params);
	}
	
	public boolean isLoginInfoValid( ){
		// True only after loginResult has been set to 0.
		boolean result = false;
		if(loginResult==0){
			result = true;
		}
		return result;
	}
	
	private void _clearEntryResult( ){
		loginResult = 6;
	}
	
	private void _thirdLogin(int position){
	   // Position follows the grid adapter's order. Any other position does nothing.
	   switch(position) {
		   case 0: 	authorize(new QQ(this));break;
		   case 1: 	authorize(new SinaWeibo(this));break;
		   case 2: 	authorize(new TencentWeibo(this));break;
	   }
	}
	
	private void _getVerifyNumber( ){
		// Every registration field must pass validation before a code is requested, so a bad entry
		// shows its toast here instead.
		boolean result = _isRegisterInfoValid();
		if(result){
			String phoneNumber = registerPhoneNumber.getText().toString();
			// The phone number goes into the query unencoded. Validation has already limited it to
			// digits.
			String params = "?mobile=" + phoneNumber + "&verify_type=1";
			String urlStr = "https://m.api.appserver.example/v1.0.5/app/sendcode";
			
			LoadVerifyNumberTask loadVerifyNumberTask = new LoadVerifyNumberTask();
			loadVerifyNumberTask.execute(urlStr + params);
		}
	}
	
	/**
	 * Checks run in this order, and the first failure shows its toast and stops the checks: empty
	 * fields (0), name taken (1), password too short (2, the password is cleared), bad phone (3,
	 * the phone is cleared). Example: name "a", password "abc12" and a valid phone fail at step 2.
	 */
	private boolean _isRegisterInfoValid( ){
		boolean result = false;
		String username = registerName.getText().toString();
		String userPassword = registerPassWord.getText().toString();
		String phoneNumber = this.registerPhoneNumber.getText().toString();
		if(username==null || "".equals(username) || userPassword==null || "".equals(userPassword) || phoneNumber==null || "".equals(phoneNumber)){
			_showRegisterFailedDialog(0);
		}else{
			if(_isUsernameUsed()){
				_showRegisterFailedDialog(1);
			}else if(_isPasswordInvalid(userPassword)){
				registerPassWord.setText("");
				_showRegisterFailedDialog(2);
			}else if(_isPhoneNumberInvalid(phoneNumber)){
				registerPhoneNumber.setText("");
				_showRegisterFailedDialog(3);
			}else{
				result = true;
			}
		}
		return result;
	}
	private void _registerCommit( ){
		String username = registerName.getText().toString();
		String userPassword = registerPassWord.getText().toString();
		String phoneNumber = this.registerPhoneNumber.getText().toString();
		String verifyNumber = this.registerVerifyNumber.getText().toString();
		// Set before validation, so a rejected attempt still changes the password that a later
		// open login copies into MineInfo.
		userPwd = userPassword;
		
		// Runs the same checks as the get-code button again, which can show their toasts a second
		// time.
		boolean result = _isRegisterInfoValid();	
		if(result){
			// The typed code must equal the code the server last returned.
			if(_isVerifyNumberInvalid(verifyNumber)){
				_showRegisterFailedDialog(4);
			}else{
				String registerUrl = "https://m.api.appserver.example/v1.0.5/account/regist";
				// Username and password are encoded. Mobile and code are appended as they are;
				// both are expected to be digits at this point.
				String params = "username=" + Uri.encode(username) + "&password=" + Uri.encode(userPassword) + "&mobile=" + phoneNumber + "&code=" + verifyNumber 
						+ "&x=" + Constants.currentCityInfo.getLng() + "&y=" + Constants.currentCityInfo.getLat() + "&platform=2" 
						+ "&sys_version=" + BaseApplication.SYS_VERSION 
						+ "&app_version=" + BaseApplication.getAppVersionName()
						+ "&city_id=" + Constants.currentCityInfo.getId()
						+ "&channel=" + DeviceUtil.getDeviceEGChannel(this);
						
				_loadHttpJsonEntryState(registerUrl, params);
			}
		}
	}
	
	/**
	 * 检查用户名是否已经存在，目前始终返回false
	 */
	private boolean _isUsernameUsed( ){
		return false;
	}
	
	/**
	 * 检查密码是否符合要求
	 * 
	 * @param password 密码
	 */
	private boolean _isPasswordInvalid(String password){
		boolean result = false;
		if(password.length()<6){
			result = true;
		}
		return result;
	}
	
	/**
	 * 检查手机号是否符合要求
	 * 
	 * @param number 手机号
	 */
	private boolean _isPhoneNumberInvalid(String number){
		boolean result = true;
		if(number.length()>=11){
			String regex = "[0-9]*";
			Pattern p = Pattern.compile(regex);
			Matcher isNum = p.matcher(number);
			if(isNum.matches() && number.startsWith("1")){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 检查验证码是否符合要求
	 * 
	 * @param verifyNumber 验证码
	 */
	private boolean _isVerifyNumberInvalid(String verifyNumber){
		boolean result = true;
		// Invalid when the code is shorter than 6 characters or differs from the stored server
		// code. A null stored code never equals the typed text.
		if(verifyNumber.length()<6 || !verifyNumber.equals(this.verifyNumber)){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
	/** The JVM's proxy setting (http.proxyHost/http.proxyPort), which this client does not read by itself. */
	private static void useJvmProxy(DefaultHttpClient httpClient) {
		String host = System.getProperty("http.proxyHost");
		if (host != null) {
			// When http.proxyHost is set but http.proxyPort is not, port 80 is used. With no host
			// set, the client connects directly.
			ConnRouteParams.setDefaultProxy(httpClient.getParams(), new HttpHost(host, Integer.getInteger("http.proxyPort", 80)));
		}
	}

	/**
	 * 登录注册，解析json对象
	 * 
	 * @param url 地址
	 * @param params 请求参数
	 */
	private void _loadHttpJsonEntryState(final String url, final String params){
		// Runs the POST on a plain thread. Results reach the UI only through handler: 0 means
		// success, 1 to 5 carry the server's errMessage, and -1 covers a non-200 status, an empty
		// body or any exception. Any other state sends no message.
		new Thread(){
			public void run() {
				// NetTool's extra parameters are derived from the URL and appended to it, while
				// the form parameters travel in the body.
				HttpPost mHttpPost = new HttpPost(url + NetTool.getEGExtraParams(url));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				useJvmProxy(httpClient);
				SharePreferenceUtil sp = new SharePreferenceUtil(LoginRegisterActivity.this);
				try {
					StringEntity reqEntity = new StringEntity(params,"utf-8");
					mHttpPost.setEntity(reqEntity);
					// The body is not encoded here, so callers must URL-encode any values that
					// need it.
					mHttpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
					HttpResponse mHttpResponse = httpClient.execute(mHttpPost);
					if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
						String jsonResult = EntityUtils.toString(mHttpResponse.getEntity(), "UTF-8");
						Log.i(TAG, "jsonResult = " + jsonResult);
						
						if(TextUtils.isEmpty(jsonResult)){
							Log.i(TAG, "网速不给力,已停止请求,请重试");
							handler.sendEmptyMessage(-1);
							return ;
                        }
						
						if(jsonResult != null){
							JSONObject jsonObject = new JSONObject(jsonResult);
							JSONObject data_jsonObject = JSONUtils.getJSONObject(jsonObject, "data", null);
							// A response without "data" makes JSONUtils return its null default,
							// and the getInt call then throws. The catch below turns that into
							// message -1.
							int state = data_jsonObject.getInt("state");
							switch (state) {
							case 0:
								// Success fields: is_staff and is_subscribe become true only when
								// they equal 1, and any other value means false.
								int id = NumFormatConvert.StrToInt(data_jsonObject.getString("users_id"));
								String paopao_name = data_jsonObject.getString("paopao_name");
								userName = paopao_name;
								String head_url = data_jsonObject.getString("avatar_large");
								int paomoney = NumFormatConvert.StrToInt(data_jsonObject.getString("paomoney"));
								String currlevel = data_jsonObject.getString("currlevel");
								String exist_mobile = data_jsonObject.getString("exist_mobile");
								String mobile = data_jsonObject.getString("mobile");
								int sex = data_jsonObject.getInt("sex");
								boolean isStar = false;
								int is_star = data_jsonObject.getInt("is_staff");
								if(is_star==1){
									isStar = true;
								}else{
									isStar = false;
								}
								boolean isSubscribe = false;
								int is_subscribe = data_jsonObject.getInt("is_subscribe");
								if(is_subscribe==1){
									isSubscribe = true;
								}else{
									isSubscribe = false;
								}
								// The 1 here marks a password account. OpenloginTask passes 2
								// together with salt and openid, which stay null for this path.
								MineInfo info = new MineInfo(state, id , userPwd, paopao_name, head_url, 
										exist_mobile, mobile, paomoney, currlevel, sex, isStar,isSubscribe, 1, null, null);
								sp.setMineInfo(info);		
								BaseApplication.mineInfo = info;
								Log.i(TAG, "info = " + info);
								
								// The session must be stored before the success message, because
								// the handler's success branch goes on to set the push alias and
								// start EGService.
								_writeSession(sp, httpClient);
								handler.sendEmptyMessage(state);
								break;
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								// For error states the server message travels as msg.obj. The
								// handler shows it in a ToastDialog.
								JSONObject result_jsonObject = JSONUtils.getJSONObject(jsonObject, "result", null);
								String errMsg = result_jsonObject.getString("errMessage");
								Message msg = new Message();
								msg.what = state;
								msg.obj = errMsg;
								handler.sendMessage(msg);
								break;
							}
						}
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				} finally {
					// Shuts down the connection manager only after _writeSession has read the
					// cookie store.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	};
	
	/**
	 * 登录或注册成功后获得的session号写入到sharepreference中
	 */
	private void _writeSession(SharePreferenceUtil sp, HttpClient httpClient){
		// Looks through this client's cookies for the first one named PHPSESSID and saves its
		// value in preferences and in BaseApplication, paired with userName. With no such cookie
		// nothing is saved. The client must still be alive when this runs.
		CookieStore mCookieStore = ((AbstractHttpClient)httpClient).getCookieStore();
		List<Cookie> cookies = mCookieStore.getCookies();
		for(int i = 0; i<cookies.size();i++){  
			if("PHPSESSID".equals(cookies.get(i).getName())){  
				String sessionId = cookies.get(i).getValue();
				sp.setPHPSESSID(sessionId);
				sp.setUserPHPSESSID(sessionId, userName);
				
				UserSession userSession = new UserSession(sessionId, userName);
				BaseApplication.setUserSession(userSession);
				BaseApplication.setUserPHPSESSID(sessionId);
				break;
			}
		} 
	}
	
	private void _getVerifyNumberTimer(){
		// Keeps the button disabled for 60 seconds and relabels it once per second with the
		// seconds left. onFinish restores the label and enables the button again.
		registerGetVerifyNumber.setEnabled(false);//防止获取验证码多次点击
		CountDownTimer timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				registerGetVerifyNumber.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				registerGetVerifyNumber.setText(getString(R.string.txt_getverificationnumber));
				registerGetVerifyNumber.setEnabled(true);
			}
		};
		timer.start();
	}

	/**
	 * Asks the server about the typed mobile number. Error 0 posts message 7, which enables the
	 * get-code button, and error 1002 posts data.state with errMessage.
	 */
	private void _loadCheckPhone(){
		String phoneNumber = registerPhoneNumber.getText().toString();
		String params = "?mobile=" + phoneNumber;
		String urlStr = "https://m.api.appserver.example/v1.0.5/app/inputmobile";
		LoadCheckPhoneTask loadCheckPhoneTask = new LoadCheckPhoneTask();
		loadCheckPhoneTask.execute(urlStr + params);
	}
	
	/**
	 * All work happens in doInBackground; results reach the UI only through handler, which is why
	 * onPostExecute is empty.
	 */
	private class LoadCheckPhoneTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadJsonCheckPhoneData(url);
			return url;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}

	private void _loadJsonCheckPhoneData(String urlStr){
		try {
			// A null response or any exception is only logged, and no message is sent.
			String jsonResult = NetTool.readTxtFileWithSessionid(urlStr, "UTF-8", 3000,LoginRegisterActivity.this);
			if(jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);

				JSONObject result_jsonObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = result_jsonObject.getInt("errNo");
				switch ( errNo ){
					case 0:
						handler.sendEmptyMessage(7);
						break;
					case 1002:
						JSONObject data_jsonObject = JSONUtils.getJSONObject(jsonObject, "data", null);
						int state = data_jsonObject.getInt("state");
						String errMessage = result_jsonObject.getString("errMessage");
						Message msg = new Message();
			        	// The server's state becomes the message code, so the handler shows
			        	// errMessage only when state is between 1 and 5.
			        	msg.what = state;
			        	msg.obj = errMessage;
			        	handler.sendMessage(msg);
						break;
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Error 0 stores the returned code and posts 6, which starts the countdown only on the
	 * register tab. An empty response posts -1. Codes 1007, 1009 and 1010 are posted as they are,
	 * but the handler has no branch for them. Exceptions are only logged.
	 */
	private void _loadJsonVerifyNumberData(String urlStr){
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(urlStr, "UTF-8", 3000,LoginRegisterActivity.this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if(TextUtils.isEmpty(jsonResult)){
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
                return ;
            }
					
			JSONObject jsonObject = new JSONObject(jsonResult);
			JSONObject result_jsonObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			int errNo = result_jsonObject.getInt("errNo");
			switch (errNo) {
			case 0:
				JSONObject data_jsonObject = JSONUtils.getJSONObject(jsonObject, "data", null);
				String code = data_jsonObject.getString("code");
				verifyNumber = code;
				handler.sendEmptyMessage(6);
				break;
			case 1007:
			case 1010:
				handler.sendEmptyMessage(errNo);
				break;
			case 1009:
				handler.sendEmptyMessage(errNo);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as LoadCheckPhoneTask: the fetch runs in the background and the outcome arrives
	 * through handler.
	 */
	private class LoadVerifyNumberTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadJsonVerifyNumberData(url);
			return url;
		}

		@Override
		protected void onPostExecute(String str) {
		}

	}
	
	/**
	 * 开启EGService服务，已启动时广播重连
	 */
	private void _openEGService(){
		// When BaseApplication reports the service as already started, the "serviceReconnect"
		// broadcast takes the place of a second start. A fresh start passes type 1.
		if(BaseApplication.isEGServiceStart){
			Intent intent = new Intent();
			intent.setAction("serviceReconnect");
			sendBroadcast(intent);
		}else{
			Intent intent = new Intent(this, EGService.class);
			intent.putExtra("type", 1);
			startService(intent);
		}
	}

	/**
	 * Shared with BaseApplication.db. _dbOpen reuses it while it is open and replaces it
	 * otherwise; _loadJsonContactsData needs it opened first.
	 */
	private EGDatabase db = null;
	private void _dbOpen(){
		db = BaseApplication.db;
		if(db == null || !db.isOpen()){
			db = new EGDatabase(this);
			db.open();
			BaseApplication.db = db;
		}
	}
	
	
	private void _aliasInit(){
		
		// Uses the logged-in user's numeric id as the push alias text, so it has to run after
		// BaseApplication.mineInfo is set. The callback only logs the result.
		JPushInterface.setAlias(this, ""+BaseApplication.mineInfo.id, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				switch (code) {
				case 0:
					Log.i(TAG, "push set alias success ");
					break;
				default:
					Log.i(TAG, "push set alias error : "+code);
				}
			}
		});
	}
	
	/**
	 * Starts the friends download on an AsyncTask. The results go into the local database and not
	 * to the screen.
	 */
	public void _loadContactsData(){
		String urlStr = "https://m.api.appserver.example/v1.0.5/pao/getuserfriends";
		LoadContactsDataTask loadContactsDataTask = new LoadContactsDataTask();
		loadContactsDataTask.execute(urlStr);
	}
	
	private class LoadContactsDataTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadJsonContactsData(url);
			
			return url;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}
	
	private void _loadJsonContactsData(String urlStr){
		try {

			String jsonResult = NetTool.readTxtFileWithSessionid(urlStr, "UTF-8", 3000,LoginRegisterActivity.this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if(TextUtils.isEmpty(jsonResult)){
				Log.i(TAG, "网速不给力,已停止请求,请重试");
                return ;
            }
			
			JSONObject jsonObject = new JSONObject(jsonResult);
			JSONObject result_jsonObject = JSONUtils.getJSONObject(jsonObject, "result", null);
			int errNo = result_jsonObject.getInt("errNo");
            // Error 0 stores the friend list. 1002 posts its message with errMessage as the
            // object. 1007 posts only the code. 1008 to 1010 save errMessage in the errMsg field
            // and post the code.
            switch (errNo) {
            case 0:
            	JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data", null);
				if (jsonArray != null) {
					int jsonArrayLength = jsonArray.length();
					for (int i = 0; i < jsonArrayLength; i++) {
						JSONObject single_jsonObject = jsonArray.getJSONObject(i);
						int id = single_jsonObject.getInt("frienduser_id");
						String readyPaoPaoname = single_jsonObject.getString("paopao_name");
						String thirdname = single_jsonObject.getString("remark_name");
						String headImageUrl = single_jsonObject.getString("head_image_url");
						ContactData contactData = new ContactData(id, readyPaoPaoname, thirdname, headImageUrl);

						// Creates the contact table on demand, then updates an existing friend by
						// id or inserts a new one. The same friend id arriving twice is updated,
						// not duplicated.
						if(!db.isContactTableExist()){
							db.updateDatabase();
						}
						if(db.isContactExist(id)){
							db.update(id, contactData);
						}else{
							db.insert(contactData);
						}
					}
				}
				break;
            case 1002:
				errMsg = result_jsonObject.getString("errMessage");
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = errMsg;
				handler.sendMessage(msg);
			    break;
            case 1007:
            	handler.sendEmptyMessage(errNo);
			    break;
			case 1008:
			case 1009:
			case 1010:
				errMsg = result_jsonObject.getString("errMessage");
				handler.sendEmptyMessage(errNo);
			    break;
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on that
	 * thread and can touch views. Codes: 0 success, 1 to 5 server error text, 6 code received, 7
	 * phone accepted, -1 network or parse failure.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int status = msg.what;
			switch (status) {
			case 0:
				// entryType decides between the registration event and toast and the login event.
				// Both then share the session setup that follows.
				if(entryType==1){
                    StatService.onEventDuration(LoginRegisterActivity.this, "1", "注册", 50L);
					ToastDialog dialog = new ToastDialog(LoginRegisterActivity.this, getString(R.string.txt_register_success), 1500, LoginRegisterActivity.this);
				}else if(entryType==0){
                    StatService.onEventDuration(LoginRegisterActivity.this, "2", "登录", 50L);
                }
				// Order matters: the database is opened before the alias and the service start,
				// and the activity finishes last with RESULT_OK.
				_clearEntryResult();
				_dbOpen();
				_aliasInit();
				_openEGService();
				
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// Needs msg.obj to be non-null. Every sender of codes 1 to 5 sets it to the
				// server's errMessage.
				ToastDialog isDialog = new ToastDialog(LoginRegisterActivity.this, msg.obj.toString(), 1500, LoginRegisterActivity.this);
				_clearEntryResult();
				break;
			case 6:
				if(entryType==1){
					// The countdown starts only while the register page is selected.
					_getVerifyNumberTimer();
				}
				break;
			case 7:
				// Enables the get-code button after the server accepts the phone number.
				registerGetVerifyNumber.setEnabled(true);
				break;
			case -1:				
				ToastHelper.showInfoToast(LoginRegisterActivity.this,getString(R.string.txt_errCode_jsonnull),1000);
				break;
			}
		};
	};
	
	private void _showRegisterFailedDialog(int position){
		// Codes match _isRegisterInfoValid and _registerCommit: 0 empty fields, 1 name taken, 2
		// short password, 3 bad phone, 4 wrong code. Other codes show nothing.
		switch (position) {
		case 0:
			Toast.makeText(this, getString(R.string.txt_register_emptyinfo), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, getString(R.string.txt_register_nameused), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.txt_register_passwordlenth), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, getString(R.string.txt_register_phonenumberinvalid), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(this, getString(R.string.txt_register_verifynumberinvalid), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	
	/**
	 * 百度地图回调函数
	 */
	 BDLocationListener mLocationListener = new BDLocationListener(){
		
		@Override
		public void onReceiveLocation(BDLocation location){
			if( location == null || TextUtils.isEmpty(location.getCity())){
				return ;
			}
			
			// Removes every occurrence of the city suffix character, so "北京市" becomes "北京".
			String cityName = location.getCity().replace("市","");
			String cityCode = location.getCityCode(); 
			
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			
			mLocationClient.stop();
			
			Constants.currentCityInfo.setName(cityName);
            Constants.currentCityInfo.setLat(lat);
            Constants.currentCityInfo.setLng(lng);

            Constants.isGPSLocation = true;
			//根据定位坐标向服务器获取对应的城市ID
			loadCityIdData();
		}

		@Override
		public void onReceivePoi(BDLocation arg0)
		{
		}

	};
	
	
	/********************************************************** Login ***********************************************************/
	@Override
	public boolean handleMessage(Message msg) {
		// UIHandler delivers these messages on the UI thread. MSG_LOGIN maps the platform name to
		// the server's opentype: QQ is "1", SinaWeibo is "2", TencentWeibo is "3". Any other name
		// sends nothing.
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}break;
			case MSG_LOGIN: {
		        StatService.onEventDuration(this, "17", "第三方登陆", 50L);

				Platform platform=(Platform) msg.obj;
				String userId=platform.getName();
				if("QQ".equals(userId)){
					openLogin("1", platform);
		        	StatService.onEventDuration(this, "18", "QQ登录", 50L);
				}else if("TencentWeibo".equals(userId)){
					openLogin("3", platform);
		        	StatService.onEventDuration(this, "20", "腾讯微博登录", 50L);
				}else if("SinaWeibo".equals(userId)){
					openLogin("2", platform);
		        	StatService.onEventDuration(this, "19", "新浪微博登录", 50L);
				}
			}break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			}break;
		}
		// Returns false after every branch.
		return false;
	}
	
	public void onCancel(Platform palt, int action) {
	    // Only the user-info action is reported; cancellations of other actions are ignored.
	    if (action == Platform.ACTION_USER_INFOR) {
	        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	    }
	}

	
	public void onComplete(Platform palt, int action, HashMap<String, Object> res) {
	    Log.i(TAG, "action=="+action);
	    // Completion of the user-info request both shows a toast and continues to the server login
	    // through login().
	    if ( action == Platform.ACTION_USER_INFOR ) {
	        UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
	        login(palt, res);
	    }
	}
	
	
	public void onError(Platform palt, int action, Throwable t) {
	   // The error toast appears only for the user-info action, but the stack trace is printed for
	   // every action.
	   if (action == Platform.ACTION_USER_INFOR) {
	        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
	    }
	    t.printStackTrace();
	}
	/**
	 * Posts the platform as MSG_LOGIN through UIHandler, so openLogin runs from handleMessage. The
	 * res map is not used.
	 */
	private void login(Platform plat, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	 /**
	  * Platforms that are already authorised and hold a stored user id go straight to login. The
	  * others get this activity as listener, SSO enabled, and a user-info request whose result
	  * arrives in onComplete.
	  */
	 private void authorize(Platform plat) {
		if(plat == null) {
			return ;
		}

		if(plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if(!TextUtils.isEmpty(userId)) {
				login(plat, null);
				return ;
			}
		}

		plat.setPlatformActionListener(this);

		plat.SSOSetting(true);
		plat.showUser(null);
	}
	
	private void openLogin(String platEnum,Platform platform){
		// Token, user id, icon URL and nickname come from the platform's stored data and are
		// joined into the form body without URL encoding.
		String params = "opentype="+platEnum+"&token="+platform.getDb().getToken()+"&openid="+platform.getDb().getUserId()+"&head_image_url="
				+platform.getDb().getUserIcon()+"&nickname="+platform.getDb().getUserName()+"&x=" + Constants.currentCityInfo.getLng() + "&y=" 
				+ Constants.currentCityInfo.getLat() + "&platform=2" 
				+ "&sys_version=" + BaseApplication.SYS_VERSION 
				+ "&app_version=" + BaseApplication.getAppVersionName()
				+ "&city_id=" + Constants.currentCityInfo.getId()
				+ "&channel=" + DeviceUtil.getDeviceEGChannel(this);
		String url = "https://m.api.appserver.example/v1.0.5/account/openlogin";
		
		Log.i(TAG, url);
		OpenloginTask mTask = new OpenloginTask();
		mTask.execute(url,params,platform.getDb().getUserIcon());
		
	}
	
	
	/**
	 * Unlike password login, this task handles success itself: it stores MineInfo and the session,
	 * opens the database, sets the alias, starts the service and finishes with RESULT_OK. A
	 * non-zero errNo or any exception ends it with no message to the user.
	 */
	private class OpenloginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpPost mHttpPost = new HttpPost(params[0] + NetTool.getEGExtraParams(params[0]));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			useJvmProxy(httpClient);
			SharePreferenceUtil sp = new SharePreferenceUtil(LoginRegisterActivity.this);
			try {
			    StringEntity reqEntity = new StringEntity(params[1],"utf-8");
				mHttpPost.setEntity(reqEntity);
				mHttpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
				HttpResponse mHttpResponse = httpClient.execute(mHttpPost);
            if(mHttpResponse.getStatusLine().getStatusCode() == 200) {
            	String jsonResult = EntityUtils.toString(mHttpResponse.getEntity(), "UTF-8");
            	Log.i(TAG, "resultStr = " + jsonResult);
            	
            	if(jsonResult != null){
            		JSONObject result_jsonobject = JSONUtils.getJSONObject(jsonResult,"result", null);
        			int errNo = result_jsonobject.getInt("errNo");
    				switch (errNo) {
    				case 0:
    					JSONObject data_jsonobject = JSONUtils.getJSONObject(jsonResult,"data", null);
    					// state, users_id and paomoney are parsed with Integer.parseInt. A
    					// non-numeric value throws before anything is stored, and the exception is
    					// caught below.
    					int status = Integer.parseInt(data_jsonobject.getString("state"));
    					int id = Integer.parseInt(data_jsonobject.getString("users_id"));
						String paoname = data_jsonobject.getString("paopao_name");
						userName = paoname;
						String mobile_registed = data_jsonobject.getString("exist_mobile");
						String mobile = data_jsonobject.getString("mobile");
						int paomoney= Integer.parseInt(data_jsonobject.getString("paomoney"));
						String currlevel = data_jsonobject.getString("currlevel");
						String salt=data_jsonobject.getString("salt");
						String openId=data_jsonobject.getString("openid");
						String headImageUrl=data_jsonobject.getString("avatar_large");
						// Third-party accounts are stored with sex 0, both flags false, type 2,
						// and the server's salt and openid.
						MineInfo info = new MineInfo(status, id , userPwd, paoname, headImageUrl, 
								mobile_registed, mobile, paomoney, currlevel, 0, false,false, 2,salt,openId);
						sp.setMineInfo(info);		
						Log.i(TAG, "info = " + info);
						BaseApplication.mineInfo = info;
						break;
					default:
						return null;
					}
            	
	            	// Runs only after the errNo 0 branch; every other errNo has already returned
	            	// null.
	            	_writeSession(sp, httpClient);
	            	_clearEntryResult();
	            	_dbOpen();
	            	_aliasInit();
	            	_openEGService();
	            	
					setResult(Activity.RESULT_OK);
					finish();
            	}
            }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} 
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Slides the cursor from prevIndex * oneStep to index * oneStep. With oneStep 360, going
		 * from login to register animates from 0 to 360. It then updates prevIndex and entryType,
		 * so a swipe also switches the mode.
		 */
		public void onPageSelected(int index) 
        {
           Animation animation = new TranslateAnimation(oneStep*prevIndex, oneStep*index, 0, 0);
           prevIndex = index;
           entryType = index;
           // Without fill-after the cursor would jump back to its start once the 300 ms animation
           // ends.
           animation.setFillAfter(true);// True:图片停留在动画结束位置
           animation.setDuration(300);
           pagerCursor.startAnimation(animation);
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Recolours the tabs only when scrolling has settled, after prevIndex already points
			// at the final page.
			if ( state == ViewPager.SCROLL_STATE_IDLE ){
				_showLoginRegisterHighLight();
			}
		}
	}
}
