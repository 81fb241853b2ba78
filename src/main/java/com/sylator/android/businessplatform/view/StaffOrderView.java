/*
 * Binds a staff order list screen to OrderPresenter. The screen has a title bar with a scan
 * action, two sets of radio tabs that write the presenter's status and days fields, and a
 * pull-to-refresh list that can be pulled both ways. A tab change or a pull-down clears
 * staffOrderlist and asks the presenter to reload, while a pull-up asks it to load more. Rows come
 * back through updateUI, and onRefreshComplete ends the pull indicator. staffOrderlist is read by
 * StaffOrderAdapter, which also receives the presenter, and onCreate must run first since the
 * other methods use views it finds.
 */
package com.sylator.android.businessplatform.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.adapter.StaffOrderAdapter;
import com.sylator.android.businessplatform.mode.StaffOrderMode;
import com.sylator.android.businessplatform.presenter.OrderPresenter;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.TitlebarHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class StaffOrderView implements LoadDataView, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    private EGActivity mEGActivity;
    private OrderPresenter mOrderPresenter;
    private View scanView;
    private RadioButton tab_all;
    private RadioButton tab_booked;
    private RadioButton tab_arrive;
    private RadioButton tab_expire;
    private RadioButton tab_today;
    private RadioButton tab_one_week;
    private RadioButton tab_two_week;
    private RadioButton tab_one_moth;
    private View emptyView;
    private PullToRefreshListView mPullToRefreshListView;
    private StaffOrderAdapter adapter;
    /**
     * Appended to by updateUI and cleared before every reload; the adapter reads it directly, so
     * each change is followed by notifyDataSetChanged.
     */
    private List<StaffOrderMode> staffOrderlist = new ArrayList<>();
    private ListView mListView;
    private Resources rs;

    public StaffOrderView(EGActivity mEGActivity, OrderPresenter orderPresenter)
    {
        this.mEGActivity = mEGActivity;
        this.mOrderPresenter = orderPresenter;
        rs=mEGActivity.getResources();
    }

    @Override
    public void onCreate()
    {
        // Neither step requests data; this class calls the presenter only on a tab change or a
        // pull.
        initTitleBar();
        initView();
    }

    private void initTitleBar()
    {
        TitlebarHelper.TitleBarInit(mEGActivity, rs.getString(R.string.txt_order_staff), 2, -1, R.drawable.dimension_btn_back);
        ImageView imageView=(ImageView)mEGActivity.findViewById(R.id.titlebar_action_img_second);
        // Makes the second action image a square of item_row_button_height, inset from the right
        // by titlebar_margin and centered vertically; RelativeLayout parameters are used, so the
        // image's parent must be a RelativeLayout.
        int width=(int) mEGActivity.getResources().getDimension(R.dimen.item_row_button_height);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,width);
        int marginRight=(int)mEGActivity.getResources().getDimension(R.dimen.titlebar_margin);
        params.rightMargin=marginRight;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(params);
    }

    private void initView()
    {
        scanView = mEGActivity.findViewById(R.id.secont_action);
        scanView.setOnClickListener(this);
        tab_all = (RadioButton) mEGActivity.findViewById(R.id.tab_all);
        tab_booked = (RadioButton) mEGActivity.findViewById(R.id.tab_booked);
        tab_arrive = (RadioButton) mEGActivity.findViewById(R.id.tab_arrive);
        tab_expire = (RadioButton) mEGActivity.findViewById(R.id.tab_expire);
        tab_all.setOnCheckedChangeListener(this);
        tab_booked.setOnCheckedChangeListener(this);
        tab_arrive.setOnCheckedChangeListener(this);
        tab_expire.setOnCheckedChangeListener(this);
        tab_today = (RadioButton) mEGActivity.findViewById(R.id.tab_today);
        tab_one_week = (RadioButton) mEGActivity.findViewById(R.id.tab_one_week);
        tab_two_week = (RadioButton) mEGActivity.findViewById(R.id.tab_two_week);
        tab_one_moth = (RadioButton) mEGActivity.findViewById(R.id.tab_one_moth);
        tab_today.setOnCheckedChangeListener(this);
        tab_one_week.setOnCheckedChangeListener(this);
        tab_two_week.setOnCheckedChangeListener(this);
        tab_one_moth.setOnCheckedChangeListener(this);
        mPullToRefreshListView = (PullToRefreshListView) mEGActivity.findViewById(R.id.staff_order_listview);
        // BOTH enables pull-down to reload and pull-up for more rows; showEmpty turns pulling off
        // and hideEmpty restores it.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
        {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
            {
                // Any pull event hides the empty view and re-enables both pull directions.
                hideEmpty();
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Clearing before reloadStaffData lets updateUI append fresh rows to an empty list
                // instead of after the old ones.
                staffOrderlist.clear();
                adapter.notifyDataSetChanged();
                mOrderPresenter.reloadStaffData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up keeps the current rows; updateUI appends whatever the presenter loads.
                mOrderPresenter.loadStaffOrderData();
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        // The empty layout's text is set to the staff order message here, and it starts hidden
        // until updateUI finds no rows.
        emptyView = mEGActivity.findViewById(R.id.empty_layout);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyText.setText(R.string.txt_staff_order_empty);
        emptyView.setVisibility(View.GONE);
        adapter = new StaffOrderAdapter(mEGActivity, staffOrderlist,mOrderPresenter);
        mListView.setAdapter(adapter);
    }

    public void updateUI(List<StaffOrderMode> list)
    {
        // Rows are added to the existing ones, so the empty view appears only when the combined
        // list is empty; a later page with no rows leaves a non-empty list showing.
        staffOrderlist.addAll(list);
        if (staffOrderlist.size() == 0)
        {
            showEmpty();
        } else
        {
            hideEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    public void showEmpty()
    {
        // The null check covers calls made before initView has run. While the list is hidden,
        // pulling is disabled until hideEmpty turns it back on.
        if (emptyView != null)
        {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullToRefreshListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmpty()
    {
        if (emptyView != null)
        {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onRefreshComplete()
    {
        // Safe to call before initView; it only stops the pull indicator and does not touch the
        // rows.
        if (mPullToRefreshListView != null)
        {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void showContent()
    {

    }

    @Override
    public void showMessage(String message)
    {
        Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reset()
    {

    }

    @Override
    public void addItemList(List<?> itemList)
    {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any tab change first ends a pull indicator that may still be showing.
        onRefreshComplete();
        switch (buttonView.getId())
        {
            case R.id.tab_all:
                // Unchecking a tab also reaches this method, so each branch acts only when
                // isChecked, giving one reload per newly checked tab.
                if (isChecked)
                {
                    // The first four tabs write status 0 to 3 and the last four write days 1 to 4,
                    // so the filter of the other kind stays in effect while one changes.
                    mOrderPresenter.status=0;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_booked:
                if (isChecked)
                {
                    mOrderPresenter.status=1;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_arrive:
                if (isChecked)
                {
                    mOrderPresenter.status=2;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_expire:
                if (isChecked)
                {
                    mOrderPresenter.status=3;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_today:
                if (isChecked)
                {
                    mOrderPresenter.days=1;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_one_week:
                if (isChecked)
                {
                    mOrderPresenter.days=2;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_two_week:
                if (isChecked)
                {
                    mOrderPresenter.days=3;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            case R.id.tab_one_moth:
                if (isChecked)
                {
                    mOrderPresenter.days=4;
                    staffOrderlist.clear();
                    adapter.notifyDataSetChanged();
                    mOrderPresenter.reloadStaffData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The scan action opens CaptureActivity with type 2 in its extras.
            case R.id.secont_action:
                Bundle extras = new Bundle();
                extras.putInt("type", 2);
                mEGActivity.showActivity(mEGActivity, CaptureActivity.class, extras);
                break;
        }
    }
}
