/*
 * Shows a swipeable pager of label groups, opened at a chosen starting page. The constructor only
 * stores the activity, the list and the start index; onCreate then sets the title bar, attaches an
 * adapter to the pager, loads the list into it and jumps to the start index. The after-login
 * methods pass straight to that adapter, so they rely on onCreate having run first. Until then the
 * adapter field is null.
 */
package com.sylator.android.snsplatform.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.snsplatform.adapter.ShowDetailSideslipAdapter;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.presenter.ShowDetailSideslipInterfaceImpl;
import com.sylator.android.utils.TitlebarHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailSideslipView implements LoadDataView,
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private EGActivity egActivity;
    /**
     * Groups handed to the adapter in initView; the same reference is returned by getList.
     */
    private ArrayList<LabelGroupMode> list;
    /**
     * Index of the page shown first, applied only once in initView.
     */
    private int position;
    private ShowDetailSideslipAdapter adapter;

    public ShowDetailSideslipView(EGActivity egActivity,
                                  ArrayList<LabelGroupMode> list, int position,
                                  ShowDetailSideslipInterfaceImpl showDetailSideslipInterfaceImpl) {
        super();
        this.egActivity = egActivity;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onCreate() {
        initView();
    }

    private void initView() {
        TitlebarHelper.TitleBarInit(egActivity,
                egActivity.getResources().getString(
                        R.string.txt_show_detail_sideslip));
        viewPager = (ViewPager) egActivity
                .findViewById(R.id.showDetailSideslip);
        adapter = new ShowDetailSideslipAdapter(egActivity, viewPager);
        viewPager.setAdapter(adapter);
        // The data is set after the adapter is attached to the pager, and notifyDataSetChanged
        // then makes the pager ask again for its page count and pages.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // This runs after the data is loaded, so the index refers to a page that the pager now
        // knows about.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void reset() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void addItemList(List<?> list) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar back button closes the whole activity.
            case R.id.titlebar_back: {
                egActivity.finish();
            }
            break;

            default:
                break;
        }

    }

    /**
     * Each of these forwards to the adapter built in initView, so calling one before onCreate
     * dereferences a null adapter.
     */
    public void addCommentAfterLogin() {
        adapter.addCommentAfterLogin();
    }

    public void addPraiseAfterLogin() {
        adapter.addPraiseAfterLogin();
    }

    public void addAttentionAfterLogin() {
        adapter.addAttentionAfterLogin();
    }

    public void addShareAfterLogin() {
        adapter.addShareAfterLogin();
    }

    public void addChatAfterLogin() {
        adapter.addChatAfterLogin();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    public ArrayList<LabelGroupMode> getList() {
        return list;
    }

    /**
     * This replaces only the field. The adapter keeps the list it was given in initView, because
     * setData is not called again here.
     */
    public void setList(ArrayList<LabelGroupMode> list) {
        this.list = list;
    }


}
