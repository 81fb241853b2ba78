/*
 * Contract for a search presenter whose only operation is creating its view.
 */
package com.sylator.android.activityplatform.presenter;

public interface ISearchActivityPresenter {
    public void createView();
}
