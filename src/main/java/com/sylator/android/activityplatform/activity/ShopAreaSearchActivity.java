/*
 * Opens the type or area search screen by reading the required lableType extra and handing it,
 * with this activity and its tag, to ShopAreaSearchPresenter, which builds the view. The caller
 * must supply extras, since getExtras is used directly.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.ShopAreaSearchPresenter;
import com.sylator.android.base.EGActivity;

/**
 * 类型或区域搜索页面
 * 
 */
public class ShopAreaSearchActivity extends EGActivity {

	private static String TAG = ShopAreaSearchActivity.class.getSimpleName();
	/**
	 * Stays -1 only until _init overwrites it from the intent.
	 */
	private int lableType = -1;
	private ShopAreaSearchPresenter lableSearcgPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_area_search);
		_init();
	}

	private void _init() {
		lableType = getIntent().getExtras().getInt("lableType");
		lableSearcgPresenter = new ShopAreaSearchPresenter(this,TAG,lableType);
		lableSearcgPresenter.createView();
	}
	
	
}
