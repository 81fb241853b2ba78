/*
 * Contract for a view that switches price layouts by type and returns entered prices.
 */
package com.sylator.android.activityplatform.widget;

import com.sylator.android.activityplatform.mode.LaunchActivityInfoData;

public interface ISelectedPrice {
    void updateView(int type);

    void updateView(int type, LaunchActivityInfoData infoData);

    LaunchActivityInfoData getAllPrice();

}
