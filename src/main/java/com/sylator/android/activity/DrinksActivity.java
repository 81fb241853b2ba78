/*
 * Tab page that inflates activity_drinks and calls the TabItemActivity hooks initViews, initEvents
 * and init, which are all empty here, so only the static layout shows.
 */
package com.sylator.android.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.tabs.TabItemActivity;

/**
 * 酒水
 */
public class DrinksActivity extends TabItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drinks);

        initViews();
        initEvents();
        init();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

}
