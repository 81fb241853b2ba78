/*
 * Runs the home screen fragment: it inflates fragment_activity, builds a HomeFragmentPresenterImpl
 * around the host activity and that view, and asks the presenter for city, advert, choiceness and
 * shop choiceness data plus the message count. The fragment keeps none of the fetched data; each
 * request is handed to the presenter. The only view work done here is writing Constants.CITYNAME
 * into the location label on each resume. An "update_tab" receiver is registered on the activity
 * after the first load and removed in onDestroy.
 */
package com.sylator.android.activityplatform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.HomeFragmentPresenterImpl;
import com.sylator.android.base.EGFragment;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.utils.CityInfoHelper;
import com.sylator.android.utils.EGLoger;

public class HomeFragment extends EGFragment{
    private static final String TAG = "HomeFragment";
    /**
     * Cast once in onCreate, so the fragment must be attached to a HomeActivity; any other host
     * throws ClassCastException there.
     */
    private HomeActivity activity;
    
    private HomeFragmentPresenterImpl homeFragmentPresenter;
    
    /**
     * Null means no receiver is registered; the register and unregister helpers check it so a
     * receiver is never added twice or removed twice.
     */
    private ReceiveBroadCast broadcast = null;
    /**
     * Kept from onCreateView because the presenter and onResume both look up widgets in it.
     */
    private View view;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity, container, false);   
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);   
       
        //初始化首页P层
        homeFragmentPresenter = new HomeFragmentPresenterImpl(activity,TAG,view);
        // The presenter gets the view from onCreateView, which the fragment lifecycle runs before
        // onActivityCreated. createView is called before the data requests below, which all go
        // through this same presenter.
        homeFragmentPresenter.createView();
        
        // City info is read from the activity before getCityData builds its URL from Constants.lat
        // and Constants.lng.
        CityInfoHelper.readCityInfo(this.getEGActivity());  
       
        //获取各个Tab页面数据
        getCityData();            //城市数据
        getAdvertData();     //广告数据
        getChoicenessData();        //精选数据
        getShopChoicenessData();    //商家精选数据
        
        // Registered only after the initial requests, and the null check inside makes a repeated
        // call harmless.
        _registerBroadcast();
        getMsgNum();
    }
    
    /*****************************做各个Tab页面数据接口调用，请求Presenter层 start*******************************************/
    //城市数据
    private void getCityData() {
        // Coordinates are appended as raw query values; with lat 30.5 and lng 114.3 the URL
        // becomes HOME_REGION + "?lat=30.5&lng=114.3".
        String cityUrl=URLs.HOME_REGION
        + "?lat=" + Constants.lat
        + "&lng=" + Constants.lng;
        homeFragmentPresenter.getCityData(cityUrl);
    }
    
    //广告
    private void getAdvertData(){
        homeFragmentPresenter.getAdvertData();
    }
    
    //精选
    private void getChoicenessData(){
        homeFragmentPresenter.getChoicenessData();
    }
    
    //商家精选
    private void getShopChoicenessData(){
        homeFragmentPresenter.getShopChoicenessData(false);
    }
    
    /*****************************做各个Tab页面数据接口调用，请求P层 end*******************************************/
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is reset to null after removal, so a later registration would create a fresh
        // receiver.
        _unregisterBroadcast();
    }    
    
    @Override
    public void onResume() {
       super.onResume();
       // City info is re-read on every resume and the label is set from Constants.CITYNAME right
       // after, so the label is refreshed each time the fragment returns to the foreground.
       CityInfoHelper.readCityInfo(this.getEGActivity());
        
       EGLoger.d(TAG, "------oldCityId---1----" + Constants.CITYID);
       EGLoger.d(TAG, "------Constants.CITYNAME---1----" + Constants.CITYNAME);
       
       // Relies on the view saved in onCreateView, which runs before onResume in the fragment
       // lifecycle.
       TextView localTxt = (TextView) view.findViewById(R.id.home_localtion_txt);
       localTxt.setText(Constants.CITYNAME);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**************************** 注册广播 ***************************************/
    private void _registerBroadcast() {
        if (broadcast == null) {
            broadcast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("update_tab");
            BroadcastHelper.registerReceiver(getEGActivity(), broadcast, filter);
        }
    }

    /**************************** 取消广播 ***************************************/
    private void _unregisterBroadcast() {
        if (broadcast != null) {
            this.getEGActivity().unregisterReceiver(broadcast);
            broadcast = null;
        }
    }
    
    /**************************** 广播事件 ***************************************/
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
             // Only "update_tab" is in the filter, so this branch is the one that matches
             // delivered intents.
             if (action.equals("update_tab")) {
                    //接受后要做的事情
            }
        }
    }
    
    /********************** 获取消息数目 **********************/
    private void getMsgNum() {
        // Delegates to updateMsgNum, which asks the presenter to refresh the message count.
        updateMsgNum();
    }
    
    private void updateMsgNum(){
        homeFragmentPresenter.updateMsgNum();
    }
    
}
