/*
 * A TextView that counts down with a CountDownTimer ticking every second, rewriting its text from
 * one of three data sources and hiding related views when time runs out. Each setter builds and
 * starts a new timer and stores it in timer, which holds only the latest one, so call countCancel
 * before starting another countdown or when the view goes away. isRun is true from a start until
 * onFinish or countCancel.
 */
package com.sylator.android.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.activityplatform.mode.DetailData;
import com.sylator.android.bean.BillTopayData;
import com.sylator.android.bean.InvitionCampaignData;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.TimeStampUtils;

/**
 * 倒计时：待支付账单的锁定时间、游戏邀请的剩余时间、活动报名截止，每秒刷新
 */
public class CountdownTextView extends TextView {

	private CountDownTimer timer;
	private boolean isRun = false;

	public CountdownTextView(Context context) {
		super(context);
	}

	public CountdownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isRun() {
		return isRun;
	}

	/**
	 * 账单倒计时：从服务器时间到锁定时间（时:分:秒）
	 */
	public void setCountdown(BillTopayData data) {
		// The difference of the converted lock and server times is the timer length, read by
		// CountDownTimer as milliseconds; zero or less makes it call onFinish at once, showing
		// getCountTime(0).
		long diff = TimeStampUtils.IntToLong(data.getLockTime()) - TimeStampUtils.IntToLong(data.getServerTime());
		isRun = true;
		timer = new CountDownTimer(diff, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(TimeStampUtils.getCountTime(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				isRun = false;
				setText(TimeStampUtils.getCountTime(0));
			}
		};
		timer.start();
	}

	/**
	 * 游戏邀请倒计时：剩余秒数remainTime（分:秒），结束时显示"活动已结束"并隐藏倒计时、提示、响应按钮和人数
	 */
	public void setCountdownGame2(InvitionCampaignData data, final TextView time, final TextView notice,
			final Button button, final TextView number) {
		// Multiplying by 1000L keeps the seconds-to-milliseconds conversion in long arithmetic.
		long diff = NumFormatConvert.StrToInt(data.getRemainTime()) * 1000L;
		isRun = true;
		timer = new CountDownTimer(diff, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(TimeStampUtils.getCountTime2(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				isRun = false;
				// The separate time view is made visible to show the end message while this view
				// and the other controls are hidden.
				time.setVisibility(View.VISIBLE);
				time.setText("活动已结束");
				setVisibility(View.GONE);
				notice.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				number.setVisibility(View.GONE);
			}
		};
		timer.start();
	}

	/**
	 * 活动报名截止倒计时：join_expire_time为剩余秒数，结束时隐藏所在的布局endLayout
	 */
	public void setCountdown(DetailData detailData, final LinearLayout endLayout) {
		long diff = detailData.getJoin_expire_time() * 1000L;
		isRun = true;
		timer = new CountDownTimer(diff, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// getCountTime3 comes from the utils-package TimeStampUtils, written fully
				// qualified because the import names a different class of that name.
				setText(com.sylator.android.utils.TimeStampUtils.getCountTime3(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				isRun = false;
				endLayout.setVisibility(View.GONE);
			}
		};
		timer.start();
	}

	/**
	 * 停止倒计时
	 */
	public void countCancel() {
		if (timer != null) {
			timer.cancel();
		}
		// isRun is cleared even when no timer was ever started.
		isRun = false;
	}
}
