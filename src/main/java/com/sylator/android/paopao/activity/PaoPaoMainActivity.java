/*
 * Runs a bubble game screen in which the user can write a bubble, tap to fetch one, or open their
 * own list. onCreate loads the layout, init finds the header, background, animation host and
 * bottom tab views, and initData checks intent extras and login and may request a bubble. Bubble
 * results come back through mHandler into getCuiPao, which picks a card view by paopaoType and
 * places it in blowSendAnimView. The IPaoButtomEvent callbacks and onActivityResult share the id
 * fields, passPaoPaoView and isrequest. moveButtomPostion puts the tab above or below the other
 * views as each state needs.
 */
package com.sylator.android.paopao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.utils.MsgSharePreferenceUtil;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.PaoTimeUtil;
import com.sylator.android.paopao.view.BlowSendAnimView;
import com.sylator.android.paopao.view.ButtomTabView;
import com.sylator.android.paopao.view.IPaoButtomEvent;
import com.sylator.android.paopao.view.LuckyPaoForYouView;
import com.sylator.android.paopao.view.NomalNoteView;
import com.sylator.android.paopao.view.PaoBigBackgroupView;
import com.sylator.android.paopao.view.PaoNullForYouView;
import com.sylator.android.paopao.view.PaoNullRemindView;
import com.sylator.android.paopao.view.PaoPaoHeadView;
import com.sylator.android.paopao.view.PaoTextRemindView;
import com.sylator.android.paopao.view.PaoToCutCardView;
import com.sylator.android.paopao.view.PassPaoPaoView;
import com.sylator.android.paopao.view.SendPaoRootView;
import com.sylator.android.paopao.view.WriteNoteView;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;

import java.util.List;

public class PaoPaoMainActivity extends EGActivity implements IPaoButtomEvent {
	public static final String TAG = "PaoPaoMainActivity";

	public static final String ACTIVITY_TITLE = "activity_title";

	public static final String ACTIVITY_ID = "activity_id";
	public static final String PAOPAO_ID = "paopa_id";
	public static final String PAOPAO_TYPE = "paopa_type";

	/**
	 * Preference key, "PaoPaoMainActivity_FIRST", whose presence means the first-run guide image
	 * has already been shown.
	 */
	public static final String TAG_FIRST = TAG + "_FIRST";

	public static final String FROM_IN_TYPE = "from_in_type";
	/**
	 * Values for the FROM_IN_TYPE extra; only FROM_IN_MESSAGE_CENTER changes behaviour in this
	 * class.
	 */
	public static final int FROM_IN_MESSAGE_CENTER = 10;
	public static final int FROM_IN_MY_PAOPAO = 11;

	PaoBigBackgroupView bigBackgroupView;
	public BlowSendAnimView blowSendAnimView;

	SendPaoRootView sendPaoRootView;
	ButtomTabView mButtomTabView;
	PaoPaoHeadView headView;

	public PassPaoPaoView passPaoPaoView;

	int activityId;
	int paopaoId;
	int paopaoType;
	String activityTitle;
	int fromInType;
	RelativeLayout mainLayout;

	/**
	 * Receives the results of PaoPaoDetailBean requests on the main thread, with the bean in
	 * msg.obj.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "MAIN handler :" + msg.what);
			switch (msg.what) {
			case PaoPaoDetailBean.REQUET_GET: {
				// A nonzero paopaoId means this result answers the specific bubble asked for at
				// launch or on return, so it is shown without animation. paopaoId is then reset so
				// later fetches animate.
				if (paopaoId != 0) {
					paopaoId = 0;
					getCuiPao(msg.obj, false);
				} else
					getCuiPao(msg.obj, true);
				break;
			}
			case PaoPaoDetailBean.REQUET_ADD_PAOPAO: {
				// A non-bean obj fails the cast and is only logged.
				try {
					PaoPaoDetailBean msgBean = (PaoPaoDetailBean) msg.obj;
					if (!TextUtils.isEmpty(msgBean.msg))
						ToastUtil.showToast(PaoPaoMainActivity.this, msgBean.msg + "", Toast.LENGTH_LONG,
								Gravity.CENTER);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.paopao_activity_main);
		// init must run first, because initData uses headView and mainLayout through
		// moveButtomPostion.
		init();
		initData();
	}

	private void initData() {
		paopaoId = getIntent().getIntExtra(PAOPAO_ID, 0);
		paopaoType = getIntent().getIntExtra(PAOPAO_TYPE, 0);

		activityTitle = getIntent().getStringExtra(ACTIVITY_TITLE);
		if (!TextUtils.isEmpty(activityTitle))
			headView.titleTextView.setText("泡泡#" + activityTitle + "#");

		// The activity id may arrive as a String or an int extra. "12" gives 12, while "abc" fails
		// parsing and gives 0, which then closes the screen below.
		String ac = getIntent().getStringExtra(ACTIVITY_ID);
		if (!TextUtils.isEmpty(ac)) {
			try {
				activityId = Integer.parseInt(ac);
			} catch (Exception e) {
				activityId = 0;
			}
		} else
			activityId = getIntent().getIntExtra(ACTIVITY_ID, 0);

		MineInfo mine = LoginStatus.getLoginInfo(this);
		// finish() does not return, so the rest of the setup is kept in the else branch.
		if (mine == null || mine.getUserId() <= 0) {
			Toast.makeText(PaoPaoMainActivity.this, "没有登录，无法进行游戏", Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			Log.d("tag", "paoac:" + activityId);
			if (activityId == 0) {
				Toast.makeText(PaoPaoMainActivity.this, "没有活动，无法进入游戏", Toast.LENGTH_SHORT).show();
				finish();
				// Returning here skips the bubble request and the guide setup for a screen that is
				// closing.
				return;
			}
			// Asks for one particular bubble; its result reaches mHandler as REQUET_GET.
			if(paopaoId>0){
				PaoPaoDetailBean bean = new PaoPaoDetailBean();
				bean.paopaoId = paopaoId;
				bean.activeId = activityId;
				bean.paopaoType = paopaoType;
				bean.getPaopao(this, mHandler, activityId);
			}
			fromInType = getIntent().getIntExtra(FROM_IN_TYPE, 0);
			// Coming from the message center shows a local reminder card at once, with no network
			// call and no animation.
			if (fromInType == FROM_IN_MESSAGE_CENTER) {
				PaoPaoDetailBean msgbean = new PaoPaoDetailBean();
				msgbean.paopaoType = PaoPaoDetailBean.PaoType.remind_txt.getValue();
				msgbean.title = "发出泡泡,会有人响应你哦";
				msgbean.content = "";
				msgbean.msg = "";
				getCuiPao(msgbean, false);
			}

			try {
				MsgSharePreferenceUtil sharePreferenceUtil = new MsgSharePreferenceUtil(PaoPaoMainActivity.this);
				String value = sharePreferenceUtil.getValueForKey(TAG_FIRST);
				// A missing key means a first run: the tab is pushed beneath the guide image until
				// the guide is tapped. Storing TAG_FIRST makes the guide show only once.
				if (value == null) {
					moveButtomPostion(1);
					yindao = (ImageView) findViewById(R.id.image_yingdao);
					// The daytime picture replaces the one the layout gives the guide, which is
					// left as is at night.
					boolean isNight = PaoTimeUtil.isNight();
					if (!isNight)
						yindao.setImageResource(R.drawable.paopao_yindao_daytime);
					yindao.setVisibility(View.VISIBLE);
					yindao.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							yindao.setVisibility(View.GONE);
							moveButtomPostion(0);
						}
					});
					sharePreferenceUtil.addKey(TAG_FIRST, TAG);
				} else {
					moveButtomPostion(0);
				}
				sharePreferenceUtil.addKey(TAG, TAG);
			} catch (Exception ex) {
				ex.printStackTrace();
				moveButtomPostion(0);
			}
			headView.show();
		}
	}
	ImageView yindao;
	/**
	 * Finds the views and wires their listeners; the header is shown here and again at the end of
	 * initData.
	 */
	private void init() {
		bigBackgroupView = (PaoBigBackgroupView) findViewById(R.id.paoBigBackgroupView1);
		bigBackgroupView.setOnClickListener(bgClickListener);
		blowSendAnimView = (BlowSendAnimView) findViewById(R.id.blowSendAnimView1);
		sendPaoRootView = (SendPaoRootView) findViewById(R.id.sendPaoRootView1);

		mButtomTabView = (ButtomTabView) findViewById(R.id.buttomTabView1);
		headView = (PaoPaoHeadView) findViewById(R.id.paopao_head_view);
		headView.show();

		mButtomTabView.setOnButtomEvent(this);

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Clears the "PassPaoPaoView" preference on every result, before the null-data check.
			new MsgSharePreferenceUtil(this).removeKey("PassPaoPaoView");
		} catch (Exception ex) {
		}
		if (data == null)
			return;
		// Code 100 brings the picker's list. Only the first path is sent on to the clip screen at
		// ratio 2, and that screen's answer returns as code 101.
		if (requestCode == 100) {
			List<String> pickList = (List<String>) data.getSerializableExtra("data");
			if (pickList == null || pickList.isEmpty()) {
				return;
			}
			String pothos = pickList.get(0);
			Intent intent = new Intent(PaoPaoMainActivity.this, PublicPhotoClipActivity.class);
			intent.putExtra(PublicPhotoClipActivity.WH_RATIO, 2);
			intent.putExtra("url", pothos);
			startActivityForResult(intent, 101);
		}
		else if (requestCode == 101) {
			// PublicPhotoClipActivity returns the saved crop path in its "data" extra.
			String clipPath = data.getStringExtra("data");

			if (!TextUtils.isEmpty(clipPath)) {
				sendPaoRootView.onRequestPhotos(clipPath);
			}

		}
		else if (requestCode == PAOPAO_MY_REQUEST) {
			blowSendAnimView.setVisibility(View.VISIBLE);
			if (data != null) {
				paopaoId = data.getIntExtra(PAOPAO_ID, 0);
				paopaoType = data.getIntExtra(PAOPAO_TYPE, 0);
				// The current activity id is kept unless a nonzero one is returned.
				int ac = data.getIntExtra(ACTIVITY_ID, 0);
				if (ac != 0)
					activityId = ac;

				activityTitle = data.getStringExtra(ACTIVITY_TITLE);
				if (!TextUtils.isEmpty(activityTitle))
					headView.titleTextView.setText("泡泡#" + activityTitle + "#");
				if (paopaoId > 0) {
					PaoPaoDetailBean bean = new PaoPaoDetailBean();
					bean.paopaoId = paopaoId;
					bean.activeId = activityId;
					bean.paopaoType = paopaoType;
					bean.getPaopao(this, mHandler, activityId);
				} else {
					fromInType = data.getIntExtra(FROM_IN_TYPE, 0);
					if (fromInType == FROM_IN_MESSAGE_CENTER) {
						PaoPaoDetailBean msgbean = new PaoPaoDetailBean();
						msgbean.paopaoType = PaoPaoDetailBean.PaoType.remind_txt.getValue();
						msgbean.title = "发出泡泡,会有人响应你哦";
						msgbean.msg = "";
						getCuiPao(msgbean, false);
					}
				}
			}

		}
	}

	@Override
	public void onSend() {

		// Hiding blowSendAnimView makes getCuiPao ignore late results while a note is being
		// written. Nulling passPaoPaoView makes the next onCui build a fresh counter view.
		isrequest = false;

		headView.hide();

		blowSendAnimView.setVisibility(View.GONE);

		passPaoPaoView = null;

		moveButtomPostion(1);
		sendPaoRootView.addContent(new WriteNoteView(PaoPaoMainActivity.this), true);
	}

	@Override
	public void onCui() {
		// Taps are ignored while isrequest is true. The first tap builds a PassPaoPaoView and puts
		// the tab behind it, and every accepted tap adds one to its count.
		if (!isrequest) {
			blowSendAnimView.setVisibility(View.VISIBLE);
			blowSendAnimView.paopao.setVisibility(View.INVISIBLE);
			Log.d("main", "onCui");
			if (passPaoPaoView == null) {
				headView.hide();
				passPaoPaoView = new PassPaoPaoView(PaoPaoMainActivity.this);
				passPaoPaoView.setOnClickListener(bgNOActionClickListener);
				blowSendAnimView.addContent(passPaoPaoView, true);

				moveButtomPostion(1);
			}
			passPaoPaoView.addClickNum();
		}
	}

	@Override
	public void onGoMy() {
		headView.hide();
		isrequest = false;
		Intent intent = new Intent(PaoPaoMainActivity.this, PaoPaoActivity.class);
		intent.putExtra(ACTIVITY_ID, activityId);
		intent.putExtra("from_in_game", true);
		// 10086 equals PAOPAO_MY_REQUEST, so the result is handled in that branch of
		// onActivityResult.
		startActivityForResult(intent, 10086);
	}

	/**
	 * Shows a fetched bubble. It returns early if the host is GONE, which is the state after
	 * onSend. It clears the current content before the null check, so a null obj leaves the host
	 * empty.
	 */
	public void getCuiPao(Object obj, boolean isRunAnim) {
		if (blowSendAnimView.getVisibility() == View.GONE) {
			isrequest = false;
			return;
		}
		headView.hide();
		Log.d("tag", "锉刀泡泡：" + obj);
		blowSendAnimView.removeView(blowSendAnimView.mcontent);
		if (obj == null)
			return;
		headView.hide();
		passPaoPaoView = null;

		PaoPaoDetailBean bean = (PaoPaoDetailBean) obj;
		// A non-empty msg is a notice, not a bubble: it is shown as a toast, the tab goes to the
		// top, and no card is added.
		if (!TextUtils.isEmpty(bean.msg)) {
			isrequest = false;
			ToastUtil.showToast(PaoPaoMainActivity.this, bean.msg + "", Toast.LENGTH_LONG, Gravity.CENTER);
			moveButtomPostion(0);
			return;
		}
		moveButtomPostion(1);
		
		// The nomal, tocut and lucky cards follow isRunAnim and keep the tab behind them. no_lucky
		// never animates. null_pao, remind_txt and any unknown type bring the tab to the top.
		if (bean.paopaoType == PaoPaoDetailBean.PaoType.nomal.getValue()) {
			NomalNoteView mNomalNoteView = new NomalNoteView(PaoPaoMainActivity.this);
			mNomalNoteView.setData(bean);
			blowSendAnimView.addContent(mNomalNoteView, isRunAnim);
			mNomalNoteView.setOnClickListener(bgNOActionClickListener);
		} else if (bean.paopaoType == PaoPaoDetailBean.PaoType.tocut.getValue()) {
			PaoToCutCardView paoToCutCardView = new PaoToCutCardView(PaoPaoMainActivity.this);
			paoToCutCardView.setData(bean);
			blowSendAnimView.addContent(paoToCutCardView, isRunAnim);
			paoToCutCardView.setOnClickListener(bgNOActionClickListener);
		} else if (bean.paopaoType == PaoPaoDetailBean.PaoType.lucky.getValue()) {
			LuckyPaoForYouView luckyPaoForYouView = new LuckyPaoForYouView(PaoPaoMainActivity.this);
			luckyPaoForYouView.setData(bean);
			blowSendAnimView.addContent(luckyPaoForYouView, isRunAnim);
			luckyPaoForYouView.setOnClickListener(bgNOActionClickListener);
		}
		else if (bean.paopaoType == PaoPaoDetailBean.PaoType.no_lucky.getValue()) {
			PaoNullForYouView paoNullForYouView = new PaoNullForYouView(PaoPaoMainActivity.this);
			paoNullForYouView.setData(bean);

			blowSendAnimView.addContent(paoNullForYouView, false);
			paoNullForYouView.setOnClickListener(bgNOActionClickListener);

		}
		else if (bean.paopaoType == PaoPaoDetailBean.PaoType.null_pao.getValue()) {
			moveButtomPostion(0);
			PaoNullRemindView paoNullRemindView = new PaoNullRemindView(PaoPaoMainActivity.this);
			paoNullRemindView.setData(bean);
			blowSendAnimView.addContent(paoNullRemindView, false);
		}
		else if (bean.paopaoType == PaoPaoDetailBean.PaoType.remind_txt.getValue()) {
			moveButtomPostion(0);
			PaoTextRemindView textRemindView = new PaoTextRemindView(PaoPaoMainActivity.this);
			textRemindView.setData(bean);
			blowSendAnimView.addContent(textRemindView, false);
		}
		else {
			moveButtomPostion(0);
		}

		headView.hide();
		// isrequest clears 200 ms after display, so onCui ignores taps in that window.
		blowSendAnimView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isrequest = false;
			}
		}, 200);
	}

	/**
	 * Removing the tab first lets it be added again without a parent conflict. A value above 0
	 * inserts it at index 1, just above the first child and below later ones. Zero or less appends
	 * it last, so it draws on top.
	 */
	public void moveButtomPostion(int post) {
		mainLayout.removeView(mButtomTabView);
		if (post > 0) {
			mainLayout.addView(mButtomTabView, 1);
		}
		else
			mainLayout.addView(mButtomTabView);
	}

	OnClickListener bgClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "背景被点击了");
			// Tapping the background shows the header again.
			headView.commshow();
		}
	};

	/**
	 * Set on cards so that they become clickable and their taps stop there instead of reaching the
	 * background listener beneath.
	 */
	OnClickListener bgNOActionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "背景被点击了");
		}
	};

	/**
	 * Shared guard for onCui. In this class only setRequtPaopao sets it to true, while getCuiPao,
	 * onSend, onGoMy and onResume clear it.
	 */
	public boolean isrequest = false;

	public void setRequtPaopao(boolean b) {
		isrequest = b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isrequest = false;
	}

	@Override
	protected void onDestroy() {
		try {
			// Clears the same preference key on exit as onActivityResult does.
			new MsgSharePreferenceUtil(this).removeKey("PassPaoPaoView");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

	public int getPaiduiId() {
		return activityId;
	}

	public static final int PAOPAO_MY_REQUEST = 10086;

}
