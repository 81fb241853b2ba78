/*
 * Serves as the process-wide Application object and a store of static state: server path
 * constants, session and user fields, screen metrics, shared queues and lists, and activity lists
 * that other code reads and writes directly. onCreate runs once at process start and fills that
 * state in a set order: it records the instance, starts the map manager with a listener, registers
 * a crash handler, starts push, reads display metrics, opens default preferences, configures the
 * image loader and fetches the device id. Static getters such as getPreferences and getAppContext
 * return null until onCreate has run. connectServer opens a socket on a background thread and
 * reports progress through clientState.
 */
package com.sylator.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.sylator.android.bean.CartsList;
import com.sylator.android.bean.CommonResult;
import com.sylator.android.bean.Friend;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.bean.RecommendClub;
import com.sylator.android.bean.UserSession;
import com.sylator.android.bean.Version;
import com.sylator.android.service.EGCrash;
import com.sylator.android.util.DeviceUtil;
import com.sylator.android.util.database.EGDatabase;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;

public class BaseApplication extends Application {

	/**
	 * Assigned as the first step of onCreate and never cleared; getAppContext, getAppVersionName
	 * and MyGeneralListener all read it, so they depend on onCreate having started.
	 */
	private static BaseApplication sInstance;
	/**
	 * Null until init() runs during onCreate; getPreferences hands out this one cached instance of
	 * the default preferences.
	 */
	private static SharedPreferences sPreferences;

	// 日志tag
	private static String TAG = BaseApplication.class.getSimpleName();

	// 是否调试
	public static final boolean DEBUG = false;

	// 服务器地址
	public static final String HOST = "https://m.api.service.example/v1.0.5";

	// 超时
	public static final int TIMEOUT = 3000;

	// 用户注册
	public static final String REGISTER = "/account/regist";

	// 用户登录
	public static final String LOGIN = "/account/login";

	public static final String OPENLOGIN = "/account/openlogin";

	// 二维码
	public static final String DBARCODE = "/account/dbarcode";

	// 扫描消费者二维码
	public static final String VERIFYQRCODE = "/account/consumerCode";

	public static final String UPGRADE = "/setting/upgrade";

	public static final String FEEDBACK = "/setting/feedback";

	/**
	 * Nothing in this class assigns it, so it stays null unless other code sets it.
	 */
	public static Version loadVersion = null;

	// 用户登录状态
	public static boolean active = true;

	/**
	 * Read from android.os.Build once when the class loads: the OS release string here and the
	 * device model in MOBIL_TYPE below.
	 */
	public static String SYS_VERSION = android.os.Build.VERSION.RELEASE;

	public static String MOBIL_TYPE = android.os.Build.MODEL;

	// 用户退出
	public static final String LOGOUT = "/account/logout";

	// 获取验证码
	public static final String GETVERIFY = "/app/sendcode";

	// 验证手机号
	public static final String CHECKPHONE = "/app/inputmobile";

	// 找回密码
	public static final String FINDPWD = "/account/findpwd";

	// 绑定移动设备
	public static final String BINDMOBILE = "/shop/blindingmobile";

	public static final String BLINDINGMOBILE = "/nightclub/blindingmobile";

	public static final String TESTCODE = "/nightclub/orderinfo";

	// 城市信息
	public static final String CITYLIST = "/area/cityinfo";

	// 聊天设置
	public static final String CHATSET = "/setting/chatset";

	// 检查资料是否完善
	public static final String CHECKUSERINFO = "/account/checkuserinfo";

	public static final String ACTIVITYSET = "/setting/activitySet";

	public static final String ACTSTRANGERSET = "/setting/actStrangerSet";

	// 修改用户密码
	public static final String EDITPWD = "/account/updatepassword";

	public static final String HIDINGSET = "/setting/hidingset";

	public static final String DYNAMICSET = "/setting/dynamicset";

	public static final String COMMENTLIST = "/staff/commentlist";

	// 验证原密码
	public static final String CHECKORGPWD = "/account/verifypassword";

	public static final String STORAGEWINE = "/shop/storagewine";

	public static final String STORAGESHOPS = "/shop/storageshops";

	public static final String STORAGEDEL = "/shop/storagedel";

	public static final String SELECTTHEWAITER = "/shop/selectthewaiter";

	// 缓存的广告图片地址
	public static String mCacheAdURL;

	// 支付ID
	public static String payId = "";

	// 用户协议
	public static final String USERAGREEMENT_URL = "/company/agreement.shtml";

	// 帮助
	public static final String USER_HELP_URL = "/help/index.shtml";

	// 酒水列表
	public static final String GOODSLIST = "/shop/goodslist";

	public static final String NIGHTCLUBSINFO = "/shop/nightclubsinfo";

	// 酒水详情
	public static final String GOODSDETAIL = "/shop/goodsdetail";

	public static final String LOWPOPULARITY = "/shop/lowpopularity";

	public static final String STAFFDETAIL = "/staff/staffdetail";

	// 修改购物车商品数量
	public static final String CARTADDSUB = "/shop/cartsupnum";

	public static final String CARTITEMCHECK = "/shop/checkgoods";

	// 购物车商品清单
	public static final String GETCART = "/shop/carts";

	/**
	 * Holds the same path string as DELETECART below; the two are separate constants, so changing
	 * one does not change the other.
	 */
	public static final String CARTSDEL = "/shop/cartsdel";

	public static final String DELETECART = "/shop/cartsdel";

	public static final String GETORDERSHOPLIST = "/shop/ordershopslist";

	// 订单购物车清算
	public static final String CLEARING = "/shop/clearing";

	// 提交订单
	public static final String ORDER = "/shop/order";

	public static final String ORDERSTATUS = "/shop/orderstatus";

	public static final String ORDERINFO = "/shop/orderinfo";

	public static final String NIGHTCLUBSCATEORY = "/shop/category";

	public static final String RECOMMENDNIGHTCLUBS = "/app/recommendnightclubs";

	// 点击订单商户列表信息
	public static final String CARTSSHOPLIST = "/shop/cartsshoplist";

	// 订座订房信息的获取
	public static final String SEATINFO = "/shop/seatinfo";

	// 推荐列表
	public static final String RECOMMEND = "/shop/recommend";

	// 酒水分类列表
	public static final String DRINKSCATEGORYLIST = "/shop/drinkscategorylist";

	// 进入订座、订房界面
	public static final String SEATSBOOKING = "/shop/seatsbooking";

	// 订座金额支付
	public static final String PAYINFO = "/shop/payinfo";

	public static final String PAYMENT = "/payment/pay/getpayurl";

	// 提交商品订单
	public static final String BUYITNOW = "/shop/buyitnow";

	// 是否已经收藏
	public static final String COLLECT = "/shop/collect";

	public static final String COMMENT = "/shop/comment";

	public static final String COMMENTPAGEINFO = "/shop/commentpageinfo";

	// 查看订单、包厢详情
	public static final String SEATDETAIL = "/shop/seatdetail";

	public static final String ACTIVITYDETAIL = "/shop/activitydetail";

	// 用户名下订单列表
	public static final String DRINKSBILL = "/orders/orderList";

	// 用户点击单个订单列表
	public static final String GETORDERDETAIL = "/orders/orderDetail";

	// 取消订单
	public static final String BILLCANCEL = "/shop/cancelorder";

	// 删除单个订单
	public static final String BILLDELETE = "/shop/delorder";

	// 重新购买、再次购买购物车
	public static final String RECARTORDER = "/shop/againbuy";

	// 退订选项
	public static final String UNSUBSCRIBEOPTIONS = "/shop/unsubscribeoptions";

	// 退款
	public static final String UNSUBSCRIBE = "/shop/unsubscribe";

	// 取消退款
	public static final String DEBOOKCANCEL = "/shop/cancelunsubscribe";

	// 审核通过，完成预订
	public static final String SUBSCRIBERESPOND = "/orders/subscribeRespond";

	// 迈豆点赞操作
	public static final String GIVEPOPULARITY = "/shop/givepopularity";

	// 启动广告图
	public static final String ADIMAGE = "/app/launch";

	public static final String HOMEADIMAGE = "/app/rotatead";

	// 点击获取城市ID信息
	public static final String GETCITYID = "/area/getCityId";

	// 区域信息
	public static final String DISTRICTSINFO = "/area/districtsinfo";

	// 动态列表
	public static final String ALLDYNAMIC = "/dynamic/alldynamic";

	// 点赞操作
	public static final String PRAISEOPERAT = "/dynamic/praiseoperat";

	// 与我相关的动态
	public static final String ABOUTMINE = "/dynamic/aboutMine";

	// 动态交互评论操作
	public static final String REVIEWOPERAT = "/dynamic/reviewoperat";

	// 访问关于我动态
	public static final String REVDYNAMIC = "/dynamic/revdynamic";

	// 执行对动态的回复
	public static final String REVDYNAMREPLY = "/dynamic/revdynamreply";

	// 删除回复
	public static final String DELLIKESREPLY = "/dynamic/delLikesReply";

	// 删除动态
	public static final String DELDYNAMIC = "/dynamic/deldynamic";

	// 我的动态
	public static final String MYDYNAMIC = "/dynamic/mydynamic";

	public static final String RELDYNAMIC = "/dynamic/reldynamic";

	// 取消点赞
	public static final String CANCELPRAISE = "/dynamic/cancelpraise";

	// 搜索好友
	public static final String SEARCHUSER = "/pao/searchuser";

	// 添加关注
	public static final String ADDATTENTION = "/pao/AddAttention";

	// 取消关注
	public static final String FRIENDFOLLOWCANCEL = "/pao/CancelAttention";

	// 关注列表
	public static final String GETATTENTIONLIST = "/pao/UserAttenList";

	// 收藏列表
	public static final String GETFAVOR = "/pao/getusercollection";

	public static final String USERSIGNIN = "/pao/usersignin";

	// 删除好友
	public static final String DELUSERFRIENDS = "/pao/delUserfriends";

	public static final String GETUSERSIGN = "/pao/getusersign";

	// ##好友备注编辑
	public static final String FRIENDREMARKEDIT = "/pao/UserRemarkname";

	// 好友举报操作
	public static final String FRIENDREPORT = "/pao/UserReport";

	// 获取好友列表
	public static final String GETUSERFRIENDS = "/pao/getuserfriends";

	// ##执行添加好友请求处理
	public static final String RECEIVEADDREQUEST = "/pao/adduserfriends";

	// ##删除添加好友消息
	public static final String DELETEADDREQUEST = "/pao/delfriendmessage";

	// ##发送添加Request
	public static final String ADDFRIENDSREQUEST = "/pao/sendfriendrequest";

	// ##获取黑名单列表
	public static final String GETUSERBLACK = "/pao/getuserblack";

	// ##添加黑名单
	public static final String ADDUSERBLACK = "/pao/adduserblack";

	// ##删除黑名单
	public static final String DELUSERBLACK = "/pao/delUserblack";

	// 单聊群聊接口
	public static final String GETCHATGROUPS = "/group/groupList";

	// 点击获取酒店员工信息
	public static final String STAFFLIST = "/shop/stafflist";

	// 查看群信息
	public static final String GETGROUPINFO = "/group/groupInfo";

	// 获取个人、酒店资料
	public static final String GETMINEDETAILINFO = "/pao/getuserinfo";

	public static final String EDITMINEDETAILINFO = "/pao/edituserinfo";

	// 获取预约详情
	public static final String BOOKINFO = "/orders/basicBooking";

	// 获取已预定用人信息
	public static final String SUBSCRIBEINFO = "/orders/subscribeInfo";

	// 搜索信息
	public static final String SEARCHINFO = "/app/searchinfo";

	// 提交预约请求
	public static final String LAUCHBOOK = "/orders/launchBooking";

	public static final String FINDLIST = "/find/findlist";

	public static final String FRIENDSNEARY = "/find/friendsneary";

	public static final String ACTIVITYTOTAL = "/find/activiyTotal";

	public static final String MYCAMPAIGN = "/find/MyActivity";

	public static final String LAUCHCAMPAIGN = "/find/OpenActivity";

	public static final String CAMPAIGNINVITION = "/find/ActivityInvite";

	public static final String ADDLABEL = "/account/addlabel";

	// ####点击删除好友标签
	public static final String DELLABEL = "/account/dellabel";

	// ##获取热门标签集合
	public static final String DEFAULTLABELS = "/account/defaultlabels";

	// ##获取好友标签集合
	public static final String USERLABELS = "/account/userlabels";

	public static final String BUSINESSLIST = "/account/businesslist";

	public static final String ACCOUNTSTATE = "/account/accountstate";

	public static final String ACCOUNTBIND = "/account/accountbind";

	public static final String GAME = "/find/gameList";

	public static final String APPLYWAITER = "/staff/ApplyStaff";

	// 活动响应列表
	public static final String RESPONSEPEOPLE = "/find/ResponseList";

	// 响应活动
	public static final String RESPONSECAMPAIGN = "/find/ResponseActivity";

	// 入驻协议
	public static final String APPLY_WAITER = "/staff/apply_rules.shtml";

	public static final String ISAPPLYWAITER = "/staff/IsStaff";

	// 关于我们
	public static final String ABOUT_US_URL = "/about/about_us.shtml";

	public static final String UNSUBSCRIBE_URL = "/order/unsubscribe.shtml";

	// 系统消息
	public static final String GETSYSORDERLIST = "/systemmsg/subscribeMsgList";

	// 删除系统消息
	public static final String DELSYSORDER = "/systemmsg/delSubscribeMsg";

	/**
	 * Static and 0 until onCreate copies the display's pixel width and height into them; code that
	 * reads them earlier gets 0.
	 */
	public static int mScreenWidth = 0;
	public static int mScreenHeight = 0;
	/**
	 * Instance fields, unlike the screen size above, so they are reached through the application
	 * object; they hold the density scale factor and the DPI value from DisplayMetrics.
	 */
	public float mDensity;
	public int mDensityDPI;

	// 分享记录
	public static final String SHARERECORD = "/app/sharerecord";

	// 获取该客户预定的酒水列表
	public static final String GETCONSUMEGOODSDETAIL = "/shop/everorderdetail";

	/**
	 * setUserSession overwrites this with the session of the UserSession it stores, while
	 * setPHPSESSID sets it alone.
	 */
	public static String PHPSESSID = null;
	/**
	 * Kept apart from PHPSESSID; only its own getter and setter touch it in this class.
	 */
	public static String UserPHPSESSID = null;
	public static String USERNAME = null;
	/**
	 * Set through setUserSession, which keeps PHPSESSID and USERNAME in step with it; assigning
	 * the field directly skips that.
	 */
	public static UserSession userSession = null;
	public static MineInfo mineInfo = null;
	/**
	 * Apache HTTP cookie store kept for reuse; only setLocalCookies assigns it here.
	 */
	public static CookieStore localCookies = null;
	/**
	 * Wall-clock milliseconds taken when onCreate ran, not at an actual sign-in.
	 */
	public long mLoginTime;
	/**
	 * Filled as the last step of onCreate from DeviceUtil; null before that.
	 */
	public static String EGDEVICEID = null;
	public static String JPUSHID = null;
	/**
	 * Plain ArrayLists shared statically, so access from several threads needs outside locking;
	 * only sendQueue is wrapped.
	 */
	public static List<CartsList> aCartList = new ArrayList<CartsList>();
	public static List<String> receiveQueue = new ArrayList<String>();
	public static List<String> imgList = new ArrayList<String>();
	/**
	 * Collections.synchronizedList makes each single call atomic, but iterating over it still
	 * requires holding the list's own lock.
	 */
	public static List<String> sendQueue = Collections.synchronizedList(new ArrayList<String>());
	public static EGDatabase db = null;

	public static final String IM_SERVER_HOST = "chat.service.example";
	public BMapManager mBMapMan = null;
	/**
	 * Starts true and is set false only by MyGeneralListener on permission code 300; nothing in
	 * this class sets it back.
	 */
	boolean m_bKeyRight = true;

	/**
	 * Resolved once when the class loads. It ends with a separator, so a file name can be appended
	 * directly, giving "<external storage>/sylator/Images/<name>".
	 */
	public static final String IMAGECACHEURL = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "sylator"
			+ File.separator + "Images" + File.separator;
	// 服务是否启动
	public static boolean isEGServiceStart = false;

	public static boolean isEGMonitorServiceStart = false;

	/**
	 * Has a static getter and setter; the setter replaces the count rather than adding to it.
	 */
	public static int msgNewNum = 0;
	public static int mCurrPos = 0;
	/**
	 * These activity lists are only created here; this class never adds to or removes from them.
	 */
	public static List<Activity> bill_activityList = new ArrayList<Activity>();

	public static List<Activity> club_activityList = new ArrayList<Activity>();

	public static List<Activity> map_activityList = new ArrayList<Activity>();

	/**
	 * Order matters: sInstance is set before the map manager starts because MyGeneralListener
	 * calls getAppContext, and preferences and the image loader are ready before onCreate returns.
	 */
	@Override
	public void onCreate() {
		sInstance = this;
		// The map manager is created and started before super.onCreate; its listener reports
		// network and permission failures as toasts.
		mBMapMan = new BMapManager(this);
		mBMapMan.init(new MyGeneralListener());
		super.onCreate();

		EGCrash crashHandler = EGCrash.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		// Read once at startup, so the static width and height keep the startup orientation; a
		// device that starts in portrait at 1080x1920 still reports 1080 wide after rotating.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mDensity = dm.density;
		mDensityDPI = dm.densityDpi;
		// xdpi and ydpi are only logged, not stored.
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		Log.i(TAG, "宽-" + mScreenWidth + ",高-" + mScreenHeight + ",密度-" + mDensity
				+ ",DensityDPI-" + mDensityDPI);

		Log.i(TAG, "X dimension-" + xdpi + "Y dimension-" + ydpi);
		// 获取登陆时间
		mLoginTime = System.currentTimeMillis();
		Log.i(TAG, "mLoginTime==" + mLoginTime);
		// Must run before anything calls getPreferences, which returns null until this point.
		init();
		// Configures the global ImageLoader singleton once per process; code using
		// ImageLoader.getInstance() relies on this having run.
		initImageLoader(getApplicationContext());
		// Fetched last, so EGDEVICEID stays null during every earlier startup step.
		EGDEVICEID = DeviceUtil.getDeviceId(getApplicationContext());
	}

	// 初始化sp
	private void init() {
		// Uses the default shared preferences file of this package and caches it in the static
		// field.
		sPreferences = PreferenceManager
				.getDefaultSharedPreferences(BaseApplication.this);
	}

	/**
	 * app 初始化ImageLoader
	 */
	@SuppressWarnings("deprecation")
	public static void initImageLoader(Context context) {
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below normal work; LIFO
		// serves the most recently requested image first, such as rows just scrolled into view;
		// disc cache files are named by the MD5 of the image URI; only one size per image is kept
		// in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration.

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null if called before onCreate has run init().
	 */
	public static SharedPreferences getPreferences() {
		return sPreferences;
	}

	/**
	 * Returns the single application instance stored in onCreate, or null before it.
	 */
	public static BaseApplication getAppContext() {
		return sInstance;
	}

	/**
	 * Returns an empty string when lookup fails; since any Exception is caught, a call before
	 * onCreate, when sInstance is null, also yields an empty string instead of throwing.
	 */
	public static String getAppVersionName() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = sInstance.getPackageManager();
			// Flag 0 requests basic package info, which already carries versionName.
			PackageInfo pi = pm.getPackageInfo(sInstance.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 while an attempt is pending or none has started, 1 after the latest attempt
	 * connected, and -1 after it failed.
	 */
	public int getClientState() {
		return clientState;
	}

	/**
	 * The current socket; guarded by this object's lock and used as a generation marker so only
	 * the newest attempt may change clientState.
	 */
	private Socket socket = null;

	/**
	 * Paired with the host part of HOST when connecting.
	 */
	private Integer port = 8089;

	/**
	 * volatile so getClientState sees writes from the connecting thread without taking the lock.
	 */
	private volatile int clientState = 0;

	/**
	 * Each call abandons any earlier socket and starts a new attempt; calling it twice quickly
	 * closes the first socket, whose thread then fails and, no longer matching socket, leaves
	 * clientState alone.
	 */
	public void connectServer() {
		// Created outside the lock and captured as final so the background thread keeps working on
		// this attempt's socket even after another call replaces the field.
		final Socket s = new Socket();
		synchronized (this) {
			// Reset to pending before the swap, so readers do not see the previous attempt's
			// result while the new one runs.
			clientState = 0;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
			socket = s;
		}
		new Thread() {
			public void run() {

				try {
					Log.i(TAG, "connect server ...");
					// Only the host of HOST is used; its scheme and path are dropped and port
					// supplies the port. The 10 * 1000 timeout is 10 seconds, after which connect
					// throws and the failure branch runs.
					s.connect(new InetSocketAddress(URI.create(HOST).getHost(), port), 10 * 1000);
					if (s.isConnected()) {
						Log.i(TAG, "connect success!!!");
						synchronized (BaseApplication.this) {
							// Updates state only if no later call has replaced socket; otherwise
							// this result is stale and dropped.
							if (socket == s) {
								clientState = 1;
							}
						}
					}
				} catch (IOException e) {
					Log.i(TAG, "connect failed!!!");
					// Same staleness check as the success path, so an older attempt cannot mark a
					// newer one as failed.
					synchronized (BaseApplication.this) {
						if (socket == s) {
							clientState = -1;
						}
					}
					// The failed socket is closed here; a connected one stays open in the field
					// until the next connectServer call closes it.
					try {
						s.close();
					} catch (IOException ignored) {
					}
				}
			};
		}.start();
	}

	/**
	 * Instance lists on the application object, reachable from any screen through getAppContext.
	 */
	public List<RecommendClub> recommendClubList = new ArrayList<RecommendClub>();
	public List<Friend> findFriend = new ArrayList<Friend>();

	public List<CommonResult> mCommonResultResults = new ArrayList<CommonResult>();
	/**
	 * Bitmaps are held through SoftReference so the garbage collector may reclaim them under
	 * memory pressure; get() on a present key can therefore still return null.
	 */
	public HashMap<String, SoftReference<Bitmap>> mCommonResultCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * @return the pHPSESSID
	 */
	public static String getPHPSESSID() {
		return PHPSESSID;
	}

	/**
	 * @param pHPSESSID
	 *            the pHPSESSID to set
	 */
	public static void setPHPSESSID(String pHPSESSID) {
		PHPSESSID = pHPSESSID;
	}

	/**
	 * @return the uSERNAME
	 */
	public static String getUSERNAME() {
		return USERNAME;
	}

	/**
	 * @param uSERNAME
	 *            the uSERNAME to set
	 */
	public static void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	/**
	 * @return the userSession
	 */
	public static UserSession getUserSession() {
		return userSession;
	}

	/**
	 * @param userSession
	 *            the userSession to set
	 */
	public static void setUserSession(UserSession userSession) {
		// userSession must not be null, since its getters are called first; session and name are
		// copied out before the object itself is stored.
		PHPSESSID = userSession.getSession();
		USERNAME = userSession.getName();
		BaseApplication.userSession = userSession;
	}

	public static CookieStore getLocalCookies() {
		return localCookies;
	}

	public static String getUserPHPSESSID() {
		return UserPHPSESSID;
	}

	public static void setUserPHPSESSID(String userPHPSESSID) {
		UserPHPSESSID = userPHPSESSID;
	}

	public static void setLocalCookies(CookieStore localCookies) {
		BaseApplication.localCookies = localCookies;
	}

	/**
	 * @return the jPUSHID
	 */
	public static String getJPUSHID() {
		return JPUSHID;
	}

	/**
	 * @param jPUSHID
	 *            the jPUSHID to set
	 */
	public static void setJPUSHID(String jPUSHID) {
		JPUSHID = jPUSHID;
	}

	/**
	 * @return the msgNewNum
	 */
	public static int getMsgNewNum() {
		return msgNewNum;
	}

	/**
	 * @param msgNewNum
	 *            the msgNewNum to set
	 */
	public static void setMsgNewNum(int msgNewNum) {
		BaseApplication.msgNewNum = msgNewNum;
	}

	public BMapManager getmBMapMan() {
		return mBMapMan;
	}

	public void setmBMapMan(BMapManager mBMapMan) {
		this.mBMapMan = mBMapMan;
	}

	/**
	 * Static nested listener holding no reference to the application; it reaches the instance
	 * through getAppContext instead.
	 */
	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Every network error code shows the same toast; iError is not inspected.
			Toast.makeText(
					BaseApplication.getAppContext().getApplicationContext(),
					"您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only code 300 is handled; other permission codes are ignored.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(
						BaseApplication.getAppContext().getApplicationContext(),
						"请在BMapApiDemoApp.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				// Reached through the static instance because the nested class is static; the flag
				// stays false for the rest of the process.
				BaseApplication.getAppContext().m_bKeyRight = false;
			}
		}
	}

}
