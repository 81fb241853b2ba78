/*
 * Shows the signed-in user's activity registrations in a pull-to-refresh list. When there are
 * none, it shows an empty page with a rotating window of up to five suggested entries. Each pull
 * builds a paged request URL from userId, registerOffset and limit and passes it to the presenter.
 * initRegisterListDataOrEmpty replaces the data on a fresh load, and loadMoreRegisterListData
 * appends a page. registerOffset is shared paging state: it is zeroed on pull-down and set to the
 * held row count after each load. onCreate must run before any data arrives, because it resolves
 * the user id and views and wires every listener.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.mode.ActivityRegisterData;
import com.sylator.android.activityplatform.mode.ActivityRegisterEmptyData;
import com.sylator.android.activityplatform.presenter.MyRegisterActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CustomListView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 我的报名活动列表展示视图类
public class MyRegisterActivityListView implements LoadDataView {
    /**
     * The constructor casts this context to EGActivity, so the view can only be built with an
     * EGActivity; any other context throws ClassCastException.
     */
    private Context mContext;
    private EGActivity mActivity;
    private MyRegisterActivityPresenterImpl myPresenter;
    private ImageLoader mImageLoader;
    private RelativeLayout changeLayout;

    private PullToRefreshListView myActivityListView;
    private List<ActivityRegisterData> registerList;
    private List<ActivityRegisterEmptyData> registerEmptyList;
    private CommonAdapter<ActivityRegisterData> registerListAdapter;
    private CommonAdapter<ActivityRegisterEmptyData> registerEmptyAdapter;

    private PullToRefreshScrollView emptyScrollView;
    private CustomListView emptyListView;
    private List<ActivityRegisterEmptyData> registerInterceptList;
    private View emptyPage;
    private LinearLayout backLayout;
    private String userId;
    /**
     * Row index the next page starts from; it always equals registerList.size() after a load, e.g.
     * 40 after two full pages.
     */
    private int registerOffset = 0;
    /**
     * Page size sent with every request.
     */
    private int limit = 20;
    /**
     * Position in registerEmptyList where the next suggestion window starts; it wraps to 0 at the
     * end of that list.
     */
    private int registerInterIndex = 0;

    public MyRegisterActivityListView(Context context, MyRegisterActivityPresenterImpl myRegisterActivityPresenterImpl) {
        mContext = context;
        mActivity = (EGActivity) context;
        myPresenter = myRegisterActivityPresenterImpl;
        mImageLoader = VolleySingleton.getInstance(mContext).getImageLoader();
    }

    @Override
    public void onCreate() {
        // Order matters: initView must find the widgets before initEvents attaches listeners to
        // them.
        init();
        initView();
        initEvents();
    }

    private void init() {
        // If no login info is stored, userId keeps its previous value, which is null on a fresh
        // instance.
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
        if (mineInfo != null) {
            this.userId = String.valueOf(mineInfo.getUserId());
        }
    }

    private void initView() {
        emptyPage = mActivity.findViewById(R.id.registerEmptyPage);
        changeLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_change);
        myActivityListView = (PullToRefreshListView) mActivity.findViewById(R.id.myactivity_listview);
        emptyScrollView = (PullToRefreshScrollView) mActivity.findViewById(R.id.my_activity_empty_scrollview);
        emptyListView = (CustomListView) mActivity.findViewById(R.id.register_empty_list);
        backLayout = (LinearLayout) mActivity.findViewById(R.id.myregister_back_layout);
    }

    private void initEvents() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        myActivityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent registerIntent = new Intent(mActivity, DetailActivity.class);
                // The pull-to-refresh list counts one leading row before the data rows, so tapping
                // the first data row reports position 1 and maps to index 0.
                registerIntent.putExtra("activityId", String.valueOf(registerList.get(position - 1).getActivityId()));
                mActivity.showActivity(mActivity, registerIntent);
            }
        });

        myActivityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from offset 0, while pull-up keeps the current offset to
                // fetch the next page; both scroll containers share this logic.
                loadMyRegisterActivityData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMyRegisterActivityData(true);
            }
        });

        emptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent registerEmptyIntent = new Intent(mActivity, DetailActivity.class);
                // CustomListView has no leading row, so position indexes the visible suggestion
                // window directly.
                registerEmptyIntent.putExtra("activityId", registerInterceptList.get(position).getActivityId());
                mActivity.showActivity(mActivity, registerEmptyIntent);
            }
        });
        emptyScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMyRegisterActivityData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMyRegisterActivityData(true);
            }
        });

        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps in the next five suggestions, then notifies the adapter, because the
                // window list is mutated in place. registerEmptyAdapter only exists after
                // showRegisterListContent has taken its empty branch.
                interceptRegisterList();
                registerEmptyAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onListViewRefreshComplete() {
        // Both containers are completed because a load can be triggered from either, and only one
        // of them is visible at a time.
        myActivityListView.onRefreshComplete();
        emptyScrollView.onRefreshComplete();
    }

    public void loadMoreRegisterListData(List<ActivityRegisterData> list) {
        if (list != null) {
            // A null or empty page means nothing is left to load, so the user is told all items
            // are loaded and the offset stays unchanged.
            if (list.size() > 0) {
                registerList.addAll(list);
                // Example: holding 20 rows and receiving 20 more gives an offset of 40 for the
                // next pull-up.
                registerOffset = registerList.size();
                registerListAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
        }
    }

    public void initRegisterListDataOrEmpty(List<ActivityRegisterData> registList, List<ActivityRegisterEmptyData> emptyList) {
        // Fresh lists are allocated on every full load, and the adapters built below bind to these
        // new instances.
        registerList = new ArrayList<>();
        registerEmptyList = new ArrayList<>();

        if (registList != null) {
            registerList.addAll(registList);
        }
        if (emptyList != null) {
            registerEmptyList.addAll(emptyList);
            // The "change" control is only offered when there are more than five suggestions,
            // since a five-item window already shows them all.
            if (registerEmptyList.size() <= 5) {
                changeLayout.setVisibility(View.GONE);
            } else {
                changeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            changeLayout.setVisibility(View.GONE);
        }

        int size = registerList.size();
        // With no registrations there is nothing to page, so only pull-down is enabled; otherwise
        // pull-up also loads more.
        if (size == 0) {
            myActivityListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            myActivityListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        registerOffset = size;
        showRegisterListContent();
    }

    public void loadMyRegisterActivityData(boolean isLoadMore) {
        if (!isLoadMore) {
            resetParams();
        }
        // Example: userId "15" with offset 20 produces "...?user_id=15&offset=20&limit=20"
        // appended to the base URL.
        String url = URLs.MYACTIVITY_LIST_REGISTER + "?user_id=" + userId + "&offset=" + registerOffset + "&limit=" + limit;
        if (!isLoadMore) {
            myPresenter.getMyActivityRegisterData(url, false);
        } else {
            myPresenter.getMyActivityRegisterData(url, true);
        }
    }

    /**
     * Clears the shared list and notifies the adapter before the reload, so stale rows are not
     * shown while the request is pending.
     */
    public void resetParams() {
        registerOffset = 0;
        if (registerList != null) {
            registerList.clear();
        }
        if (registerListAdapter != null) {
            registerListAdapter.notifyDataSetChanged();
        }
    }

    public void showRegisterListContent() {
        if (registerList.size() > 0) {
            emptyPage.setVisibility(View.GONE);
            myActivityListView.setVisibility(View.VISIBLE);
            // A new adapter is created on every full load because registerList was replaced with a
            // new instance.
            registerListAdapter = new CommonAdapter<ActivityRegisterData>(mContext, registerList, R.layout.list_myactivity_register_item) {
                @Override
                public void setViewValue(ViewHolder helper, final ActivityRegisterData item) {
                    final ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.list_my_register_logo_img);
                    TextView txtTitle = (TextView) helper.getConvertView().findViewById(R.id.list_my_register_name);
                    TextView txtBarName = (TextView) helper.getConvertView().findViewById(R.id.list_my_register_bar_name);
                    TextView txtPos = (TextView) helper.getConvertView().findViewById(R.id.list_my_register_pos);
                    TextView txtDate = (TextView) helper.getConvertView().findViewById(R.id.list_my_register_date);
                    TextView txtRegister = (TextView) helper.getConvertView().findViewById(R.id.list_my_register_register_num);
                    TextView txtStatus = (TextView) helper.getConvertView().findViewById(R.id.list_my_register_status);
                    LinearLayout recommendLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.list_my_register_recommend);
                    LinearLayout delLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.list_my_register_del);

                    // The default image is set first, because convert views are recycled and could
                    // otherwise show the previous item's thumbnail until the new one arrives.
                    helper.setImageResource(R.id.list_my_register_logo_img, R.drawable.activity_list_default);
                    // The URL tag marks which item this ImageView currently belongs to. The
                    // response callback checks it, so a late response for a recycled row does not
                    // overwrite the image.
                    image.setTag(item.getThumbUrl());
                    if (!item.getThumbUrl().isEmpty()) {
                        mImageLoader.get(item.getThumbUrl(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isCached) {
                                Bitmap bitmap = imageContainer.getBitmap();
                                if (item.getThumbUrl().equals(image.getTag()) && bitmap != null) {
                                    image.setImageBitmap(bitmap);
                                }
                            }
                        }, dip2px(mContext, 120), dip2px(mContext, 160));
                    }
                    txtTitle.setText(item.getActivityTitle());
                    txtBarName.setText(item.getShopName());
                    txtPos.setText(item.getDowntown() + item.getDistance());
                    txtDate.setText(item.getActivityDate());
                    txtRegister.setText(item.getSignupNum());
                    // The recommend badge shows only for the exact value "1"; null, empty or any
                    // other value hides it.
                    if (item.getIsRecommend() != null && !"".equals(item.getIsRecommend())) {
                        if (item.getIsRecommend().equals("1")) {
                            recommendLayout.setVisibility(View.VISIBLE);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                    if (!item.getStatus().isEmpty()) {
                        // Status codes: 1 is open for registration, 2 is ended, 3 is cancelled.
                        // Only ended and cancelled rows show the delete control.
                        int status = Integer.valueOf(item.getStatus());
                        if (status == 1) {// 报名中
                            txtStatus.setText("报名中");
                            int colorValue = mActivity.getResources().getColor(R.color.txt_orange_bg);
                            txtStatus.setTextColor(colorValue);
                            txtStatus.setBackgroundResource(R.drawable.registering);
                            // The delete control must be hidden explicitly here, because a
                            // recycled row may have shown it for an ended or cancelled item.
                            delLayout.setVisibility(View.GONE);
                        } else if (status == 2) {// 已结束
                            txtStatus.setText("已结束");
                            int colorValue = mActivity.getResources().getColor(R.color.txt_gray);
                            txtStatus.setTextColor(colorValue);
                            txtStatus.setBackgroundResource(R.drawable.over_date);
                            delLayout.setVisibility(View.VISIBLE);
                            delLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The activity id is read from the item captured for this
                                    // binding, so each click removes the row it was bound with.
                                    String registerActivityId = item.getActivityId();
                                    showRemoveDialog(registerActivityId);
                                }
                            });
                        } else if (status == 3) {// 已取消
                            txtStatus.setText("已取消");
                            int colorValue = mActivity.getResources().getColor(R.color.txt_gray);
                            txtStatus.setTextColor(colorValue);
                            txtStatus.setBackgroundResource(R.drawable.over_date);
                            delLayout.setVisibility(View.VISIBLE);
                            delLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String registerActivityId = item.getActivityId();
                                    showRemoveDialog(registerActivityId);
                                }
                            });
                        }
                    }
                }
            };
            myActivityListView.setAdapter(registerListAdapter);
        } else {
            emptyPage.setVisibility(View.VISIBLE);
            myActivityListView.setVisibility(View.GONE);
            // The window list is rebuilt and the index reset to 0, so the first five suggestions
            // show after every empty load.
            registerInterceptList = new ArrayList<>();
            registerInterIndex = 0;
            interceptRegisterList();

            registerEmptyAdapter = new CommonAdapter<ActivityRegisterEmptyData>(mContext, registerInterceptList, R.layout.list_myactivity_register_empty_item) {
                @Override
                public void setViewValue(ViewHolder helper, final ActivityRegisterEmptyData item) {
                    final String imageUrl = item.getImageUrl();
                    final CircleImageView image = (CircleImageView) helper.getConvertView().findViewById(R.id.list_myactivity_head_image);
                    image.setTag(imageUrl);
                    TextView txtTitleName = (TextView) helper.getConvertView().findViewById(R.id.list_myactivity_content_title);
                    TextView txtName = (TextView) helper.getConvertView().findViewById(R.id.list_myactivity_info_name);
                    TextView txtAge = (TextView) helper.getConvertView().findViewById(R.id.list_myactivity_info_age);

                    helper.setImageResource(R.id.list_myactivity_head_image, R.drawable.default_head);
                    if (!item.getImageUrl().isEmpty()) {
                        mImageLoader.get(item.getImageUrl(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isCached) {
                                Bitmap bitmap = imageContainer.getBitmap();
                                // Same recycled-view guard as the registration list: the bitmap is
                                // applied only if the view is still tagged with this URL.
                                if (image.getTag().equals(imageUrl) && bitmap != null) {
                                    image.setImageBitmap(bitmap);
                                }
                            }
                        }, dip2px(mContext, 40), dip2px(mContext, 40));
                    }
                    // Tapping the avatar opens that user's personal data screen with their id.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, PersonalDataActivity.class);
                            intent.putExtra("userId", item.getUserId());
                            mActivity.showActivity(mActivity, intent);
                        }
                    });
                    txtTitleName.setText(item.getActivityTitle());
                    txtName.setText(item.getUserNick());
                    txtAge.setText(item.getAge());
                    // Sex "1" selects the male age badge; every other value selects the female
                    // badge.
                    if (item.getSex().equals("1")) {
                        txtAge.setBackgroundResource(R.drawable.man_age);
                    } else {
                        txtAge.setBackgroundResource(R.drawable.women_age);
                    }
                }
            };
            emptyListView.setAdapter(registerEmptyAdapter);
        }
    }

    // 确认对话框
    private void showRemoveDialog(final String activityId) {
        // Nothing is sent unless the user confirms; cancel only dismisses the dialog.
        DialogHelper.createStandard(mActivity, R.string.dialog_remove_register, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                // 删除已取消或已结束的活动
                String url = URLs.REMOVE_ACTIVITY;
                Map<String, String> params = new HashMap<>();
                // The remove request carries only the activity id; it is posted to the presenter
                // as a parameter map.
                params.put("activity_id", activityId);
                myPresenter.removeData(url, params);
            }

            @Override
            public void onCancel() {
            }

        });
    }

    public void removeSuccess() {
        // A full reload from offset 0 drops the removed row and recomputes the offset.
        loadMyRegisterActivityData(false);
    }

    private void interceptRegisterList() {
        // With five or fewer suggestions, the window is the whole list. Since the change control
        // is hidden in that case, this runs only from showRegisterListContent on an empty window.
        if (registerEmptyList.size() <= 5) {
            registerInterceptList.addAll(registerEmptyList);
        } else {
            // On later calls, the window's last item is located in the full list by activity id,
            // and the first match wins. The next window then starts right after it.
            if (registerInterceptList.size() > 0) {
                ActivityRegisterEmptyData data = registerInterceptList.get(registerInterceptList.size() - 1);
                for (int i = 0; i < registerEmptyList.size(); i++) {
                    if (data.getActivityId().equals(registerEmptyList.get(i).getActivityId())) {
                        registerInterIndex = i;
                        registerInterceptList.clear();
                        break;
                    }
                }
                registerInterIndex = registerInterIndex + 1;
            }
            // Takes five items, wrapping to the start of the full list. Example with 7
            // suggestions: the first window is 0 to 4; the next finds item 4 and starts at 5,
            // giving 5, 6, 0, 1, 2, and leaves the index at 3.
            for (int i = 0; i < 5; i++) {
                if (registerInterIndex >= registerEmptyList.size()) {
                    registerInterIndex = 0;
                }
                registerInterceptList.add(registerEmptyList.get(registerInterIndex));
                registerInterIndex = registerInterIndex + 1;
            }
        }
    }

    // 根据手机的分辨率从dp的单位 转成为px(像素)
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to pixels with the display density, adding 0.5 to round to nearest. Example:
        // 40 dp at density 1.5 is 60.5, truncated to 60.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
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
        // Messages are shown as short toasts on the hosting activity.
        ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> list) {

    }

    @Override
    public void reset() {

    }
}
