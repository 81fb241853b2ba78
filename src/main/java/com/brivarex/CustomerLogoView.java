/*
 * Renders one share tile. Each constructor inflates item_share_open into this RelativeLayout, and
 * only the CustomerLogo constructor then fills in the label's text, top icon and text colours from
 * its argument. The touch and click callbacks do nothing.
 */
package com.brivarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;

public class CustomerLogoView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private ImageView icon;
    int screenWidth;

    public TextView lable;
    private CustomerLogo logo;
    public CustomerLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.item_share_open, this);
    }

    public CustomerLogoView(Context context) {
        super(context);
        inflate(getContext(), R.layout.item_share_open, this);
    }

    /**
     * Centers the inflated content, then shows logo.label with the logo.logo drawable drawn above
     * it. The selector colour is applied only when the resource lookup returns a non-null value.
     */
    @SuppressLint("ResourceAsColor")
    public CustomerLogoView(Context context, CustomerLogo logo) {
        super(context);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.item_share_open, this);
        lable = (TextView) findViewById(R.id.open_lable);
        lable.setText(logo.label);
        lable.setCompoundDrawablesWithIntrinsicBounds(0, logo.logo, 0, 0);
        ColorStateList csl = getResources().getColorStateList(R.color.setup_text_selector);
        if (csl != null) {
            lable.setTextColor(csl);
        }
    }

    /**
     * Returns false, so a touch is never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

}
