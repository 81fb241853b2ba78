/*
 * Shows one user's posts in a pull-to-refresh grid backed by myShowList, and MyShowAdapter is
 * handed that list after every change. Pulling down asks MyShowPresenter for a fresh first page
 * with timestamp 0 and offset 0. Pulling up asks for more, anchored on the first item's timestamp
 * with the current count as offset. Results arrive through setMyShowData with type 0 for a refresh
 * or 1 for more, and resultOp replaces or appends. A deletion passed to setPosition removes the
 * item and, when exactly one screenful remains, fetches more; onCreate must run first because it
 * creates the grid and computes showCountMax.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.adapter.MyShowAdapter;
import com.sylator.android.generalplatform.mode.MyShow;
import com.sylator.android.generalplatform.presenter.MyShowPresenter;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.utils.PageEmptyHelper;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 说明：我的巡游 功能界面
 */
public class MyShowView implements LoadDataView {

    private EGActivity mActivity;
    private MyShowPresenter myShowPresenter;

    private PullToRefreshGridView myShowPullToRefreshGridView = null;
    private MyShowAdapter myShowAdapter;
    /**
     * resultOp swaps in a new list on refresh, which is why the adapter is given the current
     * reference each time.
     */
    private ArrayList<MyShow> myShowList = new ArrayList<MyShow>();

    /**
     * showCountMax is the number of cells that fit on one screen, set by getShowCountMax. isNoMore
     * is set when a load-more returns nothing and is cleared by a refresh.
     */
    private int showCountMax = 0;
    private boolean isNoMore = false;

    private int userId;

    public MyShowView(EGActivity ctx, MyShowPresenter myShowPresenter, int uId) {
        this.mActivity = ctx;
        this.myShowPresenter = myShowPresenter;
        this.userId = uId;
    }

    @Override
    public void onCreate() {
        initView();
        getShowCountMax();
        myShowPullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle paramsBundle = new Bundle();
                // The item is looked up in myShowList by the clicked position, so the list and the
                // adapter must hold the same order.
                paramsBundle.putInt("show_id", myShowList.get(position).getShow_id());
                paramsBundle.putInt("reply_id", 0);
                paramsBundle.putString("reply_name", "");
                paramsBundle.putBoolean("is_comment", false);
                paramsBundle.putInt("position", position);// 记录所点击的position，以便更新UI
                paramsBundle.putInt("sendBoradCastType", 2);// 我的巡游
                paramsBundle.putBoolean("isFromMyShow", true);
                mActivity.showActivity(mActivity, ShowDetailActivity.class, paramsBundle);
            }
        });

        // BOTH enables pull-down refresh and pull-up load-more on the same grid.
        myShowPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        myShowPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Without a connection no request is made, so the spinner is stopped here; no
                // response would arrive to stop it.
                if (isNetworkAvailable(mActivity)) {
                    myShowPresenter.getMyShowData(userId, 0, 0);
                } else {
                    showMessage("请连接您的网络");
                    myShowPullToRefreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (isNetworkAvailable(mActivity)) {
                    // With nothing loaded, load-more sends the same request as a refresh.
                    // Otherwise, with 12 items, it sends the first item's timestamp and offset 12.
                    if (myShowList.size() == 0) {
                        myShowPresenter.getMyShowData(userId, 0, 0);
                    } else {
                        myShowPresenter.getMyShowData(userId, myShowList.get(0).getTimestamp(), myShowList.size());
                    }
                } else {
                    showMessage("请连接您的网络");
                    myShowPullToRefreshGridView.onRefreshComplete();
                }
            }
        });
    }

    private void initView() {
        // 标题栏
        TitlebarHelper.TitleBarInit(mActivity, mActivity.getResources().getString(R.string.txt_my_show));

        myShowPullToRefreshGridView = (PullToRefreshGridView) mActivity.findViewById(R.id.myShowPullToRefreshGridView);
        myShowAdapter = new MyShowAdapter(mActivity);
        myShowPullToRefreshGridView.setAdapter(myShowAdapter);
    }

    /**
     * 说明：重置
     */
    @Override
    public void reset() {

    }

    /**
     * 说明：显示加载中
     */
    @Override
    public void showLoading() {
    }

    /**
     * 说明：隐藏加载中
     */
    @Override
    public void hideLoading() {
    }

    /**
     * 说明：显示内容
     */
    @Override
    public void showContent() {

    }

    /**
     * 说明：显示消息
     */
    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    /**
     * 说明：填充单元列表
     *
     * @param itemList
     */
    @Override
    public void addItemList(List<?> itemList) {

    }

    /**
     * 说明：填充我的巡游单元列表
     *
     * @param itemList 返回数据
     * @param type     操作类型 0刷新1加载更多
     */
    public void setMyShowData(List<?> itemList, int type) {
        // A null or empty result still ends the refresh animation. For a refresh, the empty page
        // appears only if nothing is listed, so existing items stay when a refresh returns
        // nothing. For load-more, isNoMore is set, which stops updateDelUI from fetching again.
        if (itemList == null || itemList.size() <= 0) {
            if (type == 0) {
                // 无信息显示
                if (myShowList.size() == 0) {
                    showEmptyPage();
                }
            } else if (1 == type) {
                isNoMore = true;
                showMessage("已加载全部");
            }
            myShowPullToRefreshGridView.onRefreshComplete();
            return;
        }
        resultOp(itemList, type);
    }

    /**
     * 说明：刷新结果操作
     *
     * @param list
     * @param type
     */
    public void resultOp(List<?> list, int type) {
        // Type 0 starts a new list and clears isNoMore; type 1 appends at the end. The cast to
        // MyShow is unchecked, so wrong element types fail only when an element is read. Any other
        // type value only ends the refresh.
        myShowPullToRefreshGridView.onRefreshComplete();
        if (type == 0) {
            isNoMore = false;
            myShowList = new ArrayList<MyShow>();
            myShowList.addAll((Collection<? extends MyShow>) list);
            myShowAdapter.setMyShowList(myShowList);
            myShowAdapter.notifyDataSetChanged();
        } else if (1 == type) {
            myShowList.addAll(myShowList.size(), (Collection<? extends MyShow>) list);
            myShowAdapter.setMyShowList(myShowList);
            myShowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 说明：页面空显示
     */
    public void showEmptyPage() {
        // Hides the grid and shows the shared empty-page image and text.
        myShowPullToRefreshGridView.setVisibility(View.GONE);
        PageEmptyHelper.PageEmptyShow(mActivity, R.drawable.no_show, R.string.txt_no_show);
    }

    /**
     * 说明：设置
     *
     * @param position
     */
    public void setPosition(int position) {
        // Delegates to updateDelUI; position is the index of the item that was deleted.
        updateDelUI(position);
    }

    /**
     * 说明：动态更新删除后的UI
     *
     * @param deletedPosition
     */
    public void updateDelUI(int deletedPosition) {
        myShowList.remove(deletedPosition);
        myShowAdapter.notifyDataSetChanged();

        // If the removed item was the last one, the anchor index steps back by one. For example,
        // with 7 items, deleting index 6 leaves 6 items and anchors on index 5.
        int position = deletedPosition;
        if (myShowList.size() == deletedPosition) {
            position = deletedPosition - 1;
        }

        // More is fetched only when exactly showCountMax items remain and no load-more has yet
        // come back empty. With showCountMax 6, that request uses the anchor item's timestamp and
        // offset 6.
        if (myShowList.size() == showCountMax && isNoMore != true) {
            myShowPresenter.getMyShowData(userId, myShowList.get(position).getTimestamp(), myShowList.size());
        }

        if (myShowList.size() == 0) {
            showEmptyPage();
        }
    }

    /**
     * 说明：获取显示最大计数
     */
    public void getShowCountMax() {
        int screenHeight = ScreenHelper.getScreenHeight(mActivity);
        int screenWidth = ScreenHelper.getScreenWidth(mActivity);

        // A cell's height is taken as half of the screen width minus 30 dp. Integer division then
        // gives how many cells fit vertically, and this is doubled, two per row. For a 1080×1920
        // screen where 30 dp is 90 px: (1080−90)/2 = 495, 1920/495 = 3, so showCountMax = 6.
        int showHeigth = (screenWidth - ScreenHelper.dpToPx(mActivity, 30)) / 2;
        int cloumnCount = screenHeight / showHeigth;
        showCountMax = cloumnCount * 2;
    }

    /**
     * 说明：检查网络是否可用
     *
     * @param activity
     * @return
     */
    public boolean isNetworkAvailable(EGActivity activity) {
        // Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager, or
        // a null or empty network list, gives false.
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
