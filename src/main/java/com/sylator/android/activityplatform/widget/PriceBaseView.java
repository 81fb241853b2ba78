/*
 * Builds a three-part horizontal row in code: a label, a numeric input that stretches, and a unit
 * label. The three child views are public fields, so callers set the texts and read the entered
 * amount directly.
 */
package com.sylator.android.activityplatform.widget;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.paopao.utils.DensityUtil;

/**
 * One price cell: a label on the left, the amount input in the middle and the unit on the right.
 */
public class PriceBaseView extends LinearLayout {
    public TextView leftTextView;
    public EditText centerEditText;
    public TextView rightTextView;

    public PriceBaseView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 10 dp value, converted by DensityUtil.dip2px, pads all four sides.
        int padding = DensityUtil.dip2px(getContext(), 10);
        setPadding(padding, padding, padding, padding);

        leftTextView = new TextView(getContext());
        addView(leftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        //价格输入框，占满中间剩余宽度
        centerEditText = new EditText(getContext());
        // Allows digits and a decimal point; without the signed flag the keyboard offers no minus
        // sign.
        centerEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        centerEditText.setSingleLine(true);
        centerEditText.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes LinearLayout give the input whatever space the two
        // wrap-content labels leave.
        LayoutParams centerParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        centerParams.weight = 1;
        addView(centerEditText, centerParams);

        rightTextView = new TextView(getContext());
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
