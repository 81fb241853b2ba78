/*
 * Contract for a presenter that creates its view and pages data through getMyActivityLauchData.
 */
package com.sylator.android.activityplatform.presenter;

public interface IMyLauchActivityPresenter {
    void createView();
    void getMyActivityLauchData(String url,boolean isLoadMore);
}
