/*
 * Shows a centred placeholder note; tapping it plays the exit animation, hides the view, and 300ms
 * later asks the parent BlowSendAnimView to replay its animation.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;

public class NoteRootView extends RelativeLayout implements View.OnClickListener {

	public NoteRootView(Context context) {
		super(context);
		initView();
	}

	public NoteRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TextView remindView;
	private BlowSendAnimView blowSendAnimView;

	private void initView() {
		setGravity(Gravity.CENTER);
		remindView = new TextView(getContext());
		addView(remindView);
		remindView.setText("提醒一下，将来存放纸条\n\n\n\n\n");
		remindView.setBackgroundResource(R.drawable.pao__write_zitiao);
		remindView.setPadding(20, 20, 20, 20);
		remindView.setOnClickListener(this);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// A parent of another type makes the cast fail, which leaves the field null, so taps
			// do nothing.
			blowSendAnimView = (BlowSendAnimView) getParent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		Log.d("tag", "click ");
		// Acts only on taps on the note while a BlowSendAnimView parent is present.
		if (v.equals(remindView) && blowSendAnimView != null) {
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.pao_send_pao_note_root_anim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			startAnimation(anim);
			// Waits 300ms after the view is hidden at animation start before the parent replays
			// its animation.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					blowSendAnimView.showAnim();
				}
			}, 300);
		}
	}

}
