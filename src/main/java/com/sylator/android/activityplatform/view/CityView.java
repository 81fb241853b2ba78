/*
 * Drives a city-picking screen for its hosting activity: it reads a city name from the launching
 * intent, shows it in a location row depending on whether location providers are on, and wires the
 * close button and four city images. onCreate runs its steps in a fixed order. initViews must come
 * before initGps and initEvents, which use the views it looks up. init must come before initGps,
 * which reads the name init stores. Of the four images, only szImage records a city, through the
 * presenter; the other three only show a notice.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.CityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.ToastUtil;

import java.util.List;

public class CityView implements LoadDataView {

	private Context mContext;
	private EGActivity mActivity;
	private CityPresenterImpl mPresenter;
	private ImageView clearImg;
	private TextView currentCityTxt, currentCityTxtNotice;
	private LinearLayout gpsLayout;
	private CircleImageView gzImage, shImage, bjImage, szImage;
	private String currentCityName = null;

	public CityView(Context context, CityPresenterImpl presenter) {
		mContext = context;
		// The context must be an EGActivity, or this cast throws ClassCastException; both fields
		// then refer to the same object.
		mActivity = (EGActivity) context;
		mPresenter = presenter;
	}

	@Override
	public void onCreate() {
		init();
		initViews();
		initGps();
		initEvents();
	}

	private void init() {
		// Extras can be null, and the key can be absent. In either case currentCityName stays
		// null, and initGps leaves the row's text unchanged.
		Bundle extras = mActivity.getIntent().getExtras();
		if (extras != null) {
			currentCityName = extras.getString("currentCityName");
		}
	}

	private void initViews() {
		gpsLayout = (LinearLayout) mActivity.findViewById(R.id.gps_layout);
		clearImg = (ImageView) mActivity.findViewById(R.id.city_titlebar_cancle);
		currentCityTxt = (TextView) mActivity.findViewById(R.id.current_city_name);
		currentCityTxtNotice = (TextView) mActivity.findViewById(R.id.current_city_name_notice);
		szImage = (CircleImageView) mActivity.findViewById(R.id.open_city_image);
		bjImage = (CircleImageView) mActivity.findViewById(R.id.bj_city_image);
		shImage = (CircleImageView) mActivity.findViewById(R.id.sh_city_image);
		gzImage = (CircleImageView) mActivity.findViewById(R.id.gz_city_image);
	}

	private void initGps() {
		// There are three outcomes: providers off gives a failure notice and an unclickable row;
		// providers on with a known name fills the row; providers on with no name changes nothing.
		if (isOPen(mContext)) {
			if (currentCityName != null) {

				// Only a city with party service makes the row clickable. Any other name is shown with
				// a notice, and clickability is left as it was.
				if (isContains()) {
					gpsLayout.setClickable(true);
					currentCityTxt.setText(currentCityName);
				} else {
					currentCityTxt.setText(currentCityName);
					currentCityTxtNotice.setText("(该城市暂无派对，敬请期待)");
				}
			}
		} else {
			currentCityTxtNotice.setText("定位失败（请开启GPS服务）");
			gpsLayout.setClickable(false);
		}
	}

	private void initEvents() {

		clearImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		szImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared Constants fields are set first and then passed to the presenter, so
				// both hold the same id and name when saveCity runs.
				Constants.CITYID = Integer.valueOf("440300");
				Constants.CITYNAME = "深圳";
				mPresenter.saveCity(Constants.CITYID, Constants.CITYNAME);
			}
		});
		bjImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(mActivity, "该城市暂无派对，敬请期待", Toast.LENGTH_SHORT);
			}
		});
		shImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(mActivity, "该城市暂无派对，敬请期待", Toast.LENGTH_SHORT);
			}
		});
		gzImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(mActivity, "该城市暂无派对，敬请期待", Toast.LENGTH_SHORT);
			}
		});

	}

	// 判断定位服务（GPS或网络定位）是否打开
	private boolean isOPen(final Context context) {
		// A single enabled provider is enough: with GPS off and network location on, this still
		// returns true.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	// 判断当前定位的城市是否开通派对服务
	private boolean isContains() {
		// This needs a non-null currentCityName. initGps only calls it inside its null check. The
		// match is exact, so any other spelling of the name returns false.
		if (currentCityName.equals("深圳")) {
			return true;
		}
		return false;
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
	public void showMessage(String errorMsg) {
		// Shows presenter-supplied errors as a short toast on the hosting activity.
		ToastUtil.showToast(mActivity, errorMsg, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> dataList) {

	}

	public void finish() {
		// Lets code holding this view close the hosting screen, for example once a city has been
		// saved.
		mActivity.finish();
	}
}
