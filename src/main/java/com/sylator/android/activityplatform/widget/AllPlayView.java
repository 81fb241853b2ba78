/*
 * Builds a white vertical block of four PriceBaseView fee inputs in two rows, prepay on top and
 * pay-on-arrival below, with each row split evenly between a men's and a women's field and a
 * divider between the rows. Every child is created in initView, which both constructors call, so
 * all fields exist as soon as the view is constructed. updateData copies positive prices from a
 * LaunchActivityInfoData into the inputs. The row and field references are public, so a holder
 * such as SelectPriceView reads the typed text straight from their centerEditText.
 */
package com.sylator.android.activityplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.LaunchActivityInfoData;
import com.sylator.android.paopao.utils.DensityUtil;

public class AllPlayView extends LinearLayout {
    /**
     * First row, holding the prepay fields for men and women.
     */
    public LinearLayout prePlayView;
    public PriceBaseView prePlayViewMen;
    public PriceBaseView prePlayViewWoMen;

    /**
     * Second row, holding the pay-on-arrival fields for men and women.
     */
    public LinearLayout toPlayView;
    public PriceBaseView toPlayViewMen;
    public PriceBaseView toPlayViewWomen;

    public AllPlayView(Context context) {
        super(context);
        initView();
    }

    public AllPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        prePlayView = new LinearLayout(getContext());
        prePlayView.setOrientation(LinearLayout.HORIZONTAL);
        prePlayView.setLayoutParams(params);
        addView(prePlayView);

        //Men
        prePlayViewMen = new PriceBaseView(getContext());
        // Zero width with weight 1 splits the row equally between the two fields; a 400 px row
        // gives each field 200 px.
        LayoutParams prePlayMenParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        prePlayMenParams.weight = 1;
        prePlayViewMen.setLayoutParams(prePlayMenParams);
        prePlayView.addView(prePlayViewMen);
        //Woman
        prePlayViewWoMen = new PriceBaseView(getContext());
        LayoutParams prePlayWoMenParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        prePlayWoMenParams.weight = 1;
        prePlayViewWoMen.setLayoutParams(prePlayWoMenParams);
        prePlayView.addView(prePlayViewWoMen);

        View view = createDiver();
        addView(view);

        //第二排
        LayoutParams toPlayRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        toPlayView = new LinearLayout(getContext());
        toPlayView.setOrientation(LinearLayout.HORIZONTAL);
        toPlayView.setLayoutParams(toPlayRowParams);
        addView(toPlayView);

        toPlayViewMen = new PriceBaseView(getContext());
        LayoutParams toPlayMenParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        toPlayMenParams.weight = 1;
        toPlayViewMen.setLayoutParams(toPlayMenParams);
        toPlayView.addView(toPlayViewMen);

        toPlayViewWomen = new PriceBaseView(getContext());
        LayoutParams toPlayWomenParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        toPlayWomenParams.weight = 1;
        toPlayViewWomen.setLayoutParams(toPlayWomenParams);
        toPlayView.addView(toPlayViewWomen);

        // Only the men's field carries the row title, and the women's left label is empty, so a
        // row reads as the title followed by a men's fee and a women's fee.
        prePlayViewMen.leftTextView.setText("预付");
        prePlayViewMen.centerEditText.setHint("预付费用");
        prePlayViewMen.rightTextView.setText("元/男士");

        prePlayViewWoMen.leftTextView.setText("");
        prePlayViewWoMen.centerEditText.setHint("预付费用");
        prePlayViewWoMen.rightTextView.setText("元/女士");

        toPlayViewMen.leftTextView.setText("到付");
        toPlayViewMen.centerEditText.setHint("到付费用");
        toPlayViewMen.rightTextView.setText("元/男士");

        toPlayViewWomen.leftTextView.setText("");
        toPlayViewWomen.centerEditText.setHint("到付费用");
        toPlayViewWomen.rightTextView.setText("元/女士");
    }

    public void updateData(LaunchActivityInfoData infoData) {
        if (infoData != null) {
            // Only prices above zero are written; zero or negative values leave the field
            // unchanged, which shows its hint if it was never filled. A price of 30 appears as
            // "30.0".
            if (infoData.prepay_m_price > 0) {
                prePlayViewMen.centerEditText.setText(infoData.prepay_m_price + "");
            }
            if (infoData.prepay_f_price > 0) {
                prePlayViewWoMen.centerEditText.setText(infoData.prepay_f_price + "");
            }
            if (infoData.topay_m_price > 0) {
                toPlayViewMen.centerEditText.setText(infoData.topay_m_price + "");
            }
            if (infoData.topay_f_price > 0) {
                toPlayViewWomen.centerEditText.setText(infoData.topay_f_price + "");
            }
        }
    }


    //分割线
    public View createDiver() {
        View view = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The divider is 1 dp tall and inset 10 dp from the left; the fixed height replaces
        // WRAP_CONTENT.
        params.height = DensityUtil.dip2px(getContext(), 1);
        params.leftMargin = DensityUtil.dip2px(getContext(), 10);
        view.setBackgroundResource(R.color.div_common);
        view.setLayoutParams(params);
        return view;
    }
}
