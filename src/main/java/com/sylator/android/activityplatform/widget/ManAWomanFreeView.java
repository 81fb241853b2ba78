/*
 * Builds a white vertical block of two full-width PriceBaseView inputs, prepay above
 * pay-on-arrival, separated by a divider inset 10 dp from the left. Both fields are labelled per
 * man, and there are no women's inputs. updateData fills them from prepay_m_price and
 * topay_m_price only. The fields are public so that SelectPriceView can read the typed text when
 * its type is 3.
 */
package com.sylator.android.activityplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.LaunchActivityInfoData;
import com.sylator.android.paopao.utils.DensityUtil;

public class ManAWomanFreeView extends LinearLayout {
    public PriceBaseView prePlayView;
    public PriceBaseView toPlayView;

    public ManAWomanFreeView(Context context) {
        super(context);
        initView();
    }

    public ManAWomanFreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);
        prePlayView = new PriceBaseView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        prePlayView.setLayoutParams(params);
        addView(prePlayView);

        prePlayView.leftTextView.setText("预付");
        prePlayView.centerEditText.setHint("预付费用");
        prePlayView.rightTextView.setText("元/男士");

        // The divider sits between the two inputs, so the block reads prepay, line,
        // pay-on-arrival.
        View view = createDiver();
        addView(view);

        toPlayView = new PriceBaseView(getContext());
        LayoutParams toPlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        toPlayView.setLayoutParams(toPlayParams);
        addView(toPlayView);

        toPlayView.leftTextView.setText("到付");
        toPlayView.centerEditText.setHint("到付费用");
        toPlayView.rightTextView.setText("元/男士");
    }

    public void updateData(LaunchActivityInfoData infoData) {
        if (infoData != null) {
            // Only positive men's prices are written; zero leaves the field showing its hint, and
            // a price of 15 appears as "15.0".
            if (infoData.prepay_m_price > 0) {
                prePlayView.centerEditText.setText(infoData.prepay_m_price + "");
            }
            if (infoData.topay_m_price > 0) {
                toPlayView.centerEditText.setText(infoData.topay_m_price + "");
            }
        }
    }


    //分割线
    public View createDiver() {
        View view = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The divider is 1 dp tall with a 10 dp left inset; the fixed height replaces
        // WRAP_CONTENT.
        params.height = DensityUtil.dip2px(getContext(), 1);
        params.leftMargin = DensityUtil.dip2px(getContext(), 10);
        view.setBackgroundResource(R.color.div_common);
        view.setLayoutParams(params);
        return view;
    }
}
