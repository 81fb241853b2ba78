/*
 * Switches a white vertical container among price layouts by an int type. Types 0 and 2 show only
 * a divider, 1 shows an AllPlayView and 3 shows a ManAWomanFreeView between two dividers; any
 * other value leaves the container empty. The two child views are created on first use and kept,
 * so text entered in them survives switching away and back. getAllPrice reads the fields of the
 * current type into a new LaunchActivityInfoData and sets toastErrorStr to "error" when a field is
 * empty or unparsable, or when no fields were read.
 */
package com.sylator.android.activityplatform.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.LaunchActivityInfoData;
import com.sylator.android.paopao.utils.DensityUtil;

public class SelectPriceView extends LinearLayout implements ISelectedPrice {
    /**
     * Starts at 0, so a first updateView(0) does nothing and the single divider added by initView
     * stays, which already matches the type 0 layout.
     */
    public int curType;
    ManAWomanFreeView freeView;
    AllPlayView allPlayView;
    LaunchActivityInfoData data;

    public SelectPriceView(Context context) {
        super(context);
        initView();
    }

    public SelectPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.white);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(createDiver());
    }

    //分割线
    public View createDiver() {
        View view = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Unlike the dividers inside the child views, this one has no left inset.
        params.height = DensityUtil.dip2px(getContext(), 1);
        view.setBackgroundResource(R.color.div_common);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * 当type发生变化时，只更新type,不更新数据，如果更新数据，请调用 updateView(int type, LaunchActivityInfoData infoData)
     *
     * @param type
     */
    @Override
    public void updateView(int type) {
        // Calls with the current type are ignored. Switching 1, then 3, then back to 1 re-adds the
        // same AllPlayView with its text intact.
        if (curType != type) {
            curType = type;
            removeAllViews();
            // types 0 and 2 only show a divider
            if (type == 0
                    || type == 2
                    ) {
                addView(createDiver());
            } else if (type == 1) {
                addView(createDiver());
                if (allPlayView == null) {
                    allPlayView = new AllPlayView(getContext());
                }
                addView(allPlayView);
                addView(createDiver());
            } else if (type == 3) {
                addView(createDiver());
                if (freeView == null) {
                    freeView = new ManAWomanFreeView(getContext());
                }
                addView(freeView);
                addView(createDiver());
            }
        }
    }

    /**
     * 更新类型，同时更新数据
     *
     * @param type
     * @param infoData
     */
    @Override
    public void updateView(int type, LaunchActivityInfoData infoData) {
        // A null infoData changes nothing, not even curType.
        if (infoData != null) {
            // scale() runs on the caller's object before its values are shown.
            infoData.scale();
            // Unlike updateView(int), this rebuilds even when the type is unchanged.
            curType = type;
            removeAllViews();
            if (type == 0
                    || type == 2
                    ) {
                addView(createDiver());
            } else if (type == 1) {
                addView(createDiver());
                if (allPlayView == null) {
                    allPlayView = new AllPlayView(getContext());
                }
                allPlayView.updateData(infoData);
                addView(allPlayView);
                addView(createDiver());
            } else if (type == 3) {
                addView(createDiver());
                if (freeView == null) {
                    freeView = new ManAWomanFreeView(getContext());
                }
                freeView.updateData(infoData);
                addView(freeView);
                addView(createDiver());
            }
        }
    }

    @Override
    public LaunchActivityInfoData getAllPrice() {
        LaunchActivityInfoData infoData = new LaunchActivityInfoData();
        // Stays false for types 0 and 2, or when the view for the current type was never built,
        // and the result is then marked "error".
        boolean isSetValue = false;
        try {
        if (curType == 1) {
            if (allPlayView != null) {
                isSetValue = true;
                // An empty field marks the result "error", but the remaining fields are still
                // read. With only the men's prepay field empty and the others at "10", three
                // prices are set and toastErrorStr is "error".
                if (!TextUtils.isEmpty(allPlayView.prePlayViewMen.centerEditText.getText())) {
                    // Text that is not a valid float, such as ".", makes parseFloat throw
                    // NumberFormatException, and the result is then marked "error".
                    infoData.prepay_m_price = Float.parseFloat(allPlayView.prePlayViewMen.centerEditText.getText().toString());
                } else {
                    infoData.toastErrorStr = "error";
                }
                if (!TextUtils.isEmpty(allPlayView.prePlayViewWoMen.centerEditText.getText())) {
                    infoData.prepay_f_price = Float.parseFloat(allPlayView.prePlayViewWoMen.centerEditText.getText().toString());
                } else {
                    infoData.toastErrorStr = "error";
                }
                if (!TextUtils.isEmpty(allPlayView.toPlayViewMen.centerEditText.getText())) {
                    infoData.topay_m_price = Float.parseFloat(allPlayView.toPlayViewMen.centerEditText.getText().toString());
                } else {
                    infoData.toastErrorStr = "error";
                }
                if (!TextUtils.isEmpty(allPlayView.toPlayViewWomen.centerEditText.getText())) {
                    infoData.topay_f_price = Float.parseFloat(allPlayView.toPlayViewWomen.centerEditText.getText().toString());
                } else {
                    infoData.toastErrorStr = "error";
                }
            }
        } else if (curType == 3) {
            if (freeView != null) {
                isSetValue = true;
                // Type 3 reads only the men's prices; the women's prices keep the defaults of a
                // new LaunchActivityInfoData.
                if (!TextUtils.isEmpty(freeView.prePlayView.centerEditText.getText())) {
                    infoData.prepay_m_price = Float.parseFloat(freeView.prePlayView.centerEditText.getText().toString());
                } else {
                    infoData.toastErrorStr = "error";
                }
                if (!TextUtils.isEmpty(freeView.toPlayView.centerEditText.getText())) {
                    infoData.topay_m_price = Float.parseFloat(freeView.toPlayView.centerEditText.getText().toString());
                } else {
                    infoData.toastErrorStr = "error";
                }
            }

        }
        } catch (NumberFormatException e) {
            // A parse failure stops reading, so the prices after the bad field keep their
            // defaults.
            infoData.toastErrorStr = "error";
        }
        if (!isSetValue) {
            infoData.toastErrorStr = "error";
        }
        // scale() is applied to the result even when it is marked "error".
        infoData.scale();
        return infoData;
    }
}
