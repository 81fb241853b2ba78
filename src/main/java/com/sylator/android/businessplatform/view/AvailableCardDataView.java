/*
 * Lists the coupons that can be used and returns the chosen one to the calling activity. The
 * presenter fills the list: reloadData follows a pull-down, which first clears cardList, and
 * loadData follows a pull-up. Its results arrive through updateUI, which appends them to cardList
 * and shows an empty overlay when no rows remain. The confirm button reads the adapter's
 * selectPosition and returns couponId and amount with RESULT_OK. notifyDataSetRemoved drops
 * coupons by id.
 */
package com.sylator.android.businessplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.adapter.AvailableCardAdapter;
import com.sylator.android.businessplatform.mode.CouponMode;
import com.sylator.android.businessplatform.presenter.AvailableCardPresenter;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可用卡代金券可用活动
 */
public class AvailableCardDataView {
    private EGActivity mEGActivity;
    private ListView listView;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * This is the same list the adapter is built on. Every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<CouponMode> cardList = new ArrayList<CouponMode>();
    private AvailableCardAdapter adapter;
    private View emptyView;
    private View join_btn;
    private AvailableCardPresenter mAvailableCardPresenter;

    private Resources rs;

    public AvailableCardDataView(EGActivity mEGActivity, AvailableCardPresenter mAvailableCardPresenter) {
        this.mEGActivity = mEGActivity;
        this.mAvailableCardPresenter = mAvailableCardPresenter;
        this.rs = mEGActivity.getResources();
    }

    public void onCreate() {
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitlebarHelper.TitleBarInit(mEGActivity, rs.getString(R.string.txt_card_available));
    }

    private void initView() {
        join_btn = (View) mEGActivity.findViewById(R.id.join_btn);
        join_btn.setVisibility(View.VISIBLE);
        join_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selectPosition of -1 means no row is chosen, so a toast asks for a selection
                // instead of finishing.
                if (adapter.selectPosition == -1) {
                    ToastUtil.showToast(mEGActivity, rs.getString(R.string.txt_card_select_empty), Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    CouponMode mCouponMode = (CouponMode) adapter.getItem(adapter.selectPosition);
                    intent.putExtra("couponId", mCouponMode.getCoupon_id());
                    intent.putExtra("amount", mCouponMode.getAmount());
                    mEGActivity.setResult(Activity.RESULT_OK, intent);
                    mEGActivity.finish();
                    // The selection is reset after finish, so this adapter would not carry the old
                    // choice forward.
                    adapter.selectPosition = -1;
                }
            }
        });
        //获取到refreshView
        mPullToRefreshListView = (PullToRefreshListView) mEGActivity.findViewById(R.id.card_listview);
        //设置刷新模式为BOTH
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置监听事件
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The old rows are cleared before reloading, because updateUI always
                        // appends.
                        cardList.clear();
                        notifyDataSetChanged();
                        mAvailableCardPresenter.reloadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mAvailableCardPresenter.loadData();
                    }

                });
        listView = mPullToRefreshListView.getRefreshableView();
        // The empty view is inflated with no parent, then laid over the whole content area by
        // addContentView. It stays hidden until showEmpty.
        emptyView = mEGActivity.getLayoutInflater().inflate(R.layout.empty, null);

        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.empty_img);
        emptyImage.setImageResource(R.drawable.cash_empty_img);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyText.setText(rs.getString(R.string.txt_no_card_cash));
        emptyView.setVisibility(View.GONE);
        mEGActivity.addContentView(emptyView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        adapter = new AvailableCardAdapter(mEGActivity, cardList);
        listView.setAdapter(adapter);
    }

    public void showMessage(String message) {
        Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * New rows are appended, and the total decides the state. With 0 rows in all, the empty
     * overlay shows. With rows present but an empty page, for example 10 held and a pull-up
     * returning none, the "no more data" toast appears.
     */
    public void updateUI(List<CouponMode> list) {
        cardList.addAll(list);
        notifyDataSetChanged();
        int size = cardList.size();
        switch (size) {
            case 0:
                //没有数据
                showEmpty();
                break;
            default:
                hideEmpty();
                if (list == null || list.size() == 0) {
                    ToastUtil.showToast(mEGActivity, rs.getString(R.string.txt_nomore_data), Toast.LENGTH_SHORT);
                }
                break;
        }

    }

    public void hideEmpty() {
        if (emptyView != null) {
            // Hiding the overlay re-enables both pull directions, which showEmpty turns off.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        if (emptyView != null) {
            // With the overlay shown, pulling is disabled entirely, so an empty list cannot be
            // refreshed by pulling.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void onRefreshComplete() {
        if (mPullToRefreshListView != null)
            mPullToRefreshListView.onRefreshComplete();
    }

    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Every coupon with the given id is removed, then the overlay is shown or hidden to match what
     * remains. Nothing happens before the adapter exists.
     */
    public void notifyDataSetRemoved(int couponId) {
        if (adapter != null) {
            if (cardList.size() > 0) {
                Iterator<CouponMode> it = cardList.iterator();
                while (it.hasNext()) {
                    CouponMode mCouponMode = it.next();
                    if (mCouponMode.getCoupon_id() == couponId) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while looping over cardList.
                        it.remove();
                        adapter.notifyDataSetChanged();
                    }
                }
                if (cardList.size() == 0) {
                    showEmpty();
                } else {
                    hideEmpty();
                }
            } else {
                showEmpty();
            }
        }
    }

}
