/*
 * Shows one venue in three tabs (info, drinks, map) that swap fragments inside night_info_content.
 * onCreate copies the intent's id, shopName, lat and lng into fields, where fragments can read
 * them, and then shows the info tab. The drinks and map fragments are built the first time their
 * tab is clicked and reused after that. A static reference to the running instance is kept until
 * onDestroy, and pressing back on the info tab posts an EventBus event for FavoritesActivity.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.R;
import com.sylator.android.bean.ClubInfo;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.fragment.DrinksFragment;
import com.sylator.android.fragment.MapFragment;
import com.sylator.android.fragment.NightClubInfoFragment;

import de.greenrobot.event.EventBus;

public class NightClubInfoActivity extends FragmentActivity {
	private static final String TAG = "NightClubInfoActivity";
	/**
	 * Static, so every instance shares one value, and the latest onCreate with extras overwrites
	 * it.
	 */
	public static int shopId;
	public String lat ;
	public String lng ;
	public String authen ;
	public String shopName ;
	private RelativeLayout tabShopInfoLayout;
	private RelativeLayout tabBarLayout;
	private RelativeLayout tabMapLayout;
	private TextView mNightClubText;
	private TextView mDrinksText;
	private TextView mMapText;
	private ImageView tabShopInfo;
	private ImageView tabBar;
	private ImageView tabMap;
	/**
	 * Index of the tab shown: 0 info, 1 drinks, 2 map; onBackPressed checks it.
	 */
	public int currentFragment;
	private NightClubInfoFragment nightClubInfoFragment;
	private DrinksFragment drinksFragment;
	private MapFragment mapFarment;
	private FragmentManager fm;
	private int selectedTextColor;
	private int unselectedTextColor;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to that instance.
	 */
	public static Activity nClubInfoActivity=null;
	private ClubInfo clubInfo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nightclub_info);
		nClubInfoActivity=this;
		selectedTextColor = getResources().getColor(R.color.bg_selected_color);
		unselectedTextColor = getResources().getColor(R.color.highlight_text_color);
		fm = getSupportFragmentManager();

		tabShopInfoLayout = (RelativeLayout)findViewById(R.id.tabShopInfoLayout);
		tabBarLayout = (RelativeLayout)findViewById(R.id.tabBarLayout);
		tabMapLayout = (RelativeLayout)findViewById(R.id.tabMapLayout);

		tabShopInfo = (ImageView)findViewById(R.id.shop_info_image);
		tabBar = (ImageView)findViewById(R.id.bar_image);
		tabMap = (ImageView)findViewById(R.id.map_image);
		mNightClubText = (TextView)findViewById(R.id.nightclub_text);
		mDrinksText = (TextView)findViewById(R.id.drinks_text);
		mMapText = (TextView)findViewById(R.id.map_text);
		Bundle b =this.getIntent().getExtras(); 
		// Without extras the id and strings are not assigned: shopId keeps its earlier static
		// value and the strings stay null.
		if(b!=null)
		{
			shopId = b.getInt("id"); 
			shopName = b.getString("shopName");
			lat =b.getString("lat");
			lng =b.getString("lng");
		}
		initContent();
		initEvents();

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the reference; only clear it if it is still
		// this one.
		if (nClubInfoActivity == this) {
			nClubInfoActivity = null;
		}
		super.onDestroy();
	}


	/**
	 * Builds the info fragment and shows it as the default tab; tab 0's click handler reuses this
	 * instance.
	 */
	private void initContent() {
		tabShopInfo.setImageResource(R.drawable.tab_shopinfo_pressed);
		mNightClubText.setTextColor(selectedTextColor);
		if(nightClubInfoFragment==null){
			nightClubInfoFragment = new NightClubInfoFragment();
		}
		FragmentTransaction transaction=fm.beginTransaction();
		transaction.replace(R.id.night_info_content, nightClubInfoFragment);
		transaction.commit();
	}


	private void initEvents() {
		tabShopInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeContent(0, nightClubInfoFragment);
			}
		});
		tabBarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drinksFragment==null){
					drinksFragment = new DrinksFragment();
				}
				changeContent(1, drinksFragment);
			}
		});
		tabMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mapFarment==null){
					mapFarment = new MapFragment();
				}
				changeContent(2, mapFarment);
			}
		});
	}

	// 0: shop info, 1: drinks, 2: map
	private void changeContent(int selectIndex, Fragment fragment) {
		currentFragment = selectIndex;
		clearSelection();
		
		switch(selectIndex){
		case 0:
			tabShopInfo.setImageResource(R.drawable.tab_shopinfo_pressed);
			mNightClubText.setTextColor(selectedTextColor);
			break;
		case 1:
			tabBar.setImageResource(R.drawable.tab_bar_pressed);
			mDrinksText.setTextColor(selectedTextColor);
			break;
		case 2:
			tabMap.setImageResource(R.drawable.tab_map_pressed);
			mMapText.setTextColor(selectedTextColor);
			break;
		}
		FragmentTransaction transaction=fm.beginTransaction();
		transaction.replace(R.id.night_info_content, fragment);
		transaction.commit();
	}

	private void  clearSelection(){
		tabShopInfo.setImageResource(R.drawable.tab_shopinfo_normal);
		tabBar.setImageResource(R.drawable.tab_bar_normal);
		tabMap.setImageResource(R.drawable.tab_map_normal);
		mNightClubText.setTextColor(unselectedTextColor);
		mDrinksText.setTextColor(unselectedTextColor);
		mMapText.setTextColor(unselectedTextColor);
	}

	/**
	 * Holder for venue data; within this class only setClubInfo assigns it.
	 */
	public ClubInfo getClubInfo() {
		return clubInfo;
	}

	public void setClubInfo(ClubInfo clubInfo) {
		this.clubInfo = clubInfo;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
	}

	/**
	 * After the normal back handling, and only when the info tab is showing, posts an event
	 * addressed to FavoritesActivity that carries getHasCollect() from a NightClubInfoFragment.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (currentFragment == 0) {
			EventBusFlag mEventBusFlag = new EventBusFlag("");
			mEventBusFlag.setFilterReceiverClass(FavoritesActivity.class);
			mEventBusFlag.addContent(new NightClubInfoFragment().getHasCollect());
			EventBus.getDefault().post(mEventBusFlag);
		}
	}
	
}
