/*
 * Shows a Baidu map centred on the device's own position and hands a cropped map snapshot plus a
 * reverse-geocoded address back to the caller. onCreate first prepares the map manager shared on
 * the application object, then inflates the layout, binds views and clicks, and calls init(),
 * which starts periodic location updates and registers the capture and address listeners. A
 * location fix moves the overlay, recentres the map and starts reverse geocoding, whose result
 * fills addr. Pressing send asks the map for its current image, and the capture callback saves a
 * cropped JPEG and finishes with RESULT_OK carrying "url" and "addr".
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.PhotoUtils;

import java.util.UUID;

public class MessageMineLocationActivity extends Activity{
	
	private BaseApplication mApplication;

	private final String TAG=MessageMineLocationActivity.class.getSimpleName();
	
	/**
	 * 关闭当前窗口
	 */
	private LinearLayout back=null;
	
	//按钮
	private LinearLayout send=null;
	
	//百度MapView
	private MapView mineLocationMap=null;
	
	private MapController mapController=null;
	
	

	//定位相关
	private LocationClient locationClient=null;

	private LocationData locationData=null;

	private MyLocationOverlay myLocationOverlay=null;

	private GeoPoint minePoint=null; //本人坐标

	/**
	 * When true, the next accepted fix recentres the map and starts a new reverse geocode, then it
	 * is reset to false.
	 */
	private boolean isRequest=false;				 //是否手动触发请求定位
	private boolean isFirstLoc=true;				//是否首次定位
		
	/**
	 * 截图
	 */
	private MKMapViewListener captureListener=null;
	
	/**
	 * 地址搜索
	 */
	private MKSearchListener addrListener=null;
	private MKSearch addrSearch=null;
	private String addr=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication=(BaseApplication)this.getApplication();
		// Runs before setContentView so the MapView inflated from the layout finds an initialised
		// map manager.
		initMap();//初始化地图
		setContentView(R.layout.message_mine_location);
		
		initViews();
		initEvents();
		
		init();
	}
	
	/**
	 * 加载地图属性和基本数据
	 */
	protected void init()
	{
		mapController=this.mineLocationMap.getController();
		this.mapController.setZoom(16);
		this.mapController.enableClick(true);
		
		// Must precede the next two calls: it creates captureListener, addrListener and
		// addrSearch, which would still be null here otherwise.
		_initCenter();
		
		this.mineLocationMap.regMapViewListener(mApplication.mBMapMan, captureListener);
		
		this.addrSearch.init(mApplication.mBMapMan,addrListener);
	}
	
	/**
	 * 初始化MAP属性
	 */
	protected  void initMap()
	{
		// The manager lives on the application object, so it is created once and reused by later
		// instances, while init(null) is repeated on every onCreate.
		if(this.mApplication.mBMapMan==null)
		{
			this.mApplication.mBMapMan=new BMapManager(this.getApplicationContext());
		}
		this.mApplication.mBMapMan.init(null);
	}
	
	/**
	 * 设置百度地图中心点
	 */
	private void _initCenter()
	{
		this.locationClient=new LocationClient(this);
		this.locationData=new LocationData();
		addrSearch=new MKSearch();
		LocationClientOption options=new LocationClientOption();
		options.setOpenGps(true);
		options.setCoorType("bd09ll");
		// bd09ll gives coordinates in the map's own system; a 5000 ms span asks for a new fix
		// about every five seconds.
		options.setScanSpan(5000);
		locationClient.setLocOption(options);
		locationClient.start();
		myLocationOverlay=new MyLocationOverlay(this.mineLocationMap);
		this.myLocationOverlay.setData(this.locationData);
		
		// 设置定位marker
		_setLocationOverlayMarker(myLocationOverlay);

		mineLocationMap.refresh();

		mineLocationMap.getOverlays().add(this.myLocationOverlay);
		mineLocationMap.refresh();
		this.myLocationOverlay.enableCompass();
		
		_initMapListener();
	}
	
	/**
	 * 设置定位覆盖物
	 * 
	 * @param locationOverlay
	 */
	private void _setLocationOverlayMarker(MyLocationOverlay locationOverlay) {

	}
	
	/**
	 * 截取地图截图的中心区域
	 */
	private Bitmap _getLocationBitmap(Bitmap bmp)
	{
		// Takes a crop half the screen wide and a quarter high, centred; on a 1080x1920 screen it
		// is 540x480 starting at (270, 720). The region must fit inside bmp or createBitmap
		// throws.
		int Hwidth=BaseApplication.mScreenWidth/2;
		int Hheight=BaseApplication.mScreenHeight/4;
		
		int startTopLeftX=(BaseApplication.mScreenWidth-Hwidth)/2;
		int startTopLeftY=(BaseApplication.mScreenHeight-Hheight)/2;
		return Bitmap.createBitmap(bmp, startTopLeftX,startTopLeftY, Hwidth, Hheight);
	}
	
	/**
	 * 初始化
	 */
	private void _initMapListener()
	{
		this.locationClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
				{
					Log.i(TAG,"location null");
					return;
				}
				int locType=location.getLocType();
				// Only GPS, network, offline and cached fixes are used; any other type counts as a
				// failure and the update is dropped.
				if(locType!=BDLocation.TypeGpsLocation&&locType!=BDLocation.TypeNetWorkLocation
						&&locType!=BDLocation.TypeOffLineLocation&&locType!=BDLocation.TypeCacheLocation)
				{
					Log.i(TAG,"location failed: "+locType);
					return;
				}
				
				locationData.latitude=location.getLatitude();
				locationData.longitude=location.getLongitude();
				locationData.accuracy=location.getRadius();
				locationData.direction=location.getDerect();
				 // GeoPoint takes integer microdegrees, so a latitude of 39.915 becomes 39915000.
				 minePoint=new GeoPoint(
						(int)(locationData.latitude*1e6),
						(int)(locationData.longitude*1e6)
						);
				// Later periodic fixes only update locationData and minePoint, with no refresh or
				// recentring.
				if(isRequest||isFirstLoc)
				{
					//手动触发请求或首次定位时，移动到当前位置
					myLocationOverlay.setData(locationData);
					mineLocationMap.refresh();
					mapController.animateTo(minePoint);
					isRequest=false;
					
					myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
					
					// Asynchronous; the address arrives in addrListener.onGetAddrResult, which
					// sets addr.
					addrSearch.reverseGeocode(minePoint);
				}
				
				// Cleared after every accepted fix, whether or not this one recentred the map.
				isFirstLoc=false;
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				if(poiLocation==null)
				{
					Log.e(TAG, "poiLocation null");
				}
			}
			
			
		});
		
		/**
		 *地图截图
		 */
		captureListener=new MKMapViewListener(){

			@Override
			public void onClickMapPoi(MapPoi arg0) {
				
			}

			@Override
			public void onGetCurrentMap(Bitmap bitmap) {
				
				if(bitmap!=null)
				{
					// The file gets a random UUID name so repeated captures do not collide; addr
					// may still be null if no address result has arrived yet.
					String photoURL=PhotoUtils.savePhotoToSDCard(_getLocationBitmap(bitmap), UUID.randomUUID().toString()+".jpg");
					Intent intent=new Intent();
					intent.putExtra("url", photoURL);
					intent.putExtra("addr", addr);
					MessageMineLocationActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onMapAnimationFinish() {
				
			}

			@Override
			public void onMapLoadFinish() {
				
			}

			@Override
			public void onMapMoveFinish() {
				
			}
			
		};
		
		/**
		 *地址搜索监听
		 */
		addrListener=new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A nonzero error code is only logged and shown, leaving addr unchanged.
				if(error!=0)
				{
					String errorStr=String.format("错误号：%d",error);
					Log.i(TAG, errorStr);
					new ToastDialog(MessageMineLocationActivity.this,errorStr, 1500, MessageMineLocationActivity.this);
				}else
				{
					mineLocationMap.getController().animateTo(res.geoPt);
					// Only results of type 1 set addr, prefixed with the address_text string;
					// other types just move the map.
					if(res.type==1)
					{
						addr=getString(R.string.address_text)+res.strAddr;
						new ToastDialog(MessageMineLocationActivity.this,addr, 1500, MessageMineLocationActivity.this);
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
				
			}
			
		};
	}

	@Override
	protected void onDestroy() {
		// Each resource is null-checked because onCreate may have stopped before creating it; the
		// location client is stopped so updates no longer reach this activity.
		if(this.locationClient!=null)
		{
			this.locationClient.stop();
		}
		if(this.addrSearch!=null)
		{
			this.addrSearch.destory();
		}
		if(this.mineLocationMap!=null)
		{
			this.mineLocationMap.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 初始化界面元素
	 */
	protected void initViews()
	{
		this.back=(LinearLayout)findViewById(R.id.messageminelocation_back_layout);
		this.send=(LinearLayout)findViewById(R.id.messageminelocation_send_layout);

		this.mineLocationMap=(MapView)findViewById(R.id.messageminelocation_locationshow);
	}
	
	/**
	 * 添加事件
	 */
	protected void initEvents()
	{
		this.back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				MessageMineLocationActivity.this.finish();
			}
		});
		
		this.send.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				// The image is not returned here; the map delivers it later to
				// captureListener.onGetCurrentMap, which saves it and finishes the activity.
				mineLocationMap.getCurrentMap();
			}
		});
	}

	@Override
	protected void onPause() {
		// Keeps the MapView's lifecycle in step with the activity; StatService records the page
		// pause and resume for usage statistics.
		this.mineLocationMap.onPause();
		super.onPause();
		
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		this.mineLocationMap.onResume();
		super.onResume();
		
		StatService.onResume(this);
	}
	
	
}
