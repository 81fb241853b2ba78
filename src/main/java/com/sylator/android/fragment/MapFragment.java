/*
 * Shows the club held by the host NightClubInfoActivity on a map, together with the device
 * position from periodic location fixes, and searches driving, transit or walking routes from that
 * position to the club. onCreate makes sure the shared BMapManager exists and registers one search
 * listener. onCreateView then calls loadMap, which starts location updates, adds the club and
 * location overlays and builds the route popup. Tapping the club marker opens that popup, and
 * choosing an entry (or pressing the location button) calls routePlan. Its asynchronous results
 * replace every overlay with the route. myPoint is filled only by location fixes and shopPoint
 * only by _addOverlayItem, so a route search depends on both having run.
 */
package com.sylator.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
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
import com.sylator.android.activity.NightClubInfoActivity;
import com.sylator.android.bean.City;
import com.sylator.android.bean.ClubInfo;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;

public class MapFragment extends Fragment {
	private static final String TAG = MapFragment.class.getSimpleName();
	private BaseApplication application;
	private LinearLayout backBtn;
	private LinearLayout locationBtn;
	private MapView mMapView = null;
	private MapController mapController = null;
	private View view;
	private LocationClient locationClient = null;
	private LocationData locationData = null;

	private MyLocationOverlay myLocationOverlay = null;
	/**
	 * Together with isFirstLoc, decides whether a location fix moves the location overlay and
	 * animates the camera; a fix that does so sets it back to false.
	 */
	boolean isRequest = false;
	/**
	 * True until the first fix arrives; _clearOverlayItem sets it true again so a rebuilt map
	 * recenters on the next fix.
	 */
	boolean isFirstLoc = true;
	private Drawable marketImage;	
	private ClubMapOverlay clubMapOverlay = null;
	private NightClubInfoActivity nightClubInfoActivity;
	/**
	 * Set true by routePlan and false when the location button reloads the map, so the button
	 * alternates between showing a driving route and restoring the normal overlays.
	 */
	private boolean locationClicked = false;
	/**
	 * Latest fix in microdegrees; stays null until the first fix, which leaves routePlan with a
	 * start node that has no point.
	 */
	private GeoPoint myPoint;
	private GeoPoint shopPoint;
	
	private PopupOverlay pop = null;
	
	private View popButton = null;
	private View popDrive = null;
	private View popBus = null;
	private View popWalk = null;
	private View popDetail = null;
	
	private String shopName;
	/**
	 * Last driving or walking route; routePlan resets it to null before each new search.
	 */
	MKRoute route = null;
	TransitOverlay transitOverlay = null;
	RouteOverlay routeOverlay = null;

	MKSearch mSearch = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host activity is always a NightClubInfoActivity; any other host
		// throws ClassCastException here.
		nightClubInfoActivity = (NightClubInfoActivity) getActivity();
		application = (BaseApplication) nightClubInfoActivity.getApplication();
		// Must run before mSearch.init, which reads application.mBMapMan.
		initMap();
		mSearch  = new MKSearch();
		mSearch.init(application.mBMapMan, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult res, int error) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			       // Error code 4 returns silently, with no toast and no change to the map.
			       if (error == 4){
			                return;
			        }
			        // Any other nonzero code or a null result shows a toast and leaves the current
			        // overlays as they are.
			        if (error != 0 || res == null) {
			        	ToastHelper.showInfoToast(nightClubInfoActivity,"抱歉，未找到结果",1000);
			            return;
			        }

			        routeOverlay = new RouteOverlay(nightClubInfoActivity, mMapView);
			        // Only the first route of the first plan is drawn.
			        routeOverlay.setData(res.getPlan(0).getRoute(0));
			        // Clearing removes the club marker and the location overlay as well, so only
			        // the route remains; a second press of the location button rebuilds them
			        // through loadMap.
			        mMapView.getOverlays().clear();
			        mMapView.getOverlays().add(routeOverlay);
			        mMapView.refresh();
			        // Zooms to fit the route's latitude and longitude span, then pans to the start
			        // point.
			        mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
			        mMapView.getController().animateTo(res.getStart().pt);
			        route = res.getPlan(0).getRoute(0);
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int sType, int error) {
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			       if (error == 4){
			                return;
			        }
			        if (error != 0 || res == null) {
			        	ToastHelper.showInfoToast(nightClubInfoActivity,"抱歉，未找到结果",1000);
			            return;
			        }

			        // Transit draws the whole first plan, and unlike the other two modes it does
			        // not store anything in route.
			        transitOverlay = new TransitOverlay(nightClubInfoActivity, mMapView);
			        transitOverlay.setData(res.getPlan(0));
			        mMapView.getOverlays().clear();
			        mMapView.getOverlays().add(transitOverlay);
			        mMapView.refresh();
			        mMapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
			        mMapView.getController().animateTo(res.getStart().pt);
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			       if (error == 4){
			                return;
			        }
			        if (error != 0 || res == null) {
			        	ToastHelper.showInfoToast(nightClubInfoActivity,"抱歉，未找到结果",1000);
			            return;
			        }

			        routeOverlay = new RouteOverlay(nightClubInfoActivity, mMapView);
			        routeOverlay.setData(res.getPlan(0).getRoute(0));
			        mMapView.getOverlays().clear();
			        mMapView.getOverlays().add(routeOverlay);
			        mMapView.refresh();
			        mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
			        mMapView.getController().animateTo(res.getStart().pt);
			        route = res.getPlan(0).getRoute(0);

				
			}} );
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container, since the fragment manager adds the
		// returned view itself.
		view = inflater.inflate(R.layout.activity_findmap_club, container,
				false);
		mMapView = (MapView) view.findViewById(R.id.find_mapClub);

		mapController = mMapView.getController();
		mapController.enableClick(true);
		// Default marker for ClubMapOverlay; it must be loaded before loadMap creates that
		// overlay.
		marketImage = nightClubInfoActivity.getResources().getDrawable(R.drawable.marker_ktv);
		backBtn = (LinearLayout) view.findViewById(R.id.mapclub_back_layout);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nightClubInfoActivity.finish();
			}
		});
		locationBtn = (LinearLayout) view.findViewById(R.id.mapclub_select_but);
		ImageView mapSelectImg = (ImageView) view.findViewById(R.id.mapclub_select);
		mapSelectImg.setBackgroundResource(R.drawable.current_location);
		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Second press after a route search: drop the route overlay and rebuild the club
				// and location overlays.
				if (locationClicked) {
					mMapView.getOverlays().clear();
					loadMap();
					locationClicked = false;
				} else{
					routePlan("drive");
				}
			}
		});
		
		loadMap();
		return view;
	}
	/**
	 * The order matters: _initCenter creates locationClient and clubMapOverlay, which
	 * _initLocationListener and the popup taps rely on. Each call builds a new client, new
	 * overlays and a new popup.
	 */
	private void loadMap() {
		mMapView.setBuiltInZoomControls(true);
		mapController.setZoom(13.0F);
		_initCenter();
		_initLocationListener();
		initPop();
	}
	/**
	 * Clears earlier results before starting an asynchronous search; the MKSearchListener set up
	 * in onCreate draws whatever comes back. A name other than drive, bus or walk starts no
	 * search, but still sets locationClicked and hides the popup.
	 */
	private void routePlan(String routeName) {
		locationClicked = true;
		route = null;
		routeOverlay = null;
		transitOverlay = null;
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = myPoint;

		MKPlanNode enNode = new MKPlanNode();
		enNode.name = shopName;
		enNode.pt = shopPoint;
		if ("drive".equals(routeName)) {
			mSearch.drivingSearch("", stNode, shopName, enNode);
		} else if ("bus".equals(routeName)) {
			// Transit search needs a city name, taken from the globally selected city; a null
			// currentCityInfo would throw here.
			City city = Constants.currentCityInfo;
			String cityName = city.getName();
			Log.i(TAG, "cityName = " + cityName);
			mSearch.transitSearch(cityName, stNode, enNode);
		} else if ("walk".equals(routeName)) {
			mSearch.walkingSearch("",stNode, shopName, enNode);
		}
		
		if ( pop != null ){
			pop.hidePop();
		}
	}

	/**
	 * Creates the shared map manager only once per application, but calls init on it every time a
	 * fragment is created.
	 */
	protected void initMap() {
		if (application.mBMapMan == null) {
			application.mBMapMan = new BMapManager(nightClubInfoActivity.getApplicationContext());
		}
		application.mBMapMan.init(null);
	}
	
	/**
	 * Reads the club's X as longitude and Y as latitude and converts both to microdegrees. For
	 * example, latitude 39.915 becomes 39915000; the int cast truncates toward zero. When the club
	 * info is null, it only logs, and shopPoint keeps its previous value.
	 */
	public void _addOverlayItem() {
		ClubInfo info = nightClubInfoActivity.getClubInfo();
		if( info != null ){
			Log.i(TAG, "getShopName " + info.getShopName());
			OverlayItem item;
			
			String ad = "";
			String lng = info.getX();
			String lat = info.getY();
			shopName = info.getShopName();
			
			double mLat = NumFormatConvert.StrToDouble(lat);
			double mLng = NumFormatConvert.StrToDouble(lng);
			shopPoint = new GeoPoint((int) (mLat * 1E6), (int) (mLng * 1E6));
			item = new OverlayItem(shopPoint, shopName, ad);
			item.setTitle(shopName);
			_setClubItemMarker(3,item);
			// clubMapOverlay must already exist; _initCenter creates it just before calling this
			// method.
			clubMapOverlay.addItem(item);
			
		}else{
			Log.i(TAG, "ClubInfo 是空");
		}
	}
	
	/**
	 * Renders the item's title into a TextView bitmap and scales it to a fixed 150 by 80 pixels,
	 * whatever the length of the text.
	 */
	private void _setClubItemMarker(int type,OverlayItem item){
		LayoutInflater inflater = LayoutInflater.from(nightClubInfoActivity);
		View view = inflater.inflate(R.layout.marker_club, null);
		TextView mTxtView = (TextView) view.findViewById(R.id.markerclub_title);
		mTxtView.setText(item.getTitle());
		Bitmap drawBitmap = convertViewToBitmap(mTxtView);
		Bitmap drawableNew = Bitmap.createScaledBitmap(drawBitmap, 150, 80, true);
		BitmapDrawable mMarker = new BitmapDrawable(getResources(), drawableNew);
		item.setMarker(mMarker);
	}


	/**
	 * Stops any previous client before replacing it, so repeated loadMap calls do not leave old
	 * clients running.
	 */
	private void _initCenter() {
		if (locationClient != null)
			locationClient.stop();
		locationClient = new LocationClient(nightClubInfoActivity);
		locationData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests bd09ll coordinates with GPS enabled, one fix every 5000 ms.
		option.setScanSpan(5000);
		locationClient.setLocOption(option);
		locationClient.start();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		// locationData stays empty until the listener fills its fields on the first fix.
		myLocationOverlay.setData(locationData);

		_setLocationOverlayMarker(myLocationOverlay);
		clubMapOverlay = new ClubMapOverlay(marketImage, mMapView);
		_addOverlayItem();
		mMapView.getOverlays().add(clubMapOverlay);
		mMapView.refresh();
		
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();
		myLocationOverlay.enableCompass();
	}

	/**
	 * The click index follows the order of the bitmaps that ClubMapOverlay.onTap passes: 0 drive,
	 * 1 bus, 2 walk. Index 3 only shows a toast.
	 */
	private void initPop(){
		
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				switch (index) {
				case 0:
					routePlan("drive");
					break;
				case 1:
					routePlan("bus");
					break;
				case 2:
					routePlan("walk");
					break;
				case 3:
					ToastHelper.showInfoToast(nightClubInfoActivity, "详情", 500);
					break;
				default:
					break;
				}

			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		LayoutInflater inflater = LayoutInflater.from(nightClubInfoActivity);
		popButton = inflater.inflate(R.layout.baidu_pop_button, null);
		
		popDrive = popButton.findViewById(R.id.popDrive);
		popBus = popButton.findViewById(R.id.popBus);
		popWalk = popButton.findViewById(R.id.popWalk);
		popDetail = popButton.findViewById(R.id.popDetail);
		popDetail.setVisibility(View.GONE);
	}
	/**
	 * Uses the marker layout's TextView, scaled to 36 by 48 pixels, as the icon for the current
	 * position.
	 */
	private void _setLocationOverlayMarker(MyLocationOverlay overlay) {
		LayoutInflater inflater = LayoutInflater.from(nightClubInfoActivity);
		View view = inflater.inflate(R.layout.marker, null);
		TextView mTxtView = (TextView) view.findViewById(R.id.marker_marker);
		Bitmap drawBitmap = convertViewToBitmap(mTxtView);
		Bitmap drawableNew = Bitmap.createScaledBitmap(drawBitmap, 36, 48, true);
		BitmapDrawable myMarker = new BitmapDrawable(getResources(), drawableNew);
		overlay.setMarker(myMarker);
	}

	/**
	 * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that size
	 * and returns its drawing cache. Callers scale that result into a new bitmap.
	 */
	private static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	private void _initLocationListener() {
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				locationData.latitude = location.getLatitude();
				locationData.longitude = location.getLongitude();
				locationData.accuracy = location.getRadius();
				locationData.direction = location.getDerect();
				// Degrees times 1e6, truncated to int, the same microdegree form that
				// _addOverlayItem uses for the club.
				myPoint = new GeoPoint((int) (locationData.latitude * 1e6), (int) (locationData.longitude * 1e6));
				try {
					// Only the first fix, or one after isRequest is set, pushes data to the
					// overlay, animates to the position and switches to FOLLOWING mode. Later
					// fixes still update locationData and myPoint.
					if (isRequest || isFirstLoc) {
						myLocationOverlay.setData(locationData);
						if (mMapView != null) {
							mMapView.refresh();
						}
						mapController.animateTo(myPoint);
						isRequest = false;
						myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
					}
				} catch (Exception e) {

				}
				// Cleared after every fix, including one whose update threw, so the camera
				// recenters only once.
				isFirstLoc = false;
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
	}

	/**
	 * Clears the overlay items before the map view is destroyed, then shuts down search and stops
	 * location updates.
	 */
	@Override
	public void onDestroy() {
		_clearOverlayItem();
		mMapView.destroy();
		mSearch.destory();
		if (locationClient != null)
			locationClient.stop();
		super.onDestroy();
	}

	private void _clearOverlayItem() {
		isFirstLoc = true;
		clubMapOverlay.removeAll();
		mMapView.refresh();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Holds the single club marker. Tapping that marker opens the route popup, and tapping
	 * anywhere else on the map hides it.
	 */
	public class ClubMapOverlay extends ItemizedOverlay<OverlayItem> {
		private OverlayItem currItem = null;
		private Context context = null;
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

		public ClubMapOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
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

			@Override
			public boolean onTap(final int index) {
				OverlayItem item = getItem(index);
				
				// The bitmaps are rebuilt from the popup views on every tap, in the drive, bus,
				// walk order that initPop's click listener expects.
				Bitmap[] bitMaps = { 
		                convertViewToBitmap(popDrive),
		                convertViewToBitmap(popBus),
		                convertViewToBitmap(popWalk)
		                };
		        
				pop.showPopup(bitMaps,item.getPoint(),82);
				
				// Returning true consumes the tap on the marker.
				return true;
			}

		/**
		 * A tap on the map outside any item hides the popup; returning false lets the map handle
		 * the tap too.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			
			if ( pop != null ){
				pop.hidePop();
			}

			return false;
		}
	}
}
