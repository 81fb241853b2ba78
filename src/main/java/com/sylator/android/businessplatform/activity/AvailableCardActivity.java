/*
 * Screen backed by AvailableCardPresenter: it sets its layout and then has the presenter create
 * its views before loading data.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.AvailableCardPresenter;

public class AvailableCardActivity extends EGActivity {

    private AvailableCardPresenter mAvailableCardPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        mAvailableCardPresenter = new AvailableCardPresenter(this);
        mAvailableCardPresenter.createView();
        mAvailableCardPresenter.loadData();
    }
}
