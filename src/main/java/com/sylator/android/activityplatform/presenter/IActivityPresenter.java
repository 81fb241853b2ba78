/*
 * Contract for an activity-list presenter: view setup, area and sort data, and paged activity
 * loading.
 */
package com.sylator.android.activityplatform.presenter;

public interface IActivityPresenter {
    void createView();
    void getAreaData(String url);
    void getSortData();
    void getActivityData(String url,boolean isLoadMore,String shouldRefresh);

}
