/*
 * Builds the home screen, which shows a banner carousel, three venue-type tabs, a list of
 * recommended venues with a footer link, the current city, an app update prompt and a
 * scan-to-consume flow. onActivityCreated starts a location client, binds the views and listeners,
 * highlights the default tab, requests the banner and checks for an update. The first location fix
 * writes the shared city in Constants, then triggers the venue request and a city-id lookup. Tab
 * taps, pull-to-refresh and a returned city each cancel the Volley requests tagged with TAG, clear
 * mRecommendClubList and request it again. Scan outcomes arrive as EventBus events on the main
 * thread.
 */
package com.sylator.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.CityActivity;
import com.sylator.android.activity.ClubActivity;
import com.sylator.android.activity.GoodsDetailActivity;
import com.sylator.android.activity.HomeActivity;
import com.sylator.android.activity.NightClubInfoActivity;
import com.sylator.android.activity.ScanDetailsActivity;
import com.sylator.android.activity.SearchClubActivity;
import com.sylator.android.bean.City;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.bean.RecommendClub;
import com.sylator.android.bean.RotateImage;
import com.sylator.android.bean.ShopStaff;
import com.sylator.android.bean.Version;
import com.sylator.android.common.view.viewpager.AutoScrollViewPager;
import com.sylator.android.common.view.CommonListView;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.filedownload.DownloadTask;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.common.view.CommonProgressDialog;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HomeFragment
 * @Description: 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Used as the Volley request tag for every request made here, so cancelAll(TAG) drops all
     * pending banner, city-id and venue responses before a reload.
     */
    String TAG = HomeFragment.class.getSimpleName();

    /**
     * Backs clubAdapter directly: the adapter is built on this same list, so clear() and add()
     * followed by notifyDataSetChanged() is how the list view is updated.
     */
    private List<RecommendClub> mRecommendClubList = new ArrayList<RecommendClub>();
    private CommonAdapter<RecommendClub> clubAdapter;

    private HomeActivity activity;
    private LayoutInflater mInflater;
    private BaseApplication mBaseApplication;
    private ImageLoader volleyImageLoade;

    private PullToRefreshScrollView mPullRefreshScrollView;
    protected CommonListView homeList;
    private LinearLayout cityTextView;
    private LinearLayout captureBtn;
    private LinearLayout searchBtn;
    private TextView localtionTextView;
    private AutoScrollViewPager advPager = null;
    private AdvAdapter mAdvAdapter;
    private ViewGroup group;
    private ImageView[] imageViews = null;
    private ImageView defaultImage;

    private View mDrinkLayout, mKtvLayout, mClubLayout;
    private View footView;
    private TextView footText;
    private View bar_top, ktv_top, nightclub_top;
    /**
     * Pixel value of 50dp, set in onActivityCreated; it is the footer row height, and staff
     * avatars use it minus 20 pixels.
     */
    private int size;
    /**
     * Venue type sent to the server and shown by the tabs: 1 is KTV, 2 is bar, 3 is nightclub, and
     * 2 is the default set in initData.
     */
    private int clubType = 2;

    //当前选中的类型 1-ktv 2-bar 3-nightclub
    private int selected = -1;
    /**
     * Created once in onActivityCreated and stopped both after the first usable fix and in
     * onDestroy.
     */
    private LocationClient mLocationClient;
    /**
     * Set after the first fix that carries a city name, so later callbacks cannot overwrite a city
     * the user picked or reload the list again.
     */
    private boolean hasGotGPS;
    /**
     * Sent as the once query parameter of the venue request; the only assignment in this class
     * resets it to 0 on pull-down refresh.
     */
    private int once;
    /**
     * 选择城市的index
     */
    public static final int REQUEST_CODE_CHOOSE_CITY = 1;

    /**
     * Keeps the inflater, because initView and the adapter use it later to inflate the footer,
     * staff avatars and the empty staff placeholder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        return mInflater.inflate(R.layout.fragment_home_older, container, false);
    }

    /**
     * Enables GPS and asks for full address details, so BDLocation.getCity() can be filled. It
     * scans every 1000 ms until the listener stops the client, and disables the cache so each
     * result is a fresh fix.
     */
    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setAddrType("all");
        // Reads the activity field, so it is only callable after onActivityCreated has assigned
        // it.
        option.setServiceName(activity.getPackageName());
        option.setScanSpan(1000);
        option.disableCache(true);

        return option;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned first because getLocationClientOption, the init methods and the request helpers
        // all read this field.
        activity = (HomeActivity) getActivity();
        // Registration is paired with the unregister in onDestroy; without it onEventMainThread
        // never receives scan results.
        EventBus.getDefault().register(this);
        mBaseApplication = (BaseApplication) activity.getApplication();
        // Example: on a screen with density 2.0, 50dp gives size = 100 pixels.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, activity.getResources().getDisplayMetrics());
        volleyImageLoade = VolleySingleton.getInstance(activity)
                .getImageLoader();

        // The null check keeps a second onActivityCreated on the same instance from creating and
        // registering another client.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(activity, getLocationClientOption());
            mLocationClient.registerLocationListener(mLocationListener);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                // requestLocation follows start so a fix is asked for at once rather than waiting
                // for the periodic scan.
                mLocationClient.requestLocation();
            }
        }
        // The order matters: initEvents attaches listeners to views found by initView, and
        // initData writes to footText and the tab views that initView looks up.
        initView();
        initEvents();
        initData();
        checkVersion();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Cached by checkVersion so the dialog button listeners can read the update URL after the
     * method returns.
     */
    private Version version;

    /**
     * 初始化UI
     */
    private void initView() {
        // Views are looked up through the activity, not this fragment's own view, so the ids must
        // be unique in the whole activity layout.
        mPullRefreshScrollView = (PullToRefreshScrollView) activity.findViewById(R.id.scrollView);
        bar_top = activity.findViewById(R.id.bar_top);
        ktv_top = activity.findViewById(R.id.ktv_top);
        nightclub_top = activity.findViewById(R.id.nightclub_top);
        homeList = (CommonListView) activity.findViewById(R.id.homeList);
        footView = mInflater.inflate(R.layout.home_foot, null);
        footText = (TextView) footView.findViewById(R.id.footText);
        // The footer opens the full list for the current type: it reads the Integer tag that
        // setButtonPressed stores on footText, which initData sets before any click can happen.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClubActivity.class);
                Integer flag = (Integer) footText.getTag();
                intent.putExtra("type", flag);
                startActivity(intent);
            }
        });
        // AbsListView.LayoutParams is needed because the footer becomes a row of the list view;
        // its height is the 50dp value in pixels.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, size);
        footView.setLayoutParams(params);
        clubAdapter = new CommonAdapter<RecommendClub>(activity, mRecommendClubList,
                R.layout.home_grid_item) {

            @Override
            public void setViewValue(ViewHolder helper, RecommendClub item) {
                // Rows are recycled, so every branch below sets the visibility explicitly;
                // otherwise an icon shown for one venue would stay visible for the next venue
                // bound to the same row.
                helper.setNetworkImage(R.id.grid_item_avatar, item.getLogo(), R.drawable.loding_area);
                String shopName = item.getShopName();
                // Names longer than 9 characters are cut. Example: a 12-character name becomes its
                // first 9 characters followed by "...". A name of 9 or fewer characters is left
                // whole.
                if (shopName.length() > 9) {
                    shopName = shopName.substring(0, 9) + "...";
                }
                String isSeat = item.getIsSeat();
                if ("1".equals(isSeat)) {
                    helper.getView(R.id.v_ico).setVisibility(View.VISIBLE);
                    helper.getView(R.id.v_ico).setBackgroundResource(R.drawable.seat_choice);
                } else {
                    helper.getView(R.id.v_ico).setVisibility(View.GONE);
                }

                String isBook = item.getIsBook();
                if ("1".equals(isBook)) {
                    helper.getView(R.id.d_ico).setVisibility(View.VISIBLE);
                    helper.getView(R.id.d_ico).setBackgroundResource(R.drawable.ico_d);
                } else {
                    helper.getView(R.id.d_ico).setVisibility(View.GONE);
                }

                String isUnsub = item.getIsUnsub();
                if ("1".equals(isUnsub)) {
                    helper.getView(R.id.t_ico).setVisibility(View.VISIBLE);
                    helper.getView(R.id.t_ico).setBackgroundResource(R.drawable.ico_t);
                } else {
                    helper.getView(R.id.t_ico).setVisibility(View.GONE);
                }

                helper.setText(R.id.grid_item_name, shopName);
                helper.setText(R.id.address_item, item.getAddress());
                helper.setText(R.id.distance_item, item.getDistance());
                helper.setRatingBar(R.id.club_star, item.getStar());
                // The price is shown only when it is present and not the string "0"; otherwise the
                // field is set to empty text so a recycled row shows no price.
                helper.setText(R.id.cast_price, (item.getPrice() != null && (!item.getPrice().equals("0"))) ? item
                        .getPrice() : "");

                LinearLayout staffLayout = (LinearLayout) helper.getView(R.id.staff_layout);
                // Clears avatars left by a previous binding of this recycled row before adding
                // this venue's staff.
                staffLayout.removeAllViews();

                List<ShopStaff> list = item.getStaffList();
                // getStaffList must not be null here; parseClubJsonData always sets a list,
                // possibly an empty one.
                if (list.size() > 0) {
                    for (ShopStaff s : list) {
                        NetworkImageView imageView = (NetworkImageView) mInflater.inflate(
                                R.layout.home_staff_item, null);
                        imageView.setDefaultImageResId(R.drawable.staff_default);
                        imageView.setErrorImageResId(R.drawable.staff_default);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageUrl(s.getAvatarSmallUrl(), HomeFragment.this.volleyImageLoade);
                        // Square avatars of size - 20 pixels. Example: size 100 gives 80x80 with a
                        // 5-pixel right margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                HomeFragment.this.size - 20, HomeFragment.this.size - 20);
                        params.rightMargin = 5;
                        imageView.setLayoutParams(params);
                        staffLayout.addView(imageView);
                    }
                } else {
                    // With no staff, a single placeholder view is shown instead, so the row keeps
                    // its layout.
                    View emptyView = mInflater.inflate(R.layout.home_staff_item_empty, null);
                    staffLayout.addView(emptyView);
                }
            }
        };

        // 添加footview,adapter
        homeList.addFooterView(footView);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView after an adapter is set.
        homeList.setAdapter(clubAdapter);

        homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The footer sits after all venue rows, so its position equals the list size. Any
                // smaller position indexes mRecommendClubList directly, because the list has no
                // header.
                if (position == mRecommendClubList.size()) {
                    Toast.makeText(activity, "最后按钮", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        RecommendClub club = mRecommendClubList.get(position);
                        Intent intent = new Intent();
                        int idInt = club.getId();
                        mRecommendClubList.get(position);
                        String shopName = club.getShopName();

                        intent.putExtra("id", idInt);
                        intent.putExtra("shopName", shopName);
                        intent.setClass(activity, NightClubInfoActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "该店铺信息出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        homeList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // On API levels below 11 the shared Volley queue is paused during a fling, so
                // image loading does not compete with scrolling. Every other state restarts it,
                // and so does a fling on newer versions.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (Build.VERSION.SDK_INT < 11) {
                        VolleySingleton.getInstance(activity).getRequestQueue()
                                .stop();
                    }
                } else {
                    VolleySingleton.getInstance(activity).getRequestQueue()
                            .start();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mClubLayout = activity.findViewById(R.id.night_club_layout);
        mDrinkLayout = activity.findViewById(R.id.drink_bar_layout);
        mKtvLayout = activity.findViewById(R.id.ktv_layout);
        captureBtn = (LinearLayout) activity.findViewById(R.id.home_dimensional_code_but);
        cityTextView = (LinearLayout) activity.findViewById(R.id.home_top_layout);
        localtionTextView = (TextView) activity.findViewById(R.id.home_localtion_text);
        searchBtn = (LinearLayout) activity.findViewById(R.id.home_search_layout);
        defaultImage = (ImageView) activity.findViewById(R.id.defaultImage);
        group = (ViewGroup) activity.findViewById(R.id.viewGroup);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pending responses from the previous load are cancelled first so they cannot
                // append outdated venues after the list is cleared.
                VolleySingleton.getInstance(activity).getRequestQueue().cancelAll(TAG);
                /* 轮播图 */
                group.removeAllViews();
                showBanner();
                once = 0;
                mRecommendClubList.clear();
                clubAdapter.notifyDataSetChanged();
                loadHomeClubData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

        });

        // Each tab sets clubType and reloads only when it differs from selected. selected starts
        // at -1, so the first tap on any tab reloads, including the default bar tab.
        mDrinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clubType = 2;
                if (selected != clubType) {
                    selected = clubType;
                    setButtonPressed(clubType);
                    VolleySingleton.getInstance(activity).getRequestQueue().cancelAll(TAG);
                    mRecommendClubList.clear();
                    clubAdapter.notifyDataSetChanged();
                    loadHomeClubData();
                }
            }
        });

        mKtvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clubType = 1;
                if (selected != clubType) {
                    selected = clubType;
                    setButtonPressed(clubType);
                    VolleySingleton.getInstance(activity).getRequestQueue().cancelAll(TAG);
                    mRecommendClubList.clear();
                    clubAdapter.notifyDataSetChanged();
                    loadHomeClubData();
                }
            }
        });

        mClubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clubType = 3;
                if (selected != clubType) {
                    selected = clubType;
                    setButtonPressed(clubType);
                    VolleySingleton.getInstance(activity).getRequestQueue().cancelAll(TAG);
                    mRecommendClubList.clear();
                    clubAdapter.notifyDataSetChanged();
                    loadHomeClubData();
                }
            }
        });

        // The scanner is started with the same request code as the city picker, so
        // onActivityResult handles a RESULT_OK from either one through the same city branch.
        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                getActivity().overridePendingTransition(R.anim.in_from_down, 0);

            }
        });

        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(activity, CityActivity.class);
                startActivityForResult(localIntent, REQUEST_CODE_CHOOSE_CITY);
                getActivity().overridePendingTransition(R.anim.in_from_right, 0);
            }
        });
        // Opens search on touch-down instead of on click. Returning false lets the view go on with
        // its normal touch handling.
        searchBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(activity, SearchClubActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.dialog_enter, 0);
                }
                return false;
            }
        });
    }

    /**
     * 定位当前位置监听
     */
    BDLocationListener mLocationListener = new BDLocationListener() {

        public void onReceivePoi(BDLocation poiLocation) {
        }

        // Ignores null fixes and fixes without a city name, so the client keeps scanning every
        // second until a fix with a city arrives.
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (TextUtils.isEmpty(location.getCity())) {
                    return;
                }
                if (!hasGotGPS) {
                    // String.replace removes every occurrence of that character, not only a
                    // trailing one.
                    String cityName = location.getCity().replace("市", "");
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // Stops the one-second periodic scanning once a usable fix is in hand.
                    mLocationClient.stop();
                    Constants.currentCityInfo.setName(cityName);
                    Constants.currentCityInfo.setLat(lat);
                    Constants.currentCityInfo.setLng(lng);
                    // Marks the city as coming from GPS, so loadHomeClubData sends cityId=0 with
                    // the coordinates instead of a city id.
                    Constants.isGPSLocation = true;
                    if (!TextUtils.isEmpty(cityName)) {
                        localtionTextView.setText(cityName);
                    }
                    // 更新附近Club信息
                    hasGotGPS = true;
                    // Both requests read the Constants values just written. loadCityIdData later
                    // fills in the numeric id for that location.
                    loadHomeClubData();
                    loadCityIdData();
                }
            }
        }
    };


    /**
     * 选择的城市
     *
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled. The picker returns the chosen
        // City under returnSelectdCity, and type "gps" leaves the isGPSLocation flag unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE_CITY && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");
                if (!"gps".equals(type)) {
                    Constants.isGPSLocation = false;
                }
                // Replaces the shared city object itself, so every later request reads the
                // returned City's id and coordinates.
                Constants.currentCityInfo = (City) bundle.get("returnSelectdCity");
                localtionTextView.setText(Constants.currentCityInfo.getName());
                VolleySingleton.getInstance(activity).getRequestQueue().cancelAll(TAG);
                mRecommendClubList.clear();
                clubAdapter.notifyDataSetChanged();
                loadHomeClubData();
            }
        }
    }

    /**
     * Does nothing when BaseApplication.loadVersion is null. An update type of "1" shows a dialog
     * that cannot be dismissed and whose only button starts the download. Any other type shows an
     * optional dialog, but only when the remote version is newer.
     */
    private void checkVersion() {
        version = BaseApplication.loadVersion;

        if (version != null) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            if ("1".equals(version.getmUpdateType())) {
                // show() comes before setContentView on the window, so the custom layout replaces
                // the dialog's default content and its buttons can be looked up.
                dialog.show();
                Window window = dialog.getWindow();
                // The dialog is 3/4 of the screen width by 1/3 of its height. Example: 1080x1920
                // gives 810x640.
                int w = BaseApplication.mScreenWidth * 3 / 4;
                int h = BaseApplication.mScreenHeight / 3;
                window.setContentView(R.layout.dialog_common);
                window.setLayout(w, h);
                TextView title = (TextView) window.findViewById(R.id.dialog_title);
                title.setText(getString(R.string.updateTip));
                TextView content = (TextView) window.findViewById(R.id.dialog_content);
                content.setText(version.getmDescription());

                Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
                cancel.setText(getString(R.string.updateNext));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button sure = (Button) window.findViewById(R.id.dialog_sure);
                sure.setText(getString(R.string.updateNow));
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        downLoadApk(version.getmUpdateUrl());
                    }
                });
                // The forced variant cannot be cancelled by back or by an outside touch, and the
                // two-button row is hidden in favour of the single button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                cancel.setVisibility(View.GONE);
                sure.setVisibility(View.GONE);
                Button single = (Button) window.findViewById(R.id.dialog_single);
                single.setVisibility(View.VISIBLE);
                single.setText(getString(R.string.updateNow));
                single.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        downLoadApk(version.getmUpdateUrl());
                    }
                });
            } else {
                // Both letter cases of V are stripped, so "V2.1.0" is compared as "2.1.0" with the
                // local version name. The dialog appears only when compareVersion returns a
                // positive value.
                String remoteVersion = version.getmVersion()
                        .replaceAll("V", "").replaceAll("v", "");

                String localVersion = BaseApplication.getAppVersionName();

                if (StringUtils.compareVersion(remoteVersion, localVersion) > 0) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    int w = BaseApplication.mScreenWidth * 3 / 4;
                    int h = BaseApplication.mScreenHeight / 3;
                    window.setContentView(R.layout.dialog_common);
                    window.setLayout(w, h);
                    TextView title = (TextView) window.findViewById(R.id.dialog_title);
                    title.setText(getString(R.string.updateTip));
                    TextView content = (TextView) window.findViewById(R.id.dialog_content);
                    content.setText(version.getmDescription());

                    Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
                    cancel.setText(getString(R.string.updateNext));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    Button sure = (Button) window.findViewById(R.id.dialog_sure);
                    sure.setText(getString(R.string.updateNow));
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            downLoadApk(version.getmUpdateUrl());
                        }
                    });
                }
            }
        }
    }

    protected void downLoadApk(String url) {
        // Downloads only when external storage is mounted; otherwise it shows a toast and creates
        // no dialog or task.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // pd is created before download because the DownloadTask receives it and the handler
            // reads its max value.
            pd = new CommonProgressDialog(activity);
            pd.setMessage("正在下载更新");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCanceledOnTouchOutside(false);

            pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A first back press, not a repeat, stops the running task. Returning false
                    // lets the dialog go on with its default handling of the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        exitDownload();
                    }
                    return false;
                }
            });

            pd.show();
            // The update is saved under the root of external storage.
            File savDir = Environment.getExternalStorageDirectory();
            download(url, savDir);
        } else {
            ToastHelper.showInfoToast(activity, "没有找到SD卡", 2000);
        }
    }

    /**
     * Kept so exitDownload can stop the running task and the handler can fetch the finished file.
     */
    private DownloadTask task;
    private CommonProgressDialog pd;

    /**
     * 下载
     *
     * @param path
     * @param saveDir
     */
    private void download(String path, File saveDir) {
        // The task gets the dialog and the handler, and runs on its own plain thread, so progress
        // reaches the UI through handler messages.
        task = new DownloadTask(activity, pd, handler);
        task.setPath(path);
        task.setSaveDir(saveDir);
        new Thread(task).start();
    }

    /**
     * 关闭下载
     */
    private void exitDownload() {
        // Safe to call before any download starts, since task is only set by download.
        if (task != null) {
            task.exit();
        }
    }

    /**
     * Created when the fragment is constructed, so it posts to the Looper of the constructing
     * thread.
     */
    private Handler handler = new UIHandler();

    private final class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the downloaded amount under "size", and what -1 means the download
            // failed.
            switch (msg.what) {
                case 1:
                    // This local size hides the 50dp field of the same name inside this method.
                    int size = msg.getData().getInt("size");
                    pd.setProgress(size);

                    // The install starts once progress equals the dialog's max, which is used as
                    // the signal that the whole file has arrived.
                    if (size == pd.getMax()) {
                        installApk(task.getDownloadFile());
                    }
                    break;

                case -1:
                    ToastHelper.showInfoToast(activity, "下载新版本失败", 1500);
                    break;

            }
        }
    }

    protected void installApk(File file) {
        // A null file or an archive that fails the signature check shows the failure toast instead
        // of starting an install.
        if (file == null || !isSignedLikeInstalledApp(file)) {
            ToastHelper.showInfoToast(activity, "下载新版本失败", 1500);
            return;
        }
        StatService.onEventDuration(getActivity(), "3", "升级", 50L);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Hands the file to the system package installer by its file Uri. The activity is then
        // finished so the installer comes to the front.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        activity.finish();
    }

    /**
     * Returns true only when the downloaded archive has this app's package name and a non-empty
     * signature set equal to the installed app's. Arrays.equals compares the signatures element by
     * element and in order.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        try {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // A file that cannot be parsed, one from another package, or one with no signatures is
            // rejected before the installed package is queried.
            if (archive == null || !packageName.equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Highlights the default tab and requests the banner. The venue list is not requested here: it
     * first loads after a location fix or a city choice.
     */
    private void initData() {
        setButtonPressed(clubType);
        showBanner();
    }

    private void setButtonPressed(int type) {
        // The tag is set before the switch, so the footer click always sees the last type passed
        // in, even a value outside 1 to 3 that changes no views.
        footText.setTag(type);
        switch (type) {
            case 1:
                bar_top.setVisibility(View.GONE);
                ktv_top.setVisibility(View.VISIBLE);
                nightclub_top.setVisibility(View.GONE);
                footText.setText("查看全部KTV");
                break;
            case 2:
                bar_top.setVisibility(View.VISIBLE);
                ktv_top.setVisibility(View.GONE);
                nightclub_top.setVisibility(View.GONE);
                footText.setText("查看全部酒吧");
                break;
            case 3:
                bar_top.setVisibility(View.GONE);
                ktv_top.setVisibility(View.GONE);
                nightclub_top.setVisibility(View.VISIBLE);
                footText.setText("查看全部夜总会");
                break;

            default:
                break;
        }
    }

    /**
     * 显示Banner
     */
    private void showBanner() {
        String url = "https://m.api.app-server.example/v1.0.5/app/rotatead";
        // NetTool.getEGExtraParams receives the URL and its result is appended to it, the same way
        // as for every request in this class.
        url += NetTool.getEGExtraParams(url);

        JsonObjectRequest xmlJsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseBannerJsonData(response);
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so the default image keeps whatever visibility it had before.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(getActivity()).executeRequest(xmlJsonObjReq,
                TAG);
    }

    private void parseBannerJsonData(JSONObject response) {
        try {
            // Each entry needs type, rotateImgUrl, detail and title. A missing key throws
            // JSONException, which abandons the whole banner after the default image has already
            // been hidden.
            JSONArray dataArray = response.getJSONArray("data");
            if (null != dataArray) {
                int len = dataArray.length();
                if (len > 0) {
                    // The placeholder image is hidden only when the server returned at least one
                    // banner; an empty array shows it.
                    defaultImage.setVisibility(View.GONE);
                    List<RotateImage> imageList = new ArrayList<RotateImage>();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        int type = item.getInt("type");

                        String rotateImgUrl = item.getString("rotateImgUrl");
                        String detail = item.getString("detail");
                        String title = item.getString("title");

                        RotateImage rmoteImage = new RotateImage();
                        rmoteImage.setTitle(title);
                        rmoteImage.setRotateImgUrl(rotateImgUrl);
                        rmoteImage.setType(type);
                        rmoteImage.setDetail(detail);
                        imageList.add(rmoteImage);
                    }

                    final int picSize = imageList.size();
                    advPager = (AutoScrollViewPager) activity
                            .findViewById(R.id.adv_pager);
                    // A new adapter is built on every response, so a refresh replaces the pages
                    // rather than adding to them.
                    mAdvAdapter = new AdvAdapter(imageList);
                    advPager.setAdapter(mAdvAdapter);
                    advPager.setOnPageChangeListener(new GuidePageChangeListener());
                    // Touching stops auto-scroll and lifting the finger restarts it at 3000 ms.
                    // Cancel and other actions stop it. Returning false lets the pager still
                    // handle the swipe.
                    advPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_MOVE:
                                    advPager.stopAutoScroll();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    advPager.setInterval(3000);
                                    advPager.startAutoScroll();
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                default:
                                    advPager.stopAutoScroll();
                                    break;
                            }
                            return false;
                        }
                    });

                    // One indicator dot per image, each 10x10 pixels with 5-pixel side margins;
                    // GuidePageChangeListener indexes this array by page position.
                    imageViews = new ImageView[picSize];
                    for (int i = 0; i < picSize; i++) {
                        imageViews[i] = new ImageView(activity);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                        params.setMargins(5, 0, 5, 0);
                        imageViews[i].setLayoutParams(params);

                        // With one image its single dot is hidden. Otherwise dot 0 starts focused
                        // to match the first page.
                        if (picSize == 1) {
                            imageViews[i].setVisibility(View.GONE);
                        } else {
                            if (i == 0) {// 初始化第一页被选中
                                imageViews[i]
                                        .setImageResource(R.drawable.banner_dian_focus);
                            } else {
                                imageViews[i]
                                        .setImageResource(R.drawable.banner_dian_blur);
                            }
                        }
                        group.addView(imageViews[i]);
                    }
                    advPager.setInterval(3000);
                    advPager.startAutoScroll();
                } else {
                    defaultImage.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据百度经纬度获取City_ID
     */
    private void loadCityIdData() {
        // Coordinates come from the shared city that the location listener has just filled.
        final String parms = "?lat=" + Constants.currentCityInfo.getLat() + "&lng="
                + Constants.currentCityInfo.getLng();
        String url = "https://m.api.app-server.example/v1.0.5/area/getCityId" + parms;
        url += NetTool.getEGExtraParams(url);

        JsonObjectRequest xmlJsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseCityIdData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(getActivity()).executeRequest(xmlJsonObjReq,
                TAG);
    }

    private void parseCityIdData(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("data");
            if (null != data) {
                // The server sends cityId as a string, so it is parsed before being stored on the
                // shared city.
                int cityId = Integer.parseInt(data.getString("cityId"));
                Constants.currentCityInfo.setId((cityId));
                Log.i(TAG, "百度地图定位出来的的City_ID=" + Constants.currentCityInfo.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Results are appended to mRecommendClubList, so every caller clears the list first.
     */
    private void loadHomeClubData() {

        String parms;

        // A GPS-based city sends cityId=0 and relies on the coordinates; a picked city sends its
        // own id. Example in GPS mode: ?cityId=0&lat=31.2&lng=121.4&type=2&pageNum=...&once=0.
        if (Constants.isGPSLocation) {
            parms = "?cityId=0&lat=" + Constants.currentCityInfo.getLat() + "&lng="
                    + Constants.currentCityInfo.getLng()
                    + "&type=" + clubType
                    + "&pageNum=" + Constants.pageNumber
                    + "&once=" + once;
        } else {
            parms = "?cityId=" + Constants.currentCityInfo.getId()
                    + "&lat=" + Constants.currentCityInfo.getLat() + "&lng="
                    + Constants.currentCityInfo.getLng()
                    + "&type=" + clubType
                    + "&pageNum=" + Constants.pageNumber
                    + "&once=" + once;
        }

        String url = "https://m.api.app-server.example/v1.0.5/app/recommendnightclubs" + parms;
        url += NetTool.getEGExtraParams(url);

        JsonObjectRequest xmlJsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The pull-to-refresh spinner is stopped on both success and error, so it
                        // never stays spinning.
                        mPullRefreshScrollView.onRefreshComplete();
                        parseClubJsonData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
        VolleySingleton.getInstance(getActivity()).executeRequest(xmlJsonObjReq,
                TAG);
    }

    private void parseClubJsonData(JSONObject response) {
        try {
            JSONArray dataArray = response.getJSONArray("data");
            if (null != dataArray) {
                int len = dataArray.length();

                for (int i = 0; i < len; i++) {
                    JSONObject item = dataArray.getJSONObject(i);

                    // These keys are required and a missing one throws JSONException. price,
                    // isSeat and isBook use optString, which gives an empty string when the key is
                    // absent.
                    String id = item.getString("id");
                    String shopName = item.getString("shopName");
                    String logo = item.getString("logo");
                    String isVerify = item.getString("isVerify");
                    String isReserve = item.getString("isReserve");
                    String isUnsub = item.getString("isUnsub");
                    String star = item.getString("star");
                    String address = item.getString("address");
                    String distance = item.getString("distance");
                    String price = item.optString("price");

                    String isSeat = item.optString("isSeat");
                    String isBook = item.optString("isBook");

                    RecommendClub mRecommendClub = new RecommendClub();
                    mRecommendClub.setId(Integer.parseInt(id));
                    mRecommendClub.setShopName(shopName);
                    mRecommendClub.setLogo(logo);
                    mRecommendClub.setIsVerify(isVerify);
                    mRecommendClub.setIsReserve(isReserve);
                    mRecommendClub.setIsUnsub(isUnsub);
                    mRecommendClub.setStar(Float.valueOf(star));
                    mRecommendClub.setAddress(address);
                    mRecommendClub.setDistance(distance);
                    mRecommendClub.setPrice(price);

                    mRecommendClub.setIsSeat(isSeat);
                    mRecommendClub.setIsBook(isBook);

                    List<ShopStaff> staffList = new ArrayList<ShopStaff>();
                    // getString returns the JSON text whether staffList arrives as an array or as
                    // a string holding one, and that text is then parsed into an array.
                    JSONArray array = new JSONArray(item.getString("staffList"));
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject obj = array.getJSONObject(j);
                        String staffId = obj.getString("staffId");
                        String staffAvatar = obj.getString("staffAvatar");

                        ShopStaff staff = new ShopStaff();
                        staff.setId(Integer.parseInt(staffId));
                        staff.setAvatarSmallUrl(staffAvatar);

                        staffList.add(staff);
                    }
                    mRecommendClub.setStaffList(staffList);
                    mRecommendClubList.add(mRecommendClub);
                }

                // Venues parsed before any JSONException stay in the list; the catch block also
                // refreshes the adapter so that partial list is shown.
                clubAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            clubAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建循环的条形图
     *
     * @param width
     * @param src
     * @return Bitmap
     */
    public static Bitmap createRepeater(int width, Bitmap src) {
        // Ceiling of width over tile width. Example: width 100 and a 30-pixel tile give (100 + 29)
        // / 30 = 4 tiles at x = 0, 30, 60 and 90, with the last one clipped. A zero-width source
        // makes this integer division throw.
        int count = (width + src.getWidth() - 1) / src.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int idx = 0; idx < count; ++idx) {
            canvas.drawBitmap(src, idx * src.getWidth(), 0, null);
        }
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Banner适配器
     *
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<RotateImage> imageList;
        private LayoutInflater inflater;

        public AdvAdapter(List<RotateImage> imageList) {
            this.imageList = imageList;
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added at index 0 below. The returned object is the
            // view itself, which isViewFromObject relies on.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            final NetworkImageView imageView = (NetworkImageView) imageLayout
                    .findViewById(R.id.image);

            final RotateImage mRotateImage = imageList.get(position);
            String url = mRotateImage.getRotateImgUrl();
            imageView.setDefaultImageResId(R.drawable.advertising_default);
            imageView.setErrorImageResId(R.drawable.advertising_default);
            imageView.setImageUrl(url, volleyImageLoade);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 2:商品 3:店铺 4:url类型
                    int type = mRotateImage.getType();
                    String detail = mRotateImage.getDetail();
                    String title = mRotateImage.getTitle();
                    // Type 2 opens a goods page with detail parsed as its id, type 3 a shop page
                    // with detail as its id and the title as shop name, and type 4 a web page with
                    // detail as its URL. Any other type does nothing.
                    switch (type) {
                        case 2:// 商品
                            Intent goosIntent = new Intent(activity, GoodsDetailActivity.class);
                            goosIntent.putExtra("goodsId", Integer.parseInt(detail));
                            startActivity(goosIntent);
                            break;
                        case 3:
                            try {
                                Intent intent = new Intent(activity, NightClubInfoActivity.class);
                                int detailInt = Integer.parseInt(detail);
                                intent.putExtra("id", detailInt);
                                intent.putExtra("shopName", title);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, "该店铺信息出错", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 4:
                            Intent intent = new Intent(activity, ScanDetailsActivity.class);
                            intent.putExtra("url", detail);
                            intent.putExtra("title", title);
                            startActivity(intent);
                            break;
                    }
                }
            });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No state is saved, so pages are rebuilt from imageList after a restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Focuses the dot at the selected position and blurs every other one. Example with three
         * pages and position 1: dots 0 and 2 blur and dot 1 is focused.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setImageResource(R.drawable.banner_dian_focus);
                if (position != i) {
                    imageViews[i].setImageResource(R.drawable.banner_dian_blur);
                }
            }
        }
    }

    /**
     * EventBus setting
     *
     * @param eventBusFlag
     */
    public void onEventMainThread(EventBusFlag eventBusFlag) {
        if (eventBusFlag.isReallyEventFor(this)) {
            // For MARK_TYPE the content must be an Integer: 1 and 2 each show their own toast, and
            // other values show nothing.
            if ("MARK_TYPE".equals(eventBusFlag.getMessage())) {
                int result = (Integer) eventBusFlag.getContent();
                switch (result) {
                    case 1:
                        ToastHelper.showInfoToast(activity, "亲,今天已经在该夜店签到过了,明天再来签到吧", 4000);
                        break;
                    case 2:
                        ToastHelper.showInfoToast(activity, "获取商铺数据失败", 3000);
                        break;
                }
            }

            // The three message checks are independent, so each event runs at most one branch that
            // matches its message.
            if ("SCAN_ERROR".equals(eventBusFlag.getMessage())) {
                String result = eventBusFlag.getContent().toString();
                ToastHelper.showInfoToast(activity, "内容[" + result + "]不在解析范围内", 4000);
            }

            if ("SCAN_CONSUME".equals(eventBusFlag.getMessage())) {
                final String content = eventBusFlag.getContent().toString();
                showDialog(content);
            }
        }
    }

    /**
     * A confirm dialog sized 3/4 of the screen width by 1/4 of its height. Confirming dismisses it
     * before the consume request is sent.
     */
    private void showDialog(final String content) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        int w = BaseApplication.mScreenWidth * 3 / 4;
        int h = BaseApplication.mScreenHeight / 4;

        window.setContentView(R.layout.dialog_deleteensure);
        window.setLayout(w, h);
        TextView titleView = (TextView) window.findViewById(R.id.deleteensure_title);
        titleView.setText("扫描成功,是否确认消费?");

        Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                consume(content);
            }
        });
    }

    private void consume(String content) {
        // The scanned content goes as the orderCode form value exactly as scanned.
        String params = "orderCode=" + content;
        String url = "https://m.api.app-server.example/v1.0.5/account/dbarcode";
        new ConsumeTask().execute(url, params);
    }

    /**
     * Posts the consume request off the main thread and turns the reply into an error number that
     * onPostExecute maps to user feedback.
     */
    private class ConsumeTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // An empty reply, or one that fails to parse, leaves errNo at -1.
            String jsonResult = NetTool.sendTxtWithSessionId(params[0], params[1]);
            int errNo = -1;
            if (!TextUtils.isEmpty(jsonResult)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    // The result field holds JSON text, so it is parsed a second time before errNo
                    // is read.
                    JSONObject resultObj = new JSONObject(jsonObj.getString("result"));
                    errNo = resultObj.getInt("errNo");
                } catch (Exception e) {
                }
            }

            return errNo;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // -1 means the request failed, 0 means success, and 1046, 1047 and 1048 each have
            // their own toast. 1007 sends the user to the activity's login flow with argument 4.
            // Any other number gives no feedback.
            switch (result) {
                case -1:
                    ToastHelper.showInfoToast(activity, "请求消费失败!", 3000);
                    break;
                case 1046:
                    ToastHelper.showInfoToast(activity, "登录用户和订单验证失败", 3000);
                    break;
                case 1047:
                    ToastHelper.showInfoToast(activity, "订单已消费或已过期", 3000);
                    break;
                case 1048:
                    ToastHelper.showInfoToast(activity, "订单不存在", 3000);
                    break;
                case 1007:
                    activity.loginRegister(4);
                    break;
                case 0:
                    ToastHelper.showInfoToast(activity, "消费成功!", 3000);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the application-level map manager when one exists, and the location client in case
        // no fix ever stopped it.
        if (mBaseApplication.mBMapMan != null) {
            mBaseApplication.mBMapMan.stop();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Matches the register in onActivityCreated, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
