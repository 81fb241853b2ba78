package com.sylator.android.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.activityplatform.mode.DetailData;
import com.sylator.android.utils.TimeStampUtils;

/**
 * 活动报名截止倒计时。join_expire_time 为剩余秒数，每秒刷新，结束时隐藏所在的布局。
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

	public void setCountdown(DetailData detailData, final LinearLayout endLayout) {
		long diff = detailData.getJoin_expire_time() * 1000L;
		isRun = true;
		timer = new CountDownTimer(diff, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(TimeStampUtils.getCountTime3(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				isRun = false;
				endLayout.setVisibility(View.GONE);
			}
		};
		timer.start();
	}
}
