/*
 * Hosts the shop-show screen, which ShopShowPresenterImpl builds from the "shop_id" and "show_id"
 * extras (default -1) and the "position" extra (default 0). While the activity is alive, a
 * "delShopShowToShop" broadcast passes its "updateIndex" to the presenter. onResume registers the
 * receiver at most once, and onDestroy removes it.
 */
package com.sylator.android.snsplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.ShopShowPresenter;
import com.sylator.android.snsplatform.presenter.ShopShowPresenterImpl;

public class ShopShowActivity extends EGActivity {

    private static final String TAG = "ShopShowActivity";

    private ShopShowPresenter shopShowPresenter;
    private DelReceiveBroadCast delBroadcast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_show);
        int shopId = getIntent().getIntExtra("shop_id", -1);
        int showId = getIntent().getIntExtra("show_id", -1);
        int position = getIntent().getIntExtra("position", 0);

        shopShowPresenter = new ShopShowPresenterImpl(this, TAG, shopId, showId, position);
        // The data request is issued before createView builds the view.
        shopShowPresenter.getShopViewData(shopId, 0, 0);
        shopShowPresenter.createView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerDelShowBroadCast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDelShowBroadCast();
    }

    public class DelReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delShopShowToShop")) {
                // A missing extra passes -1 through as is. The cast holds because onCreate always
                // creates a ShopShowPresenterImpl.
                int index = intent.getIntExtra("updateIndex", -1);
                ((ShopShowPresenterImpl) shopShowPresenter).setPositon(index);
            }
        }
    }

    public void registerDelShowBroadCast() {
        // The null guard stops repeated onResume calls from registering a second receiver.
        if (delBroadcast == null) {
            delBroadcast = new DelReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("delShopShowToShop");
            BroadcastHelper.registerReceiver(this, delBroadcast, filter);
        }
    }

    public void unregisterDelShowBroadCast() {
        // The field is nulled so a later onResume can register again.
        if (delBroadcast != null) {
            unregisterReceiver(delBroadcast);
            delBroadcast = null;
        }
    }
}
