/*
 * Order list screen driven by OrderPresenter, which is identified by this screen's layout id.
 * Results from screens it started are routed by request code to the presenter as a picture result,
 * a cancel or delete from another screen, or a reload. On destroy it also clears the stored shop
 * label.
 */
package com.sylator.android.businessplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.OrderPresenter;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;

public class MyOrderActivity extends EGActivity {

    private OrderPresenter mOrderPresenter;
    private int presenterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        presenterId = R.layout.activity_my_order;
        mOrderPresenter = new OrderPresenter(this, presenterId);
        mOrderPresenter.createView();
        mOrderPresenter.loadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EGLoger.i(MyOrderActivity.class.getSimpleName(), "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // 0 passes the picture data on only when the result is RESULT_OK. 1 updates the list from
        // the position and deleteBookId extras, skipping each when it is absent (-1 or empty). 2
        // reloads with false whatever the result. 1001 reloads with true only when the result is
        // RESULT_OK.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    mOrderPresenter.dealPicture(requestCode, resultCode, data);
                }
                break;
            case 1:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position != -1)
                        mOrderPresenter.notifyDataSetCancel(position);
                    String deleteBookId = data.getStringExtra("deleteBookId");
                    if (!TextUtils.isEmpty(deleteBookId))
                        mOrderPresenter.notifyDataSetDelete(deleteBookId);
                }
                break;
            case 2:
                  mOrderPresenter.loadData(false);
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    mOrderPresenter.loadData(true);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and clears the stored shop label through SaveUtil.
        SaveUtil.removeShopLable(this);
    }
    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag){
        eventBusFlag.getMessage().equals("from_show_release");
    }
}
