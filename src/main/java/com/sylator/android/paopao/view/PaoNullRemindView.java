/*
 * Shows a notice card inflated from item_null_paopao_view whose title comes from a
 * PaoPaoDetailBean's content. When attached it keeps its parent as a BlowSendAnimView; the close
 * button plays an exit animation that hides the card and, 300 ms later, hands control back to that
 * parent through showAnim. setData stores a non-null bean and calls updateView to refresh the
 * title.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenUtils;

public class PaoNullRemindView extends RelativeLayout implements View.OnClickListener {
    /**
     * Last non-null bean given to setData; updateView reads it.
     */
    public PaoPaoDetailBean bean;

    public PaoNullRemindView(Context context) {
        super(context);
        initView();
    }

    public PaoNullRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    ImageButton mCloseButton;
    TextView mTitleTextView;
    TextView mContenTextView;

    private void initView() {
        // Inflated before the edit-mode check so the layout still previews; the Activity cast and
        // lookups run only in the app.
        inflate(getContext(), R.layout.item_null_paopao_view, this);
        if (!isInEditMode()) {
            ScreenUtils.initScreen((Activity) getContext());
            mCloseButton = (ImageButton) findViewById(R.id.image_close);
            // Only the close button is wired; onClick compares the clicked view against it.
            mCloseButton.setOnClickListener(this);
            mTitleTextView = (TextView) findViewById(R.id.pao_txt_title);
            mContenTextView = (TextView) findViewById(R.id.pao_txt_content);
            int measuredHeight = DensityUtil.dip2px(getContext(), 50);
        }

    }
    /**
     * Parent found on attach; null when the parent is some other ViewGroup, which makes the close
     * button do nothing.
     */
    private BlowSendAnimView blowSendAnimView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //获取当前View的父View
        try {
            // A parent of another type throws ClassCastException, which is caught, leaving the
            // field null.
            blowSendAnimView = (BlowSendAnimView) getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("tag", "click ");
        if (v.equals(mCloseButton)) {
            // With no BlowSendAnimView parent there is nothing to hand control to, so the card
            // stays up.
            if (blowSendAnimView != null) {
                Animation animation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.pao_send_pao_note_root_anim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Visibility drops to GONE on the first frame of the exit animation.
                        PaoNullRemindView.this.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                startAnimation(animation);
                // After 300 ms the parent's showAnim runs on the UI thread via this view's queue.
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
            this.bean = bean;
            updateView();
        }
    }

    public void updateView() {
        if (bean != null) {
            // The title is set to content first, then replaced by a fixed prompt when content is
            // null or empty, so it is never left blank.
            mTitleTextView.setText(bean.content);
            if (TextUtils.isEmpty(bean.content)) {
                mTitleTextView.setText("泡泡里面没东西，在戳一次吧！");
            }
        }
    }
}
