/*
 * Base for activities shown inside tabs; each subclass must implement init.
 */
package com.sylator.android.tabs;

import com.sylator.android.BaseActivity;

public abstract class TabItemActivity extends BaseActivity {

    protected abstract void init();

}
