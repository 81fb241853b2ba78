/*
 * Presenter for the activity search screen. It keeps the context and an EGHttp built with the
 * request tag, and createView builds a SearchActivityView wired back to it.
 */
package com.sylator.android.activityplatform.presenter;

import android.content.Context;

import com.sylator.android.activityplatform.view.SearchActivityView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;

public class SearchActivityPresenterImpl implements ISearchActivityPresenter {

    private SearchActivityView mLoadDataView;
    private EGHttp mEGHttp;
    protected Context mContext;

    public SearchActivityPresenterImpl(Context mContext, String requestTag) {
        this.mContext = mContext;
        mEGHttp = new EGHttpImpl(mContext, requestTag);
    }

    @Override
    public void createView() {
        mLoadDataView = new SearchActivityView(mContext, this);
        mLoadDataView.onCreate();
    }
}
