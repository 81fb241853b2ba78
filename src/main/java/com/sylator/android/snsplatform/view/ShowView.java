/*
 * Runs a two-tab feed screen on a host activity: an attention list of AttentionShow items and a
 * discover list whose rows mix adverts and ChoicenessShow items. onCreate binds every view and
 * wires the tab, pull-to-refresh and click listeners, so it must run before any other method that
 * touches a view field. The listeners ask ShowPresenterImpl for data, and the public setters below
 * put the results into the two adapters, the discover header grid and a rotating
 * recommended-person header. It also shows a banner counting new shows and the progress or failure
 * state of a show upload, whose preview path is stored under the user's id. Praise changes pass
 * through a Handler before they reach the adapter.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.zenvario.BaseViewAnimator;
import com.zenvario.SlideInUpAnimator;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.AdvertMode;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.utils.MsgSharePreferenceUtil;
import com.sylator.android.msgplatform.view.RedPointRadioView;
import com.sylator.android.snsplatform.activity.AddFriendActivity;
import com.sylator.android.snsplatform.activity.MessageNewShowsActivity;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.adapter.AttentionShowAdapter;
import com.sylator.android.snsplatform.adapter.AttentionShowAdapter.ShowViewHolder;
import com.sylator.android.snsplatform.adapter.DiscoverShowAdapter;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.ChoicenessShow;
import com.sylator.android.snsplatform.mode.ShowPraise;
import com.sylator.android.snsplatform.mode.ShowRecommendPerson;
import com.sylator.android.snsplatform.presenter.ReleaseRetryPresenter;
import com.sylator.android.snsplatform.presenter.ShowPresenterImpl;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.DialogHelper.OnResponseListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * View half of the show screen; holds the view references and list state shared between the
 * listeners set up in onCreate and the callbacks the presenter makes into the public methods.
 */
public class ShowView implements LoadDataView {
    public static final int JUMP_TYPE_SHOW = 1;
    public static final int JUMP_TYPE_ACTIVITY = 2;

    private EGActivity mActivity;
    private Context context;
    private PullToRefreshListView attentionShowPullTofresheGridView;
    private AttentionShowAdapter showAdapter;
    private ShowPresenterImpl showPresenter;
    private RedPointRadioView right;
    private RadioButton left;
    public static final int DISCOVER_SUC = 1;
    public static final int DISCOVER_FAIL = 2;
    private PullToRefreshListView discoverPullListView;
    /**
     * Count of new shows from the last showNewShowsInfo call; 0 means the banner stays hidden when
     * the attention tab is selected, and hideNewShowsInfo resets it to 0.
     */
    private int num = 0;

    private View showTip;
    private RelativeLayout newShowMessage;
    private RoundImageView newShowMsgHead;
    private TextView newShowMsgTxt;

    private View everyday_choiceness;
    private List<AdvertMode> findHeadList = new ArrayList<AdvertMode>();
    private View findHeadTitle;
    private CommonAdapter<AdvertMode> findHeadAdapter;
    private GridView findHeadGrid;

    /**
     * Rows of the discover adapter, built by getList; each inner list is one row, either one
     * advert followed by up to two shows or up to three shows.
     */
    private List<List<ChoicenessShow>> listAll = new ArrayList<List<ChoicenessShow>>();
    /**
     * Attention feed currently in the adapter; a refresh replaces it and loading more appends to
     * it, and its size and first item's timestamp set the paging arguments for the next request.
     */
    private List<AttentionShow> attentionShowList = new ArrayList<>();
    private View findHeadView;
    private DiscoverShowAdapter discoverShowAdapter;

    /**
     * Recommended people for the attention header, shown one at a time; curIndex picks the one
     * shown and len holds the size seen at the last pull-down.
     */
    private List<ShowRecommendPerson> personList = new ArrayList<ShowRecommendPerson>();
    ImageView relationImageView;
    LinearLayout relationLinear;
    TextView relationTxt;
    private View headView;
    private int len = 0;
    public int curIndex;

    private ImageLoader imageLoader;

    public ShowView() {
    }

    public ShowView(EGActivity mActivity, ShowPresenterImpl showPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.showPresenter = showPresenter;
    }

    /**
     * Binds views, computes image sizes and attaches listeners; the discover header must exist
     * before its grid adapter is filled by setShowInAdvertData.
     */
    @Override
    public void onCreate() {
        // The upload record is a file named by the user id (0 when logged out); exists is read
        // only here, so a record written later is not seen until onCreate runs again.
        File f = context.getFileStreamPath("" + getUserId());
        exists = f.exists();
        dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.dividerWidth);
        // Sizes each header grid cell so that two cells and one divider fill the screen width,
        // with height in a 134:368 ratio. Example: a 1080 px screen and a 2 px divider give width
        // 539 and height 539*134/368 = 196 after integer division.
        headImgWidth = (ScreenHelper.getScreenWidth(mActivity) - dividerWidth) / 2;
        headImgHeight = headImgWidth * 134 / 368;

        // Shared Volley image loader used for header images, avatars and praise heads.
        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
        showTip = mActivity.findViewById(R.id.showTip);
        ImageView addFriend = (ImageView) mActivity.findViewById(R.id.add_action_img);
        attentionShowPullTofresheGridView = (PullToRefreshListView) mActivity.findViewById(R.id.attentionShowListview);
        showAdapter = new AttentionShowAdapter(mActivity, showPresenter);
        attentionShowPullTofresheGridView.setAdapter(showAdapter);

        discoverPullListView = (PullToRefreshListView) mActivity.findViewById(R.id.discoverPullToView);

        // The discover header is inflated once and later added with addHeaderView before the list
        // gets its adapter, an order that older Android ListView versions require.
        findHeadView = LayoutInflater.from(mActivity).inflate(R.layout.find_headview, null);
        everyday_choiceness = findHeadView.findViewById(R.id.everyday_choiceness);
        findHeadTitle = findHeadView.findViewById(R.id.find_head_title);
        findHeadGrid = (GridView) findHeadView.findViewById(R.id.find_head_grid);
        findHeadAdapter = new CommonAdapter<AdvertMode>(mActivity, findHeadList,
                R.layout.find_head_grid_item) {

            // Forces each cell image to the computed cell size and asks Volley for a bitmap of
            // that size, showing the background colour while it loads and on error.
            public void setViewValue(ViewHolder helper, final AdvertMode item) {
                ImageView imageView = (ImageView) helper.getConvertView().findViewById(
                        R.id.find_head_item_image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headImgWidth, headImgHeight);
                imageView.setLayoutParams(params);
                ImageListener listener = ImageLoader.getImageListener(imageView, R.color.shop_show_bg_color, R.color.shop_show_bg_color);
                imageLoader.get(item.getImg_url(), listener, headImgWidth, headImgHeight);
                TextView textView = (TextView) helper.getConvertView().findViewById(
                        R.id.find_head_item_text);
                textView.setText(item.getTitle());
            }
        };
        findHeadGrid.setAdapter(findHeadAdapter);
        findHeadGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int postion, long id) {
                // The grid has no header rows of its own, so the click position indexes
                // findHeadList directly; only an advert with a non-empty link opens the in-app
                // page, titled with the advert title.
                AdvertMode mode = findHeadList.get(postion);
                String linkUrl = mode.getLink_url();
                String title = mode.getTitle();
                if (!TextUtils.isEmpty(linkUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PrivateStrProcActivity.class);
                    intent.putExtra("preanaly", linkUrl);
                    intent.putExtra("browsertitle", title);
                    mActivity.showActivity(mActivity, intent);
                }

            }

        });
        discoverPullListView.getRefreshableView().addHeaderView(findHeadView);

        discoverShowAdapter = new DiscoverShowAdapter(mActivity, listAll);
        discoverPullListView.setAdapter(discoverShowAdapter);
        // Discover list refresh: pulling down reloads from the start and pulling up fetches more.
        discoverPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a connection it shows a toast and ends the refresh animation from a
                // message posted 200 ms later rather than inside this callback.
                boolean isNet = isNetworkAvailable(mActivity);
                if (!isNet) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            discoverPullListView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // Resets the presenter's offset and empties both the built rows and the shows
                    // still waiting for a row, notifying the adapter so the list clears at once.
                    // advertList is kept; only addShowChoicenessData replaces it.
                    showPresenter.findOffset = 0;
                    listAll.clear();
                    mChoicenessShowList.clear();
                    discoverShowAdapter.notifyDataSetChanged();
                    showPresenter.getDiscoverData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same offline handling as pull-down; online it sets the presenter's smallImglimit
                // to 18 before asking for the next page.
                boolean isNet = isNetworkAvailable(mActivity);
                if (!isNet) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            discoverPullListView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    showPresenter.smallImglimit = 18;
                    showPresenter.getOtherSHowChoicenessData(true);
                }
            }

        });

        // Tapping the new-show banner opens the new-shows screen and then hides the banner.
        newShowMessage = (RelativeLayout) mActivity.findViewById(R.id.noticeLinearLayout);
        newShowMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toMessageNewShowsActivity();
            }
        });
        newShowMsgHead = (RoundImageView) mActivity.findViewById(R.id.noticeUserHead);
        newShowMsgTxt = (TextView) mActivity.findViewById(R.id.noticeContent);

        // 秀发表失败重试
        initShowReleaseStatus();

        // Logs the click with the user id, or userid=0 when logged out, then sends a logged-out
        // user to login and a logged-in one to the add-friend screen.
        addFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_AddUser, "userid=0");
                } else {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_AddUser, "userid=" + mineInfo.getUserId());
                }
                if (mineInfo == null) {
                    mActivity.toLogin();
                } else {
                    mActivity.showActivity(mActivity, AddFriendActivity.class);
                }
            }

        });

        // Left tab is discover; selecting it hides the banner and the upload status, which belong
        // to the attention tab, and swaps which list is visible. No data is requested here.
        left = (RadioButton) mActivity.findViewById(R.id.titlebar_left);
        left.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                if (isCheck) {// 选中发现
                    // An empty MineInfo stands in when logged out so the click log still gets a
                    // user id.
                    MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                    if (mineInfo == null) {
                        mineInfo = new MineInfo();
                    }
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Disscover, "userid=" + mineInfo.getUserId());
                    newShowMessage.setVisibility(View.GONE);
                    hideReleaseStatus();
                    attentionShowPullTofresheGridView.setVisibility(View.GONE);
                    discoverPullListView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Right tab is attention; selecting it restores the banner and upload status and requests
        // the first page of the feed.
        right = (RedPointRadioView) mActivity.findViewById(R.id.titlebar_right);
        right.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                final boolean isNet = isNetworkAvailable(mActivity);
                if (isCheck) {// 选中
                    MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                    if (mineInfo == null) {
                        mineInfo = new MineInfo();
                    }
                    EGApplication.getInstance().userClick
                            .addClick(
                                    UserClickDefine.User_Click_Attention,
                                    "userid="
                                            + mineInfo.getUserId());

                    // The banner comes back only while a new-show count is pending.
                    if (num != 0) {
                        newShowMessage.setVisibility(View.VISIBLE);
                    }
                    // 秀发表正在上传/失败
                    if (exists) {
                        // The upload status and its preview are shown only when a record existed
                        // at onCreate and it holds a non-empty path.
                        String path = getLocalShowInfo("" + getUserId());
                        if (!"".equals(path)) {
                            if (right.isChecked()) {
                                showReleaseStatus();
                                showReleaseStatusImgToRelease.setImageURI(Uri.parse(path));
                            }
                        }
                    }
                    discoverPullListView.setVisibility(View.GONE);
                    attentionShowPullTofresheGridView.setVisibility(View.VISIBLE);
                    // Offline, it only ends any refresh; online, it asks for the first page with
                    // offset 0 and timestamp 0 at the current city and location.
                    if (!isNet) {
                        attentionShowPullTofresheGridView.onRefreshComplete();
                    } else {
                        showPresenter.getSnsData(Constants.CITYID, 0, 0, (float) Constants.lat, (float) Constants.lng);
                    }
                }
            }
        });
        // Item clicks on the attention list do nothing here.
        attentionShowPullTofresheGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        // 下拉刷新监听
        attentionShowPullTofresheGridView.setMode(PullToRefreshBase.Mode.BOTH);
        attentionShowPullTofresheGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // isInit on the adapter is cleared before every refresh or load more.
                showAdapter.isInit = false;
                boolean isNet = isNetworkAvailable(mActivity);
                if (!isNet) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionShowPullTofresheGridView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // Rotates the header to the next recommended person. Example with 3 people:
                    // curIndex 0 becomes 1, and curIndex 2 becomes 3, which equals len and wraps
                    // to 0. If the list has shrunk so curIndex is already past the end, it
                    // restarts at 0.
                    ShowRecommendPerson person = null;
                    if (personList.size() > 0) {
                        len = personList.size();
                        if (curIndex < len) {
                            curIndex++;
                            if (curIndex == len) {
                                curIndex = 0;
                            }
                            person = personList.get(curIndex);
                        } else {
                            curIndex = 0;
                            person = personList.get(curIndex);
                        }
                        setViewValue(person);
                    }
                    // A pull-down always reloads the first page, whether or not a header person
                    // was rotated.
                    showPresenter.getSnsData(Constants.CITYID, 0, 0, (float) Constants.lat, (float) Constants.lng);
                    // Removes the stored key "103006" and broadcasts "update_tab"; a failure here
                    // is printed and does not stop the refresh already requested.
                    try {
                        MsgSharePreferenceUtil mMsgSharePreferenceUtil = new MsgSharePreferenceUtil(context);
                        mMsgSharePreferenceUtil.removeKey("103006");
                        BroadcastHelper.sendBroadcast(context, "update_tab");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                showAdapter.isInit = false;
                boolean isNet = isNetworkAvailable(mActivity);
                if (!isNet) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionShowPullTofresheGridView.onRefreshComplete();
                        }
                    }, 200);
                } else if (attentionShowList.size() == 0) {
                    // Nothing loaded yet, so load more falls back to a first-page request.
                    showPresenter.getSnsData(Constants.CITYID, 0, 0, (float) Constants.lat, (float) Constants.lng);
                } else {
                    // Pages by offset and anchor: with 20 items whose first timestamp is T, it
                    // requests offset 20 with timestamp T.
                    showPresenter.getSnsData(Constants.CITYID, attentionShowList.size(), attentionShowList.get(0).getTimestamp(), (float) Constants.lat, (float) Constants.lng);
                }

            }

        });
    }

    // 秀发表监听事件
    public ImageView showReleaseStatusImgToRelease;// 发秀进度界面
    /**
     * Views of the upload status bar; retry and failure layouts are swapped by showReleaseTry and
     * showReleaseFailed.
     */
    private View showReleaseRetry;
    private View showReleaseDel;
    private View showReleaseProgress;
    public View showReleaseFailedIcon;

    private View showReleaseStatusLayout;// 发秀请求
    public View showReleaseFailedLayout;
    public View showReleaseRetryLayout;

    /**
     * Binds the upload status views; retry hands resending to the presenter, and delete asks for
     * confirmation before clearing.
     */
    private void initShowReleaseStatus() {
        showReleaseStatusLayout = mActivity
                .findViewById(R.id.showrelease_status_layout);
        showReleaseStatusImgToRelease = (ImageView) mActivity
                .findViewById(R.id.showrelease_status_imgtorelease);
        showReleaseFailedLayout = mActivity
                .findViewById(R.id.showrelease_failed_layout);
        showReleaseRetryLayout = mActivity
                .findViewById(R.id.showrelease_retry_layout);
        showReleaseFailedIcon = mActivity
                .findViewById(R.id.showrelease_status_img);
        showReleaseRetry = mActivity
                .findViewById(R.id.showrelease_failed_retry);
        showReleaseDel = mActivity.findViewById(R.id.showrelease_failed_del);
        showReleaseProgress = mActivity
                .findViewById(R.id.showrelease_retry_img);
        showReleaseRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresenter.releaseRetry();
            }
        });
        showReleaseDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delOrNot();// 删除
            }
        });
    }

    @Override
    public void reset() {
    }

    /**
     * setChecked fires the right tab's listener, and so the feed request, only when the tab was
     * not already checked.
     */
    public void showAttentionShowView() {
        showAdapter.isInit = false;
        right.setChecked(true);
    }

    /**
     * Same as above without clearing isInit; an already checked tab triggers nothing.
     */
    public void checkRightView() {
        right.setChecked(true);
    }

    /**
     * 显示加载
     */
    @Override
    public void showLoading() {

    }

    /**
     * 隐藏加载
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    /**
     * Short toast used for network and end-of-list notices.
     */
    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a dialog chosen by msgCode instead of a toast.
     */
    public void showMessage(int msgCode, String message) {
        DialogHelper.show(context, msgCode, message);
    }

    /**
     * Logged-in user's id, or 0 when logged out; it also names the upload record file and map.
     */
    public int getUserId() {
        int userId = 0;
        MineInfo mineInfo = LoginStatus.getLoginInfo(context);
        if (mineInfo != null) {
            userId = mineInfo.getUserId();
        }
        return userId;
    }

    /**
     * Tells the presenter only when a positive count was pending, then zeroes it, so repeated
     * calls make no further presenter calls.
     */
    public void hideNewShowsInfo() {
        newShowMessage.setVisibility(View.GONE);
        if (num > 0) {
            showPresenter.updateNewShowsInfo();
            num = 0;
        }
    }

    /**
     * 当时动秀存在
     *
     * @param url
     * @param num
     */
    public void showNewShowsInfo(String url, int num) {
        // A count below 1 is stored as 0 and returns early, leaving the banner, text and avatar as
        // they were.
        this.num = num;
        if (this.num < 1) {
            this.num = 0;
            return;
        }
        // The banner is visible only on the attention tab, but its text and avatar are still set,
        // so the right tab listener can show it later with the current count.
        if (left.isChecked()) {// 发现
            newShowMessage.setVisibility(View.GONE);
        } else {// 关注
            newShowMessage.setVisibility(View.VISIBLE);
        }
        // The string resource is a format pattern that receives the count as text.
        String text = mActivity.getString(R.string.txt_msg_new);
        text = String.format(text, "" + num);
        newShowMsgTxt.setText(text);
        // A null or empty url shows the default head without a request.
        if (url != null && !url.equals("") && !url.isEmpty()) {
            int maxWidth = (int) context.getResources().getDimension(
                    R.dimen.img_head_small);
            int maxHeight = (int) context.getResources().getDimension(
                    R.dimen.img_head_small);
            // Volley calls onResponse once straight away with a null bitmap when the image is not
            // cached, so the default head shows until the real bitmap arrives; an error also gives
            // the default head.
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    newShowMsgHead.setImageResource(R.drawable.default_head);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer,
                                       boolean arg1) {
                    Bitmap bitmap = imageContainer.getBitmap();
                    if (bitmap != null) {
                        newShowMsgHead.setImageBitmap(bitmap);
                    } else {
                        newShowMsgHead.setImageResource(R.drawable.default_head);
                    }
                }
            }, maxWidth, maxHeight);

        } else {
            newShowMsgHead.setImageResource(R.drawable.default_head);
        }
    }

    /**
     * Shows the whole upload status bar; which inner layout is visible is set by the callers.
     */
    public void showReleaseStatus() {
        showReleaseStatusLayout.setVisibility(View.VISIBLE);
    }

    public void hideReleaseStatus() {
        showReleaseStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Retry in progress: progress layout shown, failure layout and icon hidden, preview taken from
     * ReleaseRetryPresenter.path.
     */
    public void showReleaseTry() {
        showAdapter.isInit = false;
        // 重试开始
        showReleaseStatus();
        showReleaseRetryLayout.setVisibility(View.VISIBLE);
        showReleaseFailedLayout.setVisibility(View.GONE);
        showReleaseFailedIcon.setVisibility(View.GONE);
        showReleaseStatusImgToRelease.setImageURI(Uri
                .parse(ReleaseRetryPresenter.path));
        // The progress view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) showReleaseProgress
                .getBackground();
        animationDrawable.start();
    }

    /**
     * Set once in onCreate from the existence of the user's upload record file.
     */
    private boolean exists;
    private boolean isSendFail = false;

    /**
     * Failure state: failure layout and icon shown, progress layout hidden; the preview is
     * reloaded only if the saved record still has a path.
     */
    public void showReleaseFailed() {
        isSendFail = true;
        showAdapter.isInit = false;
        // 重试失败
        showReleaseStatus();
        showReleaseRetryLayout.setVisibility(View.GONE);
        showReleaseFailedLayout.setVisibility(View.VISIBLE);
        showReleaseFailedIcon.setVisibility(View.VISIBLE);
        String path = getLocalShowInfo("" + getUserId());
        if (!"".equals(path)) {
            showReleaseStatusImgToRelease.setImageURI(Uri.parse(path));
        }
    }


    // 删除发送秀请求
    public void delOrNot() {
        // Confirmation dialog titled with txt_del; confirming marks Constants.FAILE_RETRY, has the
        // presenter clear the pending upload and hides the bar.
        String title = mActivity.getString(R.string.txt_del);
        DialogHelper.createStandard(mActivity, title, -1, -1, new OnResponseListener() {
            @Override
            public void onSure() {
                Constants.FAILE_RETRY = true;
                showPresenter.releaseClear();
                hideReleaseStatus();
            }

            @Override
            public void onCancel() {
                // Cancelling keeps the upload and sets the preview image again from the saved
                // record.
                String path = getLocalShowInfo("" + getUserId());
                if (!"".equals(path)) {
                    showReleaseStatusImgToRelease.setImageURI(Uri.parse(path));
                }
            }
        });
    }

    /**
     * Closes the host activity.
     */
    public void loginSuccessBack() {
        mActivity.finish();
    }

    /**
     * The bundle takes the current count before hideNewShowsInfo zeroes it, so the order of these
     * calls matters.
     */
    public void toMessageNewShowsActivity() {
        Bundle extras = new Bundle();
        extras.putInt("num", num);
        mActivity.showActivity(mActivity, MessageNewShowsActivity.class, extras);
        hideNewShowsInfo();
    }

    @Override
    public void addItemList(List<?> itemList) {
    }

    /**
     * 关注传入数据
     */
    public void setShowData(List<?> itemList, int updateDataType) {
        // Ends the refresh animation first so it stops even when nothing arrives; null or empty
        // data shows the all-loaded toast and keeps the current list.
        attentionShowPullTofresheGridView.onRefreshComplete();
        if (itemList != null && itemList.size() > 0) {
            // Type 0 replaces the feed with a new list and type 1 appends; any other type changes
            // nothing. The casts assume itemList holds AttentionShow items.
            if (updateDataType == 0) {// 刷新
                attentionShowList = new ArrayList<AttentionShow>();
                attentionShowList.addAll((Collection<? extends AttentionShow>) itemList);
                showAdapter.setData((ArrayList<AttentionShow>) attentionShowList);
                showAdapter.notifyDataSetChanged();
            } else if (1 == updateDataType) {// 加载更多
                attentionShowList.addAll((Collection<? extends AttentionShow>) itemList);
                showAdapter.setData((ArrayList<AttentionShow>) attentionShowList);
                showAdapter.notifyDataSetChanged();
            }
        } else {
            showMessage("已加载全部");
        }
    }

    /**
     * 发现头图传入数据
     *
     * @param list
     */
    public void setShowInAdvertData(List<AdvertMode> list) {
        // Refills the same list object the grid adapter holds, so a notify is enough; the title is
        // hidden when there are no adverts.
        findHeadList.clear();
        if (list != null && list.size() > 0) {
            findHeadTitle.setVisibility(View.VISIBLE);
            findHeadList.addAll(list);
        } else {
            findHeadTitle.setVisibility(View.GONE);
        }
        findHeadAdapter.notifyDataSetChanged();
    }

    public void notifyChoicenessDataSetChanged() {
        discoverShowAdapter.notifyDataSetChanged();
    }

    private List<AdvertMode> advertList;

    /**
     * Replaces advertList with a copy of dataList, which must not be null; rows are not rebuilt
     * here, and the adverts are placed when the next shows arrive through
     * addOtherSHowChoicenessData.
     */
    public void addShowChoicenessData(List<AdvertMode> dataList) {
        setEveryDayChoicenessTitleVisible(true);
        advertList = new ArrayList<>();
        advertList.addAll(dataList);
    }

    /**
     * Shows received but not yet placed in a row; getList consumes them from the front.
     */
    private List<ChoicenessShow> mChoicenessShowList = new ArrayList<ChoicenessShow>();

    /**
     * Queues the new shows, builds as many rows as they allow, then redraws. Example with 2
     * adverts A and B and 7 shows: rows [A,s1,s2], [B,s3,s4], [s5,s6,s7]. With no shows queued,
     * adverts wait for a later call. isLoadeMore is not read here.
     */
    public void addOtherSHowChoicenessData(List<ChoicenessShow> choicenessList, boolean isLoadeMore) {
        mChoicenessShowList.addAll(choicenessList);
        getList();
        discoverShowAdapter.notifyDataSetChanged();
    }

    /**
     * 格式化显示的item
     * @param newList
     */
    private void fillAdvertRow(List<ChoicenessShow> newList) {

        // Count taken before removals, but only the first two passes move a show, each taken from
        // the front, so at most two shows join the advert.
        int pendingCount = mChoicenessShowList.size();
        if (mChoicenessShowList != null && pendingCount > 0) {
            for (int j = 0; j < pendingCount; j++) {
                if (j < 2) {
                    ChoicenessShow mChoicenessShow = mChoicenessShowList.get(0);
                    newList.add(mChoicenessShow);
                    mChoicenessShowList.remove(0);
                }

            }
            // The row is added even when fewer than two shows were left; the placed advert is then
            // dropped so the next advert moves to the front.
            listAll.add(newList);
            if (advertList.size() > 0) {
                advertList.remove(0);
            }
            // Recurses to build the next row, so the nesting depth equals the number of rows built
            // in one call.
            getList();

        } else {
            return;
        }
    }

    /**
     * Starts one row: with adverts left it seeds the row with the first advert and lets
     * fillAdvertRow add shows; otherwise it builds a shows-only row.
     */
    private void getList(){
        List<ChoicenessShow> newList = new ArrayList<>();
        if (advertList != null && advertList.size() > 0) {
            for (int j = 0; j < advertList.size(); j++) {
                // This always reads index 0 because fillAdvertRow removes the advert it has placed,
                // so the next advert moves to the front.
                AdvertMode mode = advertList.get(0);
                // Copies the advert into a ChoicenessShow with type 1 so the adapter can show it
                // among shows, using the advert id as show id and keeping its link.
                ChoicenessShow mChoicenessShow = new ChoicenessShow();
                mChoicenessShow.setTitle(mode.getTitle());
                mChoicenessShow.setType(1); // 首先设置为广告类
                String url = mode.getImg_url();
                mChoicenessShow.setShow_img_url(url);// 广告
                mChoicenessShow.setShow_id(mode.getAdvert_id());
                String advert_link_url = mode.getLink_url();
                mChoicenessShow.setLink_url(advert_link_url);
                newList.add(mChoicenessShow);
                // The loop body runs at most once because of the break.
                fillAdvertRow(newList);
                break;
            }
        } else {
            fillShowRow(newList);
        }
    }

    /**
     * Takes up to three shows from the front of the queue into one row and recurses for the next;
     * an empty queue ends the chain without adding the empty row.
     */
    private void fillShowRow(List<ChoicenessShow> newList) {

        int pendingCount = mChoicenessShowList.size();
        if (mChoicenessShowList != null && pendingCount > 0) {
            for (int j = 0; j < pendingCount; j++) {
                if (j < 3) {
                    ChoicenessShow mChoicenessShow = mChoicenessShowList.get(0);
                    newList.add(mChoicenessShow);
                    mChoicenessShowList.remove(0);
                }

            }
            listAll.add(newList);
            getList();
        } else {
            return;
        }
    }

    /**
     * Guarded because the header view exists only after onCreate.
     */
    public void setEveryDayChoicenessTitleVisible(boolean b) {
        if (everyday_choiceness != null) {
            everyday_choiceness.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 发现传入数据
     */
    public void setShowDiscoverData(List<?> itemList, int updateDataType) {
        // Ends the discover refresh animation; null or empty data shows the all-loaded toast.
        onDiscoverRefreshComplete();
        if (itemList != null && itemList.size() > 0) {
        } else {
            showMessage("已加载全部");
        }
    }

    /**
     * 传值 在秀头部
     *
     * @param list
     */
    public void setPersonData(List<ShowRecommendPerson> list) {
        // Removes the logged-in user from the caller's list, which is kept by reference rather
        // than copied.
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
        if (mineInfo != null) {
            int userId = mineInfo.getUserId();
            for (int i = 0; i < list.size(); i++) {
                int id = list.get(i).getUser_id();
                if (id == userId) {
                    list.remove(i);
                }
            }
        }
        this.personList = list;
        // The header is added or updated only when someone is left to show.
        if (list.size() > 0) {
            showHead(personList);
        }
    }

    /**
     * 添加头部
     *
     * @param list
     */
    private void showHead(List<ShowRecommendPerson> list) {
        // Adds the recommendation header only while the list has at most one header, so repeated
        // calls reuse headView instead of stacking more; it is added as not selectable.
        if (attentionShowPullTofresheGridView.getRefreshableView().getHeaderViewsCount() <= 1) {
            headView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_show_recommend_person_item, null);
            attentionShowPullTofresheGridView.getRefreshableView().addHeaderView(headView, null, false);
        }

        // Shows the person at curIndex, which is not reset when a new list arrives.
        if (headView != null) {
            setViewValue(list.get(curIndex));
        }
    }

    /**
     * 试图赋值
     *
     * @param person
     */
    private void setViewValue(final ShowRecommendPerson person) {
        // Rebinds the whole header for one person; it is called on each rotation and after
        // removals.
        final TextView hideTxt = (TextView) headView.findViewById(R.id.hideTxt);
        final RelativeLayout userRel = (RelativeLayout) headView.findViewById(R.id.userRel);
        final CircleImageView userHead = (CircleImageView) headView.findViewById(R.id.recommendPersonHead);
        final ImageView approve = (ImageView) headView.findViewById(R.id.isApprove);
        final TextView userNick = (TextView) headView.findViewById(R.id.recommendPersonNick);

        // The follow button views go into fields, so the last bound person's button stays
        // reachable from other methods.
        relationLinear = (LinearLayout) headView.findViewById(R.id.relationshipLayout);
        relationImageView = (ImageView) headView.findViewById(R.id.relationShipBtn);
        relationTxt = (TextView) headView.findViewById(R.id.relationShipTxt);

        TextView fromUser = (TextView) headView.findViewById(R.id.fromUser);

        // An empty nick leaves the previous person's nick in place.
        String personNick = person.getUser_nick();
        if (!TextUtils.isEmpty(personNick)) {
            userNick.setText(personNick);
        }

        // is_vip 0 hides the badge and 1 shows it; any other value leaves it as it was.
        int personApprove = person.getIs_vip();
        if (personApprove == 0) {
            approve.setVisibility(View.GONE);
        } else if (1 == personApprove) {
            approve.setVisibility(View.VISIBLE);
        }

        // Type 1 hides the followed-by line and type 2 shows it with getFromUser's name.
        int type = person.getType();
        if (1 == type) {
            fromUser.setVisibility(View.GONE);
        } else if (2 == type) {
            fromUser.setVisibility(View.VISIBLE);
            fromUser.setText(person.getFromUser() + "也关注了TA");
        }

        // Each bind resets the button to the not-followed look, whatever state the previous person
        // left.
        relationTxt.setText(context.getResources().getString(R.string.txt_attention));
        relationImageView.setBackgroundResource(R.drawable.add_attention);
        relationLinear.setBackgroundResource(R.drawable.bg_corner_add_attention);


        String personHead = person.getUser_avatar();
        setHeadImage(userHead, personHead);
        // Resets the card to expanded: userRel visible, down arrow, tag 0, which the toggle in
        // setShowPersonClick reads.
        setHeadViewInvisible(userRel, true);
        hideTxt.setBackgroundResource(R.drawable.ic_arrow_down);
        hideTxt.setTag(0);
        setShowPersonClick(hideTxt, userRel, relationLinear, person);
    }

    /**
     * 对头像进行点击事件
     */
    private void setShowPersonClick(final TextView hideTxt, final RelativeLayout userRel, final LinearLayout relationLinear, final ShowRecommendPerson person) {
        // The tag holds the card state: 0 expanded and 1 collapsed; each click flips it and swaps
        // the arrow.
        hideTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ((int) hideTxt.getTag() == 0) {
                    setHeadViewInvisible(userRel, false);
                    hideTxt.setBackgroundResource(R.drawable.ic_arrow_up);
                    hideTxt.setTag(1);
                } else if (1 == (int) hideTxt.getTag()) {
                    setHeadViewInvisible(userRel, true);
                    hideTxt.setBackgroundResource(R.drawable.ic_arrow_down);
                    hideTxt.setTag(0);
                }
            }
        });
        // Tapping the user area opens that person's profile.
        userRel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toPersonActivity(person.getUser_id());
            }
        });
        relationLinear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Follows only when connected, passing the person so the presenter can refer back
                // to it.
                if (NetworkHelper.isConnected(mActivity)) {
                    showPresenter.addAtttention(person.getUser_id(), 1, 0, 0, person);
                } else {
                    showMessage("请检查您的网络");
                }
            }
        });
    }

    /**
     * Empty url gives the default head; a load error also gives it, but a null bitmap leaves
     * whatever the view showed before, which may be the previous person's avatar.
     */
    private void setHeadImage(final CircleImageView userHead, String personHead) {
        if (TextUtils.isEmpty(personHead)) {
            userHead.setImageResource(R.drawable.default_head);
        } else {
            int maxWidth = (int) context.getResources().getDimension(R.dimen.img_head_small);
            int maxHeight = (int) context.getResources().getDimension(R.dimen.img_head_small);
            imageLoader.get(personHead, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    userHead.setImageResource(R.drawable.default_head);
                }

                @Override
                public void onResponse(ImageContainer mImageContainer, boolean arg1) {
                    Bitmap mBitmap = mImageContainer.getBitmap();
                    if (mBitmap != null) {
                        userHead.setImageBitmap(mBitmap);
                    }
                }
            }, maxWidth, maxHeight);
        }
    }

    /**
     * 更新关注和发现界面的UI
     */
    public void updateErrorUI() {
        // Stops both refresh animations after a failed request; each list is null-checked because
        // this may run before onCreate.
        if (attentionShowPullTofresheGridView != null) {
            attentionShowPullTofresheGridView.onRefreshComplete();
        }
        onDiscoverRefreshComplete();
    }

    /**
     * Appends one round avatar per praise, showing the default head until the bitmap loads; a
     * failed load keeps the default. Existing children of the layout are not removed here.
     */
    public void setPraiseHeadsImage(ArrayList<ShowPraise> mPraiseList, LinearLayout praiseHeadsLinearLayout) {
        if (mPraiseList != null) {
            for (ShowPraise mShowPraise : mPraiseList) {
                int imgPadding = (int) mActivity.getResources().getDimension(R.dimen.photo_all_space);
                int showImageWidth = (int) mActivity.getResources().getDimension(R.dimen.img_head_small);
                int showImageHeight = (int) mActivity.getResources().getDimension(R.dimen.img_head_small);
                final String imgUrl = mShowPraise.getUser_avatar();
                final CircleImageView mImageView = new CircleImageView(mActivity);
                mImageView.setImageResource(R.drawable.default_head);
                LayoutParams params = new LayoutParams(showImageWidth, showImageHeight);
                params.setMargins(0, 0, imgPadding, 0);
                mImageView.setLayoutParams(params);

                imageLoader.get(imgUrl, new ImageListener() {

                    @Override
                    public void onResponse(ImageContainer mImageContainer, boolean arg1) {
                        Bitmap mBitmap = mImageContainer.getBitmap();
                        if (mBitmap != null) {
                            mImageView.setImageBitmap(mBitmap);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                }, showImageWidth, showImageHeight);
                praiseHeadsLinearLayout.addView(mImageView);
            }
        }
    }

    /**
     * Removes the attention item at a list position, counting the header rows.
     */
    public void setPosition(int position) {
        updateDelUI(position, false);
    }

    /**
     * Hands the praise list and count to the adapter to redraw the row at position.
     */
    public void setPraiseUpdateParam(ArrayList<ShowPraise> praiseList, int type, int position, int praiseCount) {
        showAdapter.updateViewPraise(position, attentionShowPullTofresheGridView, type, praiseList, praiseCount);
    }

    /**
     * 刷新用户点赞场景
     *
     * @param code 0:取消点赞只更改赞数量、用户头像 1:点赞只更改赞数量、用户头像 2:取消点赞只更改赞数量 index:更改索引
     */
    private static int UPDATE_TYPE_PRAISE = 0;
    /**
     * The constants don't match the UpdateUI codes: code 0 maps to UPDATE_TYPE_CANCEL_PRAISE (1),
     * code 1 to UPDATE_TYPE_PRAISE (0), and code 2 to UPDATE_TYPE_CANCEL_PRAISE_ONLY (2).
     */
    private static int UPDATE_TYPE_CANCEL_PRAISE = 1;
    private static int UPDATE_TYPE_CANCEL_PRAISE_ONLY = 2;

    /**
     * Packs index, optype and the boxed count into a Message so updateView runs on the handler's
     * thread; an unknown code sends nothing.
     */
    public void UpdateUI(int code, int index, int optype, int praiseCount) {
        switch (code) {
            case 0:
                //取消点赞（说说或者商户）
                //刷新用户头像和点赞数据，更新括号数
                Message msgCancel = new Message();
                msgCancel.what = 0;
                msgCancel.arg1 = index;
                msgCancel.arg2 = optype;
                msgCancel.obj = praiseCount;
                handler.sendMessage(msgCancel);
                break;
            case 1:
                //点赞
                //刷新用户头像和点赞数据，更新括号数
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = index;
                msg.arg2 = optype;
                msg.obj = praiseCount;
                handler.sendMessage(msg);
                break;
            case 2:
                //取消点赞
                //只刷新点赞数据，更新括号数
                Message msgCancelOnly = new Message();
                msgCancelOnly.what = 2;
                msgCancelOnly.arg1 = index;
                msgCancelOnly.arg2 = optype;
                msgCancelOnly.obj = praiseCount;
                handler.sendMessage(msgCancelOnly);
                break;
        }
    }

    public void delSucess() {

    }

    /**
     * Opens show detail with fixed extras sendBoradCastType 1 and show_chat true alongside the
     * show and reply data.
     */
    public void toDetailActivity(int showId, String reply_name, int reply_id, boolean isComment, int jumpType, int position) {
        Bundle extras = new Bundle();
        extras.putInt("show_id", showId);
        extras.putString("reply_name", reply_name);
        extras.putInt("reply_id", reply_id);
        extras.putBoolean("is_comment", isComment);
        extras.putInt("position", position);
        extras.putInt("sendBoradCastType", 1);
        extras.putBoolean("show_chat", true);
        mActivity.showActivity(mActivity, ShowDetailActivity.class, extras);
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructed this
     * object.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 取消点赞只更改赞数量、用户头像
                    int indexCancel = msg.arg1;
                    int optypeCancel = msg.arg2;
                    // obj carries the count as an Integer set in UpdateUI and is unboxed here.
                    int praiseCountCancel = (int) msg.obj;
                    updateView(indexCancel, UPDATE_TYPE_CANCEL_PRAISE, optypeCancel, praiseCountCancel);
                    break;
                case 1:// 点赞只更改赞数量、用户头像
                    int index = msg.arg1;
                    int optype = msg.arg2;
                    int praiseCount = (int) msg.obj;
                    updateView(index, UPDATE_TYPE_PRAISE, optype, praiseCount);
                    break;
                case 2:// 取消点赞只更改赞数量
                    int indexCancelOnly = msg.arg1;
                    int optypeCancelOnly = msg.arg2;
                    int praiseCountOnly = (int) msg.obj;
                    updateView(indexCancelOnly, UPDATE_TYPE_CANCEL_PRAISE_ONLY, optypeCancelOnly, praiseCountOnly);
                    break;
            }
        }
    };

    /**
     * 刷新显示的商品或甜秀
     */
    public void updateView(int index, int updateType, int optype, int praiseCount) {
        // For optype 1 it maps the update type to the adapter's praise type: praise gives 1,
        // cancel-only gives 2 with isOnly true, and cancel after praise gives 3. Example: code 2
        // leads to praiseType 2 and isOnly true. An unmatched type passes -1.
        int praiseType = -1;
        boolean isOnly = false;
        if (1 == optype) {// 甜约秀
            if (UPDATE_TYPE_PRAISE == updateType) {//点赞
                praiseType = 1;
                isOnly = false;
            } else if (UPDATE_TYPE_CANCEL_PRAISE_ONLY == updateType) {//只取消自己的赞
                praiseType = 2;
                isOnly = true;
            } else if (UPDATE_TYPE_CANCEL_PRAISE == updateType) {//点赞后再取消点赞
                praiseType = 3;
                isOnly = false;
            }
            showAdapter.updateView(index, attentionShowPullTofresheGridView, praiseType, praiseCount, isOnly);
        } else if (2 == optype) {// 商家
            if (UPDATE_TYPE_PRAISE != updateType && UPDATE_TYPE_CANCEL_PRAISE_ONLY != updateType) {
                if (UPDATE_TYPE_CANCEL_PRAISE == updateType) {
                }
            }
        }
    }

    /**
     * With isDelAttentionNoNet the index is a list index; otherwise it is a view position and the
     * header rows are subtracted: 2 while the presenter reports the recommend header, else 1.
     * Example: position 5 with the header removes item 3.
     */
    public void updateDelUI(int index, boolean isDelAttentionNoNet) {
        try {
            showAdapter.isInit = false;
            boolean isNet = isNetworkAvailable(mActivity);
            if (isDelAttentionNoNet) {
                attentionShowList.remove(index);
            } else {
                if (showPresenter.isRecommendShow()) {
                    attentionShowList.remove((index - 2));
                } else {
                    attentionShowList.remove((index - 1));
                }
            }

            // An emptied feed triggers a first-page reload when online; an exception such as a bad
            // index is printed and the adapter is not notified.
            if (!isNet) {
                attentionShowPullTofresheGridView.onRefreshComplete();
            } else if (attentionShowList.size() == 0) {
                showPresenter.getSnsData(Constants.CITYID, 0, 0, (float) Constants.lat, (float) Constants.lng);
            }
            showAdapter.notifyDataSetChanged();// 直接删除
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the new follow state to the adapter for the row at index.
     */
    public void updateAddAttentionUI(int index, int attentionStatus) {
        showAdapter.updateAttentionView(index, attentionShowPullTofresheGridView, attentionStatus);
    }

    /**
     * Hides the header when nobody is left, otherwise rebinds the person at curIndex.
     */
    public void updateDelPersonUI() {
        if (personList.size() == 0) {// 全部删除，隐藏展示
            hideHeadView();
        } else {
            setViewValue(personList.get(curIndex));
        }
    }

    /**
     * 删除关注的人
     */
    public void delAttentionPerson(ShowRecommendPerson person) {
        // Removes by equality, and len is kept in step.
        if (personList.size() > 0) {
            personList.remove(person);
            len--;
            if (personList.size() == 0) {// 全部删除，隐藏展示
                hideHeadView();
            } else {
                // After a removal, if curIndex now points at or past the last person it goes back to 0.
                // For example, with 4 people and curIndex 2, one removal leaves 3 and curIndex
                // becomes 0.
                if (curIndex >= (personList.size() - 1)) {
                    curIndex = 0;
                }
            }
        }
    }

    /**
     * The profile screen takes the user id as a string.
     */
    public void toPersonActivity(int userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId + "");
        mActivity.showActivity(mActivity, PersonalDataActivity.class, bundle);
    }

    /**
     * Starts the light-registration completion flow with the stored mobile number.
     */
    public void toCompleteUserInfo() {
        Bundle bund = new Bundle();
        bund.putString("mobile", LoginStatus.getUserMobile(mActivity));
        mActivity.toCompleteLightRegist(bund);
    }

    /**
     * Divider and header cell sizes in pixels, set in onCreate.
     */
    private int dividerWidth;
    private int headImgWidth;
    private int headImgHeight;
    /**
     * Keeps the login tip to one showing per instance.
     */
    private boolean hasShowTip;

    /**
     * Only for a logged-out user and only once: slides the tip up over 1000 ms, then a 4000 ms
     * timer stops the animation and hides it. The per-second ticks do nothing.
     */
    public void setShowTipVisible() {
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
        if (mineInfo == null && !hasShowTip) {
            final BaseViewAnimator anin = new SlideInUpAnimator();
            anin.setTarget(showTip);
            anin.setDuration(1000);
            anin.start();
            hasShowTip = true;
            new CountDownTimer(4000, 1000) {

                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    anin.cancel();
                    showTip.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * 隐藏展示头部
     */
    public void hideHeadView() {
        // Tells the presenter the header is gone, which switches updateDelUI to the one-row
        // offset, then removes the header and redraws.
        showPresenter.setRecommendShow(false);
        attentionShowPullTofresheGridView.getRefreshableView().removeHeaderView(headView);
        showAdapter.notifyDataSetChanged();
    }

    /**
     * 是否显示头部
     */
    public void setHeadViewInvisible(RelativeLayout userRel, boolean isInvisible) {
        // Passing true shows userRel and false hides it, despite the name.
        if (isInvisible) {
            userRel.setVisibility(View.VISIBLE);
        } else {
            userRel.setVisibility(View.GONE);
        }
    }

    /**
     * True when any network reports CONNECTED; a missing manager or no network entries gives
     * false.
     */
    public boolean isNetworkAvailable(EGActivity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接信息
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Null-checked so it can run before onCreate.
     */
    public void onDiscoverRefreshComplete() {
        if (discoverPullListView != null) {
            discoverPullListView.onRefreshComplete();
        }
    }

    /**
     * Passes the comment id on to the adapter.
     */
    public void setComment_id(int comment_id) {
        showAdapter.setComment_id(comment_id);
    }

    /**
     * 评论更新UI
     */
    public void updateCommentUI(int reply_user_id, String content,
                                String replay_name,
                                String user_nick, boolean isCommentParent,
                                ShowViewHolder holder, AttentionShow item,
                                PopupWindow pop) {
        // Hands the new comment and its popup to the adapter, which updates the holder's row.
        showAdapter.updateCommentUI(reply_user_id, content,
                replay_name, user_nick, isCommentParent,
                holder, item, pop);
    }

    /**
     * Reads the map saved under the user id and returns its "path", or "" when the map is empty,
     * the path is empty or null, or reading fails; callers test for "".
     */
    public String getLocalShowInfo(String userId) {
        String path = "";
        try {
            HashMap<String, Object> map = SaveUtil.readHashMap(context, userId);
            // Logs the whole map at error level on each read.
            EGLoger.e("map", "" + map);
            if (!map.isEmpty()) {
                path = (String) map.get("path");
                if (TextUtils.isEmpty(path)) {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
