/*
 * Drives the show list of a label group screen: it binds the activity's pull-to-refresh list, a
 * header inflated from a layout and a floating camera button, then asks LabelGroupInterfaceImpl
 * for data and renders what comes back. Pull-down asks for the first page, while pull-up asks from
 * the first row's timestamp and the current row count. Results return through setLabelViewData,
 * which replaces or extends labelList via resultOp. setSuperTag and setOrganizerData fill optional
 * header parts, and EGApplication.superTmpShowTag carries the current tag to the entry screen the
 * camera button opens. onCreate must run before any setter, because every view field is assigned
 * there.
 */
package com.sylator.android.snsplatform.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.activity.LabelGroupActivity;
import com.sylator.android.snsplatform.activity.ShowEntryActivity;
import com.sylator.android.snsplatform.adapter.LabelGroupAdapter;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.snsplatform.mode.SuperTagHeadBean;
import com.sylator.android.snsplatform.presenter.LabelGroupInterfaceImpl;
import com.sylator.android.snsplatform.widget.SuperTagHeadView;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签小组show
 */
public class LabelGroupView implements LoadDataView {
    private EGActivity egActivity;

    public PullToRefreshListView labelGroupShowGridView;// 下拉刷新的网格对象
    public RelativeLayout gridHeadRootViewLayout;
    private TextView showNumTxt;
    private LabelGroupAdapter adapter;
    /**
     * Rows shown by the adapter; resultOp swaps in a new list on a first page and appends on later
     * pages, and its first row's timestamp and its size drive the pull-up request.
     */
    private ArrayList<LabelGroupMode> labelList = new ArrayList<LabelGroupMode>();
    private LabelGroupInterfaceImpl labelGroupInterfaceImpl;
    private String item_name;
    /**
     * type, item_id and item_name go unchanged into every data request, except that item_name is
     * blanked when isActivity is set; type 3 also hides the camera button.
     */
    private int type, item_id;

    private RelativeLayout organizer;
    private CircleImageView organizerUserHead;
    private ImageView organizerIsApprove;
    private TextView organizerUserNick;
    /**
     * Set by setOrganizerData and read when the organizer row is tapped; it stays 0 until then.
     */
    private int organizerId;
    SuperTagHeadView superTagHeadView;
    ImageButton cramaImgeButton;
    private boolean isActivity;
    private ImageLoader imageLoader;

    public LabelGroupView(EGActivity v, LabelGroupInterfaceImpl labelGroupInterfaceImpl, String item_name, int type, int item_id,
            boolean isActivity) {
        this.egActivity = v;
        this.labelGroupInterfaceImpl = labelGroupInterfaceImpl;
        this.item_name = item_name;
        this.type = type;
        this.item_id = item_id;
        this.isActivity = isActivity;
        // The image loader is fetched once here and reused for every avatar load.
        imageLoader = VolleySingleton.getInstance(egActivity).getImageLoader();
    }

    @Override
    public void onCreate() {
        initView();
    }

    private void initView() {
        TitlebarHelper.TitleBarInit(egActivity, item_name);
        // The header is inflated without a parent and added to the inner ListView before
        // setAdapter is called, which older ListView versions require.
        gridHeadRootViewLayout = (RelativeLayout) LayoutInflater.from(egActivity).inflate(R.layout.activity_label_group_headview, null);
        labelGroupShowGridView = (PullToRefreshListView) egActivity.findViewById(R.id.new_labelGroupGridView);
        labelGroupShowGridView.getRefreshableView().addHeaderView(gridHeadRootViewLayout);
        superTagHeadView = (SuperTagHeadView) gridHeadRootViewLayout.findViewById(R.id.super_tag_head_view);
        showNumTxt = (TextView) gridHeadRootViewLayout.findViewById(R.id.labelNum);
        cramaImgeButton = (ImageButton) egActivity.findViewById(R.id.to_send_show_crama);

        // Type 3 hides the camera button; every other type publishes a ShowTag built from this
        // screen's name, type and id into the shared superTmpShowTag, which setSuperTag may later
        // replace.
        if (type == 3) {
            cramaImgeButton.setVisibility(View.INVISIBLE);
        } else {
            ShowTag showTag = new ShowTag();
            showTag.setTag_name(item_name);
            showTag.setType(type);
            showTag.setItem_id(item_id);
            EGApplication.superTmpShowTag = showTag;
        }

        superTagHeadView.setVisibility(View.GONE);// 先默认隐藏，根据条件显示

        organizer = (RelativeLayout) gridHeadRootViewLayout.findViewById(R.id.organizer);
        organizerUserHead = (CircleImageView) gridHeadRootViewLayout.findViewById(R.id.organizerUserHead);
        organizerIsApprove = (ImageView) gridHeadRootViewLayout.findViewById(R.id.organizerIsApprove);
        organizerUserNick = (TextView) gridHeadRootViewLayout.findViewById(R.id.organizerUserNick);

        adapter = new LabelGroupAdapter(egActivity);
        labelGroupShowGridView.setAdapter(adapter);

        if (isActivity) {
            organizer.setVisibility(View.VISIBLE);
        }

        labelGroupShowGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Previous first visible position, starting at 0, used to tell scroll direction.
            int oldp;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("onScrollStateChanged", "arg1:" + scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("onScroll", "arg1:" + firstVisibleItem + " arg2:" + visibleItemCount + " arg3:" + totalItemCount);
                // Example for other types: first visible moving from 4 to 6 hides the button,
                // moving back to 5 shows it, and an unchanged position leaves it as it is.
                if (type == 3) {
                    // 附属达人
                    cramaImgeButton.setVisibility(View.GONE);
                } else {
                    // 其他的要根据滚动向上向下操作按钮大小和隐藏显示
                    if (firstVisibleItem > oldp) {
                        cramaImgeButton.setVisibility(View.INVISIBLE);
                    }
                    if (firstVisibleItem < oldp) {
                        cramaImgeButton.setVisibility(View.VISIBLE);
                    }
                    oldp = firstVisibleItem;
                }
            }
        });

        labelGroupShowGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the refresh is ended at once, so the pull indicator does not
                // keep spinning, and no request is sent.
                if (!NetworkHelper.isConnected(egActivity)) {
                    showMessage("请检查您的网络");
                    labelGroupShowGridView.onRefreshComplete();
                } else {
                    // For activity screens the name field is blanked and stays blank for every
                    // later request.
                    if (isActivity) {
                        item_name = "";
                    }
                    // A zero timestamp and zero offset ask for the first page.
                    labelGroupInterfaceImpl.getLabelGroupData(type, item_id, item_name, 0, 0, isActivity);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkHelper.isConnected(egActivity)) {
                    showMessage("请检查您的网络");
                    labelGroupShowGridView.onRefreshComplete();
                } else {
                    // With an empty list, pull-up behaves like pull-down; otherwise the first
                    // row's timestamp and the row count are passed as the offset, e.g. 20 loaded
                    // rows give offset 20.
                    if (labelList.size() == 0) {
                        if (isActivity) {
                            item_name = "";
                        }
                        labelGroupInterfaceImpl.getLabelGroupData(type, item_id, item_name, 0, 0, isActivity);
                    } else {
                        if (isActivity) {
                            item_name = "";
                        }
                        labelGroupInterfaceImpl.getLabelGroupData(type, item_id, item_name, labelList.get(0).getTimestamp(), labelList.size(),
                                isActivity);
                    }
                }
            }
        });

        cramaImgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                egActivity.showActivity(egActivity, ShowEntryActivity.class, 9);
            }
        });
        // This runs after the isActivity check above, so the organizer row ends initView hidden in
        // every case; only setOrganizerData shows it.
        organizer.setVisibility(View.GONE);
        organizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPersonActivity(organizerId);
            }
        });
    }

    /**
     * 给SHOW类view设置数据
     * 
     * @param totalNum
     * @param mode
     * @param i
     *            标记该操作是下拉和还是上推
     */
    public void setLabelViewData(int totalNum, ArrayList<LabelGroupMode> mode, int i) {

        // i is 0 for a pull-down result and 1 for a pull-up result: non-empty data goes to
        // resultOp with that flag, an empty first page clears the list, and an empty pull-up only
        // reports that everything is loaded and stops the indicator.
        showNumTxt.setText(totalNum + "个SHOW");
        if (mode.size() > 0) {
            resultOp(mode, i);
        } else {
            if (i == 0) {
                resultOp(mode, 0);
                showEmptyPage();
            } else if (1 == i) {
                showMessage("已加载全部");
                labelGroupShowGridView.onRefreshComplete();
            }
        }
    }

    public void setSuperTag(SuperTagHeadBean stm) {
        // Only a non-null bean with is_topic 1 changes anything; the count text is then hidden and
        // the shared tag is replaced by one built from tag_id, or set to null when the host is not
        // a LabelGroupActivity.
        if (stm != null && stm.is_topic == 1) {
            superTagHeadView.setData(stm);
            showNumTxt.setVisibility(View.GONE);// 有显示超级标签，隐藏底部shows数量
            superTagHeadView.setVisibility(View.VISIBLE);
            ShowTag showTag = new ShowTag();
            showTag.setTag_id(stm.tag_id);
            if (egActivity instanceof LabelGroupActivity) {
                LabelGroupActivity tmp = (LabelGroupActivity) egActivity;
                showTag.setTag_name(tmp.item_name);
                showTag.setType(1);// 从标签跳到秀秀是普通标签
            } else {
                showTag = null;
            }
            EGApplication.superTmpShowTag = showTag;
        }
    }

    public void resultOp(ArrayList<LabelGroupMode> mode, int type) {
        // The refresh always ends first. Here type is the parameter, not the field: 0 rebinds
        // labelList to a new list holding only mode, and any other value appends to the current
        // list.
        labelGroupShowGridView.onRefreshComplete();
        if (type == 0) {
            labelList = new ArrayList<LabelGroupMode>();
            labelList.addAll(mode);
            adapter.setData(labelList);
            adapter.notifyDataSetChanged();
        } else {
            labelList.addAll(mode);
            adapter.setData(labelList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the organizer row and stores userId for its tap handler. isApprove 0 hides the badge,
     * 1 shows it, and other values leave it as it was. An empty or null avatar uses the default
     * head; otherwise Volley loads it capped to the img_album_small size in both dimensions.
     */
    public void setOrganizerData(int userId, String userNick, String avatar, int isApprove) {
        organizer.setVisibility(View.VISIBLE);
        organizerId = userId;

        organizerUserNick.setText(userNick + "");

        if (isApprove == 0) {
            organizerIsApprove.setVisibility(View.GONE);
        } else if (1 == isApprove) {
            organizerIsApprove.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(avatar)) {
            organizerUserHead.setImageResource(R.drawable.default_head);
        } else {
            int maxWidth = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
            int maxHight = (int) egActivity.getResources().getDimension(R.dimen.img_album_small);
            imageLoader.get(avatar, new ImageLoader.ImageListener() {

                // A failed load leaves the current head image in place.
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer ic, boolean b) {
                    // Volley may call this at once with no bitmap while the request is pending, so
                    // the default head shows until the real image arrives.
                    Bitmap bitmap = ic.getBitmap();
                    if (null == bitmap || "".equals(bitmap)) {
                        organizerUserHead.setImageResource(R.drawable.default_head);
                    } else {
                        organizerUserHead.setImageBitmap(bitmap);
                    }
                }
            }, maxWidth, maxHight);
        }
    }

    private void showEmptyPage() {

    }

    /**
     * 进入个人页面
     * */
    public void toPersonActivity(int userId) {
        Bundle bundle = new Bundle();
        // The id is sent as a string under the key userId.
        bundle.putString("userId", userId + "");
        egActivity.showActivity(egActivity, PersonalDataActivity.class, bundle);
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
    public void addItemList(List<?> arg0) {

    }

    @Override
    public void showMessage(String msg) {
        // Every message is shown as a short toast.
        ToastUtil.showToast(egActivity, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 比对两个list 并且更新labelList
     * 
     * @param list2
     */

    public void compareList(ArrayList<LabelGroupMode> list2) {

        // Each labelList row gets copyObj applied from the first equal element of list2, compared
        // with LabelGroupMode.equals. labelList is updated in place, its size never changes,
        // unmatched list2 items are dropped and the adapter is not notified here.
        for (int i = 0; i < labelList.size(); i++) {
            LabelGroupMode showMode1 = labelList.get(i);

            for (int j = 0; j < list2.size(); j++) {
                LabelGroupMode showMode2 = list2.get(j);
                if (showMode1.equals(showMode2)) {
                    showMode1.copyObj(showMode2);
                    break;
                } else {
                    continue;
                }
            }
        }
    }

}
