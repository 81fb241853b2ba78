/*
 * Shows another user's profile and lets the viewer message them, add them as a friend, set a
 * remark name, report them or block them. onCreate reads the target id from the intent and starts
 * a background request. The parsed reply is stored in detailInfo and the friendship flags, then
 * posted to the main-thread handler, which fills the views. Menu actions record actionType and
 * start FriendActionLoadTask; a success reply makes the handler apply that action to the screen
 * and, for a remark, to the local database. Friend requests go through the bound EGService
 * instead, whose replies arrive via the listener set when the service connects.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.FriendDetailInfo;
import com.sylator.android.bean.MessageData;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.service.EGService;
import com.sylator.android.util.FriendLevelConvert;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.database.EGDatabase;
import com.sylator.android.util.msg.MsgEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 泡泡互动-好友信息
 */
public class BubbleFriendInfoActivity extends Activity {

	private final String TAG = BubbleFriendInfoActivity.class.getSimpleName();
	

	/**关闭返回**/
	private LinearLayout back = null;
	/**
	 * Looked up in initViews but not read by any method here.
	 */
	private ViewGroup parent = null;

	/**（数据加载）好友头像、昵称、备注、陪伴等级、图像，id**/
	private TextView infoName = null;
	private ImageView infoHead = null;
	private ImageView infoFigure = null;
	private TextView infoId = null;
	private TextView infoLevel = null;
	private TextView infoSignin = null;
	/**（数据加载）性别、年龄、距离、地址**/
	private LinearLayout sexageLayout = null;
    private ImageView infoSex;
	private TextView infoAge = null;
	private TextView infoDistance = null;
	private TextView infoAddr = null;
	/**（数据加载）个人说明**/
	private TextView infoSdf = null;
	/**（数据加载）昵称**/
	private TextView infoNick = null;
	/**
	 * Label shown beside infoNick; the two are made visible or invisible together whenever a
	 * remark is present or absent.
	 */
	private TextView infoNickHead = null;
	/**（数据加载）是否为泡泡员工**/
	private ImageView infoStaff = null;
	/**（数据加载）动态**/
	private RelativeLayout friendStatusLayout = null;
	private View five_div;
	private LinearLayout friendStatusImgFirstLayout = null;
	private LinearLayout friendStatusImgSecondLayout = null;
	private LinearLayout friendStatusImgThirdLayout = null;
	/**（数据加载）图片状态1、2、3**/
	private ImageView imgFirst;
	private ImageView imgSecond;
	private ImageView imgThird;
	/**更多选项**/
	private LinearLayout moreLayout = null;
	/**底部发消息、更多**/
	private Button actionSendMsg = null;
	private Button actionMore = null;
	/**底部举报**/
	private Button actionReport = null;
	private TextView actionReportTxt = null;

	/**
	 * Target user's id from the "id" extra. When the extra is missing it stays -1 and the detail
	 * request is still sent with user_id=-1.
	 */
	private int userId = -1;
	/**
	 * Written on the background thread by the two parsing methods just before they post an error
	 * code. The handler reads it for most error toasts, so it must be set before the message is
	 * sent.
	 */
	private String errMsg = null;

	/**
	 * Null until the detail request succeeds. Every click listener that reads it checks for null
	 * first, so taps before the data arrives do nothing.
	 */
	private FriendDetailInfo detailInfo = null;
	/** 对方是否为我的朋友 **/
	private boolean isFriend = false;
	/** 我是否关注了好友 **/
	private boolean isFollow = false;
	/**
	 * Like isFollow, this flag is only ever set to true by the parser. It keeps that value if the
	 * details are reloaded.
	 */
	private boolean isStaff = false;

	/**
	 * Raised by the remark dialog's confirm button before the request starts. On the next success
	 * message the handler lowers it and also writes the remark into the local database.
	 */
	private boolean isRemarkEdit = false;

	/**
	 * When true, sending a message just closes this screen instead of opening a new chat window.
	 */
	private boolean isFromChat = false;
	
	/**
	 * Text from the last confirmed dialog. It is shared by the friend-request message and the
	 * remark name, and it is read again after the request returns, in _updateUIAfterAction and
	 * _dbUpdate.
	 */
	private String editTxt = null;
	
	private SharedPreferences sp = null;

	/**
	 * Which request FriendActionLoadTask last started. The _load* methods set it before executing,
	 * and _updateUIAfterAction switches on it when the success message arrives. It is -1 until the
	 * first action.
	 */
	private int actionType = -1;

	/**
	 * Integer codes for actionType. They must stay compile-time constants because they are used as
	 * switch case labels.
	 */
	private static final class CURR_ACTION_TYPE {
		/** -- 加好友 -- **/
		public static final int ADDREQUEST = 0;
		/** -- 关注 -- **/
		public static final int FOLLOW = 1;
		public static final int FOLLOWCANCEL = 2;
		/** -- 举报 -- **/
		public static final int REPORT = 3;
		public static final int REMARK = 4;
		/** -- 拉黑 -- **/
		public static final int ADDBLACK = 5;
	}

	/**
	 * Set only in onServiceConnected. _loadAddFriend calls it directly, so a friend request
	 * depends on the binding made in onResume having completed.
	 */
	private EGService egService = null;
	
	/** -- 是否登录操作 -- **/
	private boolean fromLogin = false;
	
	/**
	 * Built once in onCreate and shared by the head, figure and status-image loads. Empty or
	 * failed URLs show the default friend picture, and RGB_565 halves bitmap memory compared with
	 * ARGB_8888.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	/**
	 * Copied from "is_chat_friend" in the detail reply. It chooses which variant of the more menu
	 * a non-friend sees. It only changes when the field is exactly "1" or "0".
	 */
	private boolean chatting_friend_only;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubblefriend_info);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_white)
				.showImageForEmptyUri(R.drawable.friend_default)
				.showImageOnFail(R.drawable.friend_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// init runs before initViews, yet it already starts the load. This works because the
		// result reaches the views only through the main-thread handler, which cannot run until
		// onCreate has returned and the views are bound.
		init();
		initViews();
		initEvents();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the login screen that the handler opens on error 1007. After a
		// successful login the details are fetched again with the new session.
		if(resultCode == RESULT_OK && requestCode == 1) {
			fromLogin = true;
			_loadFriendDetailInfoData();
		}
	}

	@Override
	public void finish() {
		// The caller gets -2 when a login happened here, so it can tell that the session changed.
		// fromLogin is cleared first so that a second finish call reports normally.
		if(fromLogin) {
			fromLogin = false;
			setResult(-2);
		}else {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		// Unbinding here is paired with binding in onResume, so the receive listener is attached
		// only while the screen is in the foreground.
		_unbindEGService();
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Binds on every resume so that egService and its receive listener are set before the user
		// can send a friend request.
		_bindEGService();
		StatService.onResume(this);
		StatService.onEventDuration(this, "12", "好友详情", 50);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds every view field used by the listeners and by _updateUI. It must run before
	 * initEvents, which attaches listeners to these fields.
	 */
	protected void initViews(){
		back = (LinearLayout)findViewById(R.id.bubblefriend_back_layout);
		parent = (ViewGroup)findViewById(R.id.bubblefriend_top_layout);
		infoName = (TextView)findViewById(R.id.bubblefriend_name);
		infoHead = (ImageView)findViewById(R.id.bubblefriend_head);
		infoFigure = (ImageView)findViewById(R.id.bubblefriend_figure);
		infoId = (TextView)findViewById(R.id.bubblefriend_id);
		infoLevel = (TextView)findViewById(R.id.bubblefriend_level);
		infoSignin = (TextView) findViewById(R.id.bubblefriend_signin);
		sexageLayout = (LinearLayout)findViewById(R.id.bubblefriend_sexage_layout);
		infoAge = (TextView)findViewById(R.id.bubblefriend_age);
		infoSex = (ImageView) findViewById(R.id.bubblefriend_sex);
		infoDistance = (TextView)findViewById(R.id.bubblefriend_distance);
		infoAddr = (TextView)findViewById(R.id.bubblefriend_addr);
		infoSdf = (TextView)findViewById(R.id.bubblefriend_sdf);
		infoNick = (TextView)findViewById(R.id.bubblefriend_nickname);
		infoNickHead = (TextView)findViewById(R.id.bubblefriend_nickname_head);
		infoStaff = (ImageView)findViewById(R.id.bubblefriend_staff_icon);
		
		friendStatusLayout = (RelativeLayout)findViewById(R.id.bubblefriend_status_layout);
		five_div = findViewById(R.id.bubblefriend_five_div);
		friendStatusImgFirstLayout = (LinearLayout)findViewById(R.id.bubblefriend_status_img_first_layout);
		friendStatusImgSecondLayout = (LinearLayout)findViewById(R.id.bubblefriend_status_img_second_layout);
		friendStatusImgThirdLayout = (LinearLayout)findViewById(R.id.bubblefriend_status_img_third_layout);
		imgFirst = (ImageView)findViewById(R.id.bubblefriend_status_img_first);
		imgSecond = (ImageView)findViewById(R.id.bubblefriend_status_img_second);
		imgThird = (ImageView)findViewById(R.id.bubblefriend_status_img_third);
		
		moreLayout = (LinearLayout)findViewById(R.id.bubblefriend_more_layout);
		actionSendMsg = (Button)findViewById(R.id.bubblefriend_sendmsg);
		actionMore = (Button)findViewById(R.id.bubblefriend_more);
	}

	protected void initEvents(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Opens the user's posts. The remark, when non-empty, replaces the real name passed as the
		// title.
		friendStatusLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detailInfo!=null){
					Intent intent = new Intent();
					intent.setClass(BubbleFriendInfoActivity.this, MyDynamicActivity.class);
					intent.putExtra("users_id", userId+"");
					String name = detailInfo.getName();
					String remark = detailInfo.getRemark();
					if(remark!=null&&!"".equals(remark)){
						name = remark;
					}
					intent.putExtra("users_name", name);
					startActivity(intent);
				}
			}
		});
		
		// The same button either sends a message or adds a friend. _addFriendOrSendMsg picks the
		// path from isFriend at click time, so its meaning follows the last loaded details.
		actionSendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(detailInfo != null){
					_addFriendOrSendMsg();
				}
			}
		});

		// Both the button and its surrounding layout open the same menu. The popup is anchored
		// below moreLayout in either case.
		actionMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(detailInfo != null){
					_showMore(isFriend,chatting_friend_only);
				}
			}
		});
		moreLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detailInfo != null){
					_showMore(isFriend,chatting_friend_only);
				}
			}
		});
		
		// The head and figure taps both open the full-size viewer. They differ only in which URL
		// from detailInfo they pass.
		infoHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detailInfo!=null){
					Intent intent = new Intent(BubbleFriendInfoActivity.this, HeadDisplayActivity.class);
					intent.putExtra("imageUrl", detailInfo.getImageUrl());
					startActivity(intent);
				}
			}
		});
		
		infoFigure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detailInfo!=null){
					Intent intent = new Intent(BubbleFriendInfoActivity.this, HeadDisplayActivity.class);
					intent.putExtra("imageUrl", detailInfo.getFigureUrl());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reads the launch extras and starts the asynchronous detail load. Missing extras fall back to
	 * id -1 and isFromChat false.
	 */
	protected void init(){
		Intent intent = this.getIntent();
		userId = intent.getIntExtra("id", -1);
		isFromChat = intent.getBooleanExtra("isFromChat", false);
		_loadFriendDetailInfoData();
	}


	/** --【事件】加好友或发消息操作 -- **/
	private void _addFriendOrSendMsg() {
		if(isFriend) {
			_sendChatMsg();
		}else {
			_addFriend();
		}
	}

	/** -- 【事件】 发送消息（跳转聊天界面） -- **/
	private void _sendChatMsg(){
		// Coming from a chat, the chat window is already below this screen on the back stack, so
		// finishing alone returns to it. Otherwise a chat window is opened first, and this screen
		// still closes.
		if(!isFromChat) {
			Intent intent = new Intent(BubbleFriendInfoActivity.this, MessageWindowActivity.class);
			intent.putExtra("id", detailInfo.getId());
			intent.putExtra("name", detailInfo.getName());
			intent.putExtra("url", detailInfo.getImageUrl());
			startActivity(intent);
		}
		finish();
	}

	/** -- 【事件】 添加好友并发送验证消息 -- **/
	private void _addFriend(){
		
		// Transparent background and no title, requested before show, so only the custom layout is
		// visible. The size is three quarters of the screen width by one third of its height, for
		// example 810 by 640 on a 1080x1920 screen.
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth*3/4;
		int h = BaseApplication.mScreenHeight/3;
		window.setContentView(R.layout.dialog_friend_add);
		window.setLayout(w, h);

		final EditText editMsg = (EditText)window.findViewById(R.id.dialog_friendadd_msg);

		Button cancel = (Button)window.findViewById(R.id.dialog_friendadd_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		Button sure = (Button)window.findViewById(R.id.dialog_friendadd_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The typed verification text is stored in editTxt before _loadAddFriend reads it.
				// An empty field sends an empty message.
				editTxt = editMsg.getEditableText().toString();
				_loadAddFriend();
				dialog.dismiss();
			}
		});
	}

	/**[事件] 关注 或 取消关注 **/
	private void _followOrUnfollow() {
		// Switches on the follow state stored in detailInfo at parse time, not on the isFollow
		// field.
		if(detailInfo.isFollow()) {
			_loadFriendFollowCancel();
		}else {
			_loadFriendFollow();
		}
	}

	/**[事件] 点击更多弹出提示框 **/
	private void _showMore(boolean is_friend,boolean chatting_friend_only) {
		// Friends get menu type 0. Other users get type 1 when they accept chats only from
		// friends, and type 2 otherwise. Callers pass isFriend as is_friend, so the second check
		// in the else branch always holds when reached.
		if(isFriend) {
			showFriendMorePop(0);
		}else {
			if(chatting_friend_only) {
				showFriendMorePop(1);
			}else if(!chatting_friend_only&&!is_friend) {
				showFriendMorePop(2);
			}
		}
	}
	/**
	 * Created once and reused. Its content view is replaced on each show, so listeners always
	 * belong to the newest inflated layout.
	 */
	private PopupWindow morePop;
	/**
	 * Inflates a fresh menu layout each call and toggles the popup. If it is already showing, this
	 * tap only dismisses it; otherwise it drops below moreLayout shifted 10 px up. The popup width
	 * is one third of the screen.
	 */
	private void showFriendMorePop(int type){
		View view = getLayoutInflater().inflate(R.layout.dialog_friendmore, null);
		if(morePop==null){
			morePop = new PopupWindow(view, BaseApplication.mScreenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		morePop.setContentView(view);
		morePop.setFocusable(true);
		morePop.setOutsideTouchable(true);
		// PopupWindow only handles outside touches and the back key for dismissal when it has a
		// background drawable, so an empty one is set.
		morePop.setBackgroundDrawable(new BitmapDrawable());
		if(morePop.isShowing()){
			morePop.dismiss();
		}else{
			morePop.showAsDropDown(moreLayout,0,-10);
		}
		// Listeners are attached after showing, but they go onto the same view just set as
		// content, so they take effect before the user can tap.
		setClickListener(view,type);
		
	}
	/**
	 * Adjusts the menu by type and wires its entries. Type 0 hides "send message" because the
	 * bottom button already does that for friends. Type 1 hides the remark, send-message and
	 * report_view items and shows height_view. Type 2 hides only the remark entry.
	 */
	private void setClickListener(View view,int type){
		TextView moreEditName = (TextView)view.findViewById(R.id.dialog_friendmore_editname);
		TextView sendMessage = (TextView) view.findViewById(R.id.dialog_friendmore_send_message);
		TextView moreReport = (TextView)view.findViewById(R.id.dialog_friendmore_report);
		TextView moreAddBlack = (TextView)view.findViewById(R.id.dialog_friendmore_addblack);
		View report_view = view.findViewById(R.id.report_view);
		View report_height = view.findViewById(R.id.height_view);
		if(type==0){
			sendMessage.setVisibility(View.GONE);
		}else if(type==1){
			report_view.setVisibility(View.GONE);
			report_height.setVisibility(View.VISIBLE);
			moreEditName.setVisibility(View.GONE);
			sendMessage.setVisibility(View.GONE);
		}else if(type==2){
			moreEditName.setVisibility(View.GONE);
		}
		// Each entry first opens its own dialog or action and then dismisses the popup through the
		// shared morePop field.
		moreEditName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_editRemarkName();
				morePop.dismiss();
			}
		});
		moreReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_reportFriend();
				morePop.dismiss();
			}
		});
		moreAddBlack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_addBlack();
				morePop.dismiss();
			}
		});
		sendMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				_sendChatMsg();
				morePop.dismiss();
			}
		});
	}

	/**
	 * A dialog variant of the friend menu sized by screen fractions and placed just above the
	 * bottom bar. For example, on 1080x1920 with a 72 px status bar and a 150 px bar: w=432,
	 * h=480, x=1080-432-20=628, y=1920-72-150-480-4=1214.
	 */
	private void _showFriendMoreDialog() {
		
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_transbg_dialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth*2/5;
		int h = BaseApplication.mScreenHeight/4;
		window.setContentView(R.layout.dialog_friendmore);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		lp.height = h;
		lp.x = BaseApplication.mScreenWidth - w - 20;
		// The y value counts down from the screen bottom: status bar, bottom bar, the dialog's own
		// height and a 4 px gap. With TOP gravity this puts the dialog's lower edge just above
		// moreLayout.
		lp.y = BaseApplication.mScreenHeight - getStatusHeight() - moreLayout.getHeight() - h - 4;
		lp.gravity = Gravity.TOP;
		window.setAttributes(lp);

		Button moreEditName = (Button)window.findViewById(R.id.dialog_friendmore_editname);
		Button moreReport = (Button)window.findViewById(R.id.dialog_friendmore_report);
		Button moreAddBlack = (Button)window.findViewById(R.id.dialog_friendmore_addblack);

		moreEditName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_editRemarkName();
				dialog.dismiss();
			}
		});
		moreReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_reportFriend();
				dialog.dismiss();
			}
		});
		moreAddBlack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_addBlack();
				dialog.dismiss();
			}
		});
	}


	/**
	 * Same placement as the friend dialog, but one sixth of the screen high because the remark
	 * entry and its divider are hidden. With the numbers above, h=320 and y=1374.
	 */
	private void _showStrangerMoreDialog() {
		
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_transbg_dialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth*2/5;
		int h = BaseApplication.mScreenHeight/6;
		window.setContentView(R.layout.dialog_friendmore);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		lp.height = h;
		lp.x = BaseApplication.mScreenWidth - w - 20;
		lp.y = BaseApplication.mScreenHeight - getStatusHeight() - moreLayout.getHeight() - h - 4;
		lp.gravity = Gravity.TOP;
		window.setAttributes(lp);

		Button moreEditName = (Button)window.findViewById(R.id.dialog_friendmore_editname);
		Button moreReport = (Button)window.findViewById(R.id.dialog_friendmore_report);
		Button moreAddBlack = (Button)window.findViewById(R.id.dialog_friendmore_addblack);
		
		moreEditName.setVisibility(View.GONE);
		View view = window.findViewById(R.id.dialog_friendmore_editname_div);
		view.setVisibility(View.GONE);
		
		moreReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_reportFriend();
				dialog.dismiss();
			}
		});
		moreAddBlack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_addBlack();
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
	 * Any failure along the way is printed and yields 0, which makes the dialogs that use it sit
	 * lower by the bar's height.
	 */
	private int getStatusHeight() {
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/** --【事件】编辑好友备注名 -- **/
	private void _editRemarkName(){
		// Same transparent, title-less setup as the friend-request dialog, but one quarter of the
		// screen high.
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth*3/4;
		int h = BaseApplication.mScreenHeight/4;
		window.setContentView(R.layout.dialog_friendmore_editname);
		window.setLayout(w, h);

		final EditText editName = (EditText)window.findViewById(R.id.dialog_friendmore_editname);
		// Prefills the current remark so the user edits it instead of retyping. With no remark the
		// field starts empty.
		String remark = detailInfo.getRemark();
		if(remark != null && !"".equals(remark)){
			editName.setText(remark);
		}
		
		Button cancel = (Button)window.findViewById(R.id.dialog_friendmore_editname_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button sure = (Button)window.findViewById(R.id.dialog_friendmore_editname_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is raised before the request so that the handler's success branch knows
				// to update the database and show the edit-success toast.
				isRemarkEdit = true;
				editTxt = editName.getEditableText().toString();
				_loadEditRemarkName();
				dialog.dismiss();
			}
		});
	}

	/** --【事件】举报 -- **/
	private void _reportFriend(){
		// Full-width dialog pinned to the bottom of the screen. Each of the five reason buttons
		// sends its own number, 1 to 5, as the report type.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth;
		window.setContentView(R.layout.dialog_friendmore_report);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = w;
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);

		Button reportReason01 = (Button)window.findViewById(R.id.dialog_report_reason01);
		Button reportReason02 = (Button)window.findViewById(R.id.dialog_report_reason02);
		Button reportReason03 = (Button)window.findViewById(R.id.dialog_report_reason03);
		Button reportReason04 = (Button)window.findViewById(R.id.dialog_report_reason04);
		Button reportReason05 = (Button)window.findViewById(R.id.dialog_report_reason05);
		Button reportCancel = (Button)window.findViewById(R.id.dialog_report_cancel);

		reportReason01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_loadFriendReport(1);
				dialog.dismiss();
			}
		});
		reportReason02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_loadFriendReport(2);
				dialog.dismiss();
			}
		});
		reportReason03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_loadFriendReport(3);
				dialog.dismiss();
			}
		});
		reportReason04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_loadFriendReport(4);
				dialog.dismiss();
			}
		});
		reportReason05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_loadFriendReport(5);
				dialog.dismiss();
			}
		});
		
		reportCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/** --【事件】拉黑 -- **/
	private void _addBlack(){
		// Reuses the generic delete-confirm layout with the block notice as its title. The block
		// request starts only after the confirm button is tapped.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth*3/4;
		int h = BaseApplication.mScreenHeight/4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);

		TextView title = (TextView)window.findViewById(R.id.deleteensure_title);
		title.setText(R.string.dialog_friendmore_addblack_notice);
		
		Button cancel = (Button)window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button sure = (Button)window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				_loadAddBlack();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Writes the new remark into the local chat database after the server accepts it. It reuses
	 * the application-wide database when it is open; otherwise it opens one and stores it back on
	 * BaseApplication for later users.
	 */
	private void _dbUpdate() {
		EGDatabase db = BaseApplication.db;
		if (db != null && db.isOpen()) {
		} else {
			db = new EGDatabase(this);
			db.open();
			BaseApplication.db = db;
		}
		int id = userId;

		// 先判断该表是否存在，如果存在就更新好友备注
		if (db.isChatTableExist(id)) {
			// Makes sure the contact table exists before querying it.
			if(!db.isContactTableExist()) {
				db.updateDatabase();
			}
			ContactData contactData = db.queryContact(id);
			if (contactData != null) {
				contactData.setRemark(editTxt);
				db.update(id, contactData);
			}
			if (db.isMsgExist(id)) {
				MessageData msgData = db.queryMsg(id);
				// The message-list title becomes the new remark. If the remark was cleared, it
				// falls back to the contact's stored name. For example, remark "Bob" gives "Bob",
				// while an empty remark with contact name "Robert" gives "Robert".
				if (msgData != null 
						&& editTxt != null
						&& !editTxt.equals("")) {
					msgData.setName(editTxt);
				}else if (msgData != null && contactData != null) {
					msgData.setName(contactData.getName());
				}
				if (msgData != null) {
					db.update(id, msgData);//更新消息列表
				}
			}
		}
	}

	/** --【界面】更新好友信息 -- **/
	private void _updateUI() {
		infoName.setText(detailInfo.getName());
		// The nickname row is hidden first, then shown only when a non-empty remark exists. In
		// that case the title shows the remark and the row shows the real name.
		infoNick.setVisibility(View.INVISIBLE);
		infoNickHead.setVisibility(View.INVISIBLE);
		String remark = detailInfo.getRemark();
		if(remark != null && !"".equals(remark)){
			infoName.setText(remark);
			infoNick.setText(detailInfo.getName());
			infoNick.setVisibility(View.VISIBLE);
			infoNickHead.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(detailInfo.getImageUrl(), infoHead, options);
		imageLoader.displayImage(detailInfo.getFigureUrl(), infoFigure, options);
		infoId.setText(""+detailInfo.getId());
		String level = FriendLevelConvert.getLevel(this, detailInfo.getLevel(), detailInfo.getSex());
		infoLevel.setText(level);
		infoSignin.setText(detailInfo.getSignin());
		infoAge.setText(""+detailInfo.getAge());
		infoDistance.setText(detailInfo.getDistance());
		infoAddr.setText(detailInfo.getAddr());
		infoSdf.setText(detailInfo.getSdf());
		// The staff badge is only ever made visible here, never hidden again, so its layout
		// default covers non-staff users.
		if(detailInfo.isStaff() == true){
			infoStaff.setVisibility(View.VISIBLE);
		}
		// Only sex value 1 switches to the male icon and blue background; any other value keeps
		// the layout's defaults.
		if(1 == detailInfo.getSex()){
			infoSex.setBackgroundResource(R.drawable.icon_transmale);
			sexageLayout.setBackgroundResource(R.drawable.bg_corner_blue_turquoise);
		}
		
		// When the profile is not public, the whole status row and its divider are removed.
		// Otherwise all three thumbnails start invisible and _setStatusImage reveals one per
		// available URL.
		if(!detailInfo.isPublic()) {
			friendStatusLayout.setVisibility(View.GONE);
			five_div.setVisibility(View.GONE);
		}else {
			friendStatusLayout.setVisibility(View.VISIBLE);
			five_div.setVisibility(View.VISIBLE);
			List<LinearLayout> viewsBg = new ArrayList<LinearLayout>();
			friendStatusImgFirstLayout.setVisibility(View.INVISIBLE);
			friendStatusImgSecondLayout.setVisibility(View.INVISIBLE);
			friendStatusImgThirdLayout.setVisibility(View.INVISIBLE);
			viewsBg.add(friendStatusImgFirstLayout);
			viewsBg.add(friendStatusImgSecondLayout);
			viewsBg.add(friendStatusImgThirdLayout);
			List<ImageView> views = new ArrayList<ImageView>();
			views.add(imgFirst);
			views.add(imgSecond);
			views.add(imgThird);
			_setStatusImage(viewsBg, views, detailInfo.getStatusList());
		}
		// Every branch below comes down to one rule: "发送消息" for friends and "加为好友" for everyone
		// else, whatever chatting_friend_only is.
		if(isFriend) {
			actionSendMsg.setText("发送消息");
		}else {
			if(!chatting_friend_only) {
				if(isFriend) {
					actionSendMsg.setText("发送消息");
				}else {
					actionSendMsg.setText("加为好友");
				}
			}else if(chatting_friend_only) {
				if(isFriend) {
					actionSendMsg.setText("发送消息");
				}else {
					actionSendMsg.setText("加为好友");
				}
			}
		}
	}

	/**
	 * Shows up to three status images, one per URL in order. For example, two URLs reveal the
	 * first two frames and leave the third invisible. Both view lists must hold at least as many
	 * entries as the capped length; both hold three here.
	 */
	private void _setStatusImage(List<LinearLayout> background,List<ImageView> views, List<String> statusList) {
		if(statusList != null) {
			int len = statusList.size();
			if (len > 3) {
				len = 3;
			}
			for(int i=0; i<len; i++) {
				String url = statusList.get(i);
				background.get(i).setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, views.get(i), options);
			}
		}
	}

	/**
	 * Applies the finished action to the screen, chosen by the actionType set when the request
	 * started. ADDBLACK and the follow cases change nothing on screen.
	 */
	private void _updateUIAfterAction() {
		switch(actionType) {
		case CURR_ACTION_TYPE.ADDREQUEST:
			StatService.onEventDuration(this, "16", "加好友", 50);
			_updateSendMsgLayout();
			break;
		case CURR_ACTION_TYPE.FOLLOW:
			break;
		case CURR_ACTION_TYPE.FOLLOWCANCEL:
			break;
		case CURR_ACTION_TYPE.REPORT:
			StatService.onEventDuration(this, "15", "举报", 50);
			break;
		case CURR_ACTION_TYPE.REMARK:
			// The accepted remark is copied into detailInfo so that later menus and the name
			// display use it. The name fields are then redrawn with the same rule as _updateUI.
			detailInfo.setRemark(editTxt);
			infoName.setText(detailInfo.getName());
			
			infoNick.setVisibility(View.INVISIBLE);
			infoNickHead.setVisibility(View.INVISIBLE);
			String remark = detailInfo.getRemark();
			if(remark != null && !"".equals(remark)){
				infoName.setText(remark);
				infoNick.setText(detailInfo.getName());
				infoNick.setVisibility(View.VISIBLE);
				infoNickHead.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void _updateSendMsgLayout() {
	}

	/** --【数据】好友详情数据加载 -- **/
	private void _loadFriendDetailInfoData() {
		//请求参数：
		String params = "";
		// The only parameter is the target id. The URL is built by plain concatenation, which is
		// enough because an int needs no encoding.
		params += "?user_id="+userId;
		//请求url：
		String url = "https://m.api.sample.example/v1.0.5/pao/getuserinfo";
		// Runs the request and parsing off the main thread. Results come back only through handler
		// messages.
		new LoadFriendInfoTask().execute(url + params);
	}

	/**
	 * Fetches and parses the detail reply on the background thread. An empty reply posts -1. errNo
	 * 0 builds detailInfo and posts 0, and the listed error codes post their code with the server
	 * message. Any other errNo, or any parsing exception, posts nothing.
	 */
	private void _loadJsonFriendDetailInfoData(String url) {
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			if(TextUtils.isEmpty(jsonResult)){
				handler.sendEmptyMessage(-1);
			}else {
				JSONObject jsonObject = new JSONObject(jsonResult);

				//result字段解析
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				// Any missing key in this block throws, and the catch at the end swallows it, so
				// the screen keeps its layout defaults.
				int errNo = errObject.getInt("errNo");
				Message msg = new Message();
				switch(errNo) {
				case 0:
					//data字段解析
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
					Log.v("数据：",dataJson+"");
					int id = dataJson.getInt("users_id");
					String name = dataJson.getString("paopao_name");
					String remark = dataJson.getString("remark_name");
					int level = dataJson.getInt("user_level");
					String signin = dataJson.getString("signcount");
					int sex = dataJson.getInt("sex");
					int age = dataJson.getInt("age");
					String distance = dataJson.getString("distance");
					String addr = dataJson.getString("city_name");
					String sdf = dataJson.getString("description");
					String imageUrl = dataJson.getString("avatar_large");
					String figureUrl = dataJson.getString("personal_url");
					String is_friend_see = dataJson.getString("is_friend_see");
					String is_chat_friend = dataJson.getString("is_chat_friend");
					boolean isPublic = true;
					// "is_friend_see" equal to "1" marks the profile as visible to friends only,
					// which hides the status row. Any other value counts as public.
					if("1".equals(is_friend_see)){
						isPublic = false;
					}
					if("1".equals(is_chat_friend)) {  //是否只允许好友聊天, 0为false, 1为true
						chatting_friend_only=true;
					}else if("0".equals(is_chat_friend)){
						chatting_friend_only=false;
					}
					int is_friend = dataJson.getInt("is_friend"); //是否为好友，0为false，1为true
					boolean isHisFriend = false;
					if(is_friend == 1) {
						isHisFriend = true;
					}
					isFriend = isHisFriend;
					int attention = dataJson.getInt("is_attention");
					if(attention == 1){ //是否关注，0为false，1为true
						isFollow = true;
					}
					int staff = dataJson.getInt("is_staff");
					if(staff == 1){ //是否是泡泡员工，1为true，0为false
						isStaff = true;
					}
					List<String> statusList = new ArrayList<String>();
					// Status URLs are collected only for public profiles and capped at three,
					// matching the three thumbnail frames.
					if(isPublic) {
						JSONArray array = JSONUtils.getJSONArray(dataJson, "dynamics", null);
						if(array != null) {
							int len = array.length();
							if(len > 3) {
								len = 3;
							}
							for(int i=0; i<len; i++) {
								String imgUrl = array.getString(i);
								statusList.add(imgUrl);
							}
						}
					}
					
					// detailInfo is assigned before message 0 is sent, so the handler always sees
					// the finished object.
					detailInfo = new FriendDetailInfo(id, name, remark, level, signin, sex, age, distance, addr, sdf, isPublic, imageUrl, figureUrl, isHisFriend, isFollow, isStaff, statusList);
					this.handler.sendEmptyMessage(0);
					break;
				case 1002:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					// The server text goes into errMsg and also into msg.obj. The handler reads
					// errMsg for most of these codes, and error 1007 opens the login screen
					// instead of showing a toast.
					errMsg = errObject.getString("errMessage");
					msg.what = errNo;
					msg.obj = errMsg;
					this.handler.sendMessage(msg);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** --【数据】添加好友请求 -- **/
	private void _loadAddFriend() {
		//请求参数：
		String data = MsgEntity.JsonAddFriendRequestPKG(userId, BaseApplication.mineInfo.id, editTxt);
		BaseApplication.sendQueue.add(data);
		// If sending fails, the packet is handed to a newly started EGService with type 2, and the
		// service is bound again so the listener is attached.
		egService.sendMsg(new EGService.OnSendListener() {
			@Override
			public void failed() {
				Intent intent = new Intent(BubbleFriendInfoActivity.this, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				startService(intent);
				_bindEGService();
			}
		});
	}
	
	/** --【数据】加入好友黑名单请求 -- **/
	private void _loadAddBlack() {
		// Each action method sets actionType before starting its task, because
		// _updateUIAfterAction reads it when the success message arrives.
		actionType = CURR_ACTION_TYPE.ADDBLACK;
		//请求参数：
		String param = "";
		param += "?blackuser_id="+userId;
		//请求url：
		String url = "https://m.api.sample.example/v1.0.5/pao/adduserblack";
		new FriendActionLoadTask().execute(url + param);
	}
	
	
	/** --【数据】编辑好友备注名请求 -- **/
	private void _loadEditRemarkName() {
		actionType = CURR_ACTION_TYPE.REMARK;
		//请求参数：
		String param = "";
		param += "?frienduser_id="+userId;
		// The remark is URL-encoded because it is free user text, such as Chinese characters,
		// spaces or "&".
		param += "&remark_name="+_encodeParam(editTxt);
		//请求地址
		String url = "https://m.api.sample.example/v1.0.5/pao/UserRemarkname";
		new FriendActionLoadTask().execute(url + param);
	}

	/**
	 * Encodes a query value as UTF-8. A null value becomes the text "null", because String.valueOf
	 * is applied first. UTF-8 support is required on every Java platform, so the empty-string
	 * fallback is not reached in practice.
	 */
	private static String _encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** --【数据】关注请求 -- **/
	private void _loadFriendFollow() {
		actionType = CURR_ACTION_TYPE.FOLLOW;
		//请求参数：
		String param = "";
		param += "?touser_id="+userId;
		//请求url：
		String url = "https://m.api.sample.example/v1.0.5/pao/AddAttention";
		new FriendActionLoadTask().execute(url + param);
	}

	/** --【数据】取消关注请求 -- **/
	private void _loadFriendFollowCancel() {
		actionType = CURR_ACTION_TYPE.FOLLOWCANCEL;
		//请求参数：
		String param = "";
		param += "?touser_id="+userId;
		//请求url：
		String url = "https://m.api.sample.example/v1.0.5/pao/CancelAttention";
		new FriendActionLoadTask().execute(url + param);
	}

	/** --【数据】举报请求 -- **/
	private void _loadFriendReport(int type) {
		actionType = CURR_ACTION_TYPE.REPORT;
		//请求参数：
		String param = "";
		param += "?type="+type;
		// The reported id comes from detailInfo, not userId. The two match once the details have
		// loaded, which the menu click guards require.
		param += "&report_class_id="+detailInfo.getId();
		param += "&report_class=1";
		//请求url：
		String url = "https://m.api.sample.example/v1.0.5/pao/UserReport";
		new FriendActionLoadTask().execute(url + param);
	}

	/**
	 * Parses the shared reply format of the action requests on a background thread. errNo 0 posts
	 * 2, and the listed errors post their own code with the server text in errMsg. Other codes and
	 * exceptions post nothing.
	 */
	private void _loadHttpActionState(String url) {
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			
			if(TextUtils.isEmpty(jsonResult)){
				this.handler.sendEmptyMessage(-1);
			}else{
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = errObject.getInt("errNo");
				Message msg = new Message();
				switch(errNo) {
				case 0:
					this.handler.sendEmptyMessage(2);
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1029:
					errMsg = errObject.getString("errMessage");
					msg.what = errNo;
					msg.obj = errMsg;
					this.handler.sendMessage(msg);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Created as a field while the activity is built on the main thread, so it is tied to the main
	 * looper. Every UI update from the background parsers goes through it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				_updateUI();
				break;
			case 2:
				_updateUIAfterAction();
				// A remark edit also updates the local database and shows the edit-success text.
				// Every other successful action shows the generic ToastDialog built with code
				// 1000.
				if(isRemarkEdit){
					isRemarkEdit = false;
					_dbUpdate();
					new ToastDialog(BubbleFriendInfoActivity.this, getString(R.string.txt_mineinfo_edit_success), 1500, BubbleFriendInfoActivity.this);
				}else{
					new ToastDialog(BubbleFriendInfoActivity.this, 1000, 1500, BubbleFriendInfoActivity.this);
				}
				break;
			case -1:
				ToastHelper.showInfoToast(BubbleFriendInfoActivity.this, BubbleFriendInfoActivity.this.getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 1007:
				// Request code 1 is matched in onActivityResult, which reloads the details after a
				// successful login.
				Intent intentA = new Intent(BubbleFriendInfoActivity.this, LoginRegisterActivity.class);
				startActivityForResult(intentA, 1);
				break;
			case 1000:
			case 1002:
			case 1004:
			case 1009:
			case 1010:
			case 1029:
				new ToastDialog(BubbleFriendInfoActivity.this, errMsg, 1500, BubbleFriendInfoActivity.this);
				break;
			case 3:
				// Message 3 carries its text in obj. The service listener sets it for both send
				// success and send errors.
				new ToastDialog(BubbleFriendInfoActivity.this, msg.obj.toString(), 1500, BubbleFriendInfoActivity.this);
				break;
			case 1008:
				new ToastDialog(BubbleFriendInfoActivity.this, errMsg, 1500, BubbleFriendInfoActivity.this);
				break;
			}
		}
	};

	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// egService is set only when binding completes. The listener attached here is how
			// replies to friend requests reach this screen.
			egService = ((EGService.EGBinder) service).getService();
			egService.setOnReceiveListener(new EGService.OnReceiveListener() {
				@Override
				public void receive(String data) {
					// Result 101 means the message was sent. 3109 and 3304 show the error text
					// kept by MsgEntity, which is then cleared so the next reply does not repeat
					// it. Every other result is ignored.
					int result = MsgEntity.MsgUnpackage(data);
					Message msg = new Message();
					msg.what = 3;
					switch (result) {
					case 101:
						// 101:表示发送消息成功
						msg.obj = getString(R.string.txt_errCode_1000_sendsucess);
						handler.sendMessage(msg);
						break;
					case 3109:
					case 3304:
						msg.obj =MsgEntity.getMsgError();
						MsgEntity.setMsgError("");
						handler.sendMessage(msg);
						break;
					default:
						break;
					}
				}
			});
		}
	};

	/**
	 * BIND_AUTO_CREATE starts the service if needed, so the binding works even when the service is
	 * not yet running.
	 */
	private void _bindEGService() {
		Intent intent = new Intent(this, EGService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private void _unbindEGService() {
		unbindService(connection);
	}

	/**
	 * All work happens in doInBackground. onPostExecute does nothing because the results are
	 * delivered through handler messages.
	 */
	private class LoadFriendInfoTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			_loadJsonFriendDetailInfoData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}

	/**
	 * Runs one action request from its URL argument and, like the detail task, reports only
	 * through the handler.
	 */
	private class FriendActionLoadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			_loadHttpActionState(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
		}
	}
}
