/*
 * A full-screen dimmed overlay where repeated taps push a bubble image up in fixed steps, and idle
 * time lets it sink back. addClickNum queues one upward step per tap and starts the showAnim
 * chain, which animates a single step through m_anim and calls itself again when that step ends.
 * If the bubble sinks below its start, the overlay hides itself; if it climbs past endY, it shakes
 * through okAnimator and asks PaoPaoDetailBean for a result, with mHandler as the callback.
 * mHandler then shows two burst images and forwards the result to the host PaoPaoMainActivity,
 * whose isrequest flag blocks taps while a request is running.
 */
package com.sylator.android.paopao.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.msgplatform.utils.MsgSharePreferenceUtil;
import com.sylator.android.paopao.activity.PaoPaoMainActivity;
import com.sylator.android.paopao.anim.MyAnimatableView;
import com.sylator.android.paopao.anim.MyOKPointEvaluator;
import com.sylator.android.paopao.anim.MyPointEvaluator;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.PaoTimeUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.sylator.android.utils.ToastUtil;

/**
 * 泡泡随处传
 * 
 */
@SuppressLint("NewApi")
public class PassPaoPaoView extends RelativeLayout implements View.OnClickListener {
	public static final String TAG = "PassPaoPaoView";
	public static final int CANCEL_CHUI = 20002;
	public static final int DUAN_UP = 20003;
	public static final int OVER_TIME = 20004;
	/**
	 * Number of equal steps that the climb from startY to endY is split into.
	 */
	public static final int OVER_NUM = 4;
	MsgSharePreferenceUtil sharePreferenceUtil;
	ImageView paopao;
	ButtomTabView mButtomTabView;
	PaoPaoMainActivity activity;
	public static final int OK_ANIM_OVER = 291901;

	/**
	 * Handles the bean's REQUET_GET result and the second burst frame; for a result at t=0, the
	 * first burst image shows at 200 ms, the second at 400 ms, and the activity gets the result at
	 * 600 ms.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PaoPaoDetailBean.REQUET_GET:
				if (activity != null) // 泡泡已经被点了
				{
					// A Message that is being dispatched cannot be sent again, so its payload is
					// copied into a new Message before it goes to the activity's handler.
					Message message = new Message();
					message.obj = msg.obj;
					message.what = PaoPaoDetailBean.REQUET_GET;
					activity.passPaoPaoView = null;
					if (tanimation != null) {
						tanimation.cancel();
					}
					if (okAnimator != null) {
						okAnimator.cancel();
					}
					paopao.clearAnimation();
					// 设置爆炸图片
					paopao.postDelayed(new Runnable() {

						@Override
						public void run() {
							paopao.setImageResource(R.drawable.paopao_baoza_1);
							paopao.setVisibility(VISIBLE);
							mHandler.sendEmptyMessageDelayed(OK_ANIM_OVER, 200);
						}
					}, 200);
					// With isOk set, the next accepted tap resets the path through startAnimConfig
					// instead of counting as a step.
					isOk = true;
					activity.mHandler.sendMessageDelayed(message, 600);
				}
				break;

			case OK_ANIM_OVER: {
				paopao.setImageResource(R.drawable.paopao_baoza_2);
				break;
			}
			default:
				break;
			}
		}
	};
	boolean isStartAnim = false;
	// 动画实现类
	private MyAnimatableView m_anim = null;
	ObjectAnimator okAnimator;
	ObjectAnimator stepAnimator;
	/**
	 * Net step count (up steps minus down steps); it is logged and reset to 0 at either end of the
	 * climb.
	 */
	public int curPostion = 0;
	public boolean iscancel = false;
	float endX, endY;
	// 是否正在播放动画
	public boolean isRunAnim = false;
	/**
	 * Tap count sent with the result request; it starts at 1, resume sets it back to 1, and it
	 * drops to 0 when the bubble sinks away.
	 */
	int clickNum = 1;
	/**
	 * Upward steps still owed to taps; each tap adds one, each upward step uses one, and at 0 the
	 * next step goes down.
	 */
	int animNum = 0;
	/**
	 * Time for a full climb in ms; each step lasts TIMESTAMP / OVER_NUM, which is 500 ms with
	 * these values.
	 */
	int TIMESTAMP = 2 * 1000;
	float moveY = 0;
	long moveTime = 0;
	boolean isOk = false;
	long starttime = System.currentTimeMillis();
	// 记录泡泡上升前的位置
	float startY;

	public PassPaoPaoView(Context context) {
		super(context);
		initView();
	}

	public PassPaoPaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// 主view背景
		setBackgroundColor(Color.parseColor("#60000000"));
		paopao = new ImageView(getContext());
		addView(paopao);
		setPaoPao();
		// The context must be an Activity, and below it a PaoPaoMainActivity, or these casts
		// throw.
		ScreenUtils.initScreen((Activity) getContext());
		paopao.setVisibility(View.VISIBLE);
		LayoutParams lp = (LayoutParams) paopao.getLayoutParams();
		lp.width = DensityUtil.dip2px(getContext(), 120);
		lp.height = DensityUtil.dip2px(getContext(), 120);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// From here on the 120 dp bubble, anchored at the bottom, is moved through the point
		// property of m_anim.
		m_anim = new MyAnimatableView(paopao);

		mButtomTabView = new ButtomTabView(getContext());
		addView(mButtomTabView);
		mButtomTabView.hideOther();
		activity = (PaoPaoMainActivity) getContext();
		mButtomTabView.setOnButtomEvent(activity);

		// If this fails the util stays null; showAnim only uses it inside a catch-all, so hiding
		// still goes ahead.
		try {
			sharePreferenceUtil = new MsgSharePreferenceUtil(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		startAnimConfig();

	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "click");

	}

	public void setPaoPao() {
		// 根据白天黑夜来设置不同的图片
		boolean isNight = PaoTimeUtil.isNight();
		if (isNight) {
			paopao.setImageResource(R.drawable.pao_send_night_pao);
		} else {
			paopao.setImageResource(R.drawable.pao_send_daytime_pao);

		}
	}

	TranslateAnimation tanimation;

	/**
	 * Sets a start point at the screen bottom, centred, and an end 120 dp from the top; for a 1920
	 * px screen with 120 dp = 360 px, moveY = (1920 - 360) / 4 = 390 and moveTime = 2000 / 4 = 500
	 * ms.
	 */
	public void startAnimConfig() {
		LayoutParams lp = (LayoutParams) paopao.getLayoutParams();
		float startY = ScreenBean.scrrenHeight;
		float startX = (ScreenBean.screenWidth - lp.width) / 2;
		m_anim.setPoint(new PointF(startX, startY));
		endX = (ScreenBean.screenWidth - lp.width) / 2;
		endY = DensityUtil.dip2px(getContext(), 120);
		moveY = (startY - endY) / OVER_NUM;
		moveTime = TIMESTAMP / OVER_NUM;
		this.startY = startY;
		isOk = false;
		isRunAnim = false;
	}

	/**
	 * Runs one step of the chain; with the numbers above, one tap moves y from 1920 to 1530, the
	 * next idle step brings it back to 1920 and the one after aims at 2310, which hides the
	 * overlay; five straight up steps from 1920 reach 360 and then aim at -30, which starts
	 * showOKAnim.
	 */
	private void showAnim() {
		setPaoPao();
		paopao.setBackgroundResource(0);
		PointF curp = m_anim.getCurPointF();
		PointF endp = new PointF();
		if (animNum > 0) {
			curPostion++;
			endp.x = curp.x;
			endp.y = curp.y - moveY;
		} else {
			curPostion--;
			endp.x = curp.x;
			endp.y = curp.y + moveY;
		}
		Log.d(TAG, "curp:" + curPostion);
		// 判断是否飞走了
		if (endp.y > startY) {
			Log.d(TAG, "starty:" + startY + " endy:" + endY + " animNum:"
					+ animNum + " curY:" + curp.y + " endp:" + endp.y);
			isRunAnim = false;
			clickNum = 0;
			curPostion = 0;
			
			try
			{
				String key=sharePreferenceUtil.getValueForKey(TAG);
				// The hint toast shows only while nothing is stored under TAG, and storing TAG
				// right after keeps it from showing again.
				if(TextUtils.isEmpty(key))
				{
					ToastUtil.showToast(getContext(),"快速连戳", Toast.LENGTH_SHORT,Gravity.CENTER);	
				}
				sharePreferenceUtil.addKey(TAG, TAG);
			}catch(Exception e)
			{
				
			}
			activity.passPaoPaoView = null;
			setVisibility(GONE);
			return;
		} else if (endp.y < endY) {
			curPostion = 0;
			animNum = 0;
			activity.setRequtPaopao(true);
			showOKAnim();
		} else {
			// Uses up one owed step, never going below 0, then animates from the current point to
			// the target over moveTime ms.
			animNum--;
			if (animNum < 0) {
				animNum = 0;
			}
			this.paopao.setVisibility(VISIBLE);
			PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofObject(
					"point", new MyPointEvaluator(), curp, endp);
			stepAnimator = ObjectAnimator.ofPropertyValuesHolder(m_anim, valuesHolder);
			stepAnimator.setDuration(moveTime);
			stepAnimator.setInterpolator(new LinearInterpolator());
			stepAnimator.start();
			// While the chain runs, addClickNum only raises animNum and does not start a second
			// chain.
			isRunAnim = true;
			paopao.clearAnimation();
			stepAnimator.addListener(new Animator.AnimatorListener() {
				boolean cancelled = false;

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					Log.d(TAG, "onAnimationEnd");
					// ObjectAnimator.cancel also calls onAnimationEnd, so this flag stops a
					// cancelled step from starting the next showAnim.
					if (cancelled) {
						return;
					}
					showAnim();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
					Log.d(TAG, "onAnimationCancel");
					cancelled = true;
				}
			});

		}
	}

	public void showOKAnim() {
		this.mButtomTabView.setVisibility(GONE);
		paopao.clearAnimation();
		// 添加抖动动画
		tanimation = new TranslateAnimation(-20, 20, 20, -20);
		tanimation.setInterpolator(new LinearInterpolator());
		tanimation.setDuration(500);
		tanimation.setRepeatCount(30);
		tanimation.setRepeatMode(Animation.REVERSE);
		tanimation.setFillAfter(true);
		this.paopao.setVisibility(VISIBLE);
		PointF cp = m_anim.getCurPointF();
		// Swings between x+20 and x-20, 20 px above the current point; 300 reversing repeats of
		// moveTime each keep it shaking until the result handler cancels it.
		PointF endp1 = new PointF(cp.x - 20, cp.y - 20);
		cp.x += 20;
		cp.y -= 20;
		PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofObject(
				"point", new MyOKPointEvaluator(), cp, endp1);
		okAnimator = ObjectAnimator.ofPropertyValuesHolder(m_anim,
				valuesHolder);
		okAnimator.setDuration(moveTime);
		okAnimator.setRepeatCount(30 * 10);
		okAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		okAnimator.setInterpolator(new LinearInterpolator());
		okAnimator.start();
		PaoPaoDetailBean bean = new PaoPaoDetailBean();
		bean.activeId = activity.getPaiduiId();
		bean.clickNum = clickNum;
		activity.setRequtPaopao(true);
		// The reply comes back to mHandler as REQUET_GET; the bean carries the activity id and the
		// tap count.
		bean.getPaopao(getContext(), mHandler, activity.getPaiduiId());

	}

	public void cuiOk() {

	}

	public boolean addClickNum() {
		Log.d("clicknum", "request:" + activity.isrequest + " isok:" + isOk);
		// Taps are ignored while the activity has a request running; after a result, the first tap
		// only resets the path and returns false; otherwise a tap is queued and true is returned.
		if (!activity.isrequest) // 没有正在请求数据就可以点击
		{
			if (isOk) {
				animNum = 0;
				startAnimConfig();
			} else {
				clickNum++;
				animNum++;
				if (!isRunAnim) {
					showAnim();
				}
				return true;

			}
		}
		return false;
	}

	public void resume() {
		clickNum = 1;
		starttime = System.currentTimeMillis();
		iscancel = false;
	}

	public void paopaoBaoza() {

	}

	public interface OnFinishedRecordListener {
		/**
		 * 录制完成
		 * 
		 * @param recordTime
		 *            录制时长
		 */
		public void onFinishedRecord(String audioPath, int recordTime);
	}

	/**
	 * Stops the step chain, whose cancelled flag blocks the next showAnim, then slides the bubble
	 * from its current height to the screen bottom over one moveTime.
	 */
	public void cancelAnim() {
		this.iscancel = true;
		if (this.stepAnimator != null) {
			this.stepAnimator.cancel();
		}
		LayoutParams lp = (LayoutParams) paopao.getLayoutParams();
		// Slides the bubble from its current height down to the screen bottom. This animator is a
		// local, so onDetachedFromWindow does not cancel it.
		float startY = m_anim.getCurPointF().y;
		float startX = (ScreenBean.screenWidth - lp.width) / 2;
		float endY = ScreenBean.scrrenHeight;
		float endX = startX;
		paopao.setVisibility(VISIBLE);
		PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofObject(
				"point", new MyPointEvaluator(), new PointF(startX, startY),
				new PointF(endX, endY));
		PropertyValuesHolder.ofFloat("scaleX", 0f, 2.5f);
		PropertyValuesHolder.ofFloat("scaleY", 0f, 2.5f);
		ObjectAnimator sinkAnimator = ObjectAnimator.ofPropertyValuesHolder(m_anim, valuesHolder);
		sinkAnimator.setDuration(moveTime);
		sinkAnimator.setInterpolator(new LinearInterpolator());
		sinkAnimator.start();
		sinkAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				iscancel = true;

			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG, "onDetachedFromWindow");
		// Cancelling both animators stops the step chain and the shaking; pending OK_ANIM_OVER
		// messages are dropped so the image does not change after detach.
		if (stepAnimator != null) {
			stepAnimator.cancel();
		}
		if (okAnimator != null) {
			okAnimator.cancel();
		}
		mHandler.removeMessages(OK_ANIM_OVER);
	}

}
