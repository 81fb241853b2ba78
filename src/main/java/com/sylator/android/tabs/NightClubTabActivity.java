/*
 * Builds a night-club detail screen with three tabs. onCreate sets the layout, then initViews
 * fetches the TabHost, then initTabs adds the club info, drinks list and map tabs in that order.
 * Each tab gets an inflated indicator view and an Intent that launches its activity as the tab
 * content. initViews must run before initTabs, because mTabHost stays null until then.
 */
package com.sylator.android.tabs;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.sylator.android.R;
import com.sylator.android.activity.DrinksActivity;
import com.sylator.android.generalplatform.activity.MapActivity;
import com.sylator.android.activity.NightClubInfoActivity;

/**
 * 夜店详细activity
 */
public class NightClubTabActivity extends TabActivity {

	private static String TAG = NightClubTabActivity.class.getSimpleName();

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nightclub_tabs);

		initViews();

		initTabs();

	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// TabActivity requires the layout set in onCreate to contain a TabHost with the id
		// android:id/tabhost.
		mTabHost = this.getTabHost();

	}

	/**
	 * 初始化Tab
	 */
	private void initTabs() {

		LayoutInflater inflater = LayoutInflater.from(NightClubTabActivity.this);

		// 夜店信息Tab
		View clubInfoView = inflater.inflate(R.layout.tab_nightclub, null);
		// The tag is the class name, so the three tags differ from one another.
		TabHost.TabSpec nightClubTabSpec = mTabHost
				.newTabSpec(NightClubTabActivity.class.getName())
				.setIndicator(clubInfoView);
		nightClubTabSpec.setContent(new Intent(NightClubTabActivity.this,
				NightClubInfoActivity.class));

		mTabHost.addTab(nightClubTabSpec);

		// 酒水列表tab
		View drinksView = inflater.inflate(R.layout.tab_drinks, null);
		TabHost.TabSpec drinksSpec = mTabHost
				.newTabSpec(DrinksActivity.class.getName()).setIndicator(
						drinksView);
		drinksSpec.setContent(new Intent(NightClubTabActivity.this,
				DrinksActivity.class));
		mTabHost.addTab(drinksSpec);

		// 地图Tab
		View mapView = inflater.inflate(R.layout.tab_map, null);
		TabHost.TabSpec mapTabSpec = mTabHost
				.newTabSpec(MapActivity.class.getName()).setIndicator(mapView);
		mapTabSpec.setContent(new Intent(NightClubTabActivity.this,
				MapActivity.class));
		mTabHost.addTab(mapTabSpec);

	}
}
