/*
 * Application object that, after the base setup, points Ion at the JVM's HTTP proxy and creates
 * the click presenter and a location client whose listener copies each fix into Constants.lat and
 * Constants.lng. It also keeps the server session id and the staff selection in a private
 * preferences file, and carries cross-screen state such as payment details in public static
 * fields. The static preference helpers go through instance, so they work only once onCreate has
 * run.
 */
package com.sylator.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.koushikdutta.ion.Ion;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sylator.android.BaseApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.mode.VersionMode;
import com.sylator.android.common.presenter.UserClickPresenter;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.Map;

/**
 * 新版Application。BaseApplication.onCreate 仍然执行（地图、推送、ImageLoader 等初始化），
 * 所以 getInstance() 与 BaseApplication.getAppContext() 是同一个对象。
 */
public class EGApplication extends BaseApplication {

	/**
	 * Set at the start of onCreate and not cleared anywhere here; getInstance() returns null
	 * before that.
	 */
	private static EGApplication instance;

	private static final String SET_COOKIE_KEY = "Set-Cookie";
	private static final String COOKIE_KEY = "Cookie";
	private static final String SESSION_COOKIE = "PHPSESSID";
	// 会话、员工选择等设置保存的文件
	private static final String PREFS_NAME = "eg_application";

	// 启动时的外部Intent（分享链接跳转）
	public static Intent mMainIntent;
	// 服务器返回的版本信息
	public static VersionMode versionInfo;
	public static String prompStr;
	public static MineDetailInfo mineDetailInfo;
	public static int userId = 0;
	public static ShowTag superTmpShowTag;
	public static boolean isPush = true;

	// 活动支付
	public static int party_order_id;
	public static int activityPayMode;
	public static String activityId;
	public static String activityTitle;
	public static String activityThumbUrl;
	public static String activityTime;
	public static String activityShopName;

	// 商家订座支付（微信支付返回时使用）
	public static int bookId;
	public static String shopName;
	public static String bookInfo;
	public static String name;
	public static String mobile;
	public static int payId;
	public static String sureTime;
	public static String book_time;

	public UserClickPresenter userClick;
	public boolean weiXinPay_fromParty = false;
	public boolean appIsStop = false;
	public LocationClient mLocationClient;
	public Tencent mTencent;
	public IWXAPI api;
	public IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Target activity class kept until it is replaced; reading it does not clear it.
	 */
	private Class<?> toActivity;

	@Override
	public void onCreate() {
		// Assigned before super.onCreate() so that getInstance() and the preference helpers
		// already work if anything in the base setup calls them.
		instance = this;
		super.onCreate();
		// Ion 加载图片时走与其余 HTTP 相同的代理（http.proxyHost/http.proxyPort）
		if (System.getProperty("http.proxyHost") != null) {
			// The port falls back to 80 when http.proxyPort is unset or not an integer.
			Ion.getDefault(this).configure().proxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
		}
		userClick = new UserClickPresenter(this);
		// 定位结果写入 Constants.lat/lng，LocationHelper 负责开始/停止
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, so the last stored coordinates stay in place.
				if (location == null) {
					return;
				}
				Constants.lat = location.getLatitude();
				Constants.lng = location.getLongitude();
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
	}

	public static EGApplication getInstance() {
		return instance;
	}

	public void setToActivity(Class<?> toActivity) {
		this.toActivity = toActivity;
	}

	public Class<?> getToActivity() {
		return toActivity;
	}

	private static SharedPreferences getPrefs() {
		return instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 响应头里有 Set-Cookie: PHPSESSID=... 时保存会话；已有会话时把它加到请求头的 Cookie 里。
	 */
	public final void addSessionCookie(Map<String, String> headers) {
		// One call does one of two jobs: if a Set-Cookie header (matched in any case) starts with
		// PHPSESSID, its value is saved and the method returns without touching Cookie.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (SET_COOKIE_KEY.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null
					&& entry.getValue().startsWith(SESSION_COOKIE)) {
				String cookie = entry.getValue();
				String[] splitCookie = cookie.split(";");
				// Example: "PHPSESSID=abc123; path=/" is cut at the first ';' and split on '=',
				// which stores "abc123"; a bare "PHPSESSID=" splits into one part and saves
				// nothing.
				String[] splitSessionId = splitCookie[0].split("=");
				if (splitSessionId.length > 1) {
					getPrefs().edit().putString(SESSION_COOKIE, splitSessionId[1]).commit();
				}
				return;
			}
		}
		String sessionId = getSessionCookie();
		if (sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE).append("=").append(sessionId);
			// The key lookup here is case-sensitive, unlike the Set-Cookie match; with a stored id
			// "abc123" and an existing Cookie "lang=zh", the header becomes "PHPSESSID=abc123;
			// lang=zh", so the map must accept put.
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ").append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
	}

	public final void removeSessionCookie() {
		getPrefs().edit().remove(SESSION_COOKIE).commit();
	}

	/**
	 * 没有会话时返回 ""
	 */
	public static String getSessionCookie() {
		return getPrefs().getString(SESSION_COOKIE, "");
	}

	public static void saveSelectOtherStaff(boolean flag) {
		getPrefs().edit().putBoolean("select_other_staff", flag).commit();
	}

	public static boolean getSelectOtherStaff() {
		return getPrefs().getBoolean("select_other_staff", false);
	}

	public static void saveSelectedStaffId(int staffId) {
		getPrefs().edit().putInt("selected_staff_id", staffId).commit();
	}

	public static int getSelectedStaffId() {
		// Returns 0 when no staff id has been saved.
		return getPrefs().getInt("selected_staff_id", 0);
	}

	public static boolean getHideMessage() {
		return getPrefs().getBoolean("hide_message", false);
	}

	/**
	 * 设备号：BaseApplication.onCreate 已取得
	 */
	public static String getDeviceId_2() {
		return EGDEVICEID;
	}
}
