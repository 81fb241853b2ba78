/*
 * Shows a card overlay inflated from item_null_card_view over a page background color, with a
 * close button and a try button. When attached it keeps its parent as a BlowSendAnimView; pressing
 * either button plays an exit animation that hides the card, then 300 ms later asks that parent to
 * showAnim. setData stores a non-null PaoPaoDetailBean and calls updateView, which leaves the
 * inflated text unchanged.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenUtils;

public class PaoNullForYouView extends RelativeLayout implements View.OnClickListener {
    /**
     * Last non-null bean passed to setData; null until then.
     */
    public PaoPaoDetailBean bean;

    public PaoNullForYouView(Context context) {
        super(context);
        initView();
    }

    public PaoNullForYouView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    ImageButton mCloseButton;
    TextView mTitleTextView;
    TextView mContenTextView;
    Button mTryButton;

    private void initView() {
        // Inflation happens even in the layout editor, so the card still previews; only the
        // Activity cast and click wiring are skipped there.
        inflate(getContext(), R.layout.item_null_card_view, this);
        setBackgroundResource(R.color.paopao_page_bg_tr);
        if (!isInEditMode()) {
            ScreenUtils.initScreen((Activity) getContext());
            mCloseButton = (ImageButton) findViewById(R.id.image_close);
            // The view listens to both buttons itself, and onClick tells them apart by identity.
            mCloseButton.setOnClickListener(this);
            mTitleTextView = (TextView) findViewById(R.id.pao_txt_title);
            mContenTextView = (TextView) findViewById(R.id.pao_txt_content);
            mTryButton = (Button) findViewById(R.id.try_to);
            mTryButton.setOnClickListener(this);
            int measuredHeight = DensityUtil.dip2px(getContext(), 50);
        }

    }
    /**
     * Set on attach; stays null when the parent is not a BlowSendAnimView, and then clicks do
     * nothing.
     */
    private BlowSendAnimView blowSendAnimView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //获取当前View的父View
        try {
            // getParent is only meaningful once attached, which is why the cast happens here and
            // not in the constructor; a failed cast is caught and logged.
            blowSendAnimView = (BlowSendAnimView) getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("tag", "click ");
        // Close and try take the same path.
        if (v.equals(mCloseButton) || v.equals(mTryButton)) {
            if (blowSendAnimView != null) {
                Animation animation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.pao_send_pao_note_root_anim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The card turns GONE as soon as the exit animation starts, not when it
                        // ends.
                        PaoNullForYouView.this.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                startAnimation(animation);
                // The 300 ms delay lets the exit animation begin before the parent's own
                // animation; the Runnable runs on the UI thread through this view's message queue.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blowSendAnimView.showAnim();
                    }
                }, 300);

            }
        }
    }

    public void setData(PaoPaoDetailBean bean) {
        if (bean != null) {
            // A null bean is ignored and the earlier one is kept.
            this.bean = bean;
            updateView();
        }
    }

    public void updateView() {
        if (bean != null) {

        }
    }
}
