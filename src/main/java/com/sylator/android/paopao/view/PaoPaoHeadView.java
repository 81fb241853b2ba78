/*
 * Builds a title bar from public_paopao_titlebar_common_view whose back arrow finishes the hosting
 * Activity and whose action image opens PPSettingsActivity. show, commshow and hide fade the bar
 * in or out over 500 ms. show also arms a 4-second auto-hide by posting TO_GONE to mHandler, while
 * commshow and hide cancel that pending message first so an old timer cannot hide the bar later.
 * mHandler is bound to the thread that built the view, so these calls belong on that thread.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.paopao.activity.PPSettingsActivity;
import com.sylator.android.paopao.utils.DensityUtil;

public class PaoPaoHeadView extends RelativeLayout {
    public static final String TAG = "PaoPaoHeadView";
    /**
     * Message code for the delayed auto-hide; removeMessages uses it to cancel a pending hide.
     */
    public static final int TO_GONE = 1234;
    public PaoPaoHeadView(Context context) {
        super(context);
        initHead();
    }
    public PaoPaoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHead();
    }
    private void initHead() {
        inflate(getContext(), R.layout.public_paopao_titlebar_common_view,
                this);
        titleBackImageView = (ImageView) findViewById(R.id.titlebar_back);
        titleTextView = (TextView) findViewById(R.id.titlebar_titile);
        moreLayout = (RelativeLayout) findViewById(R.id.secont_action);

        actionImg = (ImageView) findViewById(R.id.titlebar_action_img_second);

        titleBackImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow needs the view's context to be an Activity, since it is cast
                // before finish is called.
                Activity activity = (Activity) getContext();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleTextView.setText("泡泡");

        View titilebar = findViewById(R.id.titile_bar);
        int titilebarheight = titilebar.getLayoutParams().height;
        // 24 dp in pixels; on a density-3 screen this is about 72, giving an action image of about
        // 108 by 72 pixels.
        int viewh = DensityUtil.dip2px(getContext(), 24);
        RelativeLayout.LayoutParams tparams = (LayoutParams) titleTextView
                .getLayoutParams();
        // The title stretches between the back arrow and the action group, with its text centered
        // and 10 pixels of right padding.
        tparams.addRule(RelativeLayout.LEFT_OF, R.id.titlebar_action_groups);
        tparams.addRule(RelativeLayout.RIGHT_OF, R.id.titlebar_back);
        tparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setPadding(0, 0, 10, 0);

        ViewGroup.LayoutParams params = actionImg
                .getLayoutParams();
        params.width = (int) (viewh * 1.5);
        params.height = viewh;
        actionImg.setImageResource(R.drawable.bg_setting_btn);
        actionImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(),PPSettingsActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
    public ImageView titleBackImageView;
    public TextView titleTextView;
    public ImageView actionImg;
    public RelativeLayout moreLayout;
    public void show() {
        // Only a GONE bar fades in; a bar already shown just has its timer restarted.
        if (getVisibility() == GONE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            startAnimation(alphaAnimation);
        }
        setVisibility(VISIBLE);
        // Removing before re-sending keeps one pending hide, always 4 seconds after the latest
        // call.
        mHandler.removeMessages(TO_GONE);
        mHandler.sendEmptyMessageDelayed(TO_GONE, 4000);
    }
    /**
     * Toggles the bar: cancels any pending auto-hide, then fades in from GONE or fades out from
     * any other state; unlike show it arms no timer, so the bar stays until toggled or hidden.
     */
    public void commshow() {
        mHandler.removeMessages(TO_GONE);
        if (getVisibility() == GONE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            startAnimation(alphaAnimation);
            setVisibility(VISIBLE);
        } else {

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            startAnimation(alphaAnimation);
            setVisibility(GONE);
        }
    }
    /**
     * Cancels the timer in every case, but fades only a VISIBLE bar; an INVISIBLE one is left
     * alone.
     */
    public void hide() {
        mHandler.removeMessages(TO_GONE);
        if (getVisibility() == VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            startAnimation(alphaAnimation);
            setVisibility(GONE);
        }
    }
    /**
     * msg.what is not checked, so any message fades the bar out and sets it GONE, even when it is
     * already hidden.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            PaoPaoHeadView.this.startAnimation(alphaAnimation);
            PaoPaoHeadView.this.setVisibility(View.GONE);
        }
    };
}
