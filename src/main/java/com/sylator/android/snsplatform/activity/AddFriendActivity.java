/*
 * Hosts the add-friend screen: onCreate builds AddFriendPresenterImpl, requests recommended
 * friends and then has the presenter build its view. Bus messages pass a row position and follow
 * status to the presenter. When a child screen returns RESULT_OK, the request code decides whether
 * recommendations are reloaded or search results are fetched again.
 */
package com.sylator.android.snsplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.presenter.AddFriendPresenter;
import com.sylator.android.snsplatform.presenter.AddFriendPresenterImpl;
import com.sylator.android.snsplatform.view.AddFriendView;

import java.util.HashMap;

public class AddFriendActivity extends EGActivity {
    private AddFriendPresenter addFriendPresenter;
    /**
     * Position and status hold the values from the last "person_to_fans" message and stay 0 until
     * one arrives.
     */
    private int position;
    private int status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        addFriendPresenter = new AddFriendPresenterImpl(this);
        addFriendPresenter.getRecommendFriendInfo();
        addFriendPresenter.createView();
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag) {
        if (eventBusFlag.getMessage().equals("person_to_fans")){
            // The content must be a HashMap whose "position" and "status" entries are Integers; a
            // missing entry is null, and unboxing it throws NullPointerException.
            HashMap<String, Object> mapValues = (HashMap<String, Object>) eventBusFlag.getContent();
            position = (Integer) mapValues.get("position");
            status = (Integer) mapValues.get("status");
        }

        ((AddFriendPresenterImpl)addFriendPresenter).setPositionAndAttenion(position, status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and request codes other than the two AddFriendView
        // constants fall through with no action.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case AddFriendView.REQUEST_CODE_ADD_FRIEND:
                    addFriendPresenter.getRecommendFriendInfo();
                    break;
                case AddFriendView.REQUEST_CODE_SEARCH_FRIEND:
                    ((AddFriendPresenterImpl)addFriendPresenter).getSearchResultAfterLogin();
                    break;
            }
        }
    }
}
