/*
 * Shows clubs of one category on a map, plans a route to a tapped club and opens its detail page.
 * onCreate sets up the map manager, the route search and the map with its location, club and popup
 * overlays. It then starts a LoadTask that fetches the club list off the UI thread. The result
 * goes through the handler, which rebuilds the club markers. Tapping a marker records the club and
 * opens a popup whose buttons run a driving, bus or walking search or open the detail screen. Each
 * search callback replaces every overlay with the route.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.City;
import com.sylator.android.bean.RecommendClub;
import com.sylator.android.dialog.FindSelectDialogActivity;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindClubMapActivity extends Activity {

    /**
     * Log tag used by every Log call in this activity and its inner classes.
     */
    private final String TAG = "FindClubMapActivity";
    private BaseApplication mApplication;

    /**
     * Club category read from the "type" extra (default 100); it is sent as the "type" query
     * parameter and returned to the caller on back.
     */
    private int clubType;
    /**
     * Filter values read from the launching intent; they are sent in the query, returned on back
     * and forwarded to the filter dialog.
     */
    private int distinctId;
    private int mark;
    private int loadType;

    private LinearLayout select = null;

    private MapView findMapClub = null;

    private MapController mapController = null;

    private LocationClient locationClient = null;
    private LocationData locationData = null;
    private MyLocationOverlay myLocationOverlay = null;

    /**
     * isRequest is set by requestLocClick and isFirstLoc by a club-list rebuild; either one makes
     * the next location fix move the camera to the user.
     */
    boolean isRequest = false;
    boolean isFirstLoc = true;

    /**
     * Reused buffer for the request URL; _updateMapClubData empties it before each build.
     */
    private StringBuffer sbf = new StringBuffer();
    /**
     * Route endpoints: myPoint is the latest location fix and shopPoint the club marker tapped
     * last, both in microdegrees.
     */
    private GeoPoint myPoint;
    private GeoPoint shopPoint;

    private ClubMapOverlay clubMapOverlay = null;

    /**
     * Starts empty, so the first marker pass in _initCenter adds nothing; LoadTask.onPostExecute
     * replaces it with the fetched list.
     */
    private List<RecommendClub> mRecommendClubList = new ArrayList<RecommendClub>();

    /**
     * currIndex is the list position of the tapped club, read by showDetail. count is sent as the
     * "once" query parameter and stays 0 in this class.
     */
    private int currIndex = 0;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BaseApplication) this.getApplication();
        clubType = getIntent().getIntExtra("type", 100);
        distinctId = getIntent().getIntExtra("distinctId", 0);
        mark = getIntent().getIntExtra("mark", 1);
        loadType = getIntent().getIntExtra("loadType", 0);
        // The map manager must be initialised before setContentView inflates the layout's MapView.
        initMap();
        setContentView(R.layout.activity_findmap_club);

        // The listener handles only the driving, transit and walking callbacks; the other result
        // types are ignored.
        mSearch = new MKSearch();
        mSearch.init(mApplication.mBMapMan, new MKSearchListener() {

            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError) {
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res,
                    int error) {
                // Error code 4 returns silently here. Any other non-zero code or a null result
                // shows a "no result found" toast and leaves the map as it is.
                if (error == 4) {
                    return;
                } else if (error != 0 || res == null) {
                    ToastHelper.showInfoToast(FindClubMapActivity.this, "抱歉，未找到结果", 1000);
                    return;
                }
                routeOverlay = new RouteOverlay(FindClubMapActivity.this,
                        findMapClub);
                // Only the first route of the first plan is drawn and kept in route.
                routeOverlay.setData(res.getPlan(0).getRoute(0));
                // Clearing the overlay list also removes the club markers and the location
                // overlay, so only the route stays visible until the club list is rebuilt.
                findMapClub.getOverlays().clear();
                findMapClub.getOverlays().add(routeOverlay);
                findMapClub.refresh();

                // Zooms to the route's latitude and longitude span, then centres on the start
                // point, so the whole route fits on screen.
                findMapClub.getController().zoomToSpan(
                        routeOverlay.getLatSpanE6(),
                        routeOverlay.getLonSpanE6());
                findMapClub.getController().animateTo(res.getStart().pt);

                route=res.getPlan(0).getRoute(0);
            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res,
                    int error) {
                // Unlike driving and walking, every transit failure, error code 4 included, shows
                // the toast.
                if (error == 4) {
                    ToastHelper.showInfoToast(FindClubMapActivity.this,
                            "抱歉，未找到结果", 1000);
                    return;
                } else if (error != 0 || res == null) {
                    ToastHelper.showInfoToast(FindClubMapActivity.this,
                            "抱歉，未找到结果", 1000);
                    return;
                }
                transitOverlay = new TransitOverlay(FindClubMapActivity.this,
                        findMapClub);
                // A transit plan is drawn whole through TransitOverlay; route is not set for
                // transit results.
                transitOverlay.setData(res.getPlan(0));
                findMapClub.getOverlays().clear();
                findMapClub.getOverlays().add(transitOverlay);
                findMapClub.refresh();

                findMapClub.getController().zoomToSpan(
                        transitOverlay.getLatSpanE6(),
                        transitOverlay.getLonSpanE6());
                findMapClub.getController().animateTo(res.getStart().pt);

            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res,
                    int error) {
                if (error == 4) {
                    return;
                } else if (error != 0 || res == null) {
                    ToastHelper.showInfoToast(FindClubMapActivity.this, "抱歉，未找到结果", 1000);
                    return;
                }
                routeOverlay = new RouteOverlay(FindClubMapActivity.this,
                        findMapClub);
                routeOverlay.setData(res.getPlan(0).getRoute(0));
                findMapClub.getOverlays().clear();
                findMapClub.getOverlays().add(routeOverlay);
                findMapClub.refresh();

                findMapClub.getController().zoomToSpan(
                        routeOverlay.getLatSpanE6(),
                        routeOverlay.getLonSpanE6());
                findMapClub.getController().animateTo(res.getStart().pt);

                route = res.getPlan(0).getRoute(0);
            }

            @Override
            public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
            }

            @Override
            public void onGetPoiDetailSearchResult(int arg0, int arg1) {
            }

            @Override
            public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
            }

            @Override
            public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
            }
        });

        // This must follow setContentView because it looks up views by id. The data load starts
        // last, once the club overlay it fills exists.
        _initClubFriendMap();
        _updateMapClubData(clubType);
    }

    protected void initMap() {
        // The manager is kept on the application object and created only once, but init runs on
        // every call.
        if (mApplication.mBMapMan == null) {
            mApplication.mBMapMan = new BMapManager(getApplicationContext());
        }
        mApplication.mBMapMan.init(null);
    }

    private void _initClubFriendMap() {
        // 得到mMapView
        findMapClub = (MapView) findViewById(R.id.find_mapClub);

        mapController = findMapClub.getController();
        // Starts at zoom level 13 and accepts taps so that markers and map POIs get click events.
        mapController.setZoom(13);
        mapController.enableClick(true);

        // Order matters: _initCenter creates the overlays and the location client, initPop
        // attaches the hidden popup, and the map listener is registered last.
        _initCenter();
        initPop();
        _initMapViewListener();
        // Back sends the current filters as the result, then finishes every activity in the shared
        // map list before finishing itself.
        LinearLayout back = (LinearLayout) findViewById(R.id.mapclub_back_layout);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent();
                intent.putExtra("type", clubType);
                intent.putExtra("distinctId", distinctId);
                intent.putExtra("mark", mark);
                intent.putExtra("loadType",loadType);
                // The current filters go back with the result so the caller can restore them.
                FindClubMapActivity.this.setResult(RESULT_OK, intent);
                for(int i=0;i<BaseApplication.map_activityList.size();i++){
                    if(BaseApplication.map_activityList.get(i)!=null){
                        BaseApplication.map_activityList.get(i).finish();
                    }
                }
                FindClubMapActivity.this.finish();
            }
        });

        // The filter button opens the selection dialog below it.
        select = (LinearLayout) findViewById(R.id.mapclub_select_but);
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _gotoSelectDialogActivity();
            }
        });
    }

    /**
     * Route-search state: routePlan clears it, and the search callbacks fill it with the newest
     * overlay and route.
     */
    MKRoute route = null;
    TransitOverlay transitOverlay = null;
    RouteOverlay routeOverlay = null;
    MKSearch mSearch = null;// 搜索模块

    /**
     * Resets the old route state, then starts an asynchronous search from myPoint to shopPoint;
     * the result comes back to the listener built in onCreate. An unknown routeName does nothing.
     */
    private void routePlan(String routeName) {
        route = null;
        routeOverlay = null;
        transitOverlay = null;
        MKPlanNode stNode = new MKPlanNode();
        stNode.pt = myPoint;
        MKPlanNode enNode = new MKPlanNode();
        enNode.pt = shopPoint;
        // Driving and walking searches pass empty city names and rely on the coordinates alone.
        if ("drive".equals(routeName)) {
            mSearch.drivingSearch("", stNode, "", enNode);
        } else if ("bus".equals(routeName)) {
            // A bus search needs a city, so it uses the name of the current city from Constants
            // and transit policy 4.
            City city = Constants.currentCityInfo;
            String cityName = city.getName();
            Log.i(TAG, "cityName = " + cityName);
            mSearch.setTransitPolicy(4);
            mSearch.transitSearch(cityName, stNode, enNode);
        } else if ("walk".equals(routeName)) {
            mSearch.walkingSearch("", stNode, "", enNode);
        }
    }

    private void _initCenter() {
        // The location client asks for GPS, coordinates of type bd09ll and a 5000 scan span, so
        // fixes keep coming until onDestroy stops the client.
        locationClient = new LocationClient(this);

        locationData = new LocationData();

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.start();

        // The location overlay is bound to the locationData object that onReceiveLocation later
        // fills in.
        myLocationOverlay = new MyLocationOverlay(findMapClub);

        myLocationOverlay.setData(locationData);

        // The club overlay's default drawable is the KTV marker; each item then gets its own
        // bitmap marker from _setClubItemMarker.
        _setLocationOverlayMarker(myLocationOverlay);

        // 添加设置 标注物图片 为 KTV图片
        clubMapOverlay = new ClubMapOverlay(getResources().getDrawable(
                R.drawable.marker_ktv), findMapClub);

        // 向 mapOverlay 中添加Item
        _addOverlayItem();

        // 由 mMapView 添加 mapOverlay
        findMapClub.getOverlays().add(clubMapOverlay);
        // Club markers are added before the location overlay, so the user's position is drawn
        // above them.
        findMapClub.refresh();

        // 向 mMapView 中添加位置覆盖物
        findMapClub.getOverlays().add(myLocationOverlay);

        findMapClub.refresh();

        myLocationOverlay.enableCompass();

        // The listener is registered after start(); the fixes it receives drive the camera and the
        // route start point.
        _initLocationListener();
    }

    /**
     * Popup of route and detail buttons, inflated once and then moved and shown over the tapped
     * marker.
     */
    private View popView;
    private View popDrive;
    private View popBus;
    private View popWalk;
    private View popDetail;

    private void initPop() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The popup is added to the MapView anchored at bottom-centre with no point, and starts
        // hidden until showPopupWindow places it.
        popView = inflater.inflate(R.layout.baidu_pop_button, null);
        popDrive = popView.findViewById(R.id.popDrive);
        popBus = popView.findViewById(R.id.popBus);
        popWalk = popView.findViewById(R.id.popWalk);
        popDetail = popView.findViewById(R.id.popDetail);
        findMapClub.addView(popView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null,
                MapView.LayoutParams.BOTTOM_CENTER));
        popView.setVisibility(View.GONE);
    }

    /**
     * Reuses the popup's measured size and anchors it to pt with a -60 offset. MODE_MAP lets it
     * move with the map instead of staying fixed on the screen.
     */
    @SuppressWarnings("deprecation")
    private void showPopupWindow(GeoPoint pt) {
        int x = popView.getMeasuredWidth();
        int y = popView.getMeasuredHeight();
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(x, y, pt, 0, -60,
                MapView.LayoutParams.BOTTOM_CENTER);
        layoutParam.mode = MapView.LayoutParams.MODE_MAP;
        popView.setLayoutParams(layoutParam);
        popView.setVisibility(View.VISIBLE);
        findMapClub.invalidate();

        // The click listeners are set again on each show; each one reads shopPoint and currIndex,
        // which onTap set just before.
        popDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "drive");
                routePlan("drive");
                hidePopupWindow();
            }
        });

        popBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "bus");
                routePlan("bus");
                hidePopupWindow();
            }
        });
        popWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "walk");
                routePlan("walk");
                hidePopupWindow();
            }
        });
        // Hides the popup first, then opens details for the club at currIndex.
        popDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hidePopupWindow();
                showDetail();
            }
        });
    }

    private void hidePopupWindow() {
        popView.setVisibility(View.GONE);
    }

    /**
     * Starts the detail screen with the id and shopName of mRecommendClubList at currIndex, so it
     * depends on onTap having set currIndex for the current list.
     */
    private void showDetail() {
        Intent intent = new Intent();
        intent.setClass(this, NightClubInfoActivity.class);
        intent.putExtra("id", mRecommendClubList.get(currIndex)
                .getId());
        intent.putExtra("shopName",
                mRecommendClubList.get(currIndex).getShopName());
        startActivity(intent);
    }

    // 定位
    private void _initLocationListener() {
        // 注册监听函数
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation loc) {
                // Only checks for null; POI data is not used.
                if (loc == null) {
                    Log.e(TAG, "onReceivePoi() location null");
                    return;
                }
            }

            @Override
            public void onReceiveLocation(BDLocation loc) {
                if (loc == null) {
                    Log.i(TAG, "onReceiveLocation() location null");
                    return;
                }
                // Accuracy is taken from the fix radius and direction from getDerect.
                locationData.latitude = loc.getLatitude();
                locationData.longitude = loc.getLongitude();
                locationData.accuracy = loc.getRadius();

                locationData.direction = loc.getDerect();

                // Degrees become integer microdegrees, for example latitude 39.915 becomes
                // 39915000; this point is the start node for routePlan.
                myPoint = new GeoPoint(
                        (int) (locationData.latitude * 1E6),
                        (int) (locationData.longitude * 1E6));

                // Later fixes only refresh the stored data. The camera moves on the first fix,
                // after a club-list rebuild, or after requestLocClick, and then the overlay
                // switches to following mode.
                if (isRequest || isFirstLoc) {
                    myLocationOverlay.setData(locationData);
                    findMapClub.refresh();

                    mapController.animateTo(myPoint);

                    isRequest = false;
                    myLocationOverlay
                            .setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
                }

                // Cleared after every non-null fix, so only one fix after a reset re-centres the
                // map.
                isFirstLoc = false;
            }
        });
    }

    // 地图事件监听
    private void _initMapViewListener() {
        // Tapping a built-in map POI only pans the map to that point; the other map events are
        // ignored.
        findMapClub.regMapViewListener(mApplication.mBMapMan,
                new MKMapViewListener() {

                    @Override
                    public void onMapAnimationFinish() {
                    }

                    @Override
                    public void onClickMapPoi(MapPoi mapPoiInfo) {
                        if (mapPoiInfo != null) {
                            mapController.animateTo(mapPoiInfo.geoPt);
                        }
                    }

                    @Override
                    public void onGetCurrentMap(Bitmap b) {
                    }

                    @Override
                    public void onMapLoadFinish() {
                    }

                    @Override
                    public void onMapMoveFinish() {
                    }
                });
    }

    // 添加OverlayItem
    private void _addOverlayItem() {
        // This local count hides the field of the same name.
        int count = mRecommendClubList.size();

        for (int i = 0; i < count; i++) {
            String lat = mRecommendClubList.get(i).getLat();
            String lng = mRecommendClubList.get(i).getLng();
            String name = mRecommendClubList.get(i).getShopName();
            String addr = mRecommendClubList.get(i).getAddress();
            int type = mRecommendClubList.get(i).getType();

            Log.i(TAG, "lat = " + lat + " lng = " + lng);

            double mLat = 0;
            double mLng = 0;

            // Lat and lng arrive as strings. NumFormatConvert turns them into doubles, which
            // become microdegrees; for example "31.23" becomes 31230000.
            mLat = NumFormatConvert.StrToDouble(lat);
            mLng = NumFormatConvert.StrToDouble(lng);

            GeoPoint point = new GeoPoint((int) (mLat * 1e6),
                    (int) (mLng * 1e6));

            // The shop name is both the title and the text drawn on the marker bitmap; the address
            // is the snippet.
            OverlayItem item = new OverlayItem(point, name, addr);

            item.setTitle(name);
            // 为 item 设置图标

            /**
             * 展示标注物图片
             */

            _setClubItemMarker(item, type);

            clubMapOverlay.addItem(item);
            // The centre is set on each item, so the map ends up centred on the last club in the
            // list.
            mapController.setCenter(point);
        }
    }

    /**
     * Setting isFirstLoc makes the next location fix pan back to the user after the markers are
     * rebuilt.
     */
    private void _clearOverlayItem() {
        isFirstLoc = true;
        clubMapOverlay.removeAll();
        findMapClub.refresh();
    }

    /**
     * Called from the handler after each load, so the markers always match the latest
     * mRecommendClubList.
     */
    private void _updateOverlayItem() {
        _clearOverlayItem();
        _addOverlayItem();
        findMapClub.refresh();
    }

    // 聚点覆盖物
    public class ClubMapOverlay extends ItemizedOverlay<OverlayItem> {

        private OverlayItem currItem = null;
        private Context context = null;

        private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

        /**
         * Shows the club markers; taps on items feed the popup, and taps on empty map close it.
         */
        public ClubMapOverlay(Drawable marker, MapView view) {
            super(marker, view);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public OverlayItem getCurrItem() {
            return currItem;
        }

        public void setCurrItem(OverlayItem currItem) {
            this.currItem = currItem;
        }

        public ArrayList<OverlayItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<OverlayItem> items) {
            this.items = items;
        }

        /**
         * index is the item's position in the overlay, and it equals the position in
         * mRecommendClubList because _addOverlayItem adds the items in list order.
         */
        @Override
        public boolean onTap(int index) {

            OverlayItem item = getItem(index);
            // Stores the target for routePlan and the index for showDetail before showing the
            // popup.
            shopPoint = item.getPoint();
            currIndex = index;
            showPopupWindow(shopPoint);
            Log.i(TAG, "currIndex = " + currIndex);
            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            if (popView != null) {
                hidePopupWindow();
            }
            // Any other map tap hides the popup and returns false, so the tap is not consumed.
            return false;
        }
    }

    /**
     * Measuring with UNSPECIFIED specs lets the view take its natural size; it is then laid out at
     * the origin and drawn into its drawing cache.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    // 为OverlayItem设置Marker
    private void _setClubItemMarker(OverlayItem item, int type) {

        LayoutInflater inflater = LayoutInflater.from(this);

        // 构造TextView
        TextView markerText = (TextView) inflater.inflate(R.layout.marker_ktv,
                null).findViewById(R.id.markerktv_title);
        // Type 2 uses the bar layout and type 3 the club layout; type 1 and any other value keep
        // the KTV layout inflated above.
        if (type == 1) {
            markerText = (TextView) inflater
                    .inflate(R.layout.marker_ktv, null)
                    .findViewById(R.id.markerktv_title);
        } else if (type == 2) {
            // 酒吧
            markerText = (TextView) inflater
                    .inflate(R.layout.marker_bar, null)
                    .findViewById(R.id.markerbar_title);
        } else if (type == 3) {
            // 会所
            markerText = (TextView) inflater
                    .inflate(R.layout.marker_club, null)
                    .findViewById(R.id.markerclub_title);
        }

        // The title text is drawn into a bitmap and stretched to 150x80 whatever its natural size.
        markerText.setText(item.getTitle());
        // 将该TextView转换成Bitmap
        Bitmap bitmap = Bitmap.createScaledBitmap(
                convertViewToBitmap(markerText), 150, 80, true);
        item.setMarker(new BitmapDrawable(getResources(), bitmap));
    }

    // 为位置覆盖物设置Marker
    private void _setLocationOverlayMarker(MyLocationOverlay overlay) {
        // Builds the user-position marker from the marker layout, scaled to 36x48.
        LayoutInflater inflater = LayoutInflater.from(this);

        // 构造TextView
        TextView markerText = (TextView) inflater.inflate(R.layout.marker, null)
                .findViewById(R.id.marker_marker);

        // 将该TextView转换成Bitmap
        Bitmap bitmap = Bitmap.createScaledBitmap(
                convertViewToBitmap(markerText), 36, 48, true);

        overlay.setMarker(new BitmapDrawable(getResources(), bitmap));
    }

    // 跳转到选择对话框界面..
    private void _gotoSelectDialogActivity() {
        // The bottom edge of the filter button on screen is the top y plus the height; for example
        // y 120 and height 50 give 170, sent as layoutHeight.
        int[] location = new int[2];
        int layoutHeight;
        // 获取select底部距离顶部位置..
        select.getLocationOnScreen(location);

        layoutHeight = location[1] + select.getHeight();
        Intent mIntent = new Intent(this, FindSelectDialogActivity.class);

        mIntent.putExtra("layoutHeight", layoutHeight);

        // The dialog gets distinctId, mark and loadType but not the club type.
        mIntent.putExtra("distinctId", distinctId);
        mIntent.putExtra("mark", mark);
        mIntent.putExtra("loadType", loadType);
        startActivity(mIntent);
        // Added to the shared list only once, so the back button can later finish this activity
        // together with the other map screens.
        if (!BaseApplication.map_activityList.contains(this)) {
            BaseApplication.map_activityList.add(this);
        }
        overridePendingTransition(R.anim.in_uptodown, 0);
    }

    // Loading data... type 标记type---
    private void _updateMapClubData(int type) {
        // Clears the earlier URL so the parameters are not appended twice.
        sbf.setLength(0);
        // 晚上 娱乐 查找
        sbf.append("https://api.club-finder.example/v1.0.5/shop/category");
        sbf.append("?type=" + type);
        // With a GPS location the cityId is 0; otherwise it is the selected city's id. Latitude
        // and longitude always come from currentCityInfo.
        if (Constants.isGPSLocation) {
            sbf.append("&cityId=0");
        } else {
            sbf.append("&cityId=" + Constants.currentCityInfo.getId());
        }
        sbf.append("&lat=" + Constants.currentCityInfo.getLat());
        sbf.append("&lng=" + Constants.currentCityInfo.getLng());
        sbf.append("&pageNum=" + Constants.pageNumber);
        sbf.append("&once=" + count);
        sbf.append("&distinctId=" + distinctId);
        sbf.append("&mark=" + mark);
        sbf.append("&isVerify=" + loadType);
        // The request runs on the AsyncTask worker; markers update only when onPostExecute posts
        // message 0.
        new LoadTask().execute(sbf.toString());
    }

    // 百度定位 中心点
    public void requestLocClick() {
        // Makes the next fix re-centre the map on the user and switch to following mode.
        isRequest = true;
        locationClient.requestLocation();
    }

    @Override
    protected void onResume() {
        findMapClub.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Markers are cleared while the MapView still exists, since clearing calls refresh on it.
        // The activity also leaves the shared list so a later back press does not finish it.
        this._clearOverlayItem();
        findMapClub.destroy();
        if (locationClient != null) {
            locationClient.stop();
        }
        BaseApplication.map_activityList.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The MapView gets the activity's pause and resume events as well.
        findMapClub.onPause();
        super.onPause();
    }

    private class LoadTask extends
            AsyncTask<String, String, List<RecommendClub>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread; returns the parsed list, which may be empty but is never null.
         */
        @Override
        protected List<RecommendClub> doInBackground(String... url) {
            Log.i(TAG, "url[0]" + url[0]);
            return _loadHttpJsonClubData(url[0]);
        }

        @Override
        protected void onPostExecute(List<RecommendClub> RecommendClubs) {

            // Runs on the UI thread: it replaces the list, then sends message 0 to the handler to
            // rebuild the markers.
            mRecommendClubList = RecommendClubs;

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Fetches the URL with 3000 passed as the time-out argument, and parses each element of the
     * "data" array into a RecommendClub. A null response or a missing array gives an empty list.
     */
    private List<RecommendClub> _loadHttpJsonClubData(String url) {

        List<RecommendClub> RecommendClubs = new ArrayList<RecommendClub>();
        JSONObject jObject = null;
        JSONArray mJsonArray = null;
        String JSonResult = null;

        try {
            JSonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
            if (JSonResult != null) {
                jObject = new JSONObject(JSonResult);
                mJsonArray = JSONUtils.getJSONArray(jObject, "data", null);
                Log.i(TAG, " FindClubMapActivity页面=" + JSonResult);
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject cJObject = mJsonArray.getJSONObject(i);
                        String id = cJObject.getString("id");
                        String shopName = cJObject.getString("shopName");
                        String type = cJObject.getString("type");
                        String logo = cJObject.getString("logo");
                        String isVerify = cJObject.getString("isVerify");
                        String isReserve = cJObject.getString("isReserve");
                        String isUnsub = cJObject.getString("isUnsub");
                        String star = cJObject.getString("star");
                        String address = cJObject.getString("address");
                        String distance = cJObject.getString("distance");
                        // Only price is optional and becomes an empty string when missing; every
                        // other field uses getString and throws if absent.
                        String price = cJObject.optString("price");

                        String lat = cJObject.getString("lat");
                        String lng = cJObject.getString("lng");

                        // 设置数据..
                        RecommendClub mRecommendClub = new RecommendClub();

                        // id and type must be integer strings and star a float string; a bad value
                        // throws.
                        mRecommendClub.setId(Integer.parseInt(id));
                        mRecommendClub.setShopName(shopName);
                        mRecommendClub.setType(Integer.parseInt(type));
                        mRecommendClub.setLogo(logo);
                        mRecommendClub.setIsVerify(isVerify);
                        mRecommendClub.setIsReserve(isReserve);
                        mRecommendClub.setIsUnsub(isUnsub);
                        mRecommendClub.setStar(Float.valueOf(star));
                        mRecommendClub.setAddress(address);
                        mRecommendClub.setDistance(distance);

                        mRecommendClub.setLat(lat);
                        mRecommendClub.setLng(lng);
                        mRecommendClub.setPrice(price);

                        RecommendClubs.add(mRecommendClub);
                        Log.i(TAG, "mRecommendClub = " + mRecommendClub);

                    }
                }
            }
        } catch (Exception ex) {
            // Any exception stops the loop, so the method returns only the clubs parsed before the
            // failing element; for example, a missing "lat" in the third element leaves two clubs.
            ex.printStackTrace();
            Log.i(TAG, ex.getMessage());
        }

        return RecommendClubs;
    }

    /**
     * Created on the UI thread with the main looper; what 0 is the only message handled, sent
     * after each load to rebuild the overlay items.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 向地图上添加覆盖物
            case 0:
                _updateOverlayItem();
                break;

            default:
                break;
            }
        }
    };
}
