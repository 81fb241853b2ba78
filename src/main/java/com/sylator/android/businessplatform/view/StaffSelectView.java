/*
 * Handles a screen for picking one staff member from a grid and returning that choice to the
 * calling activity. The constructor reads the stored selection and the shared image loader.
 * onCreate must run before addItemList, because it looks up the grid, the info view and the toggle
 * that the bind and click code use. addItemList binds each staff row and highlights the row whose
 * id matches localStaffId. Its click handler changes that id, and the save button stores it and
 * sends it back as the "staffId" result extra.
 */
package com.sylator.android.businessplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.presenter.StaffSelectPresenter;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.StaffMode;
import com.sylator.android.common.view.CustomGridView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundedImageView2;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class StaffSelectView implements LoadDataView, View.OnClickListener {

    private EGActivity mEGActivity;
    private PullToRefreshScrollView scrollview;
    private CustomGridView mGridView;
    private View switch_info;
    private View select_save;
    private CommonAdapter<StaffMode> adapter;
    private ToggleButton mToggleButton;

    private ImageLoader mImageLoader;

    /**
     * Id of the highlighted staff member, where 0 or less means no selection. Clicks change it
     * only in memory until the save button writes it back.
     */
    private int localStaffId;

    private Resources rs;

    StaffSelectPresenter mStaffSelectPresenter;

    public StaffSelectView(EGActivity mEGActivity,StaffSelectPresenter mStaffSelectPresenter) {
        this.mEGActivity = mEGActivity;
        this.mStaffSelectPresenter = mStaffSelectPresenter;
        rs = mEGActivity.getResources();
        mImageLoader = VolleySingleton.getInstance(mEGActivity).getImageLoader();
        // Starting from the saved selection lets the matching row be highlighted the first time
        // the grid is bound.
        localStaffId = EGApplication.getSelectedStaffId();
    }

    @Override
    public void onCreate() {
        initTitleBar();
        initView();
    }


    private void initTitleBar() {
        TitlebarHelper.TitleBarInit(mEGActivity, rs.getString(R.string.txt_choose_staff));
    }

    private void initView() {
        scrollview = (PullToRefreshScrollView)mEGActivity. findViewById(R.id.staff_scrollview);
        // Pull-to-refresh is turned off, so the scroll view only hosts the grid.
        scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
        mGridView = (CustomGridView) mEGActivity.findViewById(R.id.staff_gridview);
        switch_info = mEGActivity.findViewById(R.id.switch_info);
        select_save = mEGActivity.findViewById(R.id.select_save);
        select_save.setOnClickListener(this);
        mToggleButton = (ToggleButton) mEGActivity.findViewById(R.id.select_switch);

        // The toggle mirrors the stored flag, and each change is saved at once, whether or not the
        // save button is pressed later.
        boolean flag = EGApplication.getSelectOtherStaff();
        if (flag){
            mToggleButton.setToggleOn();
        }else {
            mToggleButton.setToggleOff();
        }
        mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                EGApplication.saveSelectOtherStaff(on);
            }
        });
    }


    @Override
    public void addItemList(List<?> itemList) {
       // The given list is cast to StaffMode rows. Binding a row also sets the visibility of
       // switch_info, so that view follows whichever rows are bound last.
       adapter = new CommonAdapter<StaffMode>(mEGActivity, (List<StaffMode>)itemList, R.layout.staff_select_item) {
            @Override
            public void setViewValue(final ViewHolder helper, StaffMode item) {
                TextView textView = ((TextView) helper.getConvertView().findViewById(R.id.staff_name));
                textView.setText(item.getStaff_name());
                final RoundedImageView2 staffImage = (RoundedImageView2) helper.getConvertView().findViewById(R.id.staff_ico);
                //判断是否为本地Id为选中状态
                if (localStaffId > 0) {
                    if (item.getStaff_id() == localStaffId) {
                        switch_info.setVisibility(View.VISIBLE);
                        setPressColor(textView, staffImage);
                    } else {
                        setNormalColor(textView, staffImage);
                    }
                } else {
                    switch_info.setVisibility(View.GONE);
                    setNormalColor(textView, staffImage);
                 }
                final String imageUrl = item.getStaff_user_avatar();
                // The view remembers the URL it is bound to, so a response for an earlier item
                // is ignored once the row has been reused.
                staffImage.setTag(imageUrl);
                // An empty avatar URL shows the default head without starting a network request.
                if (imageUrl.isEmpty()) {
                    helper.setImageResource(R.id.staff_ico, R.drawable.default_head);
                } else {
                    mImageLoader.get(imageUrl,
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    if (imageUrl.equals(staffImage.getTag())) {
                                        helper.setImageResource(R.id.staff_ico, R.drawable.default_head);
                                    }
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer mImageContainer,
                                                       boolean arg1) {
                                    Bitmap mBitmap = mImageContainer.getBitmap();
                                    // Volley can call onResponse with a null bitmap before the
                                    // image has loaded and call it again once it arrives, so a
                                    // null bitmap leaves the view unchanged.
                                    if (mBitmap != null && imageUrl.equals(staffImage.getTag())) {
                                        staffImage.setImageBitmap(mBitmap);
                                    }
                                }
                            });
                }
            }
        };
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                TextView textView = ((TextView) v.findViewById(R.id.staff_name));
                RoundedImageView2 staffImage = (RoundedImageView2) v.findViewById(R.id.staff_ico);
                // Clicking the selected staff member clears the selection, and clicking another
                // one selects it. For example, with localStaffId 5, tapping id 5 sets it to 0,
                // while tapping id 7 sets it to 7.
                int currentStaffId = ((StaffMode) adapter.getItem(position)).getStaff_id();
                if (localStaffId == currentStaffId) {
                    localStaffId = 0;
                    setNormalColor(textView, staffImage);
                } else {
                    setPressColor(textView, staffImage);
                    localStaffId = currentStaffId;
                }
                if (localStaffId == 0)
                    switch_info.setVisibility(View.GONE);
                else
                    switch_info.setVisibility(View.VISIBLE);
                // The colour calls above touch only the clicked view. Rebinding is what removes
                // the highlight from the previously selected row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setPressColor(TextView textView,RoundedImageView2 iamgeView) {
        textView.setTextColor(rs.getColor(R.color.txt_activity_list_color));
        // A yellow border of width 4 marks the selected avatar. setNormalColor undoes it with
        // width 0 and a transparent colour.
        iamgeView.setBorderWidth(4);
        iamgeView.setBorderColor(rs.getColor(R.color.txt_yellow));
    }

    private void setNormalColor(TextView textView,RoundedImageView2 iamgeView) {
        textView.setTextColor(rs.getColor(R.color.txt_gray));
        iamgeView.setBorderWidth(0);
        iamgeView.setBorderColor(rs.getColor(R.color.transparent));
    }

    /**
     * The LoadDataView callbacks below do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_save:
                mToggleButton.getIsToggleOn();
                // Only this click saves the in-memory selection. Leaving the screen any other way
                // keeps the id that was stored before.
                EGApplication.saveSelectedStaffId(localStaffId);
                Intent intent = new Intent();
                // The id is read back from the stored value and sent as a string. If the selection
                // was cleared, the caller receives "0".
                intent.putExtra("staffId", "" + EGApplication.getSelectedStaffId());
                // Setting RESULT_OK with this intent before finishing lets the caller read staffId
                // in its result handler.
                mEGActivity.setResult(mEGActivity.RESULT_OK, intent);
                mEGActivity.finish();
                break;
        }
    }
}
