/*
 * Hosts the discover/show tab: creating the view logs a click event and keeps the title bar's
 * badge view, and once the activity exists init registers a receiver, builds the presenter and
 * loads the feed data. The receiver, registered on the hosting activity, maps each broadcast
 * action onto a presenter call: refreshing shows, applying deletions and praise changes sent from
 * the detail screen, tracking release progress, reloading after login or logout, and setting the
 * tab badge. Registration happens in onActivityCreated and removal in onDestroy, with broadcast
 * being null marking the unregistered state. onResume sends "update_tab", which this fragment's
 * own receiver answers by refreshing the newest shows.
 */
package com.sylator.android.snsplatform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylator.android.R;
import com.sylator.android.base.EGApplication;
import com.sylator.android.base.EGFragment;
import com.sylator.android.common.Constants;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.view.RedPointRadioView;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.presenter.ShowPresenterImpl;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowFragment extends EGFragment {

    private static String TAG = "ShowFragment";

    private View view;

    private ShowPresenterImpl showPresenter;

    /**
     * Null while unregistered; both _registerBroadcast and _unregisterBroadcast test it, so
     * repeated registration is skipped.
     */
    private ReceiveBroadCast broadcast = null;

    /**
     * Set in onCreateView and written only by the "update_tab_new" branch of the receiver.
     */
    RedPointRadioView right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, once per activity creation, so the receiver and presenter are
        // set up here.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        EGLoger.i(TAG, "调用show-- onCreateView");

        // Without login info an empty MineInfo is used, so the click record is still written with
        // whatever user id it holds.
        MineInfo mineInfo = LoginStatus.getLoginInfo(this.getActivity());
        if (mineInfo == null) {
            mineInfo = new MineInfo();
        }
        EGApplication.getInstance().userClick.addClick(
                UserClickDefine.User_Click_Disscover, "userid="
                        + mineInfo.getUserId());

        view = inflater.inflate(R.layout.fragment_show, container, false);

        right = (RedPointRadioView) view.findViewById(R.id.titlebar_right);

        return view;
    }

    @Override
    public void onResume() {
        // Sent each time the tab resumes; while registered, the receiver below handles it by
        // calling getNewShowsInfo.
        BroadcastHelper.sendBroadcast(EGApplication.getInstance(), "update_tab");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _unregisterBroadcast();
    }

    public void init() {
        _registerBroadcast();
        // loadData and every receiver branch call into this presenter, and createView builds its
        // view before any data request is made.
        showPresenter = new ShowPresenterImpl(getEGActivity(), TAG);
        showPresenter.createView();
        loadData();
    }

    public void loadData() {
        showPresenter.getNewShowsInfo();// 最新、热门、推荐
        showPresenter.getDiscoverData();// 发现页Item数据
        showPresenter.getShowRecommend();
        // Switches the feed to its recommended state after the recommendation request is issued.
        showPresenter.setRecommendShow(true);
    }

    private void _registerBroadcast() {
        if (broadcast == null) {
            broadcast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("update_tab");
            filter.addAction("detailDelToHome");
            filter.addAction("detailPraiseToHome");
            filter.addAction("updateHomePage");
            filter.addAction("release_start");
            filter.addAction("release_success");
            filter.addAction("release_failed");
            filter.addAction("release_retry");
            filter.addAction("user_login");// 处理登录
            filter.addAction("user_logout");// 处理登出
            filter.addAction("toAttentionPage");

            filter.addAction("update_tab_new");
            // Registered through the activity, which is why _unregisterBroadcast unregisters on
            // getEGActivity rather than on the fragment.
            BroadcastHelper.registerReceiver(getEGActivity(), broadcast, filter);
        }
    }

    private void _unregisterBroadcast() {
        if (broadcast != null) {
            getEGActivity().unregisterReceiver(broadcast);
            broadcast = null;
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            EGLoger.i(TAG, "action : " + action);
            if (action.equals("update_tab")) {
                showPresenter.getNewShowsInfo();
            } else if (action
                    .equals("detailDelToHome")) {
                // Defaults to -1 when the detail screen sends no index.
                int updateIndex = intent.getIntExtra("updateIndex", -1);
                showPresenter.setPositon(updateIndex);
            } else if (action
                    .equals("detailPraiseToHome")) {
                // The praise list arrives as a serialized extra and is cast unchecked; position
                // and type default to -1 and the count to 0 when absent.
                @SuppressWarnings("unchecked")
                ArrayList<ShowPraise> priaseList = (ArrayList<ShowPraise>) intent
                        .getSerializableExtra("praiseList");
                int position = intent.getIntExtra("position", -1);
                int type = intent.getIntExtra("type", -1);
                int praiseCount = intent.getIntExtra("praiseCount", 0);
                showPresenter.setPraiseUpdateParam(priaseList, type, position,
                        praiseCount);

            } else if (action.equals("release_start")) {
                showPresenter.releaseTry();
            } else if (action.equals("release_success")) {
                showPresenter.releaseSuccess();
            } else if (action.equals("release_failed")) {
                showPresenter.releaseFailed();
            } else if (action.equals("release_retry")) {
                showPresenter.releaseRetry();
            } else if (action.equals("updateHomePage")
                    || action.equals("user_login")
                    || action.equals("user_logout")) {
                // Home update, login and logout all reload data for the stored city and
                // coordinates, with the double latitude and longitude narrowed to float.
                showPresenter.getSnsData(Constants.CITYID, 0, 0,
                        (float) Constants.lat, (float) Constants.lng);

                if (action.equals("user_login")) {
                    showPresenter.praise();
                    // On login the load index is reset to 0 so recommendations are fetched again
                    // from the start.
                    showPresenter.mLoadDataView.curIndex = 0;
                    showPresenter.getShowRecommend();
                    showPresenter.setRecommendShow(true);

                    int uesrId = 0;
                    MineInfo mineInfo = LoginStatus.getLoginInfo(context);
                    if (mineInfo != null) {
                        uesrId = mineInfo.getUserId();
                    }

                    // Reads data saved under the user id string, for example "0" when no login
                    // info exists; a stored map leads to the failed-release state being shown,
                    // otherwise the release status is hidden.
                    HashMap<String, Object> map = SaveUtil
                            .readHashMap(context, uesrId + "");
                    if (map == null) {
                        showPresenter.hideReleaseStatus();
                    } else {
                        showPresenter.releaseFailed();
                    }
                }
            } else if (action.equals("toAttentionPage")) {
                showPresenter.checkRightView();
            } else if (action.equals("update_tab_new")) {
                // A positive count shows the fixed badge text rather than num itself; zero or a
                // missing extra clears the badge with null.
                int num = intent.getIntExtra("tab_num_sns_show", 0);
                if (num > 0) {
                    right.setRightText("8");
                } else {
                    right.setRightText(null);
                }
            }
        }

    }
}
