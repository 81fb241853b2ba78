/*
 * Hosts the notice-center screen and delegates its content to MessagePresenter. On creation it
 * builds the presenter over the inflated view, then loads new-fans info and SNS data. While the
 * fragment is between onResume and onStop, a receiver listens for tab updates, logins and logouts,
 * and each of these repeats the same two loads so the screen follows the current user.
 */
package com.sylator.android.msgplatform.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.presenter.MessagePresenter;

public class NoticeCenterFragment extends Fragment {

    private static String TAG = "MessageActivity";

    private MessagePresenter messagePresenter = null;
    private ReceiveBroadCast broadcast = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The host activity must be an EGActivity, or this cast throws.
        messagePresenter = new MessagePresenter(view, (EGActivity)getActivity(), TAG);
        messagePresenter.createView();
        messagePresenter.getNewFansInfo();
        messagePresenter.getSnsData("");
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        this._registerBroadcast();
    }

    @Override
    public void onStop(){
        super.onStop();
        this._unregisterBroadcast();
    }

    private void _registerBroadcast(){
        // The null check keeps a second onResume without an intervening onStop from registering a
        // duplicate receiver.
        if(broadcast==null){
            broadcast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("update_tab");
            filter.addAction("user_login");
            filter.addAction("user_logout");
            BroadcastHelper.registerReceiver(getActivity(), broadcast, filter);
        }
    }
    private void _unregisterBroadcast(){
        if(broadcast!=null){
            // Clearing the field after unregistering lets the next onResume register a fresh
            // receiver.
            getActivity().unregisterReceiver(broadcast);
            broadcast = null;
        }
    }


    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only these three actions, so this check passes for every broadcast
            // the receiver is registered for.
            if (action.equals("update_tab")
                    || action.equals("user_login")
                    || action.equals("user_logout")) {//用户切换
                // Repeats the initial load from onCreateView, using the same empty argument.
                messagePresenter.getNewFansInfo();
                messagePresenter.getSnsData("");
            }

        }
    }



}
