/*
 * Shows the event-type label screen. EventLabelPersenterImpl requests label data for the position
 * held in Constants.lat and Constants.lng and then builds its view.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.snsplatform.presenter.EventLabelPersenterImpl;

/**
 * 代表活动类型的标签界面
 */
public class EventLabelActivity extends EGActivity {

    private EventLabelPersenterImpl eventLabelPersenterImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_label);
        eventLabelPersenterImpl = new EventLabelPersenterImpl(this);
        // Both coordinates are cast to float before the request; the 3 and the two zeros are
        // passed unchanged.
        eventLabelPersenterImpl.getLabelData(3, (float)Constants.lat, (float)Constants.lng, 0 , 0);
        eventLabelPersenterImpl.createView();

    }
}
