/*
 * Contract for a screen that loads data: reset and create hooks, loading and content states,
 * messages, and appending fetched items.
 */
package com.sylator.android.common.view;

import java.util.List;

public interface LoadDataView {
    public abstract void reset();
    public abstract void showLoading();
    public abstract void showContent();
    public abstract void showMessage(String msg);
    public abstract void hideLoading();
    public abstract void addItemList(List<?> list);
    public abstract void onCreate();
}
