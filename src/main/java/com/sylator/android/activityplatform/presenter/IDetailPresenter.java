/*
 * Contract for a detail presenter: create its view, fetch details and post deletions.
 */
package com.sylator.android.activityplatform.presenter;

import java.util.Map;

public interface IDetailPresenter {
    void createView();
    void getDetailData(String url);
    void postDeleteData(String url, Map<String,String> map);
}
