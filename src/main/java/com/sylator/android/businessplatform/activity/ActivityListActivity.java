/*
 * Screen that lists a shop's activities. It reads the shop id, coordinates and an optional
 * activity id from the launching intent, passes them to ActivitiesPresenter, has the presenter
 * build its views, and then requests the first page.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.ActivitiesPresenter;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;

public class ActivityListActivity extends EGActivity {

    private ActivitiesPresenter mActivitiesPresenter;
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_activities);
        // Missing extras default to 0 for the shop id and coordinates and to null for activityId.
        int shopId = getIntent().getIntExtra("shopId", 0);
        final double lat=getIntent().getDoubleExtra("lat",0);
        final double lng=getIntent().getDoubleExtra("lng",0);
        String id = getIntent().getStringExtra("activityId");
        mActivitiesPresenter = new ActivitiesPresenter(this,String.valueOf(shopId),id,lat,lng);
        mActivitiesPresenter.createView();
        // A non-null id adds activity_id to the query. Both URLs ask for 20 items from offset 0,
        // for example shop_id=7&limit=20&offset=0, and take lat and lng from Constants rather than
        // from the intent.
        if (id != null) {
            String url = URLs.SHOP_ACTIVITY + "?shop_id=" + shopId + "&limit=" + 20 + "&offset=" + offset + "&activity_id=" + id + "&lat=" + Constants.lat + "&lng=" + Constants.lng;
            mActivitiesPresenter.getData(url,false);
        } else {
            String url = URLs.SHOP_ACTIVITY + "?shop_id=" + shopId + "&limit=" + 20 + "&offset=" + offset + "&lat=" + Constants.lat + "&lng=" + Constants.lng;
            mActivitiesPresenter.getData(url,false);
        }
    }
}
